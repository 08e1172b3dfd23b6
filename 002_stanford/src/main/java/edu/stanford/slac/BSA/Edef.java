/*
 * Builds, for one event-definition number, the PV names and channel monitors of every device in
 * the BSADevices list, then serves scalar or history snapshots of that data as new BSADataRecord
 * objects built from each device record. Construction runs a fixed chain: names are derived from
 * the edef number's suffix, monitors are created, connections are checked, and access and feedback
 * monitors are taken from EdefManager's maps. The start and stop monitor methods set the scalarAcq
 * and historyAcq flags, which decide whether getScalarData and getHistoryData use cached monitor
 * values or read channels directly. The shared bsaLatest list is cleared and refilled by each
 * read. destroyChannels disposes the monitors and drops the lists.
 */
package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.ezJCA.threadQueue.JcaThreadQueue;
import edu.stanford.slac.ezJCA.threadQueue.model.EdefRequest;
import edu.stanford.slac.javainterfaces.EpicsAccess;
import edu.stanford.slac.javainterfaces.Observer;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelTimeRecord;
import gov.sns.ca.ConnectionChecker;

import java.util.ArrayList;

public class Edef {
	/**
	 * Edef number that the one-argument constructor treats as a client definition; every other
	 * number passed there yields a non-client Edef.
	 */
	public static final int CUSTOM = 35;
	/**
	 * Edef numbers 16 through 20 are the system definitions; setupBsaNames maps each to a
	 * two-character PV suffix (OH to 1H, TH, BR, F1 and F2 to their own letters), while numbers
	 * below 16 use their decimal value.
	 */
	public static final int OH = 16;
	public static final int TH = 17;
	public static final int BR = 18;
	public static final int F1 = 19;
	public static final int F2 = 20;
	/**
	 * Matches the numeric-suffix range in setupBsaNames, where every number below 16 is written
	 * out as digits.
	 */
	public static final int MAX_CLIENT_EDEF_NUM = 15;
	public static final String ONEHERTZ = "System Event Definition - One Hertz";
	public static final String TENHERTZ = "System Event Definition - Ten Hertz";
	public static final String BEAMRATE = "System Event Definition - Beam Rate";
	public static final String FEEDBACK1 = "System Event Definition - Feedback 1";
	public static final String FEEDBACK2 = "System Event Definition - Feedback 2";
	/**
	 * Upper bound on the number of history points copied per PV; nuse is clamped to this when the
	 * count PV is out of range or unavailable.
	 */
	public static final int MAX_HST_SIZE = 2800;
	private int edefNum = 0;
	private String name = "Client App";
	private boolean isClient = true;
	/**
	 * PV-name suffix set once in setupBsaNames; it stays empty for numbers of 16 and above that
	 * are not one of the five system constants, such as CUSTOM.
	 */
	private String suffix = "";
	private EdefDataAvail edefDataAvail;
	private ArrayList<BSADataRecord> bsaDataList = null;
	/**
	 * Name lists filled by setupBsaChannels and handed to ConnectionChecker; the getters return
	 * these same lists, so callers see later changes.
	 */
	private ArrayList<String> hstNameList = new ArrayList<String>();
	private ArrayList<String> rmsNameList = new ArrayList<String>();
	private ArrayList<String> cntNameList = new ArrayList<String>();
	private ArrayList<String> oneShotNameList = new ArrayList<String>();
	/**
	 * Results of the last checkConnections call; the rms, cnt and one-shot pairs keep their
	 * previous values when it runs with all set to false.
	 */
	private ArrayList<String> hstBadPVs;
	private ArrayList<String> hstGoodPVs;
	private ArrayList<String> cntBadPVs;
	private ArrayList<String> cntGoodPVs;
	private ArrayList<String> rmsBadPVs;
	private ArrayList<String> rmsGoodPVs;
	private ArrayList<String> oneShotBadPVs;
	private ArrayList<String> oneShotGoodPVs;
	/**
	 * Scratch reference in getMonData; it is rebound to each monitor's array, so its initial size
	 * does not limit the copy.
	 */
	private double[] tempvalues = new double[MAX_HST_SIZE];
	/**
	 * Set by the start and stop monitor methods and read by getScalarData and getHistoryData to
	 * choose between monitor caches and direct reads; each stop method also checks the other flag
	 * before clearing shared one-shot monitors.
	 */
	private boolean scalarAcq = false;
	private boolean historyAcq = false;
	private BSADataList jcaThreadDataList = null;
	/**
	 * Result list reused by getScalarData and getHistoryData: each call clears this same object
	 * and fills it again, so a list a caller got earlier is emptied by the next read.
	 */
	public ArrayList<BSADataRecord> bsaLatest = new ArrayList<BSADataRecord>(
			BSADataRecord.InitialArrayListSize);
	/**
	 * Passed to every per-device ChannelMonitorWrapper; the CNT and AVGCNT wrappers always pass
	 * true instead.
	 */
	private boolean useMonitors = false;
	private Observer observer = null;
	/**
	 * Built from edefNum in setupBsaNames, e.g. edef 3 gives EDEF:SYS0:3:CNT and
	 * EDEF:SYS0:3:AVGCNT; the CNT value sets how many history points are copied.
	 */
	private String actualCntChanMonName;
	private String avgCntChanMonName;
	private ChannelMonitorWrapper actualCntChanMon = null;
	private ChannelMonitorWrapper avgCntChanMon = null;

