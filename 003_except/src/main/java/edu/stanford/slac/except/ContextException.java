/*
 * Declares a field-less CORBA user exception identified by its repository id.
 */
package edu.stanford.slac.except;

/**   Thrown to log an error.
 */
public final class ContextException extends org.omg.CORBA.UserException {
   private static final String _ob_id = "IDL:slac.stanford.edu/except/ContextException:1.0";
   public ContextException () {
      super (_ob_id);
   }
   /**
    * The message is the id, a space, then the given text.
    */
   public ContextException (String _s) {
      super (_ob_id + " " + _s);
   }
} // End ContextException
