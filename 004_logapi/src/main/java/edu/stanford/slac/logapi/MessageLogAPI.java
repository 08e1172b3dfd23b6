package edu.stanford.slac.logapi;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.text.SimpleDateFormat;

/**
 * Message Log API for IOC server.
 */

/**
 *  MessageLogApi example.
 *
 *  MessageLogAPI logApi = getInstance(<facility>)
 *  By default, severity, status, and code are null.
 <ul>
 <li>  logApi.log("Msg Log Test...")  
 <li> -- log at this point:  time=11-Sep-2003 16:53:54 fac=<facility> host=<xx.xx.xx.xx> user=<userName> Msg Log Test...
 <li>  Set the severity needed: logApi.setSeverity("MAJOR")
 <li>  logApi.log("Msg Log Test...")
 <li> -- log at this point: time=11-Sep-2003 16:56:52 fac=<facility> host=<xx.xx.xx.xx> user=<userName> sevr=MAJOR Msg Log Test ....
 <li> Set the status needed: logApi.setStatus("LOLO")
 <li> logApi.setCode("3");
 <li> logApi.log(" Msg Log Test...")
 <li> -- log at this point: time=11-Sep-2003 16:58:42 fac=<facility> host=<xx.xx.xx.xx> user=<userName>  sevr=MAJOR stat=LOLO code=3 Msg Log Test...
 </ul>
 */


public class MessageLogAPI {
	private static MessageLogAPI instance=null;
	private java.net.Socket socket=null;
	String server = null;       // Server name or IP address
    int servPort = 0;
    private InetSocketAddress servInetAddr = null;
    private static String facility = "Default";
    private String hostname=null;
    private String username=null;
    private String severity=null;
    private String status=null;
    private String code=null;
	
