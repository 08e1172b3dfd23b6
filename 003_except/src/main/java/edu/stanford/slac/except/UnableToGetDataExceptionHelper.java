/*
 * Marshals UnableToGetDataException to and from CORBA streams and Any values and supplies its
 * TypeCode. write and read carry only the repository id string, because the exception type has no
 * members; insert and extract are built on them, and type() creates the TypeCode on first use and
 * keeps it in typeCode_.
 */
package edu.stanford.slac.except;

public final class UnableToGetDataExceptionHelper
{
	private static org.omg.CORBA.TypeCode typeCode_;


	public static void insert(org.omg.CORBA.Any any, edu.stanford.slac.except.UnableToGetDataException s)
	{
		org.omg.CORBA.portable.OutputStream out = any.create_output_stream();
		write(out,s);
		// The bytes just written are loaded back into the Any under type(), which is the TypeCode
		// extract later compares against.
		any.read_value(out.create_input_stream(), type());
	}

	public static edu.stanford.slac.except.UnableToGetDataException extract(final org.omg.CORBA.Any any)
	{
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

			typeCode_ = orb.create_exception_tc(id(),"UnableToGetDataException",members);
		}
		return typeCode_;
	}

	public static String id()
	{
		return "IDL:slac.stanford.edu/except/UnableToGetDataException:1.0";
	}

	public static edu.stanford.slac.except.UnableToGetDataException read(org.omg.CORBA.portable.InputStream _is)
	{
		// Any other id on the stream means a different type was sent, so reading stops with
		// MARSHAL.
		if (!id().equals(_is.read_string()))
		{
			throw new org.omg.CORBA.MARSHAL();
		}
		return new edu.stanford.slac.except.UnableToGetDataException();
	}

	public static void write(org.omg.CORBA.portable.OutputStream _os,edu.stanford.slac.except.UnableToGetDataException _s)
	{
		_os.write_string(id());
	}

}
