/*
 * Streamable holder for MonitorShutdownException, used when the ORB passes the exception as an out
 * or inout value. Reading, writing and type lookup all delegate to MonitorShutdownExceptionHelper.
 */
package edu.stanford.slac.except;

/**   Holds a MonitorShutdownException for streaming.
 */
public final class MonitorShutdownExceptionHolder implements org.omg.CORBA.portable.Streamable {
   public edu.stanford.slac.except.MonitorShutdownException value;
   public MonitorShutdownExceptionHolder () {
   }
   public MonitorShutdownExceptionHolder (edu.stanford.slac.except.MonitorShutdownException _s) {
      // Stores the reference it is given.
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      value = edu.stanford.slac.except.MonitorShutdownExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.MonitorShutdownExceptionHelper.write (_out, value);
   }
   /**
    * Returns the same cached TypeCode that the helper's type method returns.
    */
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.MonitorShutdownExceptionHelper.type ();
   }
}
