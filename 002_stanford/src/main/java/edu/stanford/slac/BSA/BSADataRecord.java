/*
 * Holds one beam-synchronous data channel: its naming and location metadata, its history, RMS and
 * count arrays with their timestamps, statuses and severities, and the channel monitors that feed
 * it. Arrays start as one-element placeholders, and connectionDropped swaps them back to
 * one-element markers and flags access as offline. The two copy constructors duplicate metadata
 * and keep the same monitor references. copyArrays then moves array contents into a record whose
 * arrays are already sized. Getters and setters store and return the fields directly.
 */
package edu.stanford.slac.BSA;

import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.javainterfaces.EpicsAccess;

import gov.sns.ca.Channel;
import gov.sns.ca.ConnectionListener;
import gov.sns.ca.Timestamp;

public class BSADataRecord implements ConnectionListener{

    public static final int InitialArrayListSize = 1000;
    
    // root name, machine data source, physics area, z location, units
    private String rootName = "";
    /**
     * Unlike the other name strings, source starts as null, so getSource returns null until
     * setSource or a copy constructor fills it.
     */
    private String source;
    /**
     * Physics name and area default to the four-character text "UDF " with a trailing space, which
     * is what callers see for rows that never set them.
     */
    private String physicsName = "UDF ";
    private String area = "UDF ";
    private String attribute = "";
    private String unit = "";
    private double sCoord = 0.0;
    /**
     * These arrays are public and are replaced, not resized, by the constructors and
     * connectionDropped, so a caller holding an old array reference keeps the stale data.
     */
    public double[] hstValues;
    public double[] rmsValues;
    public int[] cntValues;
    /**
     * Holds an EpicsAccess integer code: unconnected after the default constructor and offline
     * after connectionDropped.
     */
    private int accessVal;
    private int fbckVal;
    public Timestamp hstTimestamp;
    public Timestamp rmsTimestamp;
    public Timestamp cntTimestamp;
    /**
     * Statuses and severities are -1 until set, and only the two-argument constructor copies them
     * from another record.
     */
    public int hstStatus = -1;
    public int rmsStatus = -1;
    public int cntStatus = -1;
    public int hstSeverity = -1;
    public int rmsSeverity = -1;
    public int cntSeverity = -1;
    
    // the data source info, do we need these?
    private String hstName = "";
    private String oneShotName = "";
    private String rmsName = "";
    private String cntName = "";
    private String accessName = "";
    private String fbckName = "";
    
    // ChannelMonitor instances?
    private ChannelMonitorWrapper hstChanMon = null;
    private ChannelMonitorWrapper cntChanMon = null;
    private ChannelMonitorWrapper rmsChanMon = null;
    private ChannelMonitorWrapper oneShotChanMon = null;
    private ChannelMonitorWrapper accessChanMon = null;
    private ChannelMonitorWrapper fbckChanMon = null;
    
    // number of entries in the data arrays that are meaningful
    private int nuse = Edef.MAX_HST_SIZE;
    
    /**
     * Builds a placeholder record: one NaN history entry, an RMS of 0.0 and a count of 1.
     */
    public BSADataRecord(){
        hstValues = new double[1];
        rmsValues = new double[1];
        cntValues = new int[1];
        hstValues[0] = Double.NaN;
        rmsValues[0] = 0.0;
        cntValues[0] = 1;
        // Replaces the Edef.MAX_HST_SIZE initializer so nuse matches the one-element arrays.
        nuse = 1;		
        accessVal = EpicsAccess.EPICS_ACCESS_UNCONNECTED.getIntVal();
        fbckVal   = 2;
    }