	/**
	 * Edef: from the application's point of view: A collection of all the BSA
	 * devices the application is interested in obtaining data from.
	 */
	public Edef(int edefnum) {
		edefNum = edefnum;
		// Only CUSTOM yields a client here; e.g. new Edef(OH) is a system Edef, so init() skips
		// setupEvents and no EdefDataAvail watcher is made.
		if (edefnum != Edef.CUSTOM) {
			isClient = false;
		}

		EdefAppNamesManager namesMgr = EdefAppNamesManager.getInstance();
		// The name comes from EdefAppNamesManager for this number and replaces the field's
		// default.
		name = namesMgr.getEdefName(edefnum);

		init();
	}

	/**
	 * Always produces a client Edef whatever edefNum is, so init() creates an EdefDataAvail that
	 * reports to the given observer; useMonitors must be stored before init() because
	 * setupBsaChannels passes it to each device monitor.
	 */
	public Edef(String name, int edefNum, boolean useMonitors, Observer observer) {

		isClient = true; // obviously, a client is using this method
		this.observer = observer;
		this.useMonitors = useMonitors;
		this.edefNum = edefNum;
		EdefAppNamesManager namesMgr = EdefAppNamesManager.getInstance();
		this.name = namesMgr.getEdefName(edefNum);

		init();
	}

	/**
	 * The steps depend on their order: names must exist before setupBsaChannels builds monitors
	 * from them, the name lists it fills are what checkConnections checks, and EdefManager must
	 * have built its access and feedback maps before setupAccessChannels looks records up in them.
	 */
	private void init() {
		jcaThreadDataList = new BSADataList(this);
		BSADevices bsaDevices = BSADevices.getInstance();
		// The device records from BSADevices get their PV names and monitors set in place by the
		// next two calls; setupBsaNames returns the same list it was given.
		bsaDataList = bsaDevices.getBsaDeviceList();
		bsaDataList = setupBsaNames(bsaDataList);
		setupBsaChannels();
		checkConnections(true);
		if (isClient) {
			setupEvents();
		}
		Message.debug("Edef: set up ACCESS names for all BSA devices");
		// The manager instance is fetched and discarded before the static call, so only the side
		// effects of getInstance() matter here.
		EdefManager.getInstance();
		EdefManager.createBSAAccessChannels();
		setupAccessChannels();
	}

	private ArrayList<BSADataRecord> setupBsaNames(
			ArrayList<BSADataRecord> bsaDeviceListOfInterest) {

		actualCntChanMonName = "EDEF:SYS0:" + edefNum + ":" + "CNT";
		avgCntChanMonName = "EDEF:SYS0:" + edefNum + ":" + "AVGCNT";
		// Example: edef 7 gives suffix 7, so a root ROOT: becomes ROOT:HST7 and ROOT:7; edef 18
		// gives BR, so ROOT:HSTBR.
		if (edefNum < 16) {
			suffix = Integer.toString(edefNum);
		} else {
			// if edef is greater than 15 set a toggle string suffix for the PV
			// name
			switch (edefNum) {
			case OH:
				suffix = "1H";
				break;
			case TH:
				suffix = "TH";
				break;
			case BR:
				suffix = "BR";
				break;
			case F1:
				suffix = "F1";
				break;
			case F2:
				suffix = "F2";
				break;
			default:
				break;
			}
		}

		for (BSADataRecord element : bsaDeviceListOfInterest) {
			// EPICS devices get per-edef HST and one-shot names; any other source, such as SLC,
			// keeps its plain root name as the one-shot PV and gets no history names.
			if (element.getSource().equalsIgnoreCase("EPICS")) {
				element.setHstName(element.getRootName() + "HST" + suffix);
				element.setOneShotName(element.getRootName() + suffix);

				if (!(element.getRootName().contains("PATT") || element
						.getRootName().contains("QANN"))) { // PATT and QANN
															// devices get no
															// rms or cnt
															// history names
					element.setRmsName(element.getRootName() + "RMSHST" + suffix);
					element.setCntName(element.getRootName() + "CNTHST" + suffix);
				}
			} else {
				element.setOneShotName(element.getRootName()); // only SLC dev no
																// edef suffix
			}
		}
		return bsaDeviceListOfInterest;
	}

	/**
	 * setupBsaChannels() : creates the channel monitors for every BSA device
	 * and collects their PV names.
	 */

	private void setupBsaChannels() {
		// The lists are cleared first so a second call does not append duplicate names.
		hstNameList.clear();
		rmsNameList.clear();
		cntNameList.clear();
		oneShotNameList.clear();
		// The CNT and AVGCNT monitors always request monitoring (true), independent of
		// useMonitors.
		actualCntChanMon = new ChannelMonitorWrapper(actualCntChanMonName,
				true, null);
		avgCntChanMon = new ChannelMonitorWrapper(avgCntChanMonName, true, null);
		// Every device gets a one-shot monitor; only EPICS devices get an HST monitor, and among
		// those only roots not containing PATT get RMS and CNT monitors, so non-EPICS records
		// carry no history monitors.
		for (BSADataRecord element : bsaDataList) {
			element.setOneShotChanMon(new ChannelMonitorWrapper(element
					.getOneShotName(), useMonitors, null));
			oneShotNameList.add(element.getOneShotName());
			if (element.getSource().equalsIgnoreCase("EPICS")) {
				// This test checks PATT only, while setupBsaNames also leaves QANN roots without
				// rms and cnt names.
				if (!element.getRootName().contains("PATT")) {
					element.setRmsChanMon(new ChannelMonitorWrapper(element
							.getRmsName(), useMonitors, null));
					rmsNameList.add(element.getRmsName());
					element.setCntChanMon(new ChannelMonitorWrapper(element
							.getCntName(), useMonitors, null));
					cntNameList.add(element.getCntName());
				}
				element.setHstChanMon(new ChannelMonitorWrapper(element
						.getHstName(), useMonitors, null));
				hstNameList.add(element.getHstName());
			}
		}
		Message.debug("Edef " + edefNum + " has " + bsaDataList.size()
				+ " PVs to Connect!");
	}

