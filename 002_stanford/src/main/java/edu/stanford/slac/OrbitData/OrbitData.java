package edu.stanford.slac.OrbitData;

import com.jmatio.types.MLStructure;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.BSA.BSAParams;
import edu.stanford.slac.BSA.Edef;
import edu.stanford.slac.BSA.EdefManager;
import edu.stanford.slac.BSADataRecordColorAPI;
import edu.stanford.slac.Message.Message;
import edu.stanford.slac.Save2Matlab.Save2Matlab;
import edu.stanford.slac.UniqueFileName.UniqueFileName;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.logapi.MessageLogAPI;

import gov.sns.ca.Timestamp;
import gov.sns.jca.DbrTimeAdaptor;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Iterator;

import javax.swing.JFrame;

/**
 * General tool to collect orbit data
 */
public class OrbitData
{
    private String Version = "OrbitData-R0-0-22";
    private EdefManager edefMgr = null;
    private Edef edef = null;
    private ArrayList<BSADataRecord> AbsoluteOrbit=null;
    private ArrayList<BSADataRecord> ReferenceOrbit= null;
    private String ReferenceOrbitComment = null;

    /**
     * Do we need to disable GUI command buttons in some apps when the
     * eDEF is turned off in this code because someone else
     * has control?
     */
    private Observer eDefCtrlOFFObserver = null;

    /**
     * Which region is your application scoring and plotting?
     */
    public static String scoreRegion = "BSA";

    /**
     * Int variable to keep track of default edef
     */
    private int defaultEDef = Edef.OH;

    /**
     * Enum for difference reports
     */
    public final static int differenceOrbit = 1;

    /**
     * Enum for diff TMIT reports
     */
    public final static int diffTMITOrbit = 2;

    /**
     * Constructor.
     */
    public OrbitData()
    {
        init();
    }

    /**
     * Constructor.
     * @param i eDEF number
     */
    public OrbitData(int i)
    {
        defaultEDef = i;
        init();
    }
    
    /**
     * Constructor.
     * @param observer an Observer used to notify the main GUI whenever the eDEF went to CTRL OFF condition
     */
    public OrbitData(Observer observer)
    {
        eDefCtrlOFFObserver = observer;
        init();
    }
    
    /**
     * Constructor.
     * @param observer an Observer used to notify the main GUI whenever the eDEF went to CTRL OFF condition
     */
    public OrbitData(Observer observer, int i)
    {
        eDefCtrlOFFObserver = observer;
        defaultEDef = i;
        init();
    }

    /**
     * Initialization
     */
    private void init()
    {
        // If the system eDEF cannot be obtained, only a fatal message is issued and edef may stay
        // null. Later eDEF calls then fail. The reference orbit is still loaded from SCORE.
        edefMgr = EdefManager.getInstance();
        if(null != edefMgr)
        {
            try
            {
                edef = edefMgr.getSystemEdef(defaultEDef);
            }
            catch (Exception e)
            {
                Message.fatal("Sorry, Error while trying to connect to event definition.");
            }
        }
        LoadBSAListFromSCORE fromSCORE = new LoadBSAListFromSCORE(1, null);
        if(null != fromSCORE)
        {
            ReferenceOrbit = fromSCORE.getBSAList();
            ReferenceOrbitComment = fromSCORE.getComment();
        }
    }

    /** get the version */
    public String getVersion() { return Version; }
    
    /**
     * Refresh model data
     */
    synchronized public void acquireEdefBuffers()
    {
        // Runs under the object lock, so the one-second sleep also blocks every synchronized
        // getter. Any failure, including a null edef, is reported and the previous AbsoluteOrbit
        // is kept.
        try
        {

            if(!edef.isHistoryAcq())
            {
                Thread.sleep(1000);    // Initializing, give it a second
            }

            Message.debug("About to get History Data from event definition.");
            AbsoluteOrbit = edef.getHistoryData();
        }
        catch (Exception e)
        {
            Message.error("Sorry, Error while getting history data from event definition: "+e);
        }
    }

    /**
     * Refresh model data
     */
    synchronized public void acquireLatestEdefValue()
    {
        // Scalar monitors are started only on the first call that finds them stopped. The
        // half-second wait holds the object lock. Failures are reported and leave AbsoluteOrbit
        // unchanged.
        try
        {

            if(!edef.isScalarAcq())
            {
                Message.debug("OrbitDisplayDataAcq about to startScalarMonitors");
                edefMgr.startEdefScalarMonitors(edef);
                Thread.sleep(500);    // Initializing, give it a half second
            }

            Message.debug("About to get Scalar Data from event definition.");
            AbsoluteOrbit = edef.getScalarData();
        }
        catch (Exception e)
        {
            Message.error("Sorry, Error while getting scalar data from event definition: "+e);
        }
    }

    /**
     * Do we have the right to alter the eDEF?
     */
    public boolean isClientEdef()
    {
        // Throws RuntimeException when no eDEF is set, instead of returning false.
        if (null != edef)
        {
            return (edef.isClient());
        }
        throw new RuntimeException();
    }

    /**
     * Set the number of measurements for an eDEF
     * @param value the number of measurements for an eDEF
     */
    public void setEdefMeasCnt(double value)
    {
        // Each eDEF setter acts only when this client owns the eDEF. Otherwise it is silently a
        // no-op. A null edef throws.
        if (edef.isClient())
        {
            // set number of measurements
            edu.stanford.slac.BSA.BSAParams.setEdefMeasCnt(edef.getEdefNum(), value);
        }
    }

    /**
     * Set the number of averages for an eDEF
     * @param value the number of averages for an eDEF
     */
    public void setEdefAvgCnt(double value)
    {
        if (edef.isClient())
        {
            // set number of averages
            edu.stanford.slac.BSA.BSAParams.setEdefAvgCnt(edef.getEdefNum(), value);
        }
    }

    /**
     * Set the eDEF to CTRL ON mode
     */
    public void setEdefCtrlOn()
    {
        if (edef.isClient())
        {
            edu.stanford.slac.BSA.BSAParams.setEdefCtrlOn(edef.getEdefNum());
        }
    }

    /**
     * Set the eDEF to CTRL OFF mode
     */
    public void setEdefCtrlOff()
    {
        if (edef.isClient())
        {
            edu.stanford.slac.BSA.BSAParams.setEdefCtrlOff(edef.getEdefNum());
        }
    }

