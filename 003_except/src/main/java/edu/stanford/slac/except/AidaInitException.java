package edu.stanford.slac.except;

/**   Thrown when the AIDA system cannot be initialized.
 */
public final class AidaInitException extends org.omg.CORBA.UserException {
   /**
    * The repository id that identifies this exception to CORBA. Every constructor puts it at the
    * front of the message.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/AidaInitException:1.0";
   public AidaInitException () {
      super (_ob_id);
   }
   public AidaInitException (String _s) {
      // The detail text goes after the id and one space, so the message always starts with the id.
      super (_ob_id + " " + _s);
   }
} // End AidaInitException
