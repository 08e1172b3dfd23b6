package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "SyntaxException"
 */

public final class SyntaxException
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/SyntaxException:1.0";
    /**
     * Default constructor
     */
    public SyntaxException()
    {
        super(_ob_id);
    }
    public SyntaxException(String reason)
    {
        // The message is the repository id, a space, then reason; a null reason appears as "null".
        super(_ob_id + " " + reason);
    }
}