	/**
	 * checkConnections(boolean all) : checks connections on the PVs for an Edef
	 * 
	 * @param all
	 *            -- if this is set it also checks the rms, cnt and one-shot
	 *            PVs; if not, only the HST PVs are checked.
	 */
	private void checkConnections(boolean all) {
		int arrayLength = 1;
		ConnectionChecker hstCheck = null;
		ConnectionChecker rmsCheck = null;
		ConnectionChecker cntCheck = null;
		ConnectionChecker oneShotCheck = null;
		// With all false only the HST list is checked; the rms, cnt and one-shot result fields
		// keep what the previous call left.
		if (all) {
			hstCheck = new ConnectionChecker(hstNameList);
			rmsCheck = new ConnectionChecker(rmsNameList);
			cntCheck = new ConnectionChecker(cntNameList);
			oneShotCheck = new ConnectionChecker(oneShotNameList);
		} else {
			hstCheck = new ConnectionChecker(hstNameList);
		}

		// checkThem() fills the checker's good and bad lists, which are read right after; each bad
		// PV name is logged.
		hstCheck.checkThem();
		hstBadPVs = hstCheck.getBadPVs();
		Message.debug("Edef " + edefNum + " has " + hstBadPVs.size()
				+ " unconnected HST PVs");
		for (String element : hstBadPVs) {
			Message.debug(element + " is unconnected");
		}
		hstGoodPVs = hstCheck.getGoodPVs();
		Message.debug("Edef " + edefNum + " has " + hstGoodPVs.size()
				+ " connected HST PVs");

		if (all) {

			rmsCheck.checkThem();
			rmsBadPVs = rmsCheck.getBadPVs();
			Message.debug("Edef " + edefNum + " has " + rmsBadPVs.size()
					+ " unconnected RMSHST PVs");
			rmsGoodPVs = rmsCheck.getGoodPVs();
			Message.debug("Edef " + edefNum + " has " + rmsGoodPVs.size()
					+ " connected RMSHST PVs");

			cntCheck.checkThem();
			cntBadPVs = cntCheck.getBadPVs();
			Message.debug("Edef " + edefNum + " has " + cntBadPVs.size()
					+ " unconnected CNTHST PVs");
			cntGoodPVs = cntCheck.getGoodPVs();
			Message.debug("Edef " + edefNum + " has " + cntGoodPVs.size()
					+ " connected CNTHST PVs");

			oneShotCheck.checkThem();
			oneShotBadPVs = oneShotCheck.getBadPVs();
			Message.debug("Edef " + edefNum + " has " + oneShotBadPVs.size()
					+ " unconnected one-shot PVs");
			oneShotGoodPVs = oneShotCheck.getGoodPVs();
			Message.debug("Edef " + edefNum + " has " + oneShotGoodPVs.size()
					+ " connected one-shot PVs");
		}
	}

	private void setupAccessChannels() {
		for (BSADataRecord element : bsaDataList) {
			// FILT:LI22:333:HX1
			String root = element.getRootName().substring(0,
					element.getRootName().indexOf(":", 10));
			// The root above is the root name cut at the first colon at or after index 10: for
			// FILT:LI22:333:HX1 that colon is at index 13, giving FILT:LI22:333. SLC devices then
			// use ROOT:STAT as their access PV and all others ROOT:ACCESS. A root with no colon
			// from index 10 on makes indexOf return -1 and substring throw.
			if (element.getSource().equalsIgnoreCase("SLC")) {
				element.setAccessName(root + ":STAT");
			} else {
				element.setAccessName(root + ":ACCESS");
			}

			EdefManager.getInstance();
			// A record left with a null access monitor is later reported as EPICS_ACCESS_UNKNOWN
			// by the read methods.
			element.setAccessChanMon(EdefManager.bsaAccessMap.get(element
					.getAccessName()));
		}
		// Second pass derives the feedback PV the same way, e.g. FILT:LI22:333:FBCK, and takes its
		// monitor from bsaFbckMap.
		for (BSADataRecord element : bsaDataList) {
			// FILT:LI22:333:HX1
			String root = element.getRootName().substring(0,
					element.getRootName().indexOf(":", 10));
			root = root + ":FBCK";
			element.setFbckName(root);
			Message.debug("Edef: Fbck name = " + element.getFbckName());
			EdefManager.getInstance();
			element.setFbckChanMon(EdefManager.bsaFbckMap.get(element
					.getFbckName()));
		}
	}

