/*
 * Carries a NoMatchingSourceException as a Streamable so the ORB can marshal it, for instance as
 * an out parameter. _read, _write and _type delegate to NoMatchingSourceExceptionHelper, which
 * keeps this holder's wire form and TypeCode the same as the helper's.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "NoMatchingSourceException"
 */

public final class NoMatchingSourceExceptionHolder
    implements org.omg.CORBA.portable.Streamable
{
    public edu.stanford.slac.except.NoMatchingSourceException value;

    public NoMatchingSourceExceptionHolder ()
    {
    }
    public NoMatchingSourceExceptionHolder (final edu.stanford.slac.except.NoMatchingSourceException initial)
    {
        value = initial;
    }
    public void _read (final org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value with a newly decoded instance, or throws MARSHAL when the stream holds
        // another exception's id.
        value = edu.stanford.slac.except.NoMatchingSourceExceptionHelper.read(in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream out)
    {
        edu.stanford.slac.except.NoMatchingSourceExceptionHelper.write(out,value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return edu.stanford.slac.except.NoMatchingSourceExceptionHelper.type();
    }
}
