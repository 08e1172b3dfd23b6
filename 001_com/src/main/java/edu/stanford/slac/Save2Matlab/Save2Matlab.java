package edu.stanford.slac.Save2Matlab;

import com.jmatio.io.MatFileWriter;
import com.jmatio.types.MLCell;
import com.jmatio.types.MLChar;
import com.jmatio.types.MLDouble;
import com.jmatio.types.MLStructure;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.UniqueFileName.UniqueFileName;
import edu.stanford.slac.logapi.MessageLogAPI;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

/**
 * <code>Save2Matlab</code> saves and rewrites multiple variables to
 * a ".mat" file for Matlab.
 * The values are accumulated into an ArrayList of MLArrays and written
 * when {@link #write()} is called. Therefore a new file is created each
 * time.
 * Main in this module is an example.
 * Currently data saving is limited to double precision.
 * 
 */
public class Save2Matlab {

	/**
	 * Written into every file header and prefixed to every log message.
	 */
	private static String Version = "Save2Matlab-R0-0-3";
	private String PackageName = "Save2Matlab";

	/**
	 * Entries are written in the order they were added. The constructors add the header first.
	 */
	private ArrayList list = new ArrayList(); // structure elements
	private String filename;

	/**
	 * Whether the success message also goes to CMLOG
	 */
	private boolean toCMlog = true;

	/**
	 * Construct a new Save2Matlab with the given file name.
	 * 
	 * @param filename_arg
	 *            the filename to save to, fully qualified
	 */
	public Save2Matlab(String filename_arg) {
		filename = filename_arg;
		// The header records the filename at construction. A later setFilename does not change the
		// header's FileName field.
		addStandardHeader();
	}

	/**
	 * Default is to save to a file with a generated name.
	 */
	public Save2Matlab() {
		UniqueFileName myFileName = new UniqueFileName("mat");
		filename = myFileName.get();
		addStandardHeader();

	}

	/**
	 * Set the filename for {@link #write()}. This can be reset any time before
	 * write().
	 * 
	 * @param filename_arg
	 *            the full filename to use
	 */
	public void setFilename(String filename_arg) {
		filename = filename_arg;
	}

	/**
	 * Adds package name, author, version and file name to the structure.
	 */
	private void addStandardHeader() {
		// A 1x1 structure, so each field holds exactly one value.
		int dims[] = { 1, 1 };
		// The structure variable takes its name from PackageName, "Save2Matlab".
		MLStructure header = new MLStructure(PackageName, dims);

		header.setField("Package", convert2Matlab(PackageName));
		header.setField("Author", convert2Matlab("Alex Example"));
		header.setField("Version", convert2Matlab(Version));
		header.setField("FileName", convert2Matlab(filename));
		add(header);
	}

	/**
	 * Converts an array of doubles.
	 * 
	 * @param d
	 *            the array of doubles
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(double[] d) {
		// The last argument is the row count, so the result is a row vector. Six values give 1x6,
		// and an empty array gives 1x0. Every result is named "dummy". In main these results only
		// go into structure fields and cell slots, which are addressed by field name or index.
		return new MLDouble("dummy", d, 1);
	}

	/**
	 * Converts a single double element.
	 * 
	 * @param d1
	 *            the double
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(double d1) {
		double d[] = new double[1];
		d[0] = d1;
		return convert2Matlab(d);
	}

	/**
	 * The float array is converted to a double array.
	 * 
	 * @param f
	 *            the array of floats
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(float[] f) {
		double[] d = new double[f.length];
		for (int each = 0; each < f.length; each++) {
			// Float to double keeps float rounding, so 2.1f is stored as 2.0999999046325684.
			d[each] = (double) f[each];
		}
		return convert2Matlab(d);
	}

	/**
	 * The float is converted to an array of double.
	 * 
	 * @param f
	 *            the float
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(float f) {
		double[] d = new double[1];
		d[0] = (double) f;
		return convert2Matlab(d);
	}

	/**
	 * The int array is converted to a double array.
	 * 
	 * @param i
	 *            the array of int
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(int[] i) {
		double[] d = new double[i.length];
		for (int each = 0; each < i.length; each++) {
			d[each] = (double) i[each];
		}
		return convert2Matlab(d);
	}

	/**
	 * The int number is converted to an array of double.
	 * 
	 * @param i
	 *            the int
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(int i) {
		double[] d = new double[1];
		d[0] = (double) i;
		return convert2Matlab(d);
	}

	/**
	 * The long array is converted to a double array.
	 * 
	 * @param l
	 *            the array of long
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(long[] l) {
		double[] d = new double[l.length];
		for (int each = 0; each < l.length; each++) {
			// Longs above 2^53 lose precision. 9007199254740993L is stored as 9007199254740992.0.
			d[each] = (double) l[each];
		}
		return convert2Matlab(d);
	}

	/**
	 * The long is converted to an array of double.
	 * 
	 * @param l
	 *            the long
	 * @return a {@link MLDouble array}
	 */
	public static MLDouble convert2Matlab(long l) {
		double[] d = new double[1];
		d[0] = (double) l;
		return convert2Matlab(d);
	}