    /**
     * Set the eDEF to FREE mode
     */
    public void setEdefFree()
    {
        if (edef.isClient())
        {
            edu.stanford.slac.BSA.BSAParams.setEdefFree(edef.getEdefNum());
        }
    }

    /**
     * What control mode is this eDEF in right now?
     * @return ON, OFF, or FREE
     */
    public double getEdefCtrl()
    {
        return edu.stanford.slac.BSA.BSAParams.getEdefCtrl(edef.getEdefNum());
    }

    /**
     * Absolute orbit getter
     * @return the absolute orbit
     */
    synchronized public ArrayList<BSADataRecord> getAbsoluteOrbit()
    {
        return AbsoluteOrbit;
    }

    /**
     * Absolute orbit getter
     * @param maxOrbits number of latest orbits to return
     * @return the latest maxOrbits of the absolute orbit
     */
    synchronized public ArrayList<BSADataRecord> getAbsoluteOrbit(int maxOrbits)
    {
        if(null == AbsoluteOrbit)
        {
            return AbsoluteOrbit;    // Oops
        }
        // AbsoluteOrbit must be non-empty, and its first record's length decides for all records.
        // When no trimming is needed, the stored list itself is returned, not a copy.
        if(AbsoluteOrbit.get(0).hstValues.length <= maxOrbits)
        {
            return AbsoluteOrbit;    // nothing to shorten
        }

        ArrayList<BSADataRecord> orbit = new ArrayList<BSADataRecord>(BSADataRecord.InitialArrayListSize);
        BSADataRecord absElement;
        BSADataRecord element;
        int i;
        for (Iterator<BSADataRecord> iter = AbsoluteOrbit.iterator(); iter.hasNext();)
        {
            absElement = iter.next();
            element = new BSADataRecord(absElement,false);
            element.hstValues = new double[maxOrbits];
            element.rmsValues = new double[maxOrbits];
            element.cntValues = new int[maxOrbits];

            // actually copy here
            int index;
            // Copies the newest maxOrbits samples in order. For example, length 10 and maxOrbits 3
            // copies indices 7, 8, 9. Clamping and the negative check only matter for records
            // shorter than the first one.
            for(i=0; i<maxOrbits; i++)
            {
                // the latest N means start at the end, minus the max plus the index
                index = absElement.hstValues.length - maxOrbits + i;
                index = Math.min(index, absElement.hstValues.length - 1);   // just in case there are fewer orbits than I want
                if(index < 0)
                {
                    index = absElement.hstValues.length - 1;
                }
                if(0 <= index)
                {
                    element.hstValues[i] = absElement.hstValues[index];
                    element.rmsValues[i] = absElement.rmsValues[index];
                    element.cntValues[i] = absElement.cntValues[index];
                }
            }

            // and add this object to the list
            orbit.add(element);
        }

        return orbit;
    }

    /**
     * getAbsOrbitTimestamps getter
     * @return ArrayList[Timestamp] of the absolute orbit timestamps
     */
    synchronized public ArrayList<Timestamp> getAbsOrbitTimestamps()
    {
        return getOrbitTimestamps(AbsoluteOrbit);
    }

    /**
     * getTimestamps of an orbit getter
     * @param Orbit the orbit records - uses PATTSYS0 records, if these are missing it's all one timestamp
     * @return an array of timestamps, one per history sample, or a single getHstTimestamp() if no PATTSYS0 information
     */
    synchronized public static ArrayList<Timestamp> getOrbitTimestamps(ArrayList<BSADataRecord> Orbit)
    {
        BSADataRecord secBSADataRecord = null;
        BSADataRecord nsecBSADataRecord = null;

        // preallocate an array for the quick compute
        ArrayList<Timestamp> OrbitTimestamps = new ArrayList<Timestamp>(Edef.MAX_HST_SIZE);
        // PATTSYS0 SEC/NSEC records whose first value is a multiple of 10000 are treated as unreasonable and skipped

        if(null != Orbit)
        {
            // Every record is read at hstValues[0], so an empty record in the list throws here. A
            // null Orbit returns an empty list.
            for (Iterator<BSADataRecord> iter = Orbit.iterator(); iter.hasNext();)
            {
                BSADataRecord element = iter.next();
                if(element.getPhysicsName().equals("PATTSYS0") && element.getAttribute().equals("SEC"))
                {
                    secBSADataRecord = element;
                    // IEEEremainder is 0 for any exact multiple of 10000, including 0. For
                    // example, SEC=20000 gives 0, so the record is dropped. A later PATTSYS0
                    // record with the same attribute replaces an earlier one, and may null it
                    // again.
                    if(0.0 == Math.IEEEremainder(element.hstValues[0], 10000.0))
                    {
                        Message.debug("Unreasonable timestamp, SEC="+String.format("%.0f",element.hstValues[0]));
                        secBSADataRecord = null;
                    }
                }
                if(element.getPhysicsName().equals("PATTSYS0") && element.getAttribute().equals("NSEC"))
                {
                    nsecBSADataRecord = element;
                    if(0.0 == Math.IEEEremainder(element.hstValues[0], 10000.0))
                    {
                        Message.debug("Unreasonable timestamp, NSEC="+String.format("%.0f",element.hstValues[0]));
                        nsecBSADataRecord = null;
                    }
                }
            }
            
            // Both SEC and NSEC must survive the check. The NSEC record must have at least as many
            // samples as SEC, because it is indexed with the SEC length.
            if(null != secBSADataRecord && null != nsecBSADataRecord)
            {
                // these are the offset
                BigDecimal epics_second_offset = DbrTimeAdaptor.EPOCH_SECONDS_OFFSET;
    
                for(int i=0; i<secBSADataRecord.hstValues.length; i++)
                {
                    // Fractional parts are truncated by the long cast. BigDecimal.valueOf(n, 9)
                    // scales nanoseconds to seconds. For example, SEC 1000 and NSEC 250000000
                    // combine to 1000.250000000 before the offset is added.
                    BigDecimal bd_sec = new BigDecimal((long) secBSADataRecord.hstValues[i]);
                    BigDecimal bd_nsec = new BigDecimal(0);
                    // convert nsec
                    bd_nsec = BigDecimal.valueOf((long) nsecBSADataRecord.hstValues[i], 9);
    
                    // combine to full second
                    BigDecimal bd_fullsec = new BigDecimal(0);
                    bd_fullsec = bd_sec.add(bd_nsec);
                    BigDecimal bd_ts = new BigDecimal(0);
                    bd_ts = bd_fullsec.add(epics_second_offset);
    
                    // and create the EPICS timestamp - which is all I need
                    OrbitTimestamps.add(new Timestamp(bd_ts));
                }
            }
            
            // if there was no PATTSYS0 info, then use one element timestamp for all of them
            if(0==OrbitTimestamps.size())
            {
                // Fallback gives a single timestamp, taken from the first record that has samples.
                // With no such record, an empty list is returned.
                for (Iterator<BSADataRecord> iter = Orbit.iterator(); iter.hasNext();)
                {
                    BSADataRecord element = iter.next();
                    // just use one for the whole array
                    if(element.hstValues.length > 0)
                    {
                        OrbitTimestamps.add(element.getHstTimestamp());
                        break;
                    }
                }
            }
        }
        return OrbitTimestamps;
    }

