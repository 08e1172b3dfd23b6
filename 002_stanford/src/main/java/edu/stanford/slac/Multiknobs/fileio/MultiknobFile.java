package edu.stanford.slac.Multiknobs.fileio;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.UniqueFileName.UniqueFileName;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;

import javax.swing.text.BadLocationException;
import javax.swing.text.Document;

/**
 * Reads and writes the multiknob format line by line with plain substring searches, not an XML
 * parser. Each attribute must sit on a single line, between double quotes.
 */
public class MultiknobFile {

	/**
	 * The expected header of each multiknob file
	 */
	private String HEADER_TOKEN = new String("<?xml version=\"1.0\" encoding=\"UTF-8\"?>" );
	
	/**
	 * Token for find the label text in a multiknob file
	 */
	private String LABEL_TOKEN = new String( "<set label=" );
	
	/**
	 * Token for find the sensitivity text in a multiknob file
	 */
	private String SENSITIVITY_TOKEN = new String( "sens=" );
	
	/**
	 * Token for find the description text in a multiknob file
	 */
	private String DESCRIPTION_TOKEN = new String( "desc=" );
	
	/**
	 * Token for find the engineering units text in a multiknob file
	 */
	private String ENGINEERING_UNITS_TOKEN = new String( "egu=" );
	
	/**
	 * Token for find the name of a constituent device in a multiknob file
	 */
	private String DEVICE_TOKEN = new String( "<def dev=" );
	
	/**
	 * Token for find the coefficient of a constituent device in a multiknob file
	 */
	private String COEFFICIENT_TOKEN = new String( "coeff=" );
	
	/**
	 * Token for find the start of the comment section in a multiknob file
	 */
	private String COMMENT_START_TOKEN = new String( "<!--" );
	
	/**
	 * Token for find the end of the comment section in a multiknob file
	 */
	private String COMMENT_END_TOKEN = new String( "-->" );
	
	/**
	 * Token for find the start of the information section in a multiknob file
	 */
	private String MKB_START_TOKEN = new String( "<mkb>" );
	
	/**
	 * Token for find the end of the information section in a multiknob file
	 */
	private String MKB_END_TOKEN = new String( "</mkb>" );
		
	/**
	 * The name of the Multiknob file
	 */
	private String FileName = null;
	
	/**
	 * The <code>ArrayList</code> of all strings read from the Multiknob file
	 */
	private ArrayList<String> Contents = new ArrayList<String>();
		
	/**
	 * The <code>ArrayList</code> of comment lines to be added to the header of each multiknob file
	 */
	private ArrayList<String> Comments = new ArrayList<String>();
	
	/**
	 * The label of the multiknob
	 */
	private String Label = null;
	
	/**
	 * The sensitivity of the multiknob
	 */
	private double Sensitivity = 0.;
	
	/**
	 * The description of the multiknob
	 */
	private String Description = null;
	
	/**
	 * The engineering units of the multiknob
	 */
	private String EngineeringUnits = null;
	
	/**
	 * The Array of constituent devices making up the multiknob
	 */
	private ArrayList<ConstituentDevice> Devices = new ArrayList<ConstituentDevice>( ConstituentDevice.InitialArraySize );
	
	/**
	 * Constructs a MultiknobFile and initialize it's variables to null
	 */
	public MultiknobFile() {
		
	}
	
	/**
	 * Constructs a MultiknobFile from @param fileName and initialize it's variables
	 */
	public MultiknobFile( String fileName ) {
		
		// A missing file leaves the object empty, so exists() returns false.
		read( fileName );
		
	}
	
	/**
	 * Checks to see if a multiknob object has been filled in (as in read from a file or built by an application)
	 * @return <code>true</code> if Label is not equal to <code>null</code>
	 */
	public boolean exists() {
		
		// Only the label decides this. A file with devices but no label counts as not existing.
		return ( Label != null );
		
	}
		
	/**
	 * Get the current filename.
	 * @return the filename
	 */
	public String getFileName() {
		
		return FileName;
		
	}
	
	/**
	 * Sets the current filename.  This needs to be set before using read( ) or write( ).
	 * @param fileName the file name
	 */
	public void setFileName( String fileName ) {
		
		FileName = fileName;
		
	}
	
	/**
	 * Gets the <code>ArrayList</code> of all strings read from the Multiknob file
	 * @return strings read in from the multiknob file
	 */
	public ArrayList<String> getContents() {
		
		return Contents;
		
	}
		
	/**
	 * Get the Comments to go in the header of each multiknob file
	 * @return the comment lines
	 */
	public ArrayList<String> getComments() {
	
		return Comments;
	
	}
	