    /**
     * Makes fresh arrays whose first entry is reset and whose other entries are zero, then copies
     * all metadata, statuses, severities, timestamps, monitors and access and feedback values.
     * With useDirValue true each array has length min(1, source length), so 0 for an empty source
     * and otherwise 1. With false the lengths match the source: a 2800-entry history gives 2800
     * entries, [0] NaN and the rest 0.0.
     */
    public BSADataRecord(BSADataRecord em, boolean useDirValue){
        if (useDirValue){
            hstValues = new double[Math.min(1, em.hstValues.length)];
            if (hstValues.length > 0) hstValues[0] = Double.NaN;
            rmsValues = new double[Math.min(1, em.rmsValues.length)];
            if (rmsValues.length > 0) rmsValues[0] = 0.0;
            cntValues = new int[Math.min(1, em.cntValues.length)];
            if (cntValues.length > 0) cntValues[0] = 1;
            // nuse becomes the longest of the three new arrays, for example max(1, max(1, 1)) = 1
            // in the direct-value case.
            nuse = Math.max(hstValues.length, Math.max(rmsValues.length, cntValues.length));	
        } else {
            hstValues = new double[em.hstValues.length];
            if (hstValues.length > 0) hstValues[0] = Double.NaN;
            rmsValues = new double[em.rmsValues.length];
            if (rmsValues.length > 0) rmsValues[0] = 0.0;
            cntValues = new int[em.cntValues.length];
            if (cntValues.length > 0) cntValues[0] = 1;
            nuse = Math.max(hstValues.length, Math.max(rmsValues.length, cntValues.length));			
        }
        this.rootName = em.rootName;
        this.source = em.source;
        this.area = em.area;
        this.physicsName = em.physicsName;
        this.attribute = em.attribute;
        this.unit = em.unit;
        this.sCoord = em.sCoord;
        this.hstName = em.hstName;
        this.accessName = em.accessName;
        this.fbckName = em.fbckName;
        this.rmsName = em.rmsName;
        this.cntName = em.cntName;
        this.oneShotName = em.oneShotName;
        this.hstSeverity = em.hstSeverity;
        this.rmsSeverity = em.rmsSeverity;
        this.cntSeverity = em.cntSeverity;
        this.hstStatus = em.hstStatus;
        this.rmsStatus = em.rmsStatus;
        this.cntStatus = em.cntStatus;
        // The same Timestamp objects are stored through the setters, not new ones.
        this.setHstTimestamp(em.getHstTimestamp());
        this.setRmsTimestamp(em.getRmsTimestamp());
        this.setCntTimestamp(em.getCntTimestamp());
        // Monitor wrappers are shared with the source record, so both records refer to the same
        // monitor objects.
        this.hstChanMon = em.hstChanMon;
        this.rmsChanMon = em.rmsChanMon;
        this.cntChanMon = em.cntChanMon;
        this.oneShotChanMon = em.oneShotChanMon;
        this.accessChanMon = em.accessChanMon;
        this.fbckChanMon = em.fbckChanMon;
        this.accessVal = em.getAccessVal();
        this.fbckVal   = em.getFbckVal();

    }

    /**
     * Copies names, unit, z, monitors, nuse and access and feedback values only. The arrays stay
     * null, so assign them before copyArrays or toString. Statuses and severities stay -1.
     */
    public BSADataRecord(BSADataRecord em){
        this.rootName = em.rootName;
        this.source = em.source;
        this.area = em.area;
        this.physicsName = em.physicsName;
        this.attribute = em.attribute;
        this.unit = em.unit;
        this.sCoord = em.sCoord;
        this.hstName = em.hstName;
        this.accessName = em.accessName;
        this.fbckName = em.fbckName;
        this.rmsName = em.rmsName;
        this.cntName = em.cntName;
        this.oneShotName = em.oneShotName;
        this.hstChanMon = em.hstChanMon;
        this.rmsChanMon = em.rmsChanMon;
        this.cntChanMon = em.cntChanMon;
        this.oneShotChanMon = em.oneShotChanMon;
        this.accessChanMon = em.accessChanMon;
        this.fbckChanMon = em.fbckChanMon;
        this.nuse = em.nuse;
        this.accessVal = em.getAccessVal();
        this.fbckVal    = em.getFbckVal();
    }

