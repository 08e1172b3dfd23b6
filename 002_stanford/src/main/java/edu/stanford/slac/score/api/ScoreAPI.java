/*
 * Saves and loads SCORE snapshots of readback and setpoint pairs. The caller queues input records,
 * and saving matches each one by name against the rows of the current snapshot, writes its values
 * into that row, stamps the snapshot with a time, comment and config title, stores it through the
 * model and reads it back. Reading, by time, through a chooser dialog or as the golden snapshot,
 * replaces the current snapshot and rebuilds the output records from its rows. The region must be
 * set, by a region-taking constructor or by initialize, before records are added, saved or read.
 * Filtering by area and subsystem needs a prior read.
 */
package edu.stanford.slac.score.api;

import edu.stanford.slac.HLADaObject;
import edu.stanford.slac.Message.Message;
import edu.stanford.slac.aida.lib.da.DaObject;
import edu.stanford.slac.logapi.MessageLogAPI;
import edu.stanford.slac.score.model.ScoreDataModel;
import edu.stanford.slac.score.model.ScoreRecord;
import edu.stanford.slac.score.model.ScoreSnapshot;
import edu.stanford.slac.score.model.StateStoreException;

import gov.sns.ca.ChannelException;
import gov.sns.tools.data.DataTable;
import gov.sns.tools.data.SortOrdering;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JFrame;
import javax.swing.JOptionPane;

/**
 ** Generic SCORE API for saving and loading SCORE-stored data
 */

public class ScoreAPI {
	/**
	 * Connected in every constructor; region-taking paths also set its type to the region, and
	 * later golden and comment calls reuse that type.
	 */
	protected ScoreDataModel theModel;
	/**
	 * Starts as the snapshot built from the region's fetched score group, whose rows are the
	 * targets that saved input is matched against; each read replaces it.
	 */
	protected ScoreSnapshot theSnapshot;
	private String region;
	/**
	 * Caller-supplied records waiting to be saved; they persist across saves until clearInputData
	 * is called.
	 */
	private ArrayList<ScoreAPIRecord> inrecords =null;
	/**
	 * Stays null until a read builds it with createRecordsfromSnapshot.
	 */
	private ArrayList<ScoreAPIRecord> outrecords=null;
	private ArrayList<String> subsystems=null;
	private ArrayList<String> areas=null;
	/**
	 * Rebuilt from scratch on each getNotFoundRecords call; it holds the record text, not the
	 * records.
	 */
	private ArrayList<String> notFound;
	private String comment ="";
	private boolean isGold=false;
	private String user = "EPICS_MON_USER";
	protected MessageLogAPI theErr;
	/**
	 * Reset to true at the start of every save and every not-found check, then cleared by any
	 * unmatched input record.
	 */
	private boolean allFound=true;
	/**
	 * Static and shared by all instances; each constructor replaces it with a new object.
	 */
	private static DaObject theDa = null;
	/**
	 * Created only when the facility is "LCLS"; otherwise a save uses the facility name as the
	 * config title.
	 */
	private SnapshotConfigTitleManager snapshotConfigMgr = null;
	
	/**
	 * Static like dbInstance, so a constructor that takes a facility or instance changes it for
	 * every ScoreAPI in the process.
	 */
	public static String facility = "LCLS";
	public static String dbInstance="MCCO";
	public static String logFacility = "SCORE";

	/**
	 * Passes the current static facility, so the three-argument constructor reassigns it to the
	 * same value.
	 */
	public ScoreAPI(String user, String region) {
		this(user, region, ScoreAPI.facility);
	}
	