	/**
	 * Set the Comments to go in the header of each multiknob file
	 * @param comments the comment lines
	 */
	public void setComments( ArrayList<String> comments ) {
	
		// Stores the caller's list itself, so later changes to that list show up here.
		Comments = comments;
	
	}
	
	/**
	 * Set the Comments from a javax.swing.text.Document
	 * @param document the swing text document -- this can be a JTextArea.getDocument( )
	 */
	public void setComments( Document document ) {
		
		// Splits the document on newlines. For "ab\ncd" (length 5), the first pass finds the
		// newline at 2, adds "ab" and sets pos to 3. The second pass finds none, adds "cd" and
		// sets pos to 6, which ends the loop. A trailing newline adds no empty last line, and an
		// empty document gives an empty list.
		int pos = 0, len;

		try {
		
			ArrayList<String> c = new ArrayList<String>();
			
			Message.debug("Getting comments out of widget doc.  doc.length = " + document.getLength() );
				while ( pos < document.getLength() ) {
				len = document.getText(pos, document.getLength()-pos ).indexOf("\n");
				if ( len < 0 ) {
					len = document.getLength()-pos;
				}
				String s = document.getText(pos,len);
				c.add(s);
				pos+=len+1;
			}
			
			setComments(c);
			
		} catch (BadLocationException e) {
			Message.error(e.getMessage());
			e.printStackTrace();
		}
	
	}
	
	/**
	 * Get the label of the multiknob
	 * @return label the label of the multiknob
	 */
	public String getLabel() {
	
		return Label;
	
	}
	
	/**
	 * Set the label of the multiknob
	 * @param label the label of the multiknob
	 */
	public void setLabel( String label ) {
	
		Label = label;
	
	}
	
	/**
	 * Get the sensitivity of the multiknob
	 * @return sensitivity the sensitivity of the multiknob
	 */
	public double getSensitivity() {
	
		return Sensitivity;
	
	}
	
	/**
	 * Set the sensitivity of the multiknob
	 * @param sensitivity the sensitivity of the multiknob
	 */
	public void setSensitivity( double sensitivity ) {
	
		Sensitivity = sensitivity;
	
	}
	
	/**
	 * Set the sensitivity of the multiknob
	 * @param sensitivity the sensitivity of the multiknob
	 */
	public void setSensitivity( String sensitivity ) {
		
		// A non-numeric string throws NumberFormatException. Inside read() that escapes, because
		// only IOException is caught there.
		Sensitivity = Double.parseDouble( sensitivity );
	
	}
	
	/**
	 * Get the description of the multiknob
	 * @return description the description of the multiknob
	 */
	public String getDescription() {
	
		return Description;
	
	}
	
	/**
	 * Set the description of the multiknob
	 * @param description the description of the multiknob
	 */
	public void setDescription( String description ) {
	
		Description = description;
	
	}
	
	/**
	 * Get the engineering units of the multiknob
	 * @return engineeringUnits the engineering units of the multiknob
	 */
	public String getEngineeringUnits() {
	
		return EngineeringUnits;
	
	}
	
	/**
	 * Set the engineering units of the multiknob
	 * @param engineeringUnits the engineering units of the multiknob
	 */
	public void setEngineeringUnits( String engineeringUnits ) {
	
		EngineeringUnits = engineeringUnits;
	
	}
	
	/**
	 * Get the array of constituent devices
	 * @return devices the array of constituent devices making up the multiknob
	 */
	public ArrayList<ConstituentDevice> getDevices() {
	
		return Devices;
	
	}
	
	/**
	 * Set the array of constituent devices
	 * @param devices the array of constituent devices making up the multiknob
	 */
	public void setDevices( ArrayList<ConstituentDevice> devices ) {
	
		Devices = devices;
	
	}
	
	/**
	 * Writes the MultiknobFile's attributes via <code>Message.log</code> at message location 0
	 */
	public void dump() {
		 dump ( 0 );
	}
	
	/**
	 * Writes the MultiknobFile's attributes via <code>Message.log</code> at message location <code>MessageLocation</code>
	 */
	public void dump( int MessageLocation ) {
	
		Message.log( "MultiknobFile File Name=" + getFileName(), MessageLocation );
		Message.log( "MultiknobFile Comment Count=" + Comments.size(), MessageLocation );
		for ( String element : Comments ) {
			Message.log( "MultiknobFile      " + element, MessageLocation );
		}

		Message.log( "MultiknobFile Label=" + getLabel(), MessageLocation );
		Message.log( "MultiknobFile Sensitivity=" + getSensitivity(), MessageLocation );
		Message.log( "MultiknobFile Description=" + getDescription(), MessageLocation );
		Message.log( "MultiknobFile Engineering Units=" + getEngineeringUnits(), MessageLocation );

		Message.log( "MultiknobFile Constituent Device Count=" + Devices.size(), MessageLocation );
		for ( ConstituentDevice element : Devices ) {
			
			Message.log( "MultiknobFile      " + element.getName() + " coefficient=" + element.getCoefficient(), MessageLocation );
			
		}
		
	}
	
