/*
 * Converts MonitorShutdownException between objects and CORBA streams, encoding it as only its
 * repository id. insert and extract adapt write and read to Any values. type gives the member-less
 * exception TypeCode, which is built lazily and held in typeCode_ for later calls.
 */
package edu.stanford.slac.except;

/**   Marshals MonitorShutdownException to and from CORBA streams and Anys.
 */
public final class MonitorShutdownExceptionHelper {
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.MonitorShutdownException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.MonitorShutdownException extract(org.omg.CORBA.Any _a) {
      // Only an Any whose TypeCode is equivalent is decoded, and anything else raises
      // BAD_OPERATION.
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      // An empty member array matches the one-string wire form written below.
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.MonitorShutdownExceptionHelper.id (), "MonitorShutdownException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/MonitorShutdownException:1.0";
   /**
    * For example, a stream holding the id yields a new exception with no extra text, while any
    * other string gives MARSHAL.
    */
   public static edu.stanford.slac.except.MonitorShutdownException read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.MonitorShutdownException _s = new edu.stanford.slac.except.MonitorShutdownException ();
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.MonitorShutdownException _s) {
		_out.write_string (id ());
   }
}
