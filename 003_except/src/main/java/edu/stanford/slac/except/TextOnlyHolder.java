/*
 * Holds a TextOnly as a Streamable so the ORB can marshal it as a parameter value. Each of _read,
 * _write and _type delegates to TextOnlyHelper, so the holder shares the helper's encoding and
 * TypeCode.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "TextOnly"
 */

public final class TextOnlyHolder
    implements org.omg.CORBA.portable.Streamable
{
    public edu.stanford.slac.except.TextOnly value;

    public TextOnlyHolder ()
    {
    }
    public TextOnlyHolder (final edu.stanford.slac.except.TextOnly initial)
    {
        value = initial;
    }
    public void _read (final org.omg.CORBA.portable.InputStream in)
    {
        // Replaces value, or throws MARSHAL when the stream's repository id differs.
        value = edu.stanford.slac.except.TextOnlyHelper.read(in);
    }
    public void _write (final org.omg.CORBA.portable.OutputStream out)
    {
        edu.stanford.slac.except.TextOnlyHelper.write(out,value);
    }
    public org.omg.CORBA.TypeCode _type ()
    {
        return edu.stanford.slac.except.TextOnlyHelper.type();
    }
}