	/**
	 * Open and read in all the data in the named file
	 */
	public void read( String fileName ) {
		
		setFileName( fileName );
		read();
		
	}
	
	/**
	 * Open and read in all the data in the file set via setFileName( )
	 */
	public void read( ) {
		
		File f = new File( getFileName() );

		// Initialize variables
		Contents = new ArrayList<String>();
		// Clearing every field first means a missing or unreadable file never leaves values from
		// an earlier read behind.
		Comments = new ArrayList<String>();
		setLabel( null );
		setSensitivity( 0. );
		setDescription( null );
		setEngineeringUnits( null );
		Devices = new ArrayList<ConstituentDevice>( ConstituentDevice.InitialArraySize );
		
		// Does the file exist?
		if ( f.exists() ) {
			Message.debug( "Found " + getFileName() );

			// Yes, the file exists.  Open it.
			try ( BufferedReader in = new BufferedReader( new FileReader( getFileName() ) ) ) {
				
				
				String str;
				int start;
				int end;
				while ( ( str = in.readLine() ) != null ) {
					// Contents keeps every raw line, including the comment delimiters, in file
					// order.
					Contents.add( new String( str ) );
					
					// Search for the comments section
					if ( str.contains( COMMENT_START_TOKEN ) ) {
						
						// Found the start of the comments -- read until we find the end
						while ( ( str = in.readLine() ) != null ) {
							Contents.add( new String( str ) );
							// The closing line is kept in Contents but not in Comments. The text
							// on the opening line is not kept as a comment either. After the
							// break, str still holds the closing line, and it is searched for
							// tokens below.
							if ( str.contains( COMMENT_END_TOKEN ) ) {
								// This marks the end of comments
								break;
							}
							// Add this comment to ArrayList
							Comments.add( new String( str ) );
						}
						
						// The file ended inside the comment section
						if ( str == null ) {
							break;
						}
						
					}

					
					// Search for the multiknob label
					if ( str.contains( LABEL_TOKEN ) ) {
						
						// The extra 1 skips the opening quote. For "     <set label=\"K1\"" the
						// token is found at 5 and has length 11, so start is 17. That is just past
						// the quote at 16, and end is the next quote, giving "K1". Without a
						// closing quote, end is -1 and substring throws. If several lines carry a
						// token, the last one read wins.
						start = 1 + str.indexOf( LABEL_TOKEN ) + LABEL_TOKEN.length();
						end = str.indexOf("\"", start );
						setLabel( str.substring( start, end ) );
																		
					}
					
					// Search for the multiknob sensitivity
					if ( str.contains( SENSITIVITY_TOKEN ) ) {

						start = 1 + str.indexOf( SENSITIVITY_TOKEN ) + SENSITIVITY_TOKEN.length();
						end = str.indexOf("\"", start );
						setSensitivity( str.substring( start, end ) );
						
					}
					
					// Search for the multiknob description
					if ( str.contains( DESCRIPTION_TOKEN ) ) {

						start = 1 + str.indexOf( DESCRIPTION_TOKEN ) + DESCRIPTION_TOKEN.length();
						end = str.indexOf("\"", start );
						setDescription( str.substring( start, end ) );
						
					}
					
					
					// Search for the multiknob engineering units
					if ( str.contains( ENGINEERING_UNITS_TOKEN ) ) {

						start = 1 + str.indexOf( ENGINEERING_UNITS_TOKEN ) + ENGINEERING_UNITS_TOKEN.length();
						end = str.indexOf("\"", start );
						setEngineeringUnits( str.substring( start, end ) );
						
					}
					
					// Search for any constituent devices
					if ( str.contains( DEVICE_TOKEN ) ) {

						start = 1 + str.indexOf( DEVICE_TOKEN ) + DEVICE_TOKEN.length();
						end = str.indexOf("\"", start );
						// A coefficient is picked up only when it sits on the same line as its
						// device.
						ConstituentDevice d = new ConstituentDevice( str.substring( start, end ) );
						
						// Does it have a corresponding coefficient?
						if ( str.contains( COEFFICIENT_TOKEN ) ) {
							
							start = 1 + str.indexOf( COEFFICIENT_TOKEN ) + COEFFICIENT_TOKEN.length();
							end = str.indexOf("\"", start );
							d.setCoefficient( str.substring( start, end ) );
														
						}
						
						//Add constituent device to Devices ArrayList
						Devices.add( d );
						
					}
				}

			} catch ( IOException e ) {
				Message.error( "An error occurred when trying to read " + getFileName() );
			}
		} else {
			Message.debug( "Sorry, " + getFileName() + " does not exist." );
		}
		
	}
	
