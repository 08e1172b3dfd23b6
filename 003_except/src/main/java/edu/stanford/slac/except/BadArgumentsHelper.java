/*
 * Converts BadArguments to and from its CORBA encoding, which is only the repository id string.
 * insert and extract route Any values through write and read. type returns a field-less exception
 * TypeCode that is built on the first call and reused.
 */
package edu.stanford.slac.except;

/**   Marshals BadArguments to and from CORBA streams and Anys.
 */
public final class BadArgumentsHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.BadArguments _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.BadArguments extract(org.omg.CORBA.Any _a) {
      // Types are compared with equivalent, and a non-matching Any yields BAD_OPERATION.
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      // Zero members, since the exception carries no fields on the wire.
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.BadArgumentsHelper.id (), "BadArguments", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/BadArguments:1.0";
   public static edu.stanford.slac.except.BadArguments read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.BadArguments _s = new edu.stanford.slac.except.BadArguments ();
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.BadArguments _s) {
		// The exception argument is not consulted, so every instance encodes the same.
		_out.write_string (id ());
   }
}
