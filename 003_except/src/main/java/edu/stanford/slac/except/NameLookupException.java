package edu.stanford.slac.except;

/**   Thrown when an object name cannot be translated to a CORBA address.
 */
public final class NameLookupException extends org.omg.CORBA.UserException {
   /**
    * Repository id. Each message from this exception starts with it.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/NameLookupException:1.0";
   public NameLookupException () {
      super (_ob_id);
   }
   public NameLookupException (String _s) {
      // The message is the id, one space, then the supplied text.
      super (_ob_id + " " + _s);
   }
} // End NameLookupException
