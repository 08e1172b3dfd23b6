package edu.stanford.slac.except;

/**   Monitors throw this to indicate that they cannot be shutdown.
 */
public final class MonitorShutdownException extends org.omg.CORBA.UserException {
   /**
    * Repository id. Both constructors put it at the start of the message.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/MonitorShutdownException:1.0";
   public MonitorShutdownException () {
      super (_ob_id);
   }
   public MonitorShutdownException (String _s) {
      // The message is the id, a space, then the given text.
      super (_ob_id + " " + _s);
   }
} // End MonitorShutdownException
