/*
 * CORBA user exception; its message is the repository id, with a space and the reason appended
 * when a reason is passed.
 */
package edu.stanford.slac.except;

public final class UnableToSetDataException
	extends org.omg.CORBA.UserException
{
	private static final String _ob_id = "IDL:slac.stanford.edu/except/UnableToSetDataException:1.0";

	public UnableToSetDataException ()
	{
		super(_ob_id);
	}

	public UnableToSetDataException (final String reason)
	{
		super(_ob_id + " " + reason);
	}
}
