/*
 * Defines a CORBA user exception whose message is its repository id, followed by a space and the
 * reason when one is given.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "UnableToGetDataException"
 */

public final class UnableToGetDataException
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/UnableToGetDataException:1.0";
    /**
     * Default constructor
     */
    public UnableToGetDataException()
    {
        super(_ob_id);
    }
    public UnableToGetDataException(String reason)
    {
        super(_ob_id + " " + reason);
    }
}
