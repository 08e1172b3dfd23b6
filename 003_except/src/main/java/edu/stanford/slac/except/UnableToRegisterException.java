/*
 * CORBA user exception for a failed registration; its message is the repository id, followed by a
 * space and the reason if one is given.
 */
package edu.stanford.slac.except;

public final class UnableToRegisterException
	extends org.omg.CORBA.UserException
{
	private static final String _ob_id = "IDL:slac.stanford.edu/except/UnableToRegisterException:1.0";

	public UnableToRegisterException ()
	{
		super(_ob_id);
	}

	public UnableToRegisterException (final String reason)
	{
		super(_ob_id + " " + reason);
	}
}
