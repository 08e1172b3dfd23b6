package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "TerminateException"
 */

public final class TerminateException
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/TerminateException:1.0";
    /**
     * Default constructor
     */
    public TerminateException()
    {
        super(_ob_id);
    }
    public TerminateException(String reason)
    {
        // The message is the repository id, a space, then reason; a null reason appears as "null".
        super(_ob_id + " " + reason);
    }
}
