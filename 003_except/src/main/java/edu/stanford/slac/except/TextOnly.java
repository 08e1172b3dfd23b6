package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "TextOnly"
 */

public final class TextOnly
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/TextOnly:1.0";
    /**
     * Default constructor
     */
    public TextOnly()
    {
        super(_ob_id);
    }
    public TextOnly(String reason)
    {
        // The message is the repository id, a space, then reason; null shows as "null".
        super(_ob_id + " " + reason);
    }
}