    /**
     * Private method to convert one BSADataRecord into fields of a Matlab structure
     * @param mls MLStructure
     * @param name String
     * @param bsa BSADataRecord
     */
    private static void ConvertOneBSA2Matlab(MLStructure mls, String name, BSADataRecord bsa)
    {
        // Writes value, status, severity, time, rms and cnt fields, each suffixed by name. For
        // example, name "Value" gives "Value", "statusValue", "rmsValue" and "cntValue". A failing
        // timestamp is written as "Unknown" instead of aborting the save.
        String timeString = null;
        mls.setField(name, Save2Matlab.convert2Matlab(bsa.hstValues));
        mls.setField("status"+name, Save2Matlab.convert2Matlab(bsa.getHstStatus()));
        mls.setField("severity"+name, Save2Matlab.convert2Matlab(bsa.getHstSeverity()));
        try
        {
            timeString = bsa.getHstTimestamp().toString();
        }
        catch (Exception e)
        {
            timeString = new String("Unknown");
        }
        mls.setField("time"+name, Save2Matlab.convert2Matlab(timeString));

        mls.setField("rms"+name, Save2Matlab.convert2Matlab(bsa.rmsValues));
        mls.setField("rmsStatus"+name, Save2Matlab.convert2Matlab(bsa.getRmsStatus()));
        mls.setField("rmsSeverity"+name, Save2Matlab.convert2Matlab(bsa.getRmsSeverity()));
        try
        {
            timeString = bsa.getRmsTimestamp().toString();
        }
        catch (Exception e)
        {
            timeString = new String("Unknown");
        }
        mls.setField("rmsTime"+name, Save2Matlab.convert2Matlab(timeString));

        mls.setField("cnt"+name, Save2Matlab.convert2Matlab(bsa.cntValues));
        mls.setField("cntStatus"+name, Save2Matlab.convert2Matlab(bsa.cntStatus));
        mls.setField("cntSeverity"+name, Save2Matlab.convert2Matlab(bsa.getCntSeverity()));
        try
        {
            timeString = bsa.getCntTimestamp().toString();
        }
        catch (Exception e)
        {
            timeString = new String("Unknown");
        }
        mls.setField("cntTime"+name, Save2Matlab.convert2Matlab(timeString));
    }

    /**
     * Method to save data to a Matlab file that can be reloaded - no popups
     */
    synchronized public void Save2Matlab()
    {
        ArrayList<BSADataRecord> diffOrbit = null;
        if(null!=this.ReferenceOrbit)
        {
            // diffTMITOrbit is used, so the saved Difference fields hold TMIT ratios rather than
            // TMIT differences.
            diffOrbit = this.getDifferenceOrbit(diffTMITOrbit);
        }

        UniqueFileName myFileName = new UniqueFileName("OrbitData", "mat");
        Save2Matlab save2Matlab = new Save2Matlab(myFileName.get());
        int[] dims = {1,1};
        String matlabStructureName;
        save2Matlab.add("EDEF_NAME", edef.getName());
        // Requires AbsoluteOrbit to be loaded. Each record becomes one MATLAB structure in the
        // file.
        for (Iterator<BSADataRecord> iter = AbsoluteOrbit.iterator(); iter.hasNext();)
        {
            BSADataRecord element = iter.next();
            matlabStructureName = new String(element.getPhysicsName());
            // Physics names beginning with "UDF" are replaced by the root name minus its last ":"
            // segment. The root name must contain ":" or the substring call throws.
            if(0==matlabStructureName.indexOf("UDF"))
            {
                matlabStructureName = new String(element.getRootName());
                matlabStructureName = matlabStructureName.substring(0,matlabStructureName.lastIndexOf(":"));  // strip the attribute from the string
            }
            // Appends the attribute segment of the root name. For example, root "BPMS:UND1:790:X"
            // becomes "BPMS:UND1:790:X" and then "BPMS_UND1_790_X" below, since MATLAB names
            // cannot hold ":".
            matlabStructureName = matlabStructureName.concat(element.getRootName().substring(element.getRootName().lastIndexOf(":")));
            MLStructure mls = new MLStructure(matlabStructureName.replace(":", "_"), dims);
            ConvertOneBSA2Matlab(mls,"Value",element);
            // Reference and difference fields are matched by root name. If several match, later
            // ones overwrite earlier fields of the same names.
            if(null != this.ReferenceOrbit)
            {
                for (Iterator<BSADataRecord> iterRef = this.ReferenceOrbit.iterator(); iterRef.hasNext();)
                {
                    BSADataRecord refElement = iterRef.next();
                    if (element.getRootName().equals(refElement.getRootName()))
                    {
                        // found one, the one I'm looking for
                        ConvertOneBSA2Matlab(mls,"Reference",refElement);
                    }
                }
                for (Iterator<BSADataRecord> iterDiff = diffOrbit.iterator(); iterDiff.hasNext();)
                {
                    BSADataRecord diffElement = iterDiff.next();
                    // only add the difference if there is a match
                    if (element.getRootName().equals(diffElement.getRootName()))
                    {
                        // Got one
                        ConvertOneBSA2Matlab(mls,"Difference",diffElement);
                    }
                }
            }
            mls.setField("area", Save2Matlab.convert2Matlab(element.getArea()));
            mls.setField("access", Save2Matlab.convert2Matlab(BSADataRecordColorAPI.getDeviceState(element)));
            mls.setField("pv", Save2Matlab.convert2Matlab(element.getOneShotName()));

            save2Matlab.add(mls);
        }
        // write out the whole file
        save2Matlab.write();
    }

