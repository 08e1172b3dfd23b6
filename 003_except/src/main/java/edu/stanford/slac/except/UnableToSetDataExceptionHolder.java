/*
 * Streamable container with one UnableToSetDataException in value. _read and _write move it
 * through a CORBA stream via UnableToSetDataExceptionHelper, and _type reports that helper's
 * TypeCode.
 */
package edu.stanford.slac.except;

public final class UnableToSetDataExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
	public edu.stanford.slac.except.UnableToSetDataException value;

	public UnableToSetDataExceptionHolder ()
	{
	}
	public UnableToSetDataExceptionHolder (final edu.stanford.slac.except.UnableToSetDataException initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = UnableToSetDataExceptionHelper.read(in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		UnableToSetDataExceptionHelper.write(out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return UnableToSetDataExceptionHelper.type();
	}
}
