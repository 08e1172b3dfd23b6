/*
 * Gives MonitorStartupException its CORBA encoding, which is the repository id string and nothing
 * more. read and write handle streams, and insert and extract build on them for Any values. type
 * creates the exception TypeCode on its first call and returns the cached copy afterward.
 */
package edu.stanford.slac.except;

/**   Marshals MonitorStartupException to and from CORBA streams and Anys.
 */
public final class MonitorStartupExceptionHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.MonitorStartupException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      // The Any is filled from what write produced and tagged with this type's TypeCode.
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.MonitorStartupException extract(org.omg.CORBA.Any _a) {
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      // The exception has no fields, so the TypeCode lists zero members.
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.MonitorStartupExceptionHelper.id (), "MonitorStartupException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/MonitorStartupException:1.0";
   public static edu.stanford.slac.except.MonitorStartupException read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.MonitorStartupException _s = new edu.stanford.slac.except.MonitorStartupException ();
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.MonitorStartupException _s) {
		// Because only the id goes out, a message from the string constructor is dropped.
		_out.write_string (id ());
   }
}