	/**
	 * The short array is converted to a double array.
	 * 
	 * @param s
	 *            the array of short
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(short[] s) {
		double[] d = new double[s.length];
		for (int each = 0; each < s.length; each++) {
			d[each] = (double) s[each];
		}
		return convert2Matlab(d);
	}

	/**
	 * The short is converted to a double.
	 * 
	 * @param s
	 *            the short
	 * @return the {@link MLDouble Array}
	 */
	public static MLDouble convert2Matlab(short s) {
		double[] d = new double[1];
		d[0] = (double) s;
		return convert2Matlab(d);
	}

	/**
	 * The byte array is converted to a double array.
	 * 
	 * @param b
	 *            the array of byte
	 * @return a {@link MLDouble}
	 */
	public static MLDouble convert2Matlab(byte[] b) {
		double[] d = new double[b.length];
		for (int each = 0; each < b.length; each++) {
			d[each] = (double) b[each];
		}
		return convert2Matlab(d);
	}

	/**
	 * The byte is converted to an array of double.
	 * 
	 * @param b
	 *            the byte
	 * @return the {@link MLDouble Array}
	 */
	public static MLDouble convert2Matlab(byte b) {
		double[] d = new double[1];
		d[0] = (double) b;
		return convert2Matlab(d);
	}

	/**
	 * Converts to a {@link MLChar String}
	 * 
	 * @param s
	 *            the String
	 * @return the {@link MLChar String}
	 */
	public static MLChar convert2Matlab(String s) {
		return new MLChar("dummy", s);
	}

	/**
	 * Adds a MLStructure to the list. This method is used if a MLStructure has
	 * already been created and just needs to be stored.
	 * 
	 * @param mls
	 *            the MLStructure to add
	 */
	public void add(MLStructure mls) {
		// Only the reference is stored, so changes made to mls before write() are included in the
		// file.
		list.add(mls);
	}

