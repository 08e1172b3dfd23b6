/*
 * Wraps one UndefinedNameException in value for CORBA stream transfer. Its _read, _write and _type
 * each pass through to UndefinedNameExceptionHelper, so encoding rules live in one place.
 */
package edu.stanford.slac.except;

public final class UndefinedNameExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
	public edu.stanford.slac.except.UndefinedNameException value;

	public UndefinedNameExceptionHolder ()
	{
	}
	public UndefinedNameExceptionHolder (final edu.stanford.slac.except.UndefinedNameException initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = UndefinedNameExceptionHelper.read(in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		UndefinedNameExceptionHelper.write(out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return UndefinedNameExceptionHelper.type();
	}
}
