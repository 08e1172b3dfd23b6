/*
 * Marshals ContextException for CORBA by writing and reading just its repository id. write and
 * read operate on streams, and insert and extract wrap Any values around them. type lazily creates
 * the exception TypeCode that both Any methods need.
 */
package edu.stanford.slac.except;

/**   Marshals ContextException to and from CORBA streams and Anys.
 */
public final class ContextExceptionHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.ContextException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      // Writing first and then reading back into the Any gives it both the encoded value and its
      // TypeCode.
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.ContextException extract(org.omg.CORBA.Any _a) {
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         // The no-argument ORB.init returns the singleton ORB, used here only to build the
         // TypeCode.
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.ContextExceptionHelper.id (), "ContextException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/ContextException:1.0";
   public static edu.stanford.slac.except.ContextException read (org.omg.CORBA.portable.InputStream _in) {
	  // The exception is built before the id is checked and is returned only if the check passes.
	  edu.stanford.slac.except.ContextException _s = new edu.stanford.slac.except.ContextException ();
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.ContextException _s) {
		_out.write_string (id ());
   }
}
