package edu.stanford.slac.except;

/**   Thrown when the adaptor implementation cannot use the requested
 arguments to connect the monitor.
 */
public final class BadArguments extends org.omg.CORBA.UserException {
   /**
    * Repository id for this exception. Both constructors place it first in the message.
    */
   private static final String _ob_id = "IDL:slac.stanford.edu/except/BadArguments:1.0";
   public BadArguments () {
      super (_ob_id);
   }
   public BadArguments (String _s) {
      // The detail text is appended after the id and one space.
      super (_ob_id + " " + _s);
   }
} // End BadArguments