    /**
     * save just the last absolute orbit to SCORE
     */
    synchronized public void saveAbsoluteOrbit()
    {
        if(null != AbsoluteOrbit)
        {
            ArrayList<BSADataRecord> Orbit2Save = new ArrayList<BSADataRecord>(BSADataRecord.InitialArrayListSize);
            int index;
            for (Iterator<BSADataRecord> iter = AbsoluteOrbit.iterator(); iter.hasNext();)
            {
                BSADataRecord element = iter.next();
                // Stores only the newest sample of each record. Empty records are skipped, and the
                // SCORE save result is not acted on.
                index = element.hstValues.length - 1;
                if(index >= 0)
                {
                    BSADataRecord saveElement = new BSADataRecord(element,true);
                    saveElement.hstValues[0] = element.hstValues[index];
                    saveElement.rmsValues[0] = element.rmsValues[index];
                    saveElement.cntValues[0] = element.cntValues[index];
                    Orbit2Save.add(saveElement);
                }
            }
            SaveBSAList2SCORE toSCORE = new SaveBSAList2SCORE(Orbit2Save);
            if(!toSCORE.isSuccess())
            {
            }
        }
    }

    /**
     * Absolute Orbit loader
     * @param parentFrame for the dialog popup
     */
    public void loadAbsoluteOrbit(JFrame parentFrame)
    {
        // Replaces AbsoluteOrbit with whatever SCORE returns, without copying. Only the
        // replacement takes the object lock, so the dialog does not hold up the acquisition.
        LoadBSAListFromSCORE fromSCORE = new LoadBSAListFromSCORE(2, parentFrame);
        // use any orbit you like from SCORE as the absolute orbit
        synchronized (this)
        {
            AbsoluteOrbit = fromSCORE.getBSAList();
        }
    }

    /**
     * Reference Orbit loader
     * @param parentFrame for the dialog popup
     */
    public void loadReferenceOrbit(JFrame parentFrame)
    {
        LoadBSAListFromSCORE fromSCORE = new LoadBSAListFromSCORE(2, parentFrame);
        // use any orbit you like from SCORE as the reference
        synchronized (this)
        {
            ReferenceOrbit = fromSCORE.getBSAList();
        }
    }

    /**
     * Reference Orbit saver
     */
    public void saveReferenceOrbit()
    {
        // A null ReferenceOrbit is passed to SCORE as is.
        SaveBSAList2SCORE toSCORE = new SaveBSAList2SCORE(ReferenceOrbit);
        if(!toSCORE.isSuccess())
        {
        }
    }

    /**
     * Use an instant set of measurements as the reference orbit right now
     */
    synchronized public void collectInstantReference()
    {
        // Takes scalar data directly without starting scalar monitors, unlike
        // acquireLatestEdefValue. Clears the comment because it described the old reference.
        setReferenceOrbit(edef.getScalarData());
        ReferenceOrbitComment = null;
    }
    
    /**
     * Use the absolute as a reference orbit
     */
    synchronized public void saveInstantReferenceOrbit()
    {
        // call the other version of this method
        this.setReferenceOrbit(AbsoluteOrbit);
        // If AbsoluteOrbit is null, the reference is unchanged but its comment is still cleared.
        ReferenceOrbitComment = null;
    }
    
    /**
     * Use the passed orbit as a reference orbit
     */
    synchronized public void setReferenceOrbit(ArrayList<BSADataRecord> Orbit)
    {
        if(null != Orbit)
        {
            // Index 2800 is clamped per record, so in practice it takes each record's last sample.
            // The comment is cleared even for a null Orbit, which leaves the old reference in
            // place.
            setReferenceOrbit(Orbit,Edef.MAX_HST_SIZE);    // clamped to the last sample of each record
        }
        ReferenceOrbitComment = null;
    }
    
    /**
     * Use the passed orbit as a reference orbit at the array index passed
     * @param Orbit ArrayList
     * @param index to use for all measurements
     */
    synchronized public void setReferenceOrbit(ArrayList<BSADataRecord> Orbit, int index)
    {
        if (Orbit == null)
        {
            return;
        }

        // A new list replaces the old reference, so earlier holders of getReferenceOrbit keep the
        // previous one. Records with no samples are still added, but no sample values are copied
        // into them.
        ReferenceOrbit = new ArrayList<BSADataRecord>(BSADataRecord.InitialArrayListSize);
        ReferenceOrbitComment = null;
        int myIndex;
        for (Iterator<BSADataRecord> iter = Orbit.iterator(); iter.hasNext();)
        {
            BSADataRecord element = iter.next();
            // check the index
            myIndex = Math.min(index,element.hstValues.length - 1);    // just in case the length has changed
            BSADataRecord refElement = new BSADataRecord(element,Boolean.TRUE);
            if(0<=myIndex)
            {
                refElement.hstValues[0] = element.hstValues[myIndex];
                refElement.rmsValues[0] = element.rmsValues[myIndex];
                refElement.cntValues[0] = element.cntValues[myIndex];
            }
            ReferenceOrbit.add(refElement);
        }
    }
    
    /**
     * Use the passed orbit as a reference orbit at the array index passed
     * @param Orbit ArrayList
     * @param index to use for all measurements
     * @param ts Timestamp to use
     */
    synchronized public void setReferenceOrbit(ArrayList<BSADataRecord> Orbit, int index, Timestamp ts)
    {
        if (Orbit == null)
        {
            return;
        }

        // Same as the two-argument form, but every reference record also gets ts as its hst, rms
        // and cnt timestamp.
        ReferenceOrbit = new ArrayList<BSADataRecord>(BSADataRecord.InitialArrayListSize);
        ReferenceOrbitComment = null;
        int myIndex;
        for (Iterator<BSADataRecord> iter = Orbit.iterator(); iter.hasNext();)
        {
            BSADataRecord element = iter.next();
            // check the index
            myIndex = Math.min(index,element.hstValues.length - 1);    // just in case the length has changed
            BSADataRecord refElement = new BSADataRecord(element,Boolean.TRUE);
            if(0<=myIndex)
            {
                refElement.hstValues[0] = element.hstValues[myIndex];
                refElement.rmsValues[0] = element.rmsValues[myIndex];
                refElement.cntValues[0] = element.cntValues[myIndex];
            }
            refElement.setHstTimestamp(ts);
            refElement.setRmsTimestamp(ts);
            refElement.setCntTimestamp(ts);
            ReferenceOrbit.add(refElement);
        }
    }