    /**
     * Copies each of em's arrays in full into this record's arrays starting at index 0. This
     * record's arrays must therefore be at least as long as em's, as they are after the
     * two-argument constructor with useDirValue false, or System.arraycopy throws
     * IndexOutOfBoundsException. Empty source arrays are skipped, and nuse, timestamps, statuses
     * and severities are left as they are.
     */
    public void copyArrays (BSADataRecord em){
        if (em.hstValues.length > 0) System.arraycopy(em.hstValues, 0, this.hstValues, 0, em.hstValues.length);
        if (em.rmsValues.length > 0) System.arraycopy(em.rmsValues, 0, this.rmsValues, 0, em.rmsValues.length);
        if (em.cntValues.length > 0) System.arraycopy(em.cntValues, 0, this.cntValues, 0, em.cntValues.length);
        this.accessVal = em.getAccessVal();
        this.fbckVal = em.getFbckVal();
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getRootName() {
        return rootName;
    }

    public void setRootName(String rootName) {
        this.rootName = rootName;
    }

    public String getPhysicsName() {
        return physicsName;
    }

    public void setPhysicsName(String physicsName) {
        this.physicsName = physicsName;
    }

    public String getArea() {
        return area;
    }

    public void setArea(String area) {
        this.area = area;
    }


    public int getCntSeverity() {
        return cntSeverity;
    }

    public void setCntSeverity(int cntSeverity) {
        this.cntSeverity = cntSeverity;
    }

    public Timestamp getHstTimestamp() {
        return hstTimestamp;
    }

    public void setHstTimestamp(Timestamp hstTimestamp) {
        this.hstTimestamp = hstTimestamp;
    }

    public Timestamp getRmsTimestamp() {
        return rmsTimestamp;
    }

    public void setRmsTimestamp(Timestamp rmsTimestamp) {
        this.rmsTimestamp = rmsTimestamp;
    }

    public Timestamp getCntTimestamp() {
        return cntTimestamp;
    }

    public void setCntTimestamp(Timestamp cntTimestamp) {
        this.cntTimestamp = cntTimestamp;
    }

    public int getHstStatus() {
        return hstStatus;
    }

    public void setHstStatus(int hstStatus) {
        this.hstStatus = hstStatus;
    }

    public int getRmsStatus() {
        return rmsStatus;
    }

    public void setRmsStatus(int rmsStatus) {
        this.rmsStatus = rmsStatus;
    }

    public int getHstSeverity() {
        return hstSeverity;
    }

    public void setHstSeverity(int hstSeverity) {
        this.hstSeverity = hstSeverity;
    }

    public int getRmsSeverity() {
        return rmsSeverity;
    }

    public void setRmsSeverity(int rmsSeverity) {
        this.rmsSeverity = rmsSeverity;
    }
    
    
    // if connection to this PV drops, flush its history
    // and mark it as offline.
    @Override
    public void connectionDropped(Channel arg0) {
        // Fresh one-element arrays are assigned. A dropped channel shows an RMS of NaN and a count
        // of -1, while a new record shows 0.0 and 1, so the two states can be told apart.
        this.hstValues = new double[1];
        this.hstValues[0] = Double.NaN;
        
        this.rmsValues = new double[1];
        this.rmsValues[0] = Double.NaN;
        
        this.cntValues = new int[1];
        this.cntValues[0] = -1;
        // The access code becomes offline here, where the default constructor sets unconnected.
        accessVal = EpicsAccess.EPICS_ACCESS_OFFLINE.getIntVal();
        fbckVal   = 2;
    }


    // there is no logic yet to restart
    @Override
    public void connectionMade(Channel arg0) {
    }

    public String getHstName() {
        return hstName;
    }

    public void setHstName(String hstName) {
        this.hstName = hstName;
    }

    public String getRmsName() {
        return rmsName;
    }

    public void setRmsName(String rmsName) {
        this.rmsName = rmsName;
    }

    public String getCntName() {
        return cntName;
    }

    public void setCntName(String cntName) {
        this.cntName = cntName;
    }
    
    public int getCntStatus() {
        return cntStatus;
    }

    public void setCntStatus(int cntStatus) {
        this.cntStatus = cntStatus;
    }

    public String getAttribute() {
        return attribute;
    }

    public void setAttribute(String attribute) {
        this.attribute = attribute;
    }

    @Override
    public String toString(){
        // Reads hstValues[0], so it throws when hstValues is null, as after the one-argument
        // constructor, or empty, as after the two-argument constructor with an empty source array.
        return "BSADataRecord: "
                + " Rootname=" + this.rootName + " "
                + "\thstValues[0]=" + this.hstValues[0]
                + "\tphysicsName=" + this.physicsName
                + "\tArea=" + this.area
                + "\tattribute=" + this.attribute
                + "\tUnit=" + this.unit
                + "\tZ=" + this.sCoord;
    }

    public ChannelMonitorWrapper getHstChanMon() {
        return hstChanMon;
    }

    public void setHstChanMon(ChannelMonitorWrapper hstChanMon) {
        this.hstChanMon = hstChanMon;
    }

    public ChannelMonitorWrapper getCntChanMon() {
        return cntChanMon;
    }

    public void setCntChanMon(ChannelMonitorWrapper cntChanMon) {
        this.cntChanMon = cntChanMon;
    }

    public ChannelMonitorWrapper getRmsChanMon() {
        return rmsChanMon;
    }

    public void setRmsChanMon(ChannelMonitorWrapper rmsChanMon) {
        this.rmsChanMon = rmsChanMon;
    }

    public String getOneShotName() {
        return oneShotName;
    }

    public void setOneShotName(String oneShotName) {
        this.oneShotName = oneShotName;
    }

    public ChannelMonitorWrapper getOneShotChanMon() {
        return oneShotChanMon;
    }

    public void setOneShotChanMon(ChannelMonitorWrapper oneShotChanMon) {
        this.oneShotChanMon = oneShotChanMon;
    }

    public String getUnit() {
        return unit;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public double getSCoord() {
        return sCoord;
    }

    public void setSCoord(double coord) {
        this.sCoord = coord;
    }

    public int getNuse() {
        return nuse;
    }

    public void setNuse(int num) {
        this.nuse = num;
    }

    public String getAccessName() {
        return accessName;
    }

    public void setAccessName(String accessName) {
        this.accessName = accessName;
    }

    public String getFbckName() {
        return fbckName;
    }

    public void setFbckName(String fbckName) {
        this.fbckName = fbckName;
    }

    public ChannelMonitorWrapper getAccessChanMon() {
        return accessChanMon;
    }

    public void setAccessChanMon(ChannelMonitorWrapper accessChanMon) {
        this.accessChanMon = accessChanMon;
    }

    public ChannelMonitorWrapper getFbckChanMon() {
        return fbckChanMon;
    }

    public void setFbckChanMon(ChannelMonitorWrapper fbckChanMon) {
        this.fbckChanMon = fbckChanMon;
    }

    public int getAccessVal() {
        return accessVal;
    }

    public void setAccessVal(int accessVal) {
        this.accessVal = accessVal;
    }

    public int getFbckVal() {
        return fbckVal;
    }

    public void setFbckVal(int fbckVal) {
        this.fbckVal = fbckVal;
    }


}
