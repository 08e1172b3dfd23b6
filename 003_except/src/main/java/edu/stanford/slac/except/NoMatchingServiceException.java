/*
 * Defines a CORBA user exception whose message begins with its repository id; with reason "x" the
 * message is the id, a space and "x".
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "NoMatchingServiceException"
 */

public final class NoMatchingServiceException
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/NoMatchingServiceException:1.0";
    /**
     * Default constructor
     */
    public NoMatchingServiceException()
    {
        super(_ob_id);
    }
    public NoMatchingServiceException(String reason)
    {
        super(_ob_id + " " + reason);
    }
}
