/*
 * Supplies the CORBA encoding of DataOverflowException, which consists of the repository id string
 * alone. type builds the exception TypeCode once and caches it. insert uses that TypeCode to tag
 * an Any, and extract compares against it before handing the Any's stream to read.
 */
package edu.stanford.slac.except;

/**   Marshals DataOverflowException to and from CORBA streams and Anys.
 */
public final class DataOverflowExceptionHelper {
   /**
    * Null until the first call to type.
    */
   private static org.omg.CORBA.TypeCode typeCode_;
   public static void insert (org.omg.CORBA.Any _a, edu.stanford.slac.except.DataOverflowException _s) {
      org.omg.CORBA.portable.OutputStream _os = _a.create_output_stream ();
      write (_os, _s);
      _a.read_value (_os.create_input_stream (), type ());
   }
   public static edu.stanford.slac.except.DataOverflowException extract(org.omg.CORBA.Any _a) {
      if (_a.type().equivalent (type ()))
			return read (_a.create_input_stream ());
		throw new org.omg.CORBA.BAD_OPERATION ();
   }
   public static org.omg.CORBA.TypeCode type () {
      if (typeCode_ == null) {
         org.omg.CORBA.ORB _orb = org.omg.CORBA.ORB. init ();
	      org.omg.CORBA.StructMember _members0 [] = new org.omg.CORBA.StructMember [0];
			typeCode_ = _orb.create_exception_tc (edu.stanford.slac.except.DataOverflowExceptionHelper.id (), "DataOverflowException", _members0);
      }
		return typeCode_;
   }
   public static String id () {
      return _id;
   }
   private final static String _id = "IDL:slac.stanford.edu/except/DataOverflowException:1.0";
   public static edu.stanford.slac.except.DataOverflowException read (org.omg.CORBA.portable.InputStream _in) {
	  edu.stanford.slac.except.DataOverflowException _s = new edu.stanford.slac.except.DataOverflowException ();
		// A stream whose next string is not this id raises MARSHAL.
		if (!id ().equals (_in.read_string ()))
			throw new org.omg.CORBA.MARSHAL ();
		return _s;
   }
   public static void write (org.omg.CORBA.portable.OutputStream _out, edu.stanford.slac.except.DataOverflowException _s) {
		// The message text is not written, so a read rebuilds the exception with the no-argument
		// constructor.
		_out.write_string (id ());
   }
}
