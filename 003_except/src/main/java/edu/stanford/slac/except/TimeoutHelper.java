/*
 * Converts Timeout to and from CORBA streams and Any values and exposes its repository id and
 * TypeCode. The encoding is the repository id string alone: write emits it and read checks it
 * before it returns a new instance. insert and extract run that pair through an Any, and type()
 * creates the TypeCode once and caches it.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "Timeout"
 */

public final class TimeoutHelper
{
    /**
     * Null until the first type() call; after that the cached TypeCode.
     */
    private static org.omg.CORBA.TypeCode typeCode_ = null;

    private static final String _id = "IDL:slac.stanford.edu/except/Timeout:1.0" ;

    public TimeoutHelper()
    {
    }

    public static void insert(org.omg.CORBA.Any any, edu.stanford.slac.except.Timeout s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write (out,s);
        // Reads the written bytes back into the Any under this exception's TypeCode.
        any.read_value(out.create_input_stream(),type());
    }

    public static edu.stanford.slac.except.Timeout extract(org.omg.CORBA.Any any)
    {
        // A TypeCode that is not equivalent raises BAD_OPERATION.
        if ( any.type().equivalent(type()) )
            return read(any.create_input_stream());
        throw new org.omg.CORBA.BAD_OPERATION();
    }

    public static org.omg.CORBA.TypeCode type()
    {

        if( typeCode_ == null )
        {
            org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init() ;
            org.omg.CORBA.StructMember[] members = new org.omg.CORBA.StructMember[0] ;

            typeCode_ = orb.create_exception_tc(id(),"Timeout",members) ;
        }
        return typeCode_;

    }

    public static String id()
    {
        return _id;
    }

    public static edu.stanford.slac.except.Timeout read(org.omg.CORBA.portable.InputStream in)
    {
        edu.stanford.slac.except.Timeout result = new edu.stanford.slac.except.Timeout();
        // Throws MARSHAL unless the stream holds this exact repository id.
        if ( !id().equals( in.read_string() ) )
            throw new org.omg.CORBA.MARSHAL();
        return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, edu.stanford.slac.except.Timeout s)
    {
        out.write_string(id());
    }
}