    /**
     * reference orbit comment saver
     */
    public synchronized void setReferenceOrbitComment(String s)
    {
        // A null s throws here.
        ReferenceOrbitComment = new String(s);
    }
    
    /**
     * store a copy of a BSADataList as the absolute orbit
     */
    synchronized public void setAbsoluteOrbit(ArrayList<BSADataRecord> orbit)
    {
        if (orbit == null)
        {
            return;
        }
        AbsoluteOrbit = new ArrayList<BSADataRecord>(BSADataRecord.InitialArrayListSize);
        for (Iterator<BSADataRecord> iter = orbit.iterator(); iter.hasNext();)
        {
            BSADataRecord element = iter.next();
            BSADataRecord absElement = new BSADataRecord(element,false);
            // Copies every sample, so the records built with false must hold arrays at least as
            // long as the source.
            for(int i=0; i<element.hstValues.length; i++)
            {
                absElement.hstValues[i] = element.hstValues[i];
                absElement.rmsValues[i] = element.rmsValues[i];
                absElement.cntValues[i] = element.cntValues[i];
            }
            AbsoluteOrbit.add(absElement);
        }
    }

    /**
     * Orbit getter
     * @return the current reference orbit
     */
    synchronized public ArrayList<BSADataRecord> getReferenceOrbit()
    {
        return ReferenceOrbit;
    }

    /**
     * reference orbit comment getter
     */
    public synchronized String getReferenceOrbitComment()
    {
        return ReferenceOrbitComment;
    }

    /**
     * Get the difference orbit for the last orbit
     * @return the difference between the reference and the last orbit
     */
    synchronized public ArrayList getDifferenceOrbit(int diffType)
    {
        // the difference orbit will be the last hstValue for the absolute orbit compared to the reference
        return getDifferenceOrbit(AbsoluteOrbit.get(0).hstValues.length - 1, diffType);
    }

    /**
     * Get the difference orbit for the given orbit index of the absolute orbit
     * @return the difference between the reference and the selected orbit
     */
    synchronized public ArrayList getDifferenceOrbit(int whichOrbit, int diffType)
    {
        return getDifferenceOrbit(AbsoluteOrbit, whichOrbit, diffType);
    }

    /**
     * Get the difference orbit for the last orbit
     * @return the difference between the reference and the last orbit
     */
    synchronized public ArrayList getDifferenceOrbit(ArrayList<BSADataRecord> Orbit, int diffType)
    {
        // the difference orbit will be the last hstValue for the passed orbit compared to the reference
        return getDifferenceOrbit(Orbit, Orbit.get(0).hstValues.length - 1, diffType);
    }

