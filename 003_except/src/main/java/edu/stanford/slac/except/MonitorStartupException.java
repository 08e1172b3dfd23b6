package edu.stanford.slac.except;

/**   The underlying monitoring system throws this to indicate that its
  setup cannot be started.
 */
public final class MonitorStartupException extends org.omg.CORBA.UserException {
   /**
    * Repository id for this exception. Every constructor puts it first in the message.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/MonitorStartupException:1.0";
   public MonitorStartupException () {
      super (_ob_id);
   }
   public MonitorStartupException (String _s) {
      // The given text follows the id after one space.
      super (_ob_id + " " + _s);
   }
} // End MonitorStartupException