	private MessageLogAPI(String facility) {
		MessageLogAPI.facility=facility;
		instance = this;
		try {
			connect();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public static MessageLogAPI getInstance(String fac){
		if (instance==null){
		   instance=new MessageLogAPI(fac);
		}
		else{
			// Facility is static, so a later call with a different name relabels every message
			// sent through the one shared instance, including those from earlier callers.
			facility=fac;
		}
		return instance;
	}

	/**
	 * getFacility - the facility given to the last getInstance, "Default" before any.
	 * Message uses it as the name of the current package's settings.
	 */
	public static String getFacility(){
		return facility;
	}

	/**
	 * connect to messagelog server task of IOC
	 */
	private void connect() throws IOException {
		String iocLogSrv = System.getenv ("EPICS_IOC_LOG_INET");
		if(iocLogSrv==null || iocLogSrv.equals("")){
            iocLogSrv ="logserver.example"; 
		}
        
        int portnum=7004;      
        String strport=System.getenv ("EPICS_IOC_LOG_PORT");    
        if (strport!=null && !strport.equals("")){
        	// A non-numeric EPICS_IOC_LOG_PORT throws NumberFormatException, which is not the
        	// IOException caught by the constructor, so it escapes getInstance.
        	portnum = Integer.parseInt(strport);
        } 
        else{
        	portnum=7004;
        }
        servInetAddr = new InetSocketAddress(iocLogSrv, portnum);

		try {
			socket = new java.net.Socket();
			// Waits up to 30 seconds for the server before giving up.
			socket.connect(servInetAddr, 30000);
		} catch (Exception i) {
			socket.close();
			socket=null;
			System.err.println("Failed to connect to the Log server!");
			try {
				// Failure pauses one second before throwing, so construction is delayed on an
				// unreachable server.
				Thread.sleep(1000);
			} catch (InterruptedException e) {
				System.out.println("Sleep Interruption:" + e);
			}
			throw new IOException("connect failed");
		}
	}
	
	/**
	 * setSeverity - generally set to "null" if not in an error situation,
	 *        javadoc definition of a GUI error, OPI/DM2K error,  and EPICS Verbage.
	 *     
	 * @param severity
	 */
	public void setSeverity(String severity){
		this.severity=severity;
	}
	
	/**
	 * setStatus  - generally set to "null" if not in an error situation,
	 *   verbiage from EPICS error record fields in alarmRecord.h, of the
	 * 	 format  STAT='<cur stat>' (<cur sev>) ACK='<ack stat>' (<ack sev>),
	 *   derived from alarmRecord.h <ai record only>
	 * @param status
	 */
	public void setStatus(String status){
		this.status=status;
	}

	/**
	 * setCode  - generally set to "null" if not an IOC error. An
  (numeric) IOC error code. For example:
  "Bad LSMMSG htype value: 6, does not equal 2
   Locating LSMMSG @0x073c, offset 7 in CDFSUM message #6
   Locating CDFSUM @0x045a, offset 1a in the message #6
   Locating CMICHDR @0x0435, offset 5 in the header #6
   Locating CDFHDR  @0x0412, offset 0 in the header #6
   Locating DG header @0x0412, offset 0"
 * @param code
	 */
	public void setCode(String code){
		this.code=code;
	}


	/**
	 * log - send msg text to EPICS IOC msg server .
	 *     Automatically:   <username>, hostname, date/time, facility (appName) added
	 *     Optionally:  severity,  stat(us), code  can be added, to simulate records.
	 * @param message msg text to place in log.
	 */
	public void log(String message) {
		try {
			// If the connection failed at construction, socket stays null and every message is
			// silently dropped. No reconnect is attempted here.
			if (socket!=null){
				DataOutputStream out = new DataOutputStream(socket.getOutputStream());
				// Date format
				SimpleDateFormat	newFormat = new SimpleDateFormat("dd-MMM-yyyy HH:mm:ss");
				// Get the current date/time
				java.util.Date currentdate = new java.util.Date();
				// Format the date/time to the new format
				String strMsg= newFormat.format(currentdate);
				strMsg="time="+strMsg;
				InetAddress ia= InetAddress.getLocalHost();
				// Host and user are looked up again on every message rather than cached.
				hostname=ia.getHostName();
				username=System.getProperty("user.name");
				if(facility.length()>0){
				  strMsg=strMsg+" fac="+facility;
				}
				if(hostname.length()>0){
					strMsg=strMsg+" host="+hostname;				  
				}
				if(username.length()>0){
					strMsg=strMsg+" user="+username;
				}
				// A null or empty field is left out of the record entirely, so setting "" or null
				// clears it for later messages.
				if(severity!=null && (severity.length()>0) ){
					strMsg=strMsg+" sevr="+severity;				  
				}			
				if(status!=null &&(status.length()>0) ){
					strMsg=strMsg+" stat="+status;				  
				}	
				if(code!=null &&(code.length()>0) ){
					strMsg=strMsg+" code="+code;				  
				}	
				if(message.length()>0){
					strMsg=strMsg+" "+message;
				}
				// Each record ends with a newline.
				strMsg=strMsg+"\n";
			
				// Encodes with the platform default charset.
				byte[] msgByte = strMsg.getBytes();
				out.write(msgByte,0,msgByte.length);

				// the stream is left open so the shared socket stays usable
				out.flush();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * log(Throwable, String)
	 * Log an exception with supplemental text to EPICS msg log
	 *   calls log(String)
	 * @param e
	 */
	public void log(Throwable e, String message){
		String text = null;
		if( e==null )
			text = "Exception was passed to log. Coding error.";
		else
		{
			String eMessage = e.getMessage();
			String messageText = eMessage;
			if( eMessage == null )
				messageText = "";
			else
				if( eMessage.indexOf( "IDL:" ) == 0 )
				{
					// Messages starting with "IDL:" lose everything before the first space, and
					// the space itself is kept. For example "IDL:X:1.0 bad id" becomes " bad id".
					// With no space, nothing of the message is kept.
					int pos = eMessage.indexOf( ' ' );
					if( pos != -1 )
						messageText = eMessage.substring( pos );
					else
						messageText = "";
				}
			Throwable cause = e.getCause();
			String causeText = "";
			if( cause != null )
				causeText = " - caused by " + cause.toString();
			String supplText = "";
			// The one-argument overloads pass the literal " ", which is the same interned string,
			// so this reference comparison drops that placeholder. Any other message, even an
			// equal but separately built " ", is kept.
			if( message != " " )
				supplText = message;
			text = messageText + " " + supplText + causeText;
		}
		log( text );
	}

	/**
	 * log(Exception, String)
	 * Log an exception to EPICS msg log
	 *   calls log(Throwable, String supplementalText)
	 * @param e
	 */
	public void log(Exception e, String message){
		log((Throwable)e, message);
	}
	
	/**
	 * log(Throwable)
	 * Log an exception to EPICS msg log
	 *   calls log(Throwable, String supplementalText)
	 * @param e
	 * @return the Throwable object to allow use in a throw statement
	 */
	public Throwable log(Throwable e)
	{
		log(e," ");
		return e;
	}

	/**
	 * log(Exception)
	 * Log an exception to EPICS msg log
	 *   calls log(Throwable, String supplementalText)
	 * @param e
	 * @return an Exception object to allow use in a throw statement
	 */
	public Exception log(Exception e)
	{
		log((Throwable) e," ");
		return e;
	}

	public static void main(String args[]) {

		MessageLogAPI logApi = MessageLogAPI.getInstance("messagelogapi");

		int count = 0;

		try {

			// Demo Use of MessageLogAPI
			logApi.setSeverity("MAJOR");
			logApi.log("code=3 stat=LOLO  lclsmessage from MsgLogApi" + (count++));
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