    /**
     * Get the difference orbit for the given orbit index of the passed orbit
     * @return the difference between the reference and the selected orbit
     */
    synchronized public ArrayList getDifferenceOrbit(ArrayList<BSADataRecord> Orbit, int whichOrbitArg, int diffType)
    {
        // don't continue if I don't have a reference
        if(null == ReferenceOrbit)
        {
            // Without a reference there is no difference orbit, and null is returned rather than
            // an empty list.
            return null;
        }
        if(null == Orbit)
        {
            return null;
        }
        BSADataRecord refElement;
        ArrayList<BSADataRecord> diffOrbit = new ArrayList<BSADataRecord>(BSADataRecord.InitialArrayListSize);
        for (Iterator<BSADataRecord> iter = Orbit.iterator(); iter.hasNext();)
        {
            BSADataRecord element = iter.next();
            // it could be in this request or the default passed in
            int whichOrbit = Math.min(whichOrbitArg, element.hstValues.length - 1);    // just in case the length has changed
            // Records with no samples are left out of the difference orbit entirely. For the
            // others, whichOrbit is clamped per record, so a record shorter than the requested
            // index uses its own last sample.
            if (0 <= whichOrbit)
            {
                // always keep PATTSYS0 and LCLSBEAMRATE
                if(element.getPhysicsName().equals("PATTSYS0") || element.getPhysicsName().equals("LCLSBEAMRATE"))
                {
                    // add this record as a difference record
                    BSADataRecord diffElement = new BSADataRecord(element,Boolean.TRUE);
                    // add the value
                    diffElement.hstValues[0] = element.hstValues[whichOrbit];
                    diffElement.rmsValues[0] = element.rmsValues[whichOrbit];
                    diffElement.cntValues[0] = element.cntValues[whichOrbit];
                    diffElement.hstSeverity = element.hstSeverity;
                    diffElement.rmsSeverity = element.rmsSeverity;
                    diffElement.cntSeverity = element.cntSeverity;
                    // and copy the statuses
                    diffElement.hstStatus = element.hstStatus;
                    diffElement.rmsStatus = element.rmsStatus;
                    diffElement.cntStatus = element.cntStatus;
                    // and add this object to the list
                    diffOrbit.add(diffElement);
                }
                // Only RFB*, TORO and BPMS records get a reference comparison. Their rms is always
                // 0 in the result. PATTSYS0 and LCLSBEAMRATE records above are passed through with
                // the selected sample, severities and statuses unchanged.
                if(element.getPhysicsName().startsWith("RFB") ||
                   element.getRootName().indexOf("TORO") >= 0 ||
                   element.getRootName().indexOf("BPMS") >= 0   )
                {
                    // add this record as a difference record
                    BSADataRecord diffElement = new BSADataRecord(element,Boolean.TRUE);
                    diffElement.rmsValues[0] = 0;
                    diffElement.hstValues[0] = 0;
                    diffElement.cntValues[0] = 0;
                    
                    // Only differenceOrbit seeds the raw value and count. Under diffTMITOrbit an
                    // unmatched record keeps value 0 and count 0.
                    if(differenceOrbit == diffType)
                    {
                        // add the value
                        diffElement.hstValues[0] = element.hstValues[whichOrbit];
                        diffElement.cntValues[0] = element.cntValues[whichOrbit];
                    }
                    // init as bad diff, meaning reference element didn't have a value
                    diffElement.hstSeverity = EpicsAlarmSeverity.EPICS_ALARM_SEVR_INVALID.getIntVal();
                    // The record stays INVALID unless a reference with the same physics name and
                    // attribute is found. Only the first such match is used (see the break below).
                    for (Iterator<BSADataRecord> iterRef = ReferenceOrbit.iterator(); iterRef.hasNext();)
                    {
                        refElement = iterRef.next();
                        // Matching is by physics name plus attribute, not root name. References
                        // with no samples never match.
                        if(0 < refElement.hstValues.length)
                        {
                            // see if there is a match
                            if (diffElement.getPhysicsName().equals(refElement.getPhysicsName()) &&
                                diffElement.getAttribute().equals(refElement.getAttribute())       )
                            {
                                // Got one, so copy it
                                diffElement.cntValues[0] = Math.min(element.cntValues[whichOrbit],refElement.cntValues[0]);
                                // positions get the difference, or the max value when there are no counts
                                if(diffElement.getAttribute().equals("X") ||
                                   diffElement.getAttribute().equals("Y")     )
                                {
                                    // X and Y get the difference under both diff types, e.g. value
                                    // 1.5 minus reference 1.2 gives 0.3. With a zero or negative
                                    // combined count, the larger of the two raw values is stored
                                    // instead.
                                    if(0 < diffElement.cntValues[0])
                                    {
                                        try
                                        {
                                            diffElement.hstValues[0] = element.hstValues[whichOrbit] - refElement.hstValues[0];
                                        }
                                        catch(Exception e)
                                        {
                                            diffElement.hstValues[0] = 0.0;
                                        }
                                    }
                                    else
                                    {
                                        try
                                        {
                                            diffElement.hstValues[0] = Math.max(element.hstValues[whichOrbit], refElement.hstValues[0]);
                                        }
                                        catch(Exception e)
                                        {
                                            diffElement.hstValues[0] = 0.0;
                                        }
                                    }
                                }
                                // TMIT gets the ratio to the reference
                                if(diffTMITOrbit == diffType && diffElement.getAttribute().equals("TMIT"))
                                {
                                    // A zero reference TMIT stores the larger raw value instead of
                                    // a ratio. It also marks that record in ReferenceOrbit
                                    // INVALID, which lasts until the reference is replaced.
                                    // Otherwise the ratio is used, e.g. 8e8 / 1e9 = 0.8.
                                    if(0.0 == refElement.hstValues[0])
                                    {
                                        // don't divide by zero
                                        refElement.setHstSeverity(EpicsAlarmSeverity.EPICS_ALARM_SEVR_INVALID.getIntVal());
                                        // and give it the max value you can
                                        try
                                        {
                                            diffElement.hstValues[0] = Math.max(element.hstValues[whichOrbit], refElement.hstValues[0]);
                                        }
                                        catch(Exception e)
                                        {
                                            Message.error("Error in diff Orbit calculation for "+diffElement.getPhysicsName()+" "+diffElement.getRootName()+":"+diffElement.getAttribute());
                                            diffElement.hstValues[0] = 0.0;
                                        }
                                    }
                                    else
                                    {
                                        try
                                        {
                                            diffElement.hstValues[0] = element.hstValues[whichOrbit] / refElement.hstValues[0];
                                        }
                                        catch(Exception e)
                                        {
                                            Message.error("Error in diffTMIT calculation for "+diffElement.getPhysicsName()+" "+diffElement.getRootName()+":"+diffElement.getAttribute());
                                            diffElement.hstValues[0] = 0.0;
                                        }
                                    }
                                }
                                
                                // Severity and status are the worse (larger) of the sample and the
                                // reference, each kept separately for hst, rms and cnt.
                                diffElement.hstSeverity = Math.max(element.hstSeverity,refElement.hstSeverity);
                                diffElement.rmsSeverity = Math.max(element.rmsSeverity,refElement.rmsSeverity);
                                diffElement.cntSeverity = Math.max(element.cntSeverity,refElement.cntSeverity);
                                // and copy the statuses
                                diffElement.hstStatus = Math.max(element.hstStatus,refElement.hstStatus);
                                diffElement.rmsStatus = Math.max(element.rmsStatus,refElement.rmsStatus);
                                diffElement.cntStatus = Math.max(element.cntStatus,refElement.cntStatus);
                                // break out of loop
                                break;
                            }
                        }
                    }
                    // and add this object to the list
                    diffOrbit.add(diffElement);
                }
            }
        }
        return diffOrbit;
    }

    /**
     * Switch the eDEF used by this object
     * @param edefType system eDEF number, or 35 to reserve a client eDEF
     * @param clientEdefName name used when reserving a client eDEF
     * @param useMonitors not used
     */
    synchronized public void setOrbitDataEdef(int edefType, String clientEdefName, boolean useMonitors)
    {
        // The current eDEF is released only when switching to edefType 35. Switching to a system
        // eDEF just replaces the reference without releasing.
        if(edef != null && edefType == Edef.CUSTOM)
        {
            Message.debug("setOrbitDataEdef about to edefMgr.releaseEdef");
            edefMgr.releaseEdef(edef, null);
            Message.debug("OrbitData.setOrbitDataEdef edefMgr.releaseEdef done");
        }
        if(edefType == Edef.CUSTOM)
        {
            Message.debug("OrbitData.setOrbitDataEdef about to edefMgr.reserveEdef");
            // A failed reservation leaves edef null, not the previous eDEF.
            edef = edefMgr.reserveEdef(clientEdefName, true, eDefCtrlOFFObserver);
            if(null == edef)
            {
                Message.fatal("Sorry, eDef reservation failed.");
            }
            else
            {
                Message.debug("OrbitData.setOrbitDataEdef about to edef.getEdefNum");
                int edefNum = edef.getEdefNum();
                Message.debug("OrbitData.setOrbitDataEdef edef.getEdefNum done");
                // open the EDM control screen for the reserved eDEF
                String edefEDMScreen = "edm -eolc -x -m MD="+edefNum+",MDID="+edefNum
                        +",LOCA=SYS0,IOCUNIT=EV01,IOCLOCA=IN20 bsaEdefOrbit";
                try
                {
                    Runtime rtime = Runtime.getRuntime();
                    Message.info("OrbitData.setOrbitDataEdef about to open EDM screen for edefNum="+edefNum);
                    rtime.exec(edefEDMScreen);
                    Message.info("OrbitData.setOrbitDataEdef open EDM screen for edefNum="+edefNum+" done.");
                }
                catch (Exception e)
                {
                    e.printStackTrace();
                }
            }
        }
        else
        {
            try
            {
                Message.debug("OrbitData.setOrbitDataEdef about to edefMgr.getSystemEdef");
                // If this throws, edef keeps its previous value.
                edef = edefMgr.getSystemEdef(edefType);
                Message.debug("OrbitData.setOrbitDataEdef edefMgr.getSystemEdef done.");
            }
            catch (Exception e)
            {
                Message.fatal("edefMgr.getSystemEdef FAILED!");
            }
        }
    }

