/*
 * Lets a ContextException travel as a CORBA out or inout argument. The ORB calls _read, _write and
 * _type, and each is forwarded to ContextExceptionHelper.
 */
package edu.stanford.slac.except;

/**   Holds a ContextException for streaming.
 */
public final class ContextExceptionHolder implements org.omg.CORBA.portable.Streamable {
   public edu.stanford.slac.except.ContextException value;
   public ContextExceptionHolder () {
   }
   public ContextExceptionHolder (edu.stanford.slac.except.ContextException _s) {
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      value = edu.stanford.slac.except.ContextExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      // Writes only the repository id, so the message held by value is not sent.
      edu.stanford.slac.except.ContextExceptionHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.ContextExceptionHelper.type ();
   }
}
