/*
 * Wraps a MonitorStartupException as a Streamable so the ORB can read, write and type it through
 * MonitorStartupExceptionHelper when it is passed as an out or inout argument.
 */
package edu.stanford.slac.except;

/**   Holds a MonitorStartupException for streaming.
 */
public final class MonitorStartupExceptionHolder implements org.omg.CORBA.portable.Streamable {
   /**
    * Holds null until it is assigned or filled by _read.
    */
   public edu.stanford.slac.except.MonitorStartupException value;
   public MonitorStartupExceptionHolder () {
   }
   public MonitorStartupExceptionHolder (edu.stanford.slac.except.MonitorStartupException _s) {
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      value = edu.stanford.slac.except.MonitorStartupExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.MonitorStartupExceptionHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.MonitorStartupExceptionHelper.type ();
   }
}