	public ScoreAPI() {
		// If logging or DA setup fails, this is only printed to stdout. The model is still created
		// and connected. theErr may then stay null, and dumpErr then only prints.
		try {
			System.out.println("ScoreAPI: about to get err instance.");
			theErr = MessageLogAPI.getInstance("SCORE");
			System.out.println("ScoreAPI: successfully got the err instance.");
			theDa = new HLADaObject(logFacility);
			if(facility.equals("LCLS")){
				snapshotConfigMgr = SnapshotConfigTitleManager.getInstance();
			}
		} catch (Exception e) {
			System.out.println("ScoreAPI: error getting the Err.");
		}

		notFound=new ArrayList<String>();
		inrecords = new ArrayList<ScoreAPIRecord>();
		subsystems = new ArrayList<String>();
		areas = new ArrayList<String>();
		// No region is fetched here, so theSnapshot stays null until initialize is called.
		theModel = new ScoreDataModel();	
		theModel.connect();
	}
	

	// Does not fetch data upon creation
	
	public ScoreAPI(String facility) {
		// This writes the static field, so the new facility is seen by all instances.
		this.facility = facility;
		try {
			System.out.println("ScoreAPI: about to get err instance.");
			theErr = MessageLogAPI.getInstance("SCORE");
			System.out.println("ScoreAPI: successfully got the err instance.");
			theDa = new HLADaObject(logFacility);
			if(facility.equals("LCLS")){
				snapshotConfigMgr = SnapshotConfigTitleManager.getInstance();
			}
		} catch (Exception e) {
			System.out.println("ScoreAPI: error getting the Err.");
		}

		notFound=new ArrayList<String>();
		inrecords = new ArrayList<ScoreAPIRecord>();
		subsystems = new ArrayList<String>();
		areas = new ArrayList<String>();
		// Unlike the no-argument constructor, the model is built with the facility and database
		// instance.
		theModel = new ScoreDataModel(this.facility, this.dbInstance);	
		theModel.connect();
	}
	

	public ScoreAPI(String user, String region, String fac) {
		this.facility = fac;
		try {
			System.out.println("ScoreAPI: about to get err instance.");
			theErr = MessageLogAPI.getInstance("SCORE");
			System.out.println("ScoreAPI: successfully got the err instance.");
			theDa = new HLADaObject(logFacility);
			if(facility.equals("LCLS")){
				snapshotConfigMgr = SnapshotConfigTitleManager.getInstance();
			}
		} catch (Exception e) {
			System.out.println("ScoreAPI: error getting the Err.");
			e.printStackTrace();
		}
		
		
		notFound=new ArrayList<String>();
		inrecords = new ArrayList<ScoreAPIRecord>();
		subsystems = new ArrayList<String>();
		areas = new ArrayList<String>();
		this.region = region;
		this.user = user;
		// The model uses its default constructor; fac here only changes the static facility and
		// the config-title choice.
		theModel = new ScoreDataModel();
		theModel.connect();
		// These three steps must run in this order: the type and fetch prepare the model, and the
		// snapshot is built from the group just fetched.
		theModel.setType(region);
		theModel.fetchScoreGroup(region);
		theSnapshot =  new ScoreSnapshot(theModel.getFetchedScoreGroup());
	}
	
	public ScoreAPI(String user, String region, String fac, String inst) {
		this.facility = fac;
		this.dbInstance = inst;
		try {
			System.out.println("ScoreAPI: about to get err instance.");
			theErr = MessageLogAPI.getInstance("SCORE");
			System.out.println("ScoreAPI: successfully got the err instance.");
			theDa = new HLADaObject(logFacility);
			if(facility.equals("LCLS")){
				snapshotConfigMgr = SnapshotConfigTitleManager.getInstance();
			}
		} catch (Exception e) {
			System.out.println("ScoreAPI: error getting the Err.");
			e.printStackTrace();
		}
		
		
		notFound=new ArrayList<String>();
		inrecords = new ArrayList<ScoreAPIRecord>();
		subsystems = new ArrayList<String>();
		areas = new ArrayList<String>();
		this.region = region;
		this.user = user;
		// Same as the three-argument form, but the model is built with the given facility and
		// instance.
		theModel = new ScoreDataModel(this.facility, this.dbInstance);
		theModel.connect();
		theModel.setType(region);
		theModel.fetchScoreGroup(region);
		theSnapshot =  new ScoreSnapshot(theModel.getFetchedScoreGroup());
	}
	
