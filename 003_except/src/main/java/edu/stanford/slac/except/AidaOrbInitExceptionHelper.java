/*
 * Encodes AidaOrbInitException for CORBA as nothing but its repository id. The stream methods
 * write and read form the base, and insert and extract apply them to an Any. type supplies the
 * exception TypeCode, created on first use and then cached in typeCode_.
 */
package edu.stanford.slac.except;

/**   Marshals AidaOrbInitException to and from CORBA streams and Anys.
 */
public final class AidaOrbInitExceptionHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.AidaOrbInitException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      // The bytes just written are read back into the Any along with the TypeCode, which extract
      // later checks.
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.AidaOrbInitException extract(org.omg.CORBA.Any _a) {
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.AidaOrbInitExceptionHelper.id (), "AidaOrbInitException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/AidaOrbInitException:1.0";
   public static edu.stanford.slac.except.AidaOrbInitException read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.AidaOrbInitException _s = new edu.stanford.slac.except.AidaOrbInitException ();
		// Any other string on the stream means it holds a different type, so MARSHAL is thrown.
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.AidaOrbInitException _s) {
		_out.write_string (id ());
   }
}