    /**
     * eDEF getter
     * @return the eDEF in use
     */
    public Edef getEdef()
    {
        return edef;
    }

    /**
     * eDEF setter
     * @param edef the eDEF to use
     */
    public void setEdef(Edef edef)
    {
        this.edef = edef;
    }

    /**
     * Main program for testing
     * @param args unused
     */
    public static void main(String[] args)
    {
        String BPM2Check = "BPMS:UND1:790:X";
        MessageLogAPI.getInstance("Orbit Data");
        ArrayList<BSADataRecord> absOrbit;
        ArrayList<BSADataRecord> diffOrbit;
        ArrayList<BSADataRecord> refOrbit;
        Message.info("About to collect first BSA buffer.");
        long msstart = System.currentTimeMillis();
        // Test run: history buffers and reference/difference timing first, then history monitors
        // are stopped and scalar acquisition is timed.
        OrbitData myOrbitData = new OrbitData();
        myOrbitData.acquireEdefBuffers();
        long msend = System.currentTimeMillis();
        long msdiff = msend - msstart;
        Message.info("Took "+msdiff+" ms to collect first BSA buffer.");

        absOrbit = myOrbitData.getAbsoluteOrbit();

        try
        {
            for (Iterator<BSADataRecord> iterAbs = absOrbit.iterator(); iterAbs.hasNext();)
            {
                BSADataRecord abs = iterAbs.next();
                if(abs.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" absolute["+(abs.hstValues.length - 1)+"]="+abs.hstValues[abs.hstValues.length - 1]+" cnt["+(abs.cntValues.length - 1)+"]="+abs.cntValues[abs.cntValues.length - 1]);
                }
            }
        }
        catch (Exception e)
        {
            Message.error("No data for "+BPM2Check);
        }

        
        Message.info("About to set the just collected data as the reference orbit.");
        msstart = System.currentTimeMillis();
        myOrbitData.saveInstantReferenceOrbit();
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info(" ... took "+msdiff+" ms");
        refOrbit = myOrbitData.getReferenceOrbit();
        try
        {
            for (Iterator<BSADataRecord> iterAbs = absOrbit.iterator(); iterAbs.hasNext();)
            {
                BSADataRecord abs = iterAbs.next();
                if(abs.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" absolute["+(abs.hstValues.length - 1)+"]="+abs.hstValues[abs.hstValues.length - 1]+" cnt["+(abs.cntValues.length - 1)+"]="+abs.cntValues[abs.cntValues.length - 1]);
                }
            }
            for (Iterator<BSADataRecord> iterRef = refOrbit.iterator(); iterRef.hasNext();)
            {
                BSADataRecord ref = iterRef.next();
                if(ref.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" reference="+ref.hstValues[0]);
                }
            }
        }
        catch (Exception e)
        {
            Message.error("No data for "+BPM2Check);
        }

        // get another
        Message.info("About to get another BSA buffer.");
        msstart = System.currentTimeMillis();
        myOrbitData.acquireEdefBuffers();
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info(" ... took "+msdiff+" ms");
        
        Message.info("About to get the Absolute orbit.");
        msstart = System.currentTimeMillis();
        absOrbit = myOrbitData.getAbsoluteOrbit();
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info(" ... took "+msdiff+" ms");
        
        Message.info("About to get the Reference orbit.");
        msstart = System.currentTimeMillis();
        refOrbit = myOrbitData.getReferenceOrbit();
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info(" ... took "+msdiff+" ms");

        Message.info("About to get the diff orbit.");
        msstart = System.currentTimeMillis();
        diffOrbit = myOrbitData.getDifferenceOrbit(differenceOrbit);
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info(" ... took "+msdiff+" ms");
        try
        {
            for (Iterator<BSADataRecord> iterAbs = absOrbit.iterator(); iterAbs.hasNext();)
            {
                BSADataRecord abs = iterAbs.next();
                if(abs.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" absolute["+(abs.hstValues.length - 1)+"]="+abs.hstValues[abs.hstValues.length - 1]+" cnt["+(abs.cntValues.length - 1)+"]="+abs.cntValues[abs.cntValues.length - 1]);
                }
            }
            for (Iterator<BSADataRecord> iterRef = refOrbit.iterator(); iterRef.hasNext();)
            {
                BSADataRecord ref = iterRef.next();
                if(ref.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" reference="+ref.hstValues[0]);
                }
            }
            for (Iterator<BSADataRecord> iterDiff = diffOrbit.iterator(); iterDiff.hasNext();)
            {
                BSADataRecord diff = iterDiff.next();
                if(diff.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" difference="+diff.hstValues[0]);
                }
            }
        }
        catch (Exception e)
        {
            Message.error("No data for "+BPM2Check);
        }
        
        int i;
        int nOrbits = 20;
        long[] tOrbit = new long[nOrbits];
        for(i=0; i<nOrbits; i++)
        {
            // get another
            Message.info((1+i)+"/"+nOrbits+": About to get another BSA buffer.");
            msstart = System.currentTimeMillis();
            myOrbitData.acquireEdefBuffers();
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            tOrbit[i] = msdiff;
            Message.info(" ... took "+msdiff+" ms");
            
            Message.info("About to get the Absolute orbit.");
            msstart = System.currentTimeMillis();
            absOrbit = myOrbitData.getAbsoluteOrbit();
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            Message.info(" ... took "+msdiff+" ms");
            
            Message.info("About to get the Reference orbit.");
            msstart = System.currentTimeMillis();
            refOrbit = myOrbitData.getReferenceOrbit();
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            Message.info(" ... took "+msdiff+" ms");

            Message.info("About to get the diffTMIT orbit.");
            msstart = System.currentTimeMillis();
            diffOrbit = myOrbitData.getDifferenceOrbit(diffTMITOrbit);
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            Message.info(" ... took "+msdiff+" ms");
            try
            {
                for (Iterator<BSADataRecord> iterAbs = absOrbit.iterator(); iterAbs.hasNext();)
                {
                    BSADataRecord abs = iterAbs.next();
                    if(abs.getRootName().equals(BPM2Check))
                    {
                        Message.info(BPM2Check+" absolute["+(abs.hstValues.length - 1)+"]="+abs.hstValues[abs.hstValues.length - 1]+" cnt["+(abs.cntValues.length - 1)+"]="+abs.cntValues[abs.cntValues.length - 1]);
                    }
                }
                for (Iterator<BSADataRecord> iterRef = refOrbit.iterator(); iterRef.hasNext();)
                {
                    BSADataRecord ref = iterRef.next();
                    if(ref.getRootName().equals(BPM2Check))
                    {
                        Message.info(BPM2Check+" reference="+ref.hstValues[0]);
                    }
                }
                for (Iterator<BSADataRecord> iterDiff = diffOrbit.iterator(); iterDiff.hasNext();)
                {
                    BSADataRecord diff = iterDiff.next();
                    if(diff.getRootName().equals(BPM2Check))
                    {
                        Message.info(BPM2Check+" difference="+diff.hstValues[0]);
                    }
                }
            }
            catch (Exception e)
            {
                Message.error("No data for "+BPM2Check);
            }

            // wait a second between tests
            Message.info("wait a second...");
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        // Guards the average against division by zero. With nOrbits at 0, tOrbit[0] would also be
        // out of range.
        if(nOrbits > 0)
        {
            long min,max,sum;
            min = tOrbit[0]; max = tOrbit[0];sum=0;
            for(i=0; i<nOrbits; i++)
            {
                min = Math.min(min,tOrbit[i]);
                max = Math.max(max,tOrbit[i]);
                sum += tOrbit[i];
            }
            Message.info("BSA buffer min="+min+"ms max="+max+"ms avg="+sum/nOrbits+"ms");
        }
        
        
        // time how long to stop monitors
        Message.info("About to stop BSA history monitors.");
        msstart = System.currentTimeMillis();
        myOrbitData.edef.stopHistoryMonitors();
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info("Took "+msdiff+" ms to stop history monitors.");
        
        Message.info("About to collect first BSA scalars.");
        msstart = System.currentTimeMillis();
        myOrbitData.acquireLatestEdefValue();
        msend = System.currentTimeMillis();
        msdiff = msend - msstart;
        Message.info("Took "+msdiff+" ms to collect first BSA scalars.");
        
        absOrbit = myOrbitData.getAbsoluteOrbit();
        try
        {
            for (Iterator<BSADataRecord> iterAbs = absOrbit.iterator(); iterAbs.hasNext();)
            {
                BSADataRecord abs = iterAbs.next();
                if(abs.getRootName().equals(BPM2Check))
                {
                    Message.info(BPM2Check+" absolute["+(abs.hstValues.length - 1)+"]="+abs.hstValues[abs.hstValues.length - 1]+" cnt["+(abs.cntValues.length - 1)+"]="+abs.cntValues[abs.cntValues.length - 1]);
                }
            }
        }
        catch (Exception e)
        {
            Message.error("No data for "+BPM2Check);
        }

        // get another
        tOrbit = new long[nOrbits];
        for(i=0; i<nOrbits; i++)
        {
            Message.info((1+i)+"/"+nOrbits+": About to get another BSA scalar orbit.");
            msstart = System.currentTimeMillis();
            myOrbitData.acquireLatestEdefValue();
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            tOrbit[i] = msdiff;
            Message.info(" ... took "+msdiff+" ms");
            
            Message.info("About to get the Absolute orbit.");
            msstart = System.currentTimeMillis();
            absOrbit = myOrbitData.getAbsoluteOrbit();
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            Message.info(" ... took "+msdiff+" ms");
            
            Message.info("About to get the Reference orbit.");
            msstart = System.currentTimeMillis();
            refOrbit = myOrbitData.getReferenceOrbit();
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            Message.info(" ... took "+msdiff+" ms");

            Message.info("About to get the diffTMIT orbit.");
            msstart = System.currentTimeMillis();
            diffOrbit = myOrbitData.getDifferenceOrbit(diffTMITOrbit);
            msend = System.currentTimeMillis();
            msdiff = msend - msstart;
            Message.info(" ... took "+msdiff+" ms");
            try
            {
                for (Iterator<BSADataRecord> iterAbs = absOrbit.iterator(); iterAbs.hasNext();)
                {
                    BSADataRecord abs = iterAbs.next();
                    if(abs.getRootName().equals(BPM2Check))
                    {
                        Message.info(BPM2Check+" absolute["+(abs.hstValues.length - 1)+"]="+abs.hstValues[abs.hstValues.length - 1]+" cnt["+(abs.cntValues.length - 1)+"]="+abs.cntValues[abs.cntValues.length - 1]);
                    }
                }
                for (Iterator<BSADataRecord> iterRef = refOrbit.iterator(); iterRef.hasNext();)
                {
                    BSADataRecord ref = iterRef.next();
                    if(ref.getRootName().equals(BPM2Check))
                    {
                        Message.info(BPM2Check+" reference="+ref.hstValues[0]);
                    }
                }
                for (Iterator<BSADataRecord> iterDiff = diffOrbit.iterator(); iterDiff.hasNext();)
                {
                    BSADataRecord diff = iterDiff.next();
                    if(diff.getRootName().equals(BPM2Check))
                    {
                        Message.info(BPM2Check+" difference="+diff.hstValues[0]);
                    }
                }
            }
            catch (Exception e)
            {
                Message.error("No data for "+BPM2Check);
            }

            // wait a second between tests
            Message.info("wait a second...");
            try
            {
                Thread.sleep(1000);
            }
            catch (InterruptedException e)
            {
                e.printStackTrace();
            }
        }

        if(nOrbits > 0)
        {
            long min,max,sum;
            min = tOrbit[0]; max = tOrbit[0];sum = 0;
            for(i=0; i<nOrbits; i++)
            {
                min = Math.min(min,tOrbit[i]);
                max = Math.max(max,tOrbit[i]);
                sum += tOrbit[i];
            }
            Message.info("BSA single orbit min="+min+"ms max="+max+"ms avg="+sum/nOrbits+"ms");
        }
        
        Message.info("Done.");
        // Exits explicitly, so channel-access threads cannot keep the process alive.
        System.exit(0);
    }

}