	/**
	 * Gives an instance built without a region the region, user and template snapshot that save
	 * and read depend on.
	 */
	public void initialize(String user, String region){
		System.out.println("ScoreAPI: user="+user+" region="+region);
		this.region = region;
		this.user = user;
		theModel.setType(region);
		theModel.fetchScoreGroup(region);
		theSnapshot =  new ScoreSnapshot(theModel.getFetchedScoreGroup());
	}
	
	/**
	 * Created lazily if no constructor has made one yet; returns null if creation throws.
	 */
	public static DaObject getDAInstance() {
		if (theDa ==null) {
			try {
				theDa = new HLADaObject(logFacility);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		return theDa;
	}
	
	
	/**
	 * Clear all Input Data
	 */
	public void clearInputData() {
		inrecords.clear();
	}

	/**
	 * Add RB and SP
	 */
	public void addRBandSP(String rbName, double rbVal, String spName, double spVal) {
		// The record takes the region current at add time, which is null if no region has been set
		// yet.
		ScoreAPIRecord scoreRec = new ScoreAPIRecord(rbName, rbVal, spName, spVal);
		scoreRec.setRegion(region);
		inrecords.add(scoreRec);
	}

	/**
	 * Add RB with SPString
	 */
	public void addRBandSPStr(String rbName, double rbVal, String spName, String spVal, String wavefrmType) {
		ScoreAPIRecord scoreRec = new ScoreAPIRecord(rbName, rbVal, spName, spVal);
		scoreRec.setRegion(region);
		scoreRec.setWaveformType(wavefrmType);
		inrecords.add(scoreRec);
	}
	
	/**
	 * Add SP only
	 */
	public void addSetpoint(String spName, double spVal) {
		// The readback name is the literal text "null", so matching only succeeds against a row
		// whose rbName is that same text.
		ScoreAPIRecord scoreRec = new ScoreAPIRecord("null", Double.NaN, spName, spVal);
		scoreRec.setRegion(region);
		inrecords.add(scoreRec);
	}

	/**
	 * String setpoint for waveform rows, whose saved setpoint is written from the string value.
	 */
	public void addSetpoint(String spName, String spValStr, String wavefrmType) {
		ScoreAPIRecord scoreRec = new ScoreAPIRecord("null", Double.NaN, spName, spValStr);
		scoreRec.setRegion(region);
		scoreRec.setWaveformType(wavefrmType);
		inrecords.add(scoreRec);
	}

	/**
	 * Add RB only
	 */
	public void addReadback(String rbName, double rbVal) {
		// Mirror of addSetpoint: the setpoint name is the text "null" and its value is NaN.
		ScoreAPIRecord scoreRec = new ScoreAPIRecord(rbName, rbVal, "null", Double.NaN);
		scoreRec.setRegion(region);
		inrecords.add(scoreRec);
	}

	
	/**
	 * Methods to set the controlling info
	 */
	public void addSubsystem(String subsys) {
		// Each subsystem becomes a "type" filter when sorting by area, so with none added sorting
		// yields no records.
		subsystems.add(subsys);
	}
	
	public void clearSubsystems() {
		subsystems.clear();
	}
	
	public void addArea(String area) {
		areas.add(area);
	}
	
	public void clearAreas() {
		areas.clear();
	}

	/**
	 * returns arraylist of ScoreAPIRecord objects
	 */
	public ArrayList<ScoreAPIRecord> getData() {
		// Returns the live list, or null before any read.
		return outrecords;
	}
	
	
	public Timestamp getTimestamp() {
		return theSnapshot.getTimestamp();
	}
	
	
	
	/**
	 * Method to return flag denoting whether any channels were NOT found
	 */
	public boolean getAllFound() {
		// Recomputes the flag by matching every input record again.
		getNotFoundRecords();
		return allFound;
	}
	
	/**
	 * Method to return the "comment" field for the snapshot
	 */
	public String getComment() {
		if(theSnapshot!=null) {
			return theSnapshot.getComment();
		} else {
			return "No Snapshot";
		}
	}
	
	/**
	 * Method to return the Configuration title for the snapshot
	 */
	public String getConfigTitle(){
		if(theSnapshot!=null){
			return theSnapshot.getConfigTitle();
		} else {
			return "no config title";
		}
	}
	
	
	/**
	 * Method to return SCORE ID  of snapshot
	 */
	public String getSnap_id() {
		// Needs a snapshot; an instance without a region has none.
		return theSnapshot.getSnap_id();
	}
	
	/**
	 * Method to return the entire snapshot object
	 */
	public ScoreSnapshot getSnapshot() {
		return theSnapshot;
	}
	
	
	/**
	 * Method to return the Gold designation for the snapshot
	 */
	public String getGolden() {
		return theSnapshot.getGolden();
	}
	
	
	
	/**
	 * Method to read multiple snapshots between startTime and endTime
	 */
	public ScoreSnapshot[] readSnapshots(Timestamp startTime, Timestamp endTime) {
		// Fetches for the current region and returns the model's array; theSnapshot is not
		// changed.
		theModel.fetchScoreSnapshots(region, startTime, endTime);
		return theModel.getSnapshots();
	}
	
	/**
	 * Method to set the current, just-saved, snapshot as Golden
	 */
	public void setSnapshotGold() {
		// Marks golden by the current snapshot's timestamp, so this must follow a save or read.
		theModel.setGoldenSnapshot(theSnapshot.getTimestamp(), theModel.getType());
	}
	
	/**
	 * Method to set ANY saved snapshot as Golden as long as you know its timestamp
	 */
	public void setSnapshotGold(Timestamp timeStuff) {
		// A null argument falls back to the current snapshot's time.
		theModel.setGoldenSnapshot(timeStuff != null ? timeStuff : theSnapshot.getTimestamp(), theModel.getType());
	}
	
	

	public void dumpErr(String msg) {
		System.err.println(msg);
		// Always echoed to stderr; sent to the message log only if a log instance was obtained.
		if(theErr != null) theErr.log("SCORE API for user="+user+"- "+msg);	
	}
	
	
	/**
	 * Get any channels NOT FOUND
	 */
	public ArrayList<String> getNotFoundRecords() {
		// The flag and list are rebuilt each call, so an earlier returned list is changed by a
		// later call.
		notFound.clear();
		allFound=true;
		Iterator itr = inrecords.iterator();
		while (itr.hasNext()) {
			ScoreAPIRecord inputRec = (ScoreAPIRecord) itr.next();
			ScoreRecord scoreRec = getMatchingScoreRecord(inputRec);
			if(scoreRec==null){
				notFound.add("Not found: "+inputRec);
				allFound = false;
			}
		}
		return notFound;
	}
	
		
	/**
	 * Will add dates, comments, and store to SCORE
	 */
	public Timestamp saveData(String comment, Timestamp useThisTime) {
		return saveData(comment, false, useThisTime);
	}
	
	
	/**
	 * Compose final record for saving - AND save to SCORE
	 */
	public Timestamp saveData(String comment, boolean isGold, Timestamp useThisTime) {
		// Values are written into the matching rows of theSnapshot itself, so they carry over if
		// save is called again.
		allFound = true;
		this.comment = comment;
		this.isGold = isGold;
		Iterator itr = inrecords.iterator();
		
		while (itr.hasNext()) {
			ScoreAPIRecord inputRec = (ScoreAPIRecord) itr.next();
			ScoreRecord scoreRec = getMatchingScoreRecord(inputRec);
			if(scoreRec!=null){
				// A row flagged "Y" takes the string setpoint; any other value takes the double,
				// NaN for readback-only input.
				String waveformInd = scoreRec.stringValueForKey("wavefrm_ind");
				if(waveformInd.equals("Y")){
					scoreRec.setValueForKey(inputRec.getSetpointValStr(),"spSavedVal");
				} else {
					scoreRec.setValueForKey(inputRec.getSetpointVal(),"spSavedVal");
				}
				scoreRec.setValueForKey(inputRec.getReadbackVal(),"rbSavedVal");
			} else {
				allFound = false;
				// An unmatched record is logged and skipped; the save still goes ahead without it.
				dumpErr("Not found & not stored: "+inputRec);
			}
		}
		
		Timestamp time;
		// With no time given, the current time is used; otherwise the caller's object is used
		// directly.
		if(useThisTime == null){
			java.util.Date date= new java.util.Date();
			theSnapshot.setTimestamp(new Timestamp(date.getTime()));
			time =new Timestamp(date.getTime());
		} else {
			time = useThisTime;
		}
		
		// Truncates to whole seconds, e.g. 10:15:30.750 becomes 10:15:30.000; a caller-supplied
		// Timestamp is changed in place.
		time.setNanos(0);
		theSnapshot.setTimestamp(time);
		theSnapshot.setComment(comment);


		try{
			if(snapshotConfigMgr != null){
				theSnapshot.setConfigTitle(snapshotConfigMgr.getSnapshotConfigTitle());
			} else{
				theSnapshot.setConfigTitle(facility);
			}
		} catch(ChannelException e){
			dumpErr("Unable to generate config title for the snapshot!");
		}
		try {
			// On success the snapshot is re-read by its timestamp, so theSnapshot and outrecords
			// show what was stored. Returns null if the store fails.
			theModel.saveSnapshot(theSnapshot, user, isGold);
			dumpErr("Save completed successfully");
			readData(theSnapshot.getTimestamp());
			return theSnapshot.getTimestamp();
		} catch (StateStoreException ex) {
			dumpErr("Not saved to SCORE!");
			return null;
		}

	}
	

	/**
	 * A null time leaves the current snapshot and output records unchanged.
	 */
	public void readData(Timestamp time) {
		if(time != null) {
			theModel.fetchScoreSnapshot(time, region);
			theSnapshot =  theModel.getFetchedSnapshot();
			System.out.println("ScoreAPI Fetched snapshot with time="+theSnapshot.getTimestamp());
			// An empty snapshot is only logged; outrecords is still rebuilt, as an empty list.
			if(theSnapshot.getRowCount() <1) {
				dumpErr("No data is in the selected snapshot");
			}
			createRecordsfromSnapshot();
		}
	}
	
	/**
	 * Read data from chooser popup 
	 */
	public void readDataFromChooser(JFrame frame) {
		SnapshotChooser chooser = new SnapshotChooser(frame,true,region);
		Timestamp time = chooser.getTime();
		// No chosen time means nothing is fetched and the current snapshot is kept.
		if(time != null) {
			theModel.fetchScoreSnapshot(time, region);
			theSnapshot =  theModel.getFetchedSnapshot();
			if(theSnapshot.getRowCount() <1) {
				dumpErr("No data is in the selected snapshot");
			}
			createRecordsfromSnapshot();
		}
	}
	
	public boolean readDataSpecial(JFrame frame) {
		SnapshotChooser chooser = new SnapshotChooser(frame,true,region);
		Timestamp time = chooser.getTime();
		if(time != null) {
			theModel.fetchScoreSnapshot(time, region);
			theSnapshot =  theModel.getFetchedSnapshot();
			if(theSnapshot.getRowCount() <1) {
				dumpErr("No data is in the selected snapshot");
			}
			// Shows the snapshot id before the records are built; the return value tells the
			// caller whether anything was loaded.
			Message.info("Opening SCORE snapshot number "+theSnapshot.getSnap_id());
			createRecordsfromSnapshot();
			return true;
		}
		return false;
	}
	
	/**
	 * Read from chooser without a given frame
	 */
	public void readDataFromChooser() {
		// A throwaway parent frame, disposed once the chooser has returned its time.
		JFrame frame = new JFrame();
		SnapshotChooser chooser = new SnapshotChooser(frame,true,region);
		Timestamp time = chooser.getTime();
		frame.dispose();
		if(time != null) {
			theModel.fetchScoreSnapshot(time, region);
			theSnapshot =  theModel.getFetchedSnapshot();
			if(theSnapshot.getRowCount() <1) {
				dumpErr("No data is in the selected snapshot");
			}
			createRecordsfromSnapshot();
		}
		
	}
	
	/**
	 * Assuming we have a 'region', read the 'gold' data
	 */
	public void readGoldData() {
		theModel.fetchGoldenSnapshot(region);
		System.out.println("ScoreAPI Fetched golden snapshot for "+region);
		// The model may return null when no golden snapshot exists; then outrecords is left as it
		// was.
		theSnapshot = theModel.getFetchedSnapshot();
		if(theSnapshot!=null){
			if(theSnapshot.getRowCount() <1) {
				dumpErr("No data is in the selected snapshot");
			}
			createRecordsfromSnapshot();
		}
	}
	
	
	
	/**
	 * Filter the snapshot by areas and subystems
	 */
	public void sortDataByAreasAndSubsystems() {
		// Requires an earlier read: outrecords is cleared here, not created. Each area's results
		// are appended in area order.
		if(theSnapshot.getRowCount() <1) {
			dumpErr("No data is in the selected snapshot");
		}
		outrecords.clear();
		Iterator itr1 = areas.iterator();
		while (itr1.hasNext()) {
			String area = (String) itr1.next();
			getDataByAreaAndSubsystems(area);
		}
	}
	
	
	
	
	/**
	 * returns ScoreRecord that matches incoming ScoreAPIRecord
	 */
	private ScoreRecord getMatchingScoreRecord(ScoreAPIRecord inputRecord) {
		// Linear scan in table order; both names must be equal, and the first matching row wins. A
		// save therefore costs inputs times rows comparisons.
		Collection records = theSnapshot.getData().getDataTable().records();
		Iterator itr2 = records.iterator();
		while (itr2.hasNext()) {
			ScoreRecord record = (ScoreRecord) itr2.next();
			String spName = (String) record.valueForKey("spName");
			String rbName = (String) record.valueForKey("rbName");
			if(spName.equals(inputRecord.getSetpointName()) && rbName.equals(inputRecord.getReadbackName())) {
				return record;
			}
		}
		return null;
	}
	
	
	


	/**
	 * Break down the ScoreRecord objects and turn them into ScoreAPIRecord objects
	 */
	private void createRecordsfromSnapshot() {
		// A new list each time, so lists handed out earlier by getData are not altered.
		outrecords = new ArrayList<ScoreAPIRecord>();
		outrecords.clear();
		ScoreAPIRecord scoreRec;
		Collection savedrecords = theSnapshot.getData().getDataTable().records();
		double spVal= Double.NaN;
		String spValStr = null;
		Iterator itr2 = savedrecords.iterator();
		while (itr2.hasNext()) {
			ScoreRecord record = (ScoreRecord) itr2.next();
			String spName = (String) record.valueForKey("spName");
			String rbName = (String) record.valueForKey("rbName");
			String waveformInd =  record.stringValueForKey("wavefrm_ind");
			String waveformType = record.stringValueForKey("wavefrm_type");
			// Waveform rows keep the setpoint as text, with a null stored value turned into an
			// empty string.
			if(waveformInd.equals("Y")){
				spValStr = record.stringValueForKey("spSavedVal");
				if(spValStr ==null){
					spValStr = "";
				}
			} else {
				// The other rows unbox the stored Double; a missing value would throw here.
				spVal = (Double) record.valueForKey("spSavedVal");
			}
			double rbVal = (Double) record.valueForKey("rbSavedVal");  
			// madname becomes the alias and system becomes the area of the output record.
			String aliasName = (String) record.valueForKey("madname");
			String area = (String) record.valueForKey("system");
			
			if(waveformInd.equals("Y")){
				scoreRec = new ScoreAPIRecord(rbName, rbVal, spName, spValStr);
				scoreRec.setWaveformType(waveformType);
				scoreRec.setRegion(region);
				scoreRec.setAliasName(aliasName);
				scoreRec.setArea(area);
				outrecords.add(scoreRec);
			} else {
				scoreRec = new ScoreAPIRecord(rbName, rbVal, spName, spVal);
				scoreRec.setRegion(region);
				scoreRec.setAliasName(aliasName);
				scoreRec.setArea(area);
				outrecords.add(scoreRec);
			}
		

		}
	}
	
	
	
	
	
	
	/**
	 * Filter the data by subsytem and area from saved snapshot - put results into OUT array list
	 */
	private void getDataByAreaAndSubsystems(String area) {
		ScoreAPIRecord scoreRec;
		// Rows are queried by the bindings system=area and type=subsystem, then ordered by spName
		// and then rbName.
		DataTable dataTable = theSnapshot.getData().getDataTable();
		Map bindings = new HashMap();
		String keyOrder[] = {"spName","rbName"};
		SortOrdering ordering = new SortOrdering(keyOrder);
		bindings.put("system",area);
		// With matchString empty, the channel-id test below is skipped and every row the query
		// returns is used.
		String matchString = "";
		boolean useRecord = true;
		// One query per subsystem; e.g. areas A and B with subsystems X and Y run A/X, A/Y, B/X
		// and B/Y, appending in that order.
		if(subsystems.size() >0) {
			Iterator itr = subsystems.iterator();
			while (itr.hasNext()) {
				String subsystem = (String) itr.next();
				bindings.put("type",subsystem);
				Collection records = dataTable.getRecords(bindings, ordering);
				Iterator itr2 = records.iterator();
				while (itr2.hasNext()) {
					ScoreRecord rec = (ScoreRecord) itr2.next();
					if(matchString.length()>0){
						useRecord = false;
						if(rec.getSPChannel()!=null)
							if((rec.getSPChannel().getId().indexOf(matchString))>=0) useRecord = true;
						if(rec.getRBChannel()!=null)
							if((rec.getRBChannel().getId().indexOf(matchString))>=0) useRecord = true;
					} else {
						useRecord = true;
					}
					if(useRecord){	
						String spName = (String) rec.valueForKey("spName");
						String rbName = (String) rec.valueForKey("rbName");    
						// Waveform rows keep their setpoint as a string, with their type; the alias is
						// not carried over.
						double rbVal = (Double) rec.valueForKey("rbSavedVal");
						if(rec.stringValueForKey("wavefrm_ind").equals("Y")){
							scoreRec = new ScoreAPIRecord(rbName, rbVal, spName, rec.stringValueForKey("spSavedVal"));
							scoreRec.setWaveformType(rec.stringValueForKey("wavefrm_type"));
						} else {
							double spVal = (Double) rec.valueForKey("spSavedVal");
							scoreRec = new ScoreAPIRecord(rbName, rbVal, spName, spVal);
						}
						scoreRec.setRegion(region);
						outrecords.add(scoreRec);
					}
					
				}
			}
		}
	}
	
	

	public boolean promptForComment() {
		boolean cont=false;
		// On cancel the dialog returns null and length() throws; the catch prints a message and
		// false is returned. Only a non-empty comment returns true.
		try{		
			comment = JOptionPane.showInputDialog("Input Comment for this saved "+
					"snapshot in region "+theModel.getType()+" :");
			if(comment.length()>0) cont =true;
			theSnapshot.setComment(comment);
			theErr.log("Comment for snapshot being saved in Region "+theModel.getType()+
					" = '"+theSnapshot.getComment()+"'");

		} catch (Exception e){
			System.out.println("Problem with comment input"); 
		}
		return cont;
		
	}
	
	
	
	
	/**
	 * Get all the 'region's that are registered with SCORE
	 */
	public String[] getScoreRegions() {
		// Lists every region name the model knows, not only the one in use.
		return theModel.getScoreTypes();
	}

	/**
	 * Get current facility
	 */
	public static String getFacility() {
		return facility;
	}

	/**
	 * Set new facility
	 */
	public static void setFacility(String facility) {
		// Static, so this changes the facility for all instances and for later constructor calls
		// that use the default.
		ScoreAPI.facility = facility;
	}
	
	
	
	
	
	
}