	/**
	 * getScalarData(): getScalarData() returns data for whatever type scalar
	 * data is desired
	 * 
	 * @return the method returns an ArrayList of BSADataRecords
	 */
	public ArrayList<BSADataRecord> getScalarData() {
		bsaLatest.clear();
		// scalarAcq is true only between startScalarMonitors and stopScalarMonitors; then the
		// one-shot monitors' cached values are used, otherwise each one-shot channel is read
		// directly.
		if (scalarAcq) {
			Message.debug("Edef " + this.toString()
					+ " reading getScalarData() - getLatestMonValue...");
			bsaLatest = getLatestMonValue(bsaLatest);
		} else {

			Message.debug("Edef " + this.toString()
					+ " reading etScalarData() - getLatestExtantValue...");
			bsaLatest = getLatestExtantValue(bsaLatest);
		}
		return bsaLatest;
	}

	/**
	 * getHistoryData(): returns the history data, from the monitors if history
	 * acquisition is running, otherwise via the jcaThread or read directly
	 * 
	 * @return the method returns an ArrayList of BSADataRecords
	 */
	public ArrayList<BSADataRecord> getHistoryData() {
		bsaLatest.clear();
		// With history monitors running the cached arrays are used; otherwise, when EdefManager
		// has a JCA queue, a request carrying this Edef is posted and no records are added here;
		// only with no queue are the channels read directly.
		if (historyAcq) {
			Message
					.debug("Edef " + this.toString()
							+ " reading getHistoryData(), monitored data ...");
			bsaLatest = getMonData(bsaLatest);
		} else {
			// the channel list is handled by the jcaThread, so make a
			// request to jcaThread for the most recently acquired data
			EdefManager.getInstance();
			JcaThreadQueue jcaQueue = EdefManager.getJcaQueue();
			if (jcaQueue != null) {
				EdefRequest edefReq = new EdefRequest(this, null);
				Message
						.debug("Edef " + this
								+ " about to send JCA_GET_DATA_REQ");
				jcaQueue.setRequest(5, edefReq);
				Message.debug("edef.getHistoryData() got jcaThreadDataList, size =" + bsaLatest.size());
			} else {
				Message
						.debug("historyAcq = false, getting extant data...");
				
				bsaLatest = getExtantData(bsaLatest);
			}
		}
		return bsaLatest;
	}

