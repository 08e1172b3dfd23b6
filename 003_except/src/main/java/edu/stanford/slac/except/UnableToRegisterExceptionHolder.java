/*
 * Keeps one UnableToRegisterException in value so CORBA streams can read it in or write it out.
 * The work of _read, _write and _type all falls to UnableToRegisterExceptionHelper, so the holder
 * and the helper always encode the same way.
 */
package edu.stanford.slac.except;

public final class UnableToRegisterExceptionHolder
	implements org.omg.CORBA.portable.Streamable
{
	public edu.stanford.slac.except.UnableToRegisterException value;

	public UnableToRegisterExceptionHolder ()
	{
	}
	public UnableToRegisterExceptionHolder (final edu.stanford.slac.except.UnableToRegisterException initial)
	{
		value = initial;
	}
	public void _read (final org.omg.CORBA.portable.InputStream in)
	{
		value = UnableToRegisterExceptionHelper.read(in);
	}
	public void _write (final org.omg.CORBA.portable.OutputStream out)
	{
		UnableToRegisterExceptionHelper.write(out,value);
	}
	public org.omg.CORBA.TypeCode _type ()
	{
		return UnableToRegisterExceptionHelper.type();
	}
}
