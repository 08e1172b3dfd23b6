package edu.stanford.slac.except;

/**   Thrown when the AIDA subsystem with the underlying ORB fails to
  initialize
 */
public final class AidaOrbInitException extends org.omg.CORBA.UserException {
   /**
    * Repository id for this exception. Every constructor puts it at the front of the message.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/AidaOrbInitException:1.0";
   public AidaOrbInitException () {
      super (_ob_id);
   }
   public AidaOrbInitException (String _s) {
      // The detail text goes after the id and one space, so the message always starts with the id.
      super (_ob_id + " " + _s);
   }
} // End AidaOrbInitException