	/**
	 * Builds one record per device from direct time-record reads, appending to the given list and
	 * returning it; each record is appended before its reads, so a device whose read throws stays
	 * in the list with whatever fields were already filled.
	 */
	public ArrayList<BSADataRecord> getExtantData(
			ArrayList<BSADataRecord> bsaLatest) { // reads the channels
													// directly
		int arrayLength = 0;
		ChannelTimeRecord timerec = null;
		ChannelMonitorWrapper chanMon = null;
		ChannelMonitorWrapper nuseChan = actualCntChanMon;
		int nuse = 0;

		// nuse, the number of history points copied, comes from the CNT PV; e.g. a reading of 3000
		// or -1, or an unconnected CNT channel, gives 2800.
		if (nuseChan != null && nuseChan.isConnected()) {
			timerec = nuseChan.getTimeRecord();
			nuse = (timerec.intValue());
			if (nuse > MAX_HST_SIZE || nuse < 0) {
				nuse = MAX_HST_SIZE;
			}
		} else {
			nuse = MAX_HST_SIZE;
		}

		int avgcnt = 1;
		if (avgCntChanMon != null) {
			avgcnt = avgCntChanMon.getIntValue();
			if (avgcnt <= 0) {
				avgcnt = 1;
			}
		}
		// devices whose time record can't be read are collected here and
		// skipped

		ArrayList<String> problems = new ArrayList<String>();
		for (BSADataRecord element : bsaDataList) {
			BSADataRecord bsarec = new BSADataRecord(element, true);

			bsaLatest.add(bsarec);
			bsarec.setNuse(nuse);

			// EPICS records get arrays of exactly nuse points, and hstValues[0] starts as NaN so a
			// record whose HST read never happens can be recognized; with nuse 0 the arrays are
			// empty and the NaN marker is skipped.
			if (bsarec.getSource().equalsIgnoreCase("EPICS")) {
				bsarec.hstValues = new double[nuse];
				bsarec.rmsValues = new double[nuse];
				bsarec.cntValues = new int[nuse];
				if (bsarec.hstValues.length > 0) {
					bsarec.hstValues[0] = Double.NaN; // overwritten when
														// data is read
				}
				bsarec.setNuse(nuse);
			} else if (bsarec.getSource().equalsIgnoreCase("SLC")) {
				chanMon = bsarec.getOneShotChanMon();
				bsarec.setNuse(1);
				if (chanMon != null && chanMon.isConnected()) {
					try {
						timerec = chanMon.getChannel().getTimeRecord();
					} catch (Exception ex) {
						problems.add(element.getRootName());
						timerec = null;
					}
					if (timerec != null) {
						bsarec.hstValues[0] = timerec.doubleValue();
					}
				}
			}

			// Once a device's root name is in problems, its remaining reads are skipped with
			// continue, leaving the record partly filled.
			if (problems.contains(element.getRootName())) {
				Message.warning("Edef: TimeRecord getException encounterd for "
						+ chanMon.getChannel().channelName() + ", skipping");
				continue;
			}

			// procedure for an EPICS source
			chanMon = bsarec.getHstChanMon();
			// The HST timestamp, status and severity are also copied into the rms and cnt fields,
			// so those have values even when the RMS or CNT read below is absent; System.arraycopy
			// needs the channel's array to hold at least nuse points.
			if (chanMon != null && chanMon.isConnected()) {
				try {
					timerec = chanMon.getChannel().getTimeRecord();
				} catch (Exception ex) {
					Message.warning("Edef: adding problem channel "
							+ element.getRootName());
					problems.add(element.getRootName());
					timerec = null;
				}
				if (timerec != null) {
					System.arraycopy(timerec.doubleArray(), 0,
							bsarec.hstValues, 0, nuse);
					bsarec.hstTimestamp = timerec.getTimestamp();
					bsarec.hstStatus = timerec.status();
					bsarec.hstSeverity = timerec.severity();
					bsarec.rmsTimestamp = timerec.getTimestamp();
					bsarec.cntTimestamp = timerec.getTimestamp();
					bsarec.rmsStatus = timerec.status();
					bsarec.cntStatus = timerec.status();
					bsarec.rmsSeverity = timerec.severity();
					bsarec.cntSeverity = timerec.severity();

				}
			}

			if (problems.contains(element.getRootName())) {
				Message.error("Edef: TimeRecord getException encounterd for "
						+ chanMon.getChannel().channelName()
						+ ", skipping rest of " + element.getRootName()
						+ " attributes");
				continue;
			}
			// The RMS and CNT reads overwrite the metadata copied from HST only when their own
			// time record is obtained.
			chanMon = bsarec.getRmsChanMon();
			if (chanMon != null && chanMon.isConnected()) {
				try {
					timerec = chanMon.getChannel().getTimeRecord();
				} catch (Exception ex) {
					Message.warning("Edef: adding problem channel "
							+ element.getRootName());
					problems.add(element.getRootName());
					timerec = null;
				}
				if (timerec != null) {
					System.arraycopy(timerec.doubleArray(), 0,
							bsarec.rmsValues, 0, nuse);
					bsarec.rmsTimestamp = timerec.getTimestamp();
					bsarec.rmsStatus = timerec.status();
					bsarec.rmsSeverity = timerec.severity();
				}
			}

			if (problems.contains(element.getRootName())) {
				Message.error("Edef: TimeRecord getException encounterd for "
						+ chanMon.getChannel().channelName() + ", skipping");
				continue;
			}

			chanMon = bsarec.getCntChanMon();
			if (chanMon != null && chanMon.isConnected()) {
				try {
					timerec = chanMon.getChannel().getTimeRecord();
				} catch (Exception ex) {
					Message.warning("Edef: adding problem channel "
							+ element.getRootName());
					problems.add(element.getRootName());
					timerec = null;
				}
				if (timerec != null) {
					System.arraycopy(timerec.intArray(), 0, bsarec.cntValues,
							0, nuse);
					bsarec.cntTimestamp = timerec.getTimestamp();
					bsarec.cntStatus = timerec.status();
					bsarec.cntSeverity = timerec.severity();
				}
			}

			// Access value: the monitor's integer when connected, EPICS_ACCESS_UNCONNECTED when
			// not, EPICS_ACCESS_UNKNOWN when the record has no access monitor.
			chanMon = bsarec.getAccessChanMon();
			if (chanMon != null) {
				if (chanMon.isConnected()) {
					bsarec.setAccessVal(chanMon.getIntValue());
				} else {
					bsarec.setAccessVal(EpicsAccess.EPICS_ACCESS_UNCONNECTED
							.getIntVal());
				}
			} else {
				bsarec.setAccessVal(EpicsAccess.EPICS_ACCESS_UNKNOWN
						.getIntVal());
			}

			// Update the fbck value in the BSADataRecord structure

			chanMon = bsarec.getFbckChanMon();
			// Runs after the access step so that a feedback reading of 1 replaces the access value
			// with EPICS_ACCESS_FEEDBACK; an unconnected feedback monitor stores 2 and a missing
			// one stores the EPICS_ACCESS_UNKNOWN code.
			if (chanMon != null) {
				if (chanMon.isConnected()) {
					bsarec.setFbckVal(chanMon.getIntValue());
					if (bsarec.getFbckVal() == 1) {
						bsarec
								.setAccessVal(EpicsAccess.EPICS_ACCESS_FEEDBACK
										.getIntVal());
					}
				} else {
					bsarec.setFbckVal(2);
				}
			} else {
				bsarec.setFbckVal(EpicsAccess.EPICS_ACCESS_UNKNOWN
						.getIntVal());
			}
		}
		return bsaLatest;
	}

