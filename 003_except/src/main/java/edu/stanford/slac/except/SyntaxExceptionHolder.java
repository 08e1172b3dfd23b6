/*
 * Carries a SyntaxException as a Streamable so the ORB can marshal it as a parameter. _read,
 * _write and _type each delegate to SyntaxExceptionHelper, so the wire form is the repository id
 * string and the TypeCode is the helper's.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "SyntaxException"
 */

public final class SyntaxExceptionHolder
    implements org.omg.CORBA.portable.Streamable
{
    public edu.stanford.slac.except.SyntaxException value;

    public SyntaxExceptionHolder ()
    {
    }
    public SyntaxExceptionHolder (final edu.stanford.slac.except.SyntaxException initial)
    {
        value = initial;
    }
    public void _read (final org.omg.CORBA.portable.InputStream in)
    {
        // Throws MARSHAL if the stream starts with another repository id; otherwise value becomes
        // a new instance.
        value = edu.stanford.slac.except.SyntaxExceptionHelper.read(in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream out)
    {
        edu.stanford.slac.except.SyntaxExceptionHelper.write(out,value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return edu.stanford.slac.except.SyntaxExceptionHelper.type();
    }
}
