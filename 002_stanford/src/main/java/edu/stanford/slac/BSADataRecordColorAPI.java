/*
 * Turns the state of one BSA data record into a display color and a matching status label.
 * getSLAColor and getDeviceState run the same five checks in the same priority order: access mode,
 * age of the timestamp, connection, sample count, then EPICS alarm severity. Each private check
 * either returns its answer or throws UnknownError to mean it does not decide, and the caller
 * catches that and moves to the next check. When all five decline, the color falls back to red and
 * the label to "UNKNOWN". main prints results for a series of access and severity values, then
 * samples repeatedly while the timestamp ages.
 */
package edu.stanford.slac;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.javainterfaces.EpicsAccess;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;

import gov.sns.ca.Timestamp;

import java.awt.Color;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class BSADataRecordColorAPI {
	/**
	 * Returns a new Color object on each call, used for the feedback access mode.
	 */
	static public Color getFeedbackColor() {
		return new Color(0x00D4A017);
	}

	/**
	 * Feedback, offline, checkout and maintenance modes decide the color alone, before any other
	 * check; checkout and maintenance share yellow. Any other access value throws UnknownError so
	 * the next check runs.
	 */
	private static Color checkAccess(int accessVal) throws UnknownError {
		if (accessVal == EpicsAccess.EPICS_ACCESS_FEEDBACK.getIntVal())
			return getFeedbackColor();
		if (accessVal == EpicsAccess.EPICS_ACCESS_OFFLINE.getIntVal())
			return Color.CYAN;
		if (accessVal == EpicsAccess.EPICS_ACCESS_CHECKOUT.getIntVal())
			return Color.YELLOW;
		if (accessVal == EpicsAccess.EPICS_ACCESS_MAINT.getIntVal())
			return Color.YELLOW;
		throw new UnknownError(); 
	}


	/**
	 * Label counterpart of checkAccess, covering the same four access values with the same
	 * fall-through.
	 */
	private static String checkAccessState(int accessVal) throws UnknownError {
		if (accessVal == EpicsAccess.EPICS_ACCESS_FEEDBACK.getIntVal())
			return new String("FEEDBACK");
		if (accessVal == EpicsAccess.EPICS_ACCESS_OFFLINE.getIntVal())
			return new String("OFFLINE");
		if (accessVal == EpicsAccess.EPICS_ACCESS_CHECKOUT.getIntVal())
			return new String("CHECKOUT");
		if (accessVal == EpicsAccess.EPICS_ACCESS_MAINT.getIntVal())
			return new String("MAINTENANCE");
		throw new UnknownError(); 
	}

	
	/**
	 * Age limit in milliseconds for the history timestamp. It is public, static and mutable, so a
	 * change affects every later call from any caller.
	 */
	public static int msTolerance = 6000;

	/**
	 * A null timestamp, or one more than msTolerance ms old, gives gray. A timestamp 7000 ms old
	 * against 6000 is gray; one exactly 6000 ms old is not and falls through.
	 */
	private static Color checkOLD(Timestamp t) throws UnknownError {
		long msnow = System.currentTimeMillis();
		if (t==null)
			return Color.GRAY;
		long msdiff = msnow - t.getTime();
		if (msdiff > msTolerance)
			return Color.GRAY;
		throw new UnknownError(); 

	}

	private static String checkOLDState(Timestamp t) throws UnknownError {
		long msnow = System.currentTimeMillis();
		if (t==null)
			return new String("OLD");
		long msdiff = msnow - t.getTime();
		if (msdiff > msTolerance)
			return new String("OLD");
		throw new UnknownError(); 

	}

	/**
	 * Only the unconnected access value decides here, giving white; every other value falls
	 * through.
	 */
	private static Color checkConnected(int accessVal) throws UnknownError {
		if (accessVal == EpicsAccess.EPICS_ACCESS_UNCONNECTED.getIntVal())
			return Color.WHITE;
		throw new UnknownError(); 
	}

	private static String checkConnectedState(int accessVal) throws UnknownError {
		if (accessVal == EpicsAccess.EPICS_ACCESS_UNCONNECTED.getIntVal())
			return new String("NOT CONNECTED");
		throw new UnknownError(); 
	}


	/**
	 * A count that differs from the number requested gives magenta, for example 3 of 5; equal
	 * counts fall through.
	 */
	private static Color checkCount(int count, int numRequested) throws UnknownError {
		if (count == numRequested)
			throw new UnknownError();
		return Color.MAGENTA;
	}

	private static String checkCountState(int count, int numRequested) throws UnknownError {
		if (count == numRequested)
			throw new UnknownError();
		return new String("INVALID");
	}
	
	
	/**
	 * Maps the four EPICS severities to green, yellow, red and magenta; any other value throws, so
	 * the caller falls back to red.
	 */
	private static Color checkEPICSSeverity(int Severity) throws UnknownError {
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_NO_ALARM.getIntVal())
			return Color.GREEN;
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_MINOR.getIntVal())
			return Color.YELLOW;
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_MAJOR.getIntVal())
			return Color.RED;
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_INVALID.getIntVal())
			return Color.MAGENTA;
		throw new UnknownError();
	}

	
	private static String checkEPICSState(int Severity) throws UnknownError {
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_NO_ALARM.getIntVal())
			return new String("NO ALARM");
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_MINOR.getIntVal())
			return new String("MINOR ALARM");
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_MAJOR.getIntVal())
			return new String("MAJOR ALARM");
		if (Severity==EpicsAlarmSeverity.EPICS_ALARM_SEVR_INVALID.getIntVal())
			return new String("INVALID ALARM");
		throw new UnknownError();
	}
	/**
	 * Reads the access value, history timestamp and history severity from the record. The next
	 * overload sets both count and requested to 1, so the count check never decides for these
	 * callers.
	 */
	public static Color getSLAColor(BSADataRecord bdr) {
		return getSLAColor(bdr.getAccessVal(), bdr.getHstTimestamp(), bdr.getHstSeverity());
	}	
	
	public static Color getSLAColor(int accessVal, Timestamp ts, int EPICSSevr)  {
		return getSLAColor(accessVal, ts, EPICSSevr, 1, 1);
	}

	/**
	 * Nested try blocks fix the priority order. Online access, a timestamp 2 s old, equal counts
	 * and MINOR severity pass the first four checks and end at yellow. The same record with a
	 * timestamp 10 s old stops at gray. Because the access check comes first, an offline record is
	 * cyan even when its timestamp is old.
	 */
	public static Color getSLAColor(int accessVal, Timestamp ts, int EPICSSevr, int count, int numRequested)  {

		try {
			return checkAccess(accessVal);
		} catch (UnknownError u) {
			try {
				return checkOLD(ts);
			} catch (UnknownError u1) {
				try {
					return checkConnected(accessVal);
				} catch (UnknownError u2) {
					try {
						return checkCount(count, numRequested);
					} catch (UnknownError u3) {
						try {
							return checkEPICSSeverity(EPICSSevr);
						} catch (UnknownError u4) {
							return Color.RED;
						}
					}
				}
			}
		} 
	}

	public static String getDeviceState(BSADataRecord bdr)  {
		return getDeviceState(bdr.getAccessVal(), bdr.getHstTimestamp(), bdr.getHstSeverity());
	}
	
	
	public static String getDeviceState(int accessVal, Timestamp ts, int EPICSSevr)  {
		return getDeviceState(accessVal, ts, EPICSSevr, 1, 1);
	}

	/**
	 * Same order as getSLAColor but returning labels; the final fallback is "UNKNOWN" where the
	 * color path gives red.
	 */
	public static String getDeviceState(int accessVal, Timestamp ts, int EPICSSevr, int count, int numRequested)  {
		
		try {
			return checkAccessState(accessVal);
		} catch (UnknownError u) {
			try {
				return checkOLDState(ts);
			} catch (UnknownError u1) {
				try {
					return checkConnectedState(accessVal);
				} catch (UnknownError u2) {
					try {
						return checkCountState(count, numRequested);
					} catch (UnknownError u3) {
						try {
							return checkEPICSState(EPICSSevr);
						} catch (UnknownError u4) {
							return new String("UNKNOWN");
						}
					}
				}
			}
		}
	}

	
	
	
	
	
	
	/**
	 * Prints color and label for each access mode, then for each severity with online access, then
	 * samples ten times while the timestamp set at the start ages.
	 */
	public static void main(String args[])
	{
		BSADataRecord bdr = new BSADataRecord();
		Date today = new Date(); 
		java.sql.Timestamp sql_ts = new java.sql.Timestamp(today.getTime());
		Timestamp t = new Timestamp(sql_ts);
		bdr.setHstTimestamp(t); // nonNull ts, so we should see color based on default of BSADataRecord
		System.out.println ("ACCESS OFFLINE is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_MAINT.getIntVal());
		System.out.println ("ACCESS MAINT is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_ONLINE.getIntVal());
		System.out.println ("ACCESS ONLINE is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_CHECKOUT.getIntVal());
		System.out.println ("ACCESS CHECKOUT is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_UNCONNECTED.getIntVal());
		System.out.println ("ACCESS UNCONNECTED is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_UNKNOWN.getIntVal());
		System.out.println ("ACCESS UNKNOWN is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_FEEDBACK.getIntVal());
		System.out.println ("ACCESS FEEDBACK is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));

		
		// running in SLA mode with normal EPICS SEVR
		bdr.setAccessVal(EpicsAccess.EPICS_ACCESS_ONLINE.getIntVal());
		
		bdr.setHstSeverity(EpicsAlarmSeverity.EPICS_ALARM_SEVR_MAJOR.getIntVal());
		System.out.println ("ACCESS RUNNING EPICS SEVR MAJOR is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setHstSeverity(EpicsAlarmSeverity.EPICS_ALARM_SEVR_MINOR.getIntVal());
		System.out.println ("ACCESS RUNNING EPICS SEVR MINOR is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setHstSeverity(EpicsAlarmSeverity.EPICS_ALARM_SEVR_INVALID.getIntVal());
		System.out.println ("ACCESS RUNNING EPICS SEVR INVALID is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		bdr.setHstSeverity(EpicsAlarmSeverity.EPICS_ALARM_SEVR_NO_ALARM.getIntVal());
		System.out.println ("ACCESS RUNNING EPICS SEVR NO ALARM is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
		System.out.println("waiting 5 seconds for Hst timestamp to go old...");
		
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss.SSSSS");
        
		// Ten passes of 500 ms cover about five seconds. Whether the color turns gray within them
		// depends on msTolerance and on the time already spent before the loop.
		for (int i = 0; i < 10; i++) {
			Date now = Calendar.getInstance().getTime();
			String now_s = formatter.format(now.getTime());
			System.out.println ("Now: " + now_s +  " Hst ts: " + bdr.getHstTimestamp() + " Color is " + BSADataRecordColorAPI.getSLAColor(bdr) + " " + BSADataRecordColorAPI.getDeviceState(bdr));
			try { 
				Thread.sleep(500);
			} catch	( InterruptedException e) 	{
				e.printStackTrace();
			}
		}


	}
	

}
