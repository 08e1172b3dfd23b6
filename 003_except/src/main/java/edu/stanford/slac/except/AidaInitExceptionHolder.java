/*
 * Wraps an AidaInitException in a Streamable so the ORB can pass it as an out or inout value, with
 * each call delegated to AidaInitExceptionHelper.
 */
package edu.stanford.slac.except;

/**   Holds an AidaInitException for streaming.
 */
public final class AidaInitExceptionHolder implements org.omg.CORBA.portable.Streamable {
   /**
    * Null after the no-argument constructor until it is set or filled by _read.
    */
   public edu.stanford.slac.except.AidaInitException value;
   public AidaInitExceptionHolder () {
   }
   public AidaInitExceptionHolder (edu.stanford.slac.except.AidaInitException _s) {
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      value = edu.stanford.slac.except.AidaInitExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.AidaInitExceptionHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.AidaInitExceptionHelper.type ();
   }
}
