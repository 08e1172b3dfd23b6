/*
 * Streamable wrapper for AidaOrbInitException, letting the ORB fill or send the value field
 * through AidaOrbInitExceptionHelper as an out or inout argument.
 */
package edu.stanford.slac.except;

/**   Holds an AidaOrbInitException for streaming.
 */
public final class AidaOrbInitExceptionHolder implements org.omg.CORBA.portable.Streamable {
   public edu.stanford.slac.except.AidaOrbInitException value;
   public AidaOrbInitExceptionHolder () {
   }
   public AidaOrbInitExceptionHolder (edu.stanford.slac.except.AidaOrbInitException _s) {
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      // Replaces value with a fresh exception, and any text the previous one carried is not
      // restored.
      value = edu.stanford.slac.except.AidaOrbInitExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.AidaOrbInitExceptionHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.AidaOrbInitExceptionHelper.type ();
   }
}
