/*
 * Marshals NameLookupException to CORBA form and back, and on the wire it is just the repository
 * id. insert and extract move it in and out of an Any via write and read. type lazily builds the
 * exception TypeCode that both Any methods need.
 */
package edu.stanford.slac.except;

/**   Marshals NameLookupException to and from CORBA streams and Anys.
 */
public final class NameLookupExceptionHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.NameLookupException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.NameLookupException extract(org.omg.CORBA.Any _a) {
      // Guards against Anys of another type, which raise BAD_OPERATION.
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      // ORB.init with no arguments gives the singleton ORB, which is enough to create
	      // TypeCodes.
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.NameLookupExceptionHelper.id (), "NameLookupException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/NameLookupException:1.0";
   public static edu.stanford.slac.except.NameLookupException read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.NameLookupException _s = new edu.stanford.slac.except.NameLookupException ();
		// The incoming id must match exactly or MARSHAL is thrown.
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.NameLookupException _s) {
		_out.write_string (id ());
   }
}