	/**
	 * Open and write out the multiknob to the named file
	 */
	public void write( String fileName ) {
		
		setFileName( fileName );
		write();
		
	}
	
	/**
	 * Open and write out the multiknob to the file set via setFileName( )
	 */
	public void write( ) {
		
		// The file's folder, so "/a/b/k.mkb" gives "/a/b"; a name with no folder gives the
		// current one.
		String dir = new File( this.getFileName() ).getAbsoluteFile().getParent();
		boolean exists = ( new File( dir ) ).exists();
		if( !exists ) {
			boolean success = ( new File( dir ) ).mkdirs();
				if ( !success ) {
					Message.error( "Sorry, Directory creation failed for " + dir );
				}
		}
		
		//Make sure the directory exists
		exists = ( new File( dir ) ).exists();
		
		// If the directory still does not exist, nothing is written, and only the mkdirs error
		// above is logged.
		if ( exists ) {
		
			try {
				
				// FileWriter replaces any existing file of this name.
				BufferedWriter out = new BufferedWriter( new FileWriter( getFileName() ) );
				
				String s = null;
				
				// Write out the header token
				out.write( HEADER_TOKEN + "\n" );
				
				// Write out the comments embedded in <!-- ... -->
				out.write( COMMENT_START_TOKEN + "\n" );
				for ( String element : Comments ) {
					out.write( element + "\n" );
				}

				// Write out the date/time of file creation
		        Date now = new Date();
		        SimpleDateFormat formatter = new SimpleDateFormat ("MM/dd/yyyy HH:mm:ss");		       
				// This line falls inside the comment block, so read() later returns it as a
				// comment. Each read-then-write cycle therefore adds one more "Created:" line.
				out.write( "Created: " + formatter.format(now.getTime()) + "\n" );

				out.write( COMMENT_END_TOKEN + "\n" );

				// Write out multiknob information
				out.write( MKB_START_TOKEN + "\n" );
				
				// Every value is wrapped in quotes so read() can find it. A null field is written
				// as the text null and comes back as the string "null". A value containing a quote
				// is cut short when it is read back.
				s = new String(
						  "     "
						+ LABEL_TOKEN
						+ "\"" 
						+ getLabel() 
						+ "\" "
						+ SENSITIVITY_TOKEN 
						+ "\"" 
						+ getSensitivity() 
						+ "\" "
						+ DESCRIPTION_TOKEN 
						+ "\"" 
						+ getDescription() 
						+ "\" "
						+ ENGINEERING_UNITS_TOKEN
						+ "\"" 
						+ getEngineeringUnits() 
						+ "\"" 
						+ "/>" );
				Message.debug( "MultiknobFile      " + s );
				out.write( s + "\n" );
				
				// Each device and its coefficient go on one line, as read() requires.
				for ( ConstituentDevice element : Devices ) {
					s = new String(
							"     "
							+ DEVICE_TOKEN 
							+ "\"" 
							+ element.getName()
							+ "\" "
							+ COEFFICIENT_TOKEN
							+ "\"" 
							+ element.getCoefficient() 
							+ "\"" 
							+ "/>" );
					Message.debug( "MultiknobFile      " + s );
					out.write( s + "\n" );
				}
								
				out.write( MKB_END_TOKEN + "\n" );				
				out.close();
				Message.info( "Successfilly wrote " + getFileName() );
			} catch ( IOException e ) {
				Message.error( "An error occurred when trying to write " + getFileName() );
			}
			
		}
		
	}

	/**
	 * Test driver
	 */
	public static void main( String args[] ) {
		
		// Try to read file
		String TestFileName = new String( "/u1/lcls/physics/mkb/SampleKnob.mkb" );
		Message.info( "Attempt to read " + TestFileName );
		MultiknobFile f = new MultiknobFile( TestFileName );
		Message.info( "Dump contents of " + TestFileName );
		f.dump();
		
		// Change file name and write
		UniqueFileName myFileName = new UniqueFileName();
		myFileName.setAppName("MultiknobFileTester");
		myFileName.setExtension("mkb");
		String newFileName = myFileName.get();
		Message.info( "Changing File name to " + newFileName );
		Message.info( "Writing " + newFileName );
		f.write( newFileName );
		
		// Read new file
		Message.info( "Attempt to read " + newFileName );
		// Rereads the file just written, because write(String) also set the file name.
		f.read( );
		Message.info( "Dump contents of " + newFileName );
		f.dump();
			
	}
	

}
