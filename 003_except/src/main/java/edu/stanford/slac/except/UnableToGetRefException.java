/*
 * CORBA user exception whose message is its repository id; a given reason is appended after one
 * space.
 */
package edu.stanford.slac.except;

public final class UnableToGetRefException
	extends org.omg.CORBA.UserException
{
	private static final String _ob_id = "IDL:slac.stanford.edu/except/UnableToGetRefException:1.0";

	public UnableToGetRefException ()
	{
		super(_ob_id);
	}

	public UnableToGetRefException (final String reason)
	{
		super(_ob_id + " " + reason);
	}
}
