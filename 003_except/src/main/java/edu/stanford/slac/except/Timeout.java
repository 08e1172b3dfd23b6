package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "Timeout"
 */

public final class Timeout
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/Timeout:1.0";
    /**
     * Default constructor
     */
    public Timeout()
    {
        super(_ob_id);
    }
    public Timeout(String reason)
    {
        // The message is the repository id, a space, then reason; null shows as "null".
        super(_ob_id + " " + reason);
    }
}
