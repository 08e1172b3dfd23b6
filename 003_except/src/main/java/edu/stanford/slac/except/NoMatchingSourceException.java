/*
 * Defines a CORBA user exception whose message is its repository id, followed by a space and the
 * reason when one is passed in.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "NoMatchingSourceException"
 */

public final class NoMatchingSourceException
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/NoMatchingSourceException:1.0";
    /**
     * Default constructor
     */
    public NoMatchingSourceException()
    {
        super(_ob_id);
    }
    public NoMatchingSourceException(String reason)
    {
        super(_ob_id + " " + reason);
    }
}
