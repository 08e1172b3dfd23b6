/*
 * CORBA user exception for an undefined name; the message is the repository id, plus a space and
 * reason if given.
 */
package edu.stanford.slac.except;

public final class UndefinedNameException
	extends org.omg.CORBA.UserException
{
	private static final String _ob_id = "IDL:slac.stanford.edu/except/UndefinedNameException:1.0";

	public UndefinedNameException ()
	{
		super(_ob_id);
	}

	public UndefinedNameException (final String reason)
	{
		super(_ob_id + " " + reason);
	}
}