	/**
	 * Creates a {@link MLDouble} from a double (array) and adds it to the list.
	 * 
	 * @param name
	 *            the name of the array when written to a ".mat" file
	 * @param d
	 *            the value of the array
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, double[] d) {
		// Names are not checked for duplicates or Matlab validity. Every call adds a new entry.
		MLDouble mld = new MLDouble(name, d, 1);
		list.add(mld);
		return mld;
	}

	/**
	 * Adds a single double element to the list.
	 * 
	 * @param name
	 *            the name of the double when written to a ".mat" file
	 * @param d1
	 *            the value of the double
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, double d1) {
		double d[] = new double[1];
		d[0] = d1;
		return add(name, d);
	}

	/**
	 * Converts the float array and adds it to the list. Floats are each
	 * converted to a double array.
	 * 
	 * @param f
	 *            the float to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, float[] f) {
		double[] d = new double[f.length];
		for (int each = 0; each < f.length; each++) {
			d[each] = (double) f[each];
		}
		return add(name, d);
	}

	/**
	 * Converts and adds a single float value to the list. This is added as
	 * array of a single element.
	 * 
	 * @param f
	 *            the float to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, float f) {
		double[] d = new double[1];
		d[0] = (double) f;
		return add(name, d);
	}

	/**
	 * Converts the int array and adds it to the list. Ints are each converted
	 * to a double array
	 * 
	 * @param i
	 *            the int to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, int[] i) {
		double[] d = new double[i.length];
		for (int each = 0; each < i.length; each++) {
			d[each] = (double) i[each];
		}
		return add(name, d);
	}

	/**
	 * Converts and adds a single int value to the list. This is added as array
	 * of a single element.
	 * 
	 * @param i
	 *            the int to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, int i) {
		double[] d = new double[1];
		d[0] = (double) i;
		return add(name, d);
	}

	/**
	 * Converts the long array and adds it to the list. Longs are each
	 * converted to a double array.
	 * 
	 * @param l
	 *            the long to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, long[] l) {
		double[] d = new double[l.length];
		for (int each = 0; each < l.length; each++) {
			d[each] = (double) l[each];
		}
		return add(name, d);
	}

	/**
	 * Converts the long to a double array and then adds a single long value to
	 * the list. This is stored as an array of a single element.
	 * 
	 * @param l
	 *            the long to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, long l) {
		double[] d = new double[1];
		d[0] = (double) l;
		return add(name, d);
	}

	/**
	 * Converts the short array and adds it to the list. Shorts are each
	 * converted to a double array.
	 * 
	 * @param s
	 *            the short to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, short[] s) {
		double[] d = new double[s.length];
		for (int each = 0; each < s.length; each++) {
			d[each] = (double) s[each];
		}
		return add(name, d);
	}

	/**
	 * Converts the short to a double array and then adds a single short value
	 * to the list. This is stored as an array of a single element.
	 * 
	 * @param s
	 *            the short to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, short s) {
		double[] d = new double[1];
		d[0] = (double) s;
		return add(name, d);
	}

	/**
	 * Converts the byte array and adds it to the list. Bytes are each
	 * converted to a double array.
	 * 
	 * @param b
	 *            the byte to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, byte[] b) {
		double[] d = new double[b.length];
		for (int each = 0; each < b.length; each++) {
			d[each] = (double) b[each];
		}
		return add(name, d);
	}

	/**
	 * Converts the byte to a double array and then adds a single byte value to
	 * the list. This is stored as an array of a single element.
	 * 
	 * @param b
	 *            the byte to add
	 * @return the MLDouble array
	 */
	public MLDouble add(String name, byte b) {
		double[] d = new double[1];
		d[0] = (double) b;
		return add(name, d);
	}

	/**
	 * Converts and adds a String to the list.
	 * 
	 * @param s
	 *            the String to add
	 * @return the MLChar Array
	 */
	public MLChar add(String name, String s) {
		MLChar mlc = new MLChar(name, s);
		list.add(mlc);
		return mlc;
	}

	/**
	 * Adds a MLCell (cell array) to the list.
	 * 
	 * @param mlc
	 *            the MLCell to add
	 */
	public void add(MLCell mlc) {
		list.add(mlc);
	}

	/**
	 * Writes the stored list to the file. Overwrites the previous file by
	 * creating a new file and writing the array of ".mat" data.
	 * 
	 * @return false when the file could not be written
	 */
	public boolean write() {
		File file = new File(filename);
		try {
			// createNewFile throws when the parent directory is missing, so the directories are
			// created and the writer then creates the file. An existing file is overwritten by
			// MatFileWriter.
			file.createNewFile();
		} catch (IOException e) {
			File parent = file.getAbsoluteFile().getParentFile();
			parent.mkdirs();
		}
		try {
			// Constructing the writer writes the whole list immediately. The list is not cleared,
			// so calling write() again rewrites everything, header included.
			new MatFileWriter(filename, list);
			String message = PackageName + " " + Version
					+ " Successfully wrote " + filename;
			// toCMlog controls whether the success message also goes to CMLOG.
			Message.info(message, toCMlog, true);
			return true;
		} catch (IOException e) {
			String message = PackageName + " " + Version
					+ " Caught IOException: " + e.getMessage();
			Message.error(message);
			message = PackageName + " " + Version + " Error writing " + filename;
			Message.error(message);
			return false;
		}
	}

