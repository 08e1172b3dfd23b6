/*
 * Holds a NameLookupException so the ORB can stream it as an out or inout value, forwarding _read,
 * _write and _type to NameLookupExceptionHelper.
 */
package edu.stanford.slac.except;

/**   Holds a NameLookupException for streaming.
 */
public final class NameLookupExceptionHolder implements org.omg.CORBA.portable.Streamable {
   public edu.stanford.slac.except.NameLookupException value;
   public NameLookupExceptionHolder () {
   }
   public NameLookupExceptionHolder (edu.stanford.slac.except.NameLookupException _s) {
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      // The new value is a fresh exception carrying no message beyond its id.
      value = edu.stanford.slac.except.NameLookupExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.NameLookupExceptionHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.NameLookupExceptionHelper.type ();
   }
}
