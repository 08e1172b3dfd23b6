/*
 * Moves AidaInitException between Java and CORBA form, where its whole encoding is the repository
 * id string. write and read are the stream pair, and insert and extract wrap them for Any values.
 * Both Any methods depend on type, which builds the exception TypeCode once and keeps it in
 * typeCode_.
 */
package edu.stanford.slac.except;

/**   Marshals AidaInitException to and from CORBA streams and Anys.
 */
public final class AidaInitExceptionHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.AidaInitException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.AidaInitException extract(org.omg.CORBA.Any _a) {
      // An Any of any other type raises BAD_OPERATION rather than being decoded.
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.AidaInitExceptionHelper.id (), "AidaInitException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/AidaInitException:1.0";
   public static edu.stanford.slac.except.AidaInitException read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.AidaInitException _s = new edu.stanford.slac.except.AidaInitException ();
		// The string read must equal the id exactly, otherwise MARSHAL is thrown.
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.AidaInitException _s) {
		// Only the id is written, so a message passed to the constructor does not survive a write
		// and read.
		_out.write_string (id ());
   }
}
