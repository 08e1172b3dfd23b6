/*
 * Defines a CORBA user exception whose message starts with its repository id; a reason such as "x"
 * is added after one space.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "ServerInitialisationException"
 */

public final class ServerInitialisationException
    extends org.omg.CORBA.UserException
{
    private final static String _ob_id = "IDL:slac.stanford.edu/except/ServerInitialisationException:1.0";
    /**
     * Default constructor
     */
    public ServerInitialisationException()
    {
        super(_ob_id);
    }
    public ServerInitialisationException(String reason)
    {
        super(_ob_id + " " + reason);
    }
}
