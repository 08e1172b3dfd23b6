/*
 * Converts UnableToGetRefException between CORBA stream, Any and TypeCode forms. Because the
 * exception has no members, only the repository id string travels: write emits it and read checks
 * it. insert and extract reuse that pair, and type() builds the exception TypeCode once and caches
 * it in typeCode_.
 */
package edu.stanford.slac.except;

public final class UnableToGetRefExceptionHelper
{
	private static org.omg.CORBA.TypeCode typeCode_;


	public static void insert(org.omg.CORBA.Any any, edu.stanford.slac.except.UnableToGetRefException s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out,s);
		any.read_value(out.create_input_stream(), type());
	}

	public static edu.stanford.slac.except.UnableToGetRefException extract(final org.omg.CORBA.Any any)
	{
		// Only an Any holding an equivalent TypeCode is accepted; other contents raise
		// BAD_OPERATION rather than being read as this type.
		if (any.type().equivalent(type()))
		{
			return read(any.create_input_stream());
		}
		else
		{
			throw new org.omg.CORBA.BAD_OPERATION();
		}
	}

	public static org.omg.CORBA.TypeCode type()
	{
		if (typeCode_ == null)
		{
			org.omg.CORBA.ORB orb = org.omg.CORBA.ORB.init();
			org.omg.CORBA.StructMember []members;

			members = new org.omg.CORBA.StructMember[0];

			typeCode_ = orb.create_exception_tc(id(),"UnableToGetRefException",members);
		}
		return typeCode_;
	}

	public static String id()
	{
		return "IDL:slac.stanford.edu/except/UnableToGetRefException:1.0";
	}

	/**
	 * The returned instance carries no reason text, since none is on the stream.
	 */
	public static edu.stanford.slac.except.UnableToGetRefException read(org.omg.CORBA.portable.InputStream _is)
	{
		if (!id().equals(_is.read_string()))
		{
			throw new org.omg.CORBA.MARSHAL();
		}
		return new edu.stanford.slac.except.UnableToGetRefException();
	}

	public static void write(org.omg.CORBA.portable.OutputStream _os,edu.stanford.slac.except.UnableToGetRefException _s)
	{
		_os.write_string(id());
	}

}