	/**
	 * Same record layout as getExtantData, but values come from the monitors' cached data rather
	 * than new time-record reads, and no per-device problem list is kept.
	 */
	private ArrayList<BSADataRecord> getMonData(
			ArrayList<BSADataRecord> bsaLatest) { // gets
													// data
													// accrued
													// since
													// camonitors
													// added
		int arrayLength = 0;
		ChannelMonitorWrapper chanMon = null;
		ChannelMonitorWrapper nuseChan = actualCntChanMon;
		int nuse = 0;

		// Unlike getExtantData, the CNT value is taken without a connection check; the clamp below
		// then applies, e.g. 5000 becomes 2800.
		if (nuseChan != null) {
			nuse = (nuseChan.getIntValue());
		} else {
			nuse = MAX_HST_SIZE;
		}
		if (nuse > MAX_HST_SIZE || nuse < 0) {
			nuse = MAX_HST_SIZE;
		}
		int avgcnt = 1;
		if (isClient()) {
			if (avgCntChanMon != null) {
				avgcnt = avgCntChanMon.getIntValue();
				if (avgcnt <= 0) {
					avgcnt = 1;
				}
			}
		}

		for (BSADataRecord element : bsaDataList) {
			BSADataRecord bsarec = new BSADataRecord(element, true);
			bsarec.setNuse(nuse);
			bsaLatest.add(bsarec);

			if (bsarec.getSource().equalsIgnoreCase("EPICS")) {
				bsarec.hstValues = new double[nuse];
				bsarec.rmsValues = new double[nuse];
				bsarec.cntValues = new int[nuse];
				if (bsarec.hstValues.length > 0) {
					bsarec.hstValues[0] = Double.NaN; // overwritten when
														// data is read
				}
			} else if (bsarec.getSource().equalsIgnoreCase("SLC")) {
				// For SLC the one-shot monitor's cached value goes into hstValues[0];
				// setupBsaChannels creates no HST, RMS or CNT monitor for non-EPICS devices, so
				// the steps below find none for them.
				chanMon = bsarec.getOneShotChanMon();
				bsarec.setNuse(1);
				if (chanMon != null && chanMon.isConnected()) {
					bsarec.hstValues[0] = chanMon.getValue();
				}
			}

			// Fill in the HST data first
			chanMon = bsarec.getHstChanMon();
			if (chanMon != null && chanMon.isConnected()) {
				// tempvalues is rebound to the monitor's array; only its first nuse values are
				// copied.
				tempvalues = chanMon.getDoubleArray();
				System.arraycopy(tempvalues, 0, bsarec.hstValues, 0, nuse);
				bsarec.hstTimestamp = chanMon.getTimestamp();
				bsarec.hstStatus = chanMon.getStatus();
				bsarec.hstSeverity = chanMon.getSeverity();
				bsarec.rmsTimestamp = bsarec.hstTimestamp; // just copy
															// timestamp
															// over
				bsarec.cntTimestamp = bsarec.hstTimestamp;
				bsarec.rmsStatus = chanMon.getStatus();
				bsarec.cntStatus = chanMon.getStatus();
				bsarec.rmsSeverity = chanMon.getSeverity();
				bsarec.cntSeverity = chanMon.getSeverity();

			}
			chanMon = bsarec.getRmsChanMon();
			if (chanMon != null && chanMon.isConnected()
					&& (!bsarec.getSource().equalsIgnoreCase("SLC"))) { // SLC
																			// devices
																			// have
																			// null
																			// rms
																			// chanmons
				tempvalues = chanMon.getDoubleArray();
				System.arraycopy(tempvalues, 0, bsarec.rmsValues, 0, nuse);
				bsarec.rmsTimestamp = chanMon.getTimestamp();
				bsarec.rmsStatus = chanMon.getStatus();
				bsarec.rmsSeverity = chanMon.getSeverity();
			}

			chanMon = bsarec.getCntChanMon();
			if (chanMon != null && chanMon.isConnected()
					&& (!bsarec.getSource().equalsIgnoreCase("SLC"))) {
				int[] tempints = new int[MAX_HST_SIZE];
				tempints = chanMon.getIntArray();
				System.arraycopy(tempints, 0, bsarec.cntValues, 0, nuse);
				bsarec.cntTimestamp = chanMon.getTimestamp();
				bsarec.cntStatus = chanMon.getStatus();
				bsarec.cntSeverity = chanMon.getSeverity();
			}

			chanMon = bsarec.getAccessChanMon();
			if (chanMon != null) {
				if (chanMon.isConnected()) {
					bsarec.setAccessVal(chanMon.getIntValue());
				} else {
					bsarec.setAccessVal(EpicsAccess.EPICS_ACCESS_UNCONNECTED
							.getIntVal());
				}
			} else {
				bsarec.setAccessVal(EpicsAccess.EPICS_ACCESS_UNKNOWN
						.getIntVal());
			}

			// Update the fbck value in the BSADataRecord structure

			chanMon = bsarec.getFbckChanMon();
			if (chanMon != null) {
				if (chanMon.isConnected()) {
					bsarec.setFbckVal(chanMon.getIntValue());
					if (bsarec.getFbckVal() == 1) {
						bsarec
								.setAccessVal(EpicsAccess.EPICS_ACCESS_FEEDBACK
										.getIntVal());
					}
				} else {
					bsarec.setFbckVal(2);
				}
			} else {
				bsarec.setFbckVal(EpicsAccess.EPICS_ACCESS_UNKNOWN
						.getIntVal());
			}
		}

		return bsaLatest;
	}

