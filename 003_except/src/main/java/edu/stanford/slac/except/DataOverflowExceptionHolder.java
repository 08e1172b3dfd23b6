/*
 * Carries a DataOverflowException in value so the ORB can stream it, with _read, _write and _type
 * all passing through DataOverflowExceptionHelper.
 */
package edu.stanford.slac.except;

/**   Holds a DataOverflowException for streaming.
 */
public final class DataOverflowExceptionHolder implements org.omg.CORBA.portable.Streamable {
   public edu.stanford.slac.except.DataOverflowException value;
   public DataOverflowExceptionHolder () {
   }
   public DataOverflowExceptionHolder (edu.stanford.slac.except.DataOverflowException _s) {
      this.value = _s;
   }
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      // The previous value is discarded and replaced by a new instance decoded from the stream.
      value = edu.stanford.slac.except.DataOverflowExceptionHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.DataOverflowExceptionHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.DataOverflowExceptionHelper.type ();
   }
}
