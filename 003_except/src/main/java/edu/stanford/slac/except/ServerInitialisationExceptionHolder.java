/*
 * Wraps a ServerInitialisationException as a Streamable so the ORB can marshal it through this
 * holder, for example for an out parameter. _read, _write and _type pass straight through to
 * ServerInitialisationExceptionHelper, so the encoding is the repository id string and the
 * TypeCode is the helper's.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "ServerInitialisationException"
 */

public final class ServerInitialisationExceptionHolder
    implements org.omg.CORBA.portable.Streamable
{
    public edu.stanford.slac.except.ServerInitialisationException value;

    public ServerInitialisationExceptionHolder ()
    {
    }
    public ServerInitialisationExceptionHolder (final edu.stanford.slac.except.ServerInitialisationException initial)
    {
        value = initial;
    }
    public void _read (final org.omg.CORBA.portable.InputStream in)
    {
        // Sets value to a new instance after checking the repository id; on a mismatch MARSHAL is
        // thrown and value is left as it was.
        value = edu.stanford.slac.except.ServerInitialisationExceptionHelper.read(in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream out)
    {
        edu.stanford.slac.except.ServerInitialisationExceptionHelper.write(out,value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return edu.stanford.slac.except.ServerInitialisationExceptionHelper.type();
    }
}