	/**
	 * getLatestExtantValue(ArrayList<BSADataRecord> bsaLatc) : reads the
	 * latest one-shot value directly, not from a monitor
	 * 
	 * @param bsaLatc
	 *            - this is a vector of BSADataRecords
	 * @return ArrayList of BSADataRecords
	 */
	private ArrayList<BSADataRecord> getLatestExtantValue(
			ArrayList<BSADataRecord> bsaLatc) {
		ChannelTimeRecord timerec = null;
		// Each record must have a one-shot monitor, which setupBsaChannels gives every device; the
		// channel is read directly, and only hstValues[0] and the HST metadata are filled, with no
		// access or feedback values.
		for (BSADataRecord element : bsaDataList) {
			BSADataRecord bsarec = new BSADataRecord(element, true);

			bsaLatc.add(bsarec);
			// SLC values
			timerec = bsarec.getOneShotChanMon().getTimeRecord();
			if (timerec != null) {
				bsarec.hstValues[0] = timerec.doubleValue();
				bsarec.hstTimestamp = timerec.getTimestamp();
				bsarec.hstStatus = timerec.status();
				bsarec.hstSeverity = timerec.severity();
			}
		}
		return bsaLatc;
	}

	/**
	 * getLatestMonValue(ArrayList<BSADataRecord> bsaLatest) : get most recent
	 * monitor value of the one-shot channels
	 * 
	 * @param bsaLatest
	 *            - this is a vector of BSADataRecords
	 * @return ArrayList of BSADataRecords
	 */
	private ArrayList<BSADataRecord> getLatestMonValue(
			ArrayList<BSADataRecord> bsaLatest) {

		for (BSADataRecord element : bsaDataList) {
			BSADataRecord bsarec = new BSADataRecord(element, true);

			bsaLatest.add(bsarec);

			ChannelMonitorWrapper chanMon = bsarec.getOneShotChanMon();
			// The value is taken from the monitor only when its channel exists and is connected;
			// otherwise the record keeps what its constructor gave it.
			if (chanMon != null && chanMon.getChannel() != null
					&& chanMon.getChannel().isConnected()) {

				// SLC values
				bsarec.hstValues[0] = chanMon.doubleValue();
				bsarec.hstTimestamp = chanMon.getTimestamp();
				bsarec.hstStatus = chanMon.getStatus();
				bsarec.hstSeverity = chanMon.getSeverity();
			}

			// Access and feedback values follow the same rules as in getExtantData, with feedback
			// checked last so a reading of 1 overrides access.
			chanMon = bsarec.getAccessChanMon();
			if (chanMon != null) {
				if (chanMon.isConnected()) {
					bsarec.setAccessVal(chanMon.getIntValue());
				} else {
					bsarec.setAccessVal(EpicsAccess.EPICS_ACCESS_UNCONNECTED
							.getIntVal());
				}
			} else {
				bsarec.setAccessVal(EpicsAccess.EPICS_ACCESS_UNKNOWN
						.getIntVal());
			}

			// Update the fbck value in the BSADataRecord structure

			chanMon = bsarec.getFbckChanMon();
			if (chanMon != null) {
				if (chanMon.isConnected()) {
					bsarec.setFbckVal(chanMon.getIntValue());
					if (bsarec.getFbckVal() == 1) {
						bsarec
								.setAccessVal(EpicsAccess.EPICS_ACCESS_FEEDBACK
										.getIntVal());
					}
				} else {
					bsarec.setFbckVal(2);
				}
			} else {
				bsarec.setFbckVal(EpicsAccess.EPICS_ACCESS_UNKNOWN
						.getIntVal());
			}
		}

		return bsaLatest;
	}

	public void startHistoryMonitors() {
		// historyAcq is set before monitors are added, so getHistoryData switches to getMonData at
		// once; one-shot monitors are added only for SLC devices, whose history value getMonData
		// takes from them, and AVGCNT is not monitored here.
		historyAcq = true;
		if (actualCntChanMon != null && (!actualCntChanMon.isMonitored())) {
			actualCntChanMon.addMonitor();
		}
		for (BSADataRecord element : bsaDataList) {
			if (element.getHstChanMon() != null) {
				element.getHstChanMon().addMonitor();
			}
			if (element.getRmsChanMon() != null) {
				element.getRmsChanMon().addMonitor();
			}
			if (element.getCntChanMon() != null) {
				element.getCntChanMon().addMonitor();
			}
			if (element.getSource().equalsIgnoreCase("SLC")) {
				if (element.getOneShotChanMon() != null) {
					element.getOneShotChanMon().addMonitor();
				}
			}
		}
		Message
				.debug("HstChanMon, actualCntChanMon, RmsChanMon and CntChanMon monitors are added; OneShot for slc");
	}

	public void startScalarMonitors() {
		// Channel.flushIO() pushes the queued monitor requests out; startHistoryMonitors does not
		// call it.
		scalarAcq = true;
		for (BSADataRecord element : bsaDataList) {
			if (element.getOneShotChanMon() != null) {
				element.getOneShotChanMon().addMonitor();
			}
		}
		Message.debug("Edef: OneShotChanMon monitors are added");
		Channel.flushIO();
	}

	public void stopHistoryMonitors() {
		historyAcq = false;
		if (actualCntChanMon != null && (actualCntChanMon.isMonitored())) {
			actualCntChanMon.clearMonitor();
		}
		for (BSADataRecord element : bsaDataList) {
			if (element.getHstChanMon() != null && element.getHstChanMon().isMonitored()) {
				element.getHstChanMon().clearMonitor();
			}
			if (element.getRmsChanMon() != null && element.getRmsChanMon().isMonitored()) {
				element.getRmsChanMon().clearMonitor();
			}
			if (element.getCntChanMon() != null && element.getCntChanMon().isMonitored()) {
				element.getCntChanMon().clearMonitor();
			}
			// SLC one-shot monitors are kept while scalar acquisition still runs, since
			// getLatestMonValue reads them.
			if (!scalarAcq && element.getSource().equalsIgnoreCase("SLC")) {
				if (element.getOneShotChanMon() != null 
						&& element.getOneShotChanMon().isMonitored()) {
					element.getOneShotChanMon().clearMonitor();
				}
			}
		}
		Message
				.debug("HstChanMon, actualCntChanMon, RmsChanMon and CntChanMon monitors are cleared; historyAcq = false");
	}