	/**
	 * Returns the software version.
	 * 
	 * @return the Version String
	 */
	public String getVersion() {
		return Version;
	}

	/**
	 * Test case uses jmatio package.
	 * 
	 * @param args
	 */
	public static void main(String[] args) {
		MessageLogAPI.getInstance(Version);

		Save2Matlab save2Matlab = new Save2Matlab();

		double d[] = { 1.1, 1.2, 1.3, 1.4, 1.5, 1.6 };
		save2Matlab.add("d", d);

		double d1 = 123.456;
		save2Matlab.add("d1", d1);

		float f[] = { 2.1f, 2.2f, 2.3f, 2.4f, 2.5f };
		save2Matlab.add("f", f);

		float f1 = 234.567f;
		save2Matlab.add("f1", f1);

		int i[] = { 1, 2, 3, 4, 5, 6, 7, 8, 9, 10 };
		save2Matlab.add("i", i);

		int i1 = 3;
		save2Matlab.add("i1", i1);

		long l[] = { 11l, 12l, 13l, 14l, 15l, 16l, 17l, 18l, 19l, 20l };
		save2Matlab.add("l", l);

		long l1 = 4l;
		save2Matlab.add("l1", l1);

		short s[] = { 21, 22, 23, 24, 25 };
		save2Matlab.add("s", s);

		short s1 = 5;
		save2Matlab.add("s1", s1);

		byte b[] = { 26, 27, 28, 29, 30 };
		save2Matlab.add("b", b);

		byte b1 = 6;
		save2Matlab.add("b1", b1);

		save2Matlab.add("header", "Alex's Save2matlab test main.");

		// A 1x16 cell with every slot filled below. Slots 0 to 3 hold strings, 4 to 9 arrays, and
		// 10 to 15 scalars.
		int dimc[] = { 1, 16 };
		MLCell mlc = new MLCell("mlc", dimc);
		mlc.set(convert2Matlab("String Zero"), 0);
		mlc.set(convert2Matlab("String One"), 1);
		mlc.set(convert2Matlab("String Two"), 2);
		mlc.set(convert2Matlab("String Three"), 3);

		mlc.set(convert2Matlab(d), 4);
		mlc.set(convert2Matlab(f), 5);
		mlc.set(convert2Matlab(i), 6);
		mlc.set(convert2Matlab(l), 7);
		mlc.set(convert2Matlab(s), 8);
		mlc.set(convert2Matlab(b), 9);

		mlc.set(convert2Matlab(d1), 10);
		mlc.set(convert2Matlab(f1), 11);
		mlc.set(convert2Matlab(i1), 12);
		mlc.set(convert2Matlab(l1), 13);
		mlc.set(convert2Matlab(s1), 14);
		mlc.set(convert2Matlab(b1), 15);

		save2Matlab.add(mlc);

		int dims[] = { 1, 1 };
		MLStructure mls = new MLStructure("mls", dims);

		mls.setField("d", convert2Matlab(d));
		mls.setField("c", convert2Matlab("String"));
		mls.setField("f", convert2Matlab(f));
		mls.setField("i", convert2Matlab(i));
		mls.setField("l", convert2Matlab(l));
		mls.setField("s", convert2Matlab(s));
		mls.setField("b", convert2Matlab(b));

		mls.setField("d1", convert2Matlab(d1));
		mls.setField("f1", convert2Matlab(f1));
		mls.setField("i1", convert2Matlab(i1));
		mls.setField("l1", convert2Matlab(l1));
		mls.setField("s1", convert2Matlab(s1));
		mls.setField("b1", convert2Matlab(b1));

		mls.setField("mlc", mlc);

		// a nested structure
		MLStructure nest = new MLStructure("unused", dims);
		nest.setField("s", convert2Matlab("Nested String"));
		nest.setField("i", convert2Matlab(i));
		mls.setField("nest", nest);

		save2Matlab.add(mls);

		// Exits with status 1 after a logged write error.
		System.exit(save2Matlab.write() ? 0 : 1);
	}

}
