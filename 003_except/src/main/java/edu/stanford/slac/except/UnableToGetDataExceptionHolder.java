/*
 * Streamable box for one UnableToGetDataException in value. A CORBA stream can fill or send it
 * through _read and _write, and each of these, like _type, defers to
 * UnableToGetDataExceptionHelper.
 */
package edu.stanford.slac.except;

public final class UnableToGetDataExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
	public edu.stanford.slac.except.UnableToGetDataException value;

	public UnableToGetDataExceptionHolder ()
	{
	}
	public UnableToGetDataExceptionHolder (final edu.stanford.slac.except.UnableToGetDataException initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = UnableToGetDataExceptionHelper.read(in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		UnableToGetDataExceptionHelper.write(out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return UnableToGetDataExceptionHelper.type();
	}
}
