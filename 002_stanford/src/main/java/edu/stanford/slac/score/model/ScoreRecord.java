/*
 * Extends a GenericRecord row of a DataTable with the names of related signals and ChannelWrapper
 * handles for them. These cover setpoint, readback, connection, function, tolerance, feedback,
 * control and control state. The names and handles are filled in through setters after
 * construction, and any of them can be null until set. write copies the record's own key/value
 * data into a DataAdaptor, and none of the names or channels is written.
 */
package edu.stanford.slac.score.model;

import edu.stanford.slac.score.api.ChannelWrapper;

import gov.sns.tools.data.DataAdaptor;
import gov.sns.tools.data.DataTable;
import gov.sns.tools.data.GenericRecord;

import java.util.Iterator;
import java.util.Set;

public class ScoreRecord extends GenericRecord {
    private ChannelWrapper spChannel;
    private ChannelWrapper rbChannel;
    private String connName;
    private ChannelWrapper connChannel;
    private String funcName;
    private ChannelWrapper funcChannel;
    private String fbckName = null;
    private ChannelWrapper fbckChannel;
    private String ctrlName = null;
    private ChannelWrapper ctrlChannel;
    private String ctrlStateName = null;
    private ChannelWrapper ctrlStateChannel;
    private String devName;
    private String name;
    private String tolName;
    private ChannelWrapper tolChannel;
    
    /**
     * The superclass constructor binds the record to its table before the signal fields are reset;
     * fields not reset here start null through their initializers or Java defaults.
     */
    public ScoreRecord(DataTable table) {
        super(table);
	rbChannel = null;
	spChannel = null;
	connChannel = null;
	funcChannel = null;
	connName = null;
	funcName = null;
	devName = null;
        tolName = null;
    }

    public void setConnChannel(ChannelWrapper chan) { connChannel = chan; }
    public void setConnName(String name) { connName = name; }
    public ChannelWrapper getConnChannel() { return connChannel; }
    public String getConnName() { return connName; }
    public String getDevName() { return devName; }
    public void setDevName(String name) { devName = name; }
    public String getName() { return name; }
    /**
     * Stores the argument as the record's name, which getName returns unchanged.
     */
    public void setName(String namewMad) { name = namewMad; }
    public void setSPChannel(ChannelWrapper chan) { spChannel = chan; }
    public ChannelWrapper getSPChannel() { return spChannel; }
    public void setRBChannel(ChannelWrapper chan) { rbChannel = chan; }
    public ChannelWrapper getRBChannel() { return rbChannel; }
    public void setFuncChannel(ChannelWrapper chan) { funcChannel = chan; }
    public void setFuncName(String name) { funcName = name; }
    public ChannelWrapper getFuncChannel() { return funcChannel; }
    public String getFuncName() { return funcName; }
    public void setTolChannel(ChannelWrapper chan) { tolChannel = chan; }
    public void setTolName(String name) { tolName = name; }
    public ChannelWrapper getTolChannel() { return tolChannel; }
    public String getTolName() { return tolName; }
    public void setFbckChannel(ChannelWrapper chan) { fbckChannel = chan; }
    public void setFbckName(String name) { fbckName = name; }
    public ChannelWrapper getFbckChannel() { return fbckChannel; }
    public String getFbckName() { return fbckName; }
    
    public String getCtrlName() {
    	return ctrlName;
    }
    
    public void setCtrlName(String ctrlName) {
    	this.ctrlName = ctrlName;
    }
    
    public ChannelWrapper getCtrlChannel() {
    	return ctrlChannel;
    }
    
    public void setCtrlChannel(ChannelWrapper ctrlChannel) {
    	this.ctrlChannel = ctrlChannel;
    }
    
	public String getCtrlStateName() {
		return ctrlStateName;
	}
	
	public void setCtrlStateName(String ctrlStateName) {
		this.ctrlStateName = ctrlStateName;
	}
	
	public ChannelWrapper getCtrlStateChannel() {
		return ctrlStateChannel;
	}
	
	public void setCtrlStateChannel(ChannelWrapper ctrlStateChannel) {
		this.ctrlStateChannel = ctrlStateChannel;
	}

	/**
	 * Writes each key whose value is non-null under that same key, and skips keys whose value is
	 * null. The exception is "wavefrm_type": when its value is null, the adaptor gets
	 * "wavefrm_ind" = "N" and "wavefrm_type" = the text "null".
	 */
	public void write(DataAdaptor adaptor) {
        Set keys = this.keys();
        Iterator keyIter = keys.iterator();
        while (keyIter.hasNext()) {
            // Keys must be Strings; any other key type throws ClassCastException.
            String key = (String)keyIter.next();
            Object value = this.valueForKey(key);
            if (value != null)
                adaptor.setValue(key, value);
            else if (key.equals("wavefrm_type") ) {
                // Written before the type so that a null waveform type always comes with the
                // indicator "N".
                adaptor.setValue("wavefrm_ind", "N");
                adaptor.setValue(key, "null");
            }
        }
    }
}
