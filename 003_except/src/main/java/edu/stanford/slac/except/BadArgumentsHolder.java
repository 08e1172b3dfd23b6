/*
 * Holds a BadArguments in its public value field and implements Streamable by delegating reads,
 * writes and the TypeCode to BadArgumentsHelper.
 */
package edu.stanford.slac.except;

/**   Holds a BadArguments exception for streaming.
 */
public final class BadArgumentsHolder implements org.omg.CORBA.portable.Streamable {
   public edu.stanford.slac.except.BadArguments value;
   public BadArgumentsHolder () {
   }
   public BadArgumentsHolder (edu.stanford.slac.except.BadArguments _s) {
      // The instance is stored as given and may be null.
      this.value = _s;
   }
   /**
    * Overwrites value with a newly read exception.
    */
   public void _read (org.omg.CORBA.portable.InputStream _in) {
      value = edu.stanford.slac.except.BadArgumentsHelper.read (_in);
   }
   public void _write (org.omg.CORBA.portable.OutputStream _out) {
      edu.stanford.slac.except.BadArgumentsHelper.write (_out, value);
   }
   public org.omg.CORBA.TypeCode _type () {
      return edu.stanford.slac.except.BadArgumentsHelper.type ();
   }
}
