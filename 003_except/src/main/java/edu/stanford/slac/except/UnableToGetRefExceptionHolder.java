/*
 * Holds one UnableToGetRefException in the public value field so it can move over a CORBA stream.
 * _read, _write and _type all hand off to UnableToGetRefExceptionHelper, which performs the actual
 * encoding.
 */
package edu.stanford.slac.except;

public final class UnableToGetRefExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
	public edu.stanford.slac.except.UnableToGetRefException value;

	public UnableToGetRefExceptionHolder ()
	{
	}
	public UnableToGetRefExceptionHolder (final edu.stanford.slac.except.UnableToGetRefException initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = UnableToGetRefExceptionHelper.read(in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		UnableToGetRefExceptionHelper.write(out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return UnableToGetRefExceptionHelper.type();
	}
}
