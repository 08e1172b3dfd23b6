package edu.stanford.slac.except;

/**   Raised by event structures that are full.
 */
public final class DataOverflowException extends org.omg.CORBA.UserException {
   /**
    * Repository id. Every message from this exception begins with it.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/DataOverflowException:1.0";
   public DataOverflowException () {
      super (_ob_id);
   }
   public DataOverflowException (String _s) {
      // The detail text is placed after the id and one space.
      super (_ob_id + " " + _s);
   }
} // End DataOverflowException