	public void stopScalarMonitors() {
		scalarAcq = false;
		// While history acquisition runs, every one-shot monitor is left in place, EPICS ones
		// included, since getMonData reads SLC values through them.
		if (!historyAcq) {
			for (BSADataRecord element : bsaDataList) {
				if (element.getOneShotChanMon() != null && element.getOneShotChanMon().isMonitored()) {
					element.getOneShotChanMon().clearMonitor();
				}
			}
			Message.debug("OneshotChanMon monitors are cleared; scalarAcq = false");
		}
	}

	public int getEdefNum() {
		return edefNum;
	}

	/**
	 * Changes only the number; the suffix, PV names and monitors built from it in init() are not
	 * rebuilt.
	 */
	public void setEdefNum(int edefNum) {
		this.edefNum = edefNum;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public boolean isClient() {
		return isClient;
	}

	/**
	 * Called from init() only for clients; the watcher gets the constructor's observer, which is
	 * null for a CUSTOM Edef built with the one-argument constructor.
	 */
	private void setupEvents() {
		// now set up EDEFAVAIL watcher
		edefDataAvail = new EdefDataAvail(edefNum, observer);
	}

	/**
	 * Disposes the CNT and AVGCNT monitors, every device's one-shot monitor and the HST, RMS and
	 * CNT monitors of EPICS devices, nulling each reference; the device list is null afterwards,
	 * so the Edef must not be used for reads or monitor calls again.
	 */
	public void destroyChannels() {
		if (actualCntChanMon != null) {
			actualCntChanMon.dispose();
			actualCntChanMon = null;
		}
		if (avgCntChanMon != null) {
			avgCntChanMon.dispose();
			avgCntChanMon = null;
		}
		if (null != bsaDataList) {
			for (BSADataRecord element : bsaDataList) {
				// for SLC ...do just OneShot
				if (element.getOneShotChanMon() != null) {
					element.getOneShotChanMon().dispose();
					element.setOneShotChanMon(null);
				}

				if (element.getSource().equalsIgnoreCase("EPICS")) {
					if (element.getRmsChanMon() != null) {
						element.getRmsChanMon().dispose();
						element.setRmsChanMon(null);
					}
					if (element.getCntChanMon() != null) {
						element.getCntChanMon().dispose();
						element.setCntChanMon(null);
					}
					if (element.getHstChanMon() != null) {
						element.getHstChanMon().dispose();
						element.setHstChanMon(null);
					}
				}
			}
		}
		Message.debug("Disconnect of channels for edef " + edefNum
				+ " complete.");
		// The device and name lists are dropped after disposal; the access and feedback monitors
		// come from EdefManager's maps and are not disposed here.
		bsaDataList = null;
		hstNameList = null;
		rmsNameList = null;
		cntNameList = null;
		oneShotNameList = null;

		hstBadPVs = null;
		hstGoodPVs = null;
		cntBadPVs = null;
		cntGoodPVs = null;
		rmsBadPVs = null;
		rmsGoodPVs = null;
		oneShotBadPVs = null;
		oneShotGoodPVs = null;

	}

	/**
	 * @return the scalarAcq
	 */
	public boolean isScalarAcq() {
		return scalarAcq;
	}

	/**
	 * @return the historyAcq
	 */
	public boolean isHistoryAcq() {
		return historyAcq;
	}

	@Override
	public String toString() {
		// Used by the read methods' debug messages to show the acquisition flags.
		return ("Edef " + edefNum + " isScalarAcq =" + scalarAcq
				+ " isHistoryAcq =" + historyAcq + " isClient =" + isClient);
	}

	/**
	 * @return the jcaThreadDataList
	 */
	public BSADataList getJcaThreadDataList() {
		// Created in init() with this Edef as its owner.
		return jcaThreadDataList;
	}

	/**
	 * @param jcaThreadDataList
	 *            the jcaThreadDataList to set
	 */
	public void setJcaThreadDataList(BSADataList jcaThreadDataList) {
		this.jcaThreadDataList = jcaThreadDataList;
	}

	/**
	 * @return the bsaDataList, that's the actual list of BSA devices the app is
	 *         actually using
	 */
	public ArrayList<BSADataRecord> getBSADataList() {
		// Returns the live device list, which is null after destroyChannels.
		return bsaDataList;
	}

	/**
	 * @return the hstNameList
	 */
	public ArrayList<String> getHstNameList() {
		return hstNameList;
	}

	/**
	 * @return the rmsNameList
	 */
	public ArrayList<String> getRmsNameList() {
		return rmsNameList;
	}

	/**
	 * @return the cntNameList
	 */
	public ArrayList<String> getCntNameList() {
		return cntNameList;
	}

	/**
	 * @return the oneShotNameList
	 */
	public ArrayList<String> getOneShotNameList() {
		return oneShotNameList;
	}

}
