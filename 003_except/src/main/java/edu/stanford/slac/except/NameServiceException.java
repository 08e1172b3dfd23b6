package edu.stanford.slac.except;

/**   The name servers throw this to indicate that they cannot create or
  find a named object.
 */
public final class NameServiceException extends org.omg.CORBA.UserException {
   /**
    * Repository id. Every constructor puts it at the front of the message.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/NameServiceException:1.0";
   public NameServiceException () {
      super (_ob_id);
   }
   public NameServiceException (String _s) {
      // The detail text comes after the id and one space, so the message always starts with the
      // id.
      super (_ob_id + " " + _s);
   }
} // End NameServiceException
