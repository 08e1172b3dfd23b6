/*
 * Moves NoMatchingServiceException between CORBA streams and Any values and gives its repository
 * id and TypeCode. On the wire the exception is the repository id string and nothing else: write
 * emits it and read checks it. insert and extract use the same pair on an Any's own stream, and
 * type() creates the exception TypeCode on first use and caches it.
 */
package edu.stanford.slac.except;

/**
 * Generated from IDL definition of exception "NoMatchingServiceException"
 */

public final class NoMatchingServiceExceptionHelper
{
    /**
     * Stays null until type() first runs; after that it holds the shared TypeCode.
     */
    private static org.omg.CORBA.TypeCode typeCode_ = null;

    private static final String _id = "IDL:slac.stanford.edu/except/NoMatchingServiceException:1.0" ;

    public NoMatchingServiceExceptionHelper()
    {
    }

    public static void insert(org.omg.CORBA.Any any, edu.stanford.slac.except.NoMatchingServiceException s)
    {
        org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
        write (out,s);
        // Writing first and then reading back into the Any stores the encoded id together with
        // this exception's TypeCode.
        any.read_value(out.create_input_stream(),type());
    }

    public static edu.stanford.slac.except.NoMatchingServiceException extract(org.omg.CORBA.Any any)
    {
        // Extraction needs a TypeCode equivalent to this one; anything else raises BAD_OPERATION.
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

            typeCode_ = orb.create_exception_tc(id(),"NoMatchingServiceException",members) ;
        }
        return typeCode_;

    }

    public static String id()
    {
        return _id;
    }

    public static edu.stanford.slac.except.NoMatchingServiceException read(org.omg.CORBA.portable.InputStream in)
    {
        edu.stanford.slac.except.NoMatchingServiceException result = new edu.stanford.slac.except.NoMatchingServiceException();
        // A mismatched repository id raises MARSHAL. Any reason text given to the sender's
        // constructor is not restored here.
        if ( !id().equals( in.read_string() ) )
            throw new org.omg.CORBA.MARSHAL();
        return result;
    }

    public static void write(org.omg.CORBA.portable.OutputStream out, edu.stanford.slac.except.NoMatchingServiceException s)
    {
        out.write_string(id());
    }
}
