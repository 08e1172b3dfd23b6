package edu.stanford.slac.score.api;

/**
 * One setpoint/readback pair. A setpoint is held either as a double or, for waveform rows, as a
 * string.
 */
public class ScoreAPIRecord {
	private String region;
	private String readbackName;
	private String setpointName;
	private double readbackVal;
	private double setpointVal;
	private String setpointValStr=null;  //for those records that have waveformInd=Y
	private String aliasName = "";
	/**
	 * Kept when setArea is never called, as with input records built through ScoreAPI.
	 */
	private String area = "UDF";
	private String waveformType = null;  //for those records that have waveformInd=Y
	private ChannelWrapper spChannel, rbChannel;
	
	public ScoreAPIRecord(String readbackName,double readbackVal,String setpointName,double setpointVal) {
		this.readbackName=readbackName;
		this.setpointName=setpointName;
		this.readbackVal = readbackVal;
		this.setpointVal=setpointVal;
	}
	
	/**
	 * setpointVal stays 0.0 here. The numeric constructor leaves setpointValStr null, and toString
	 * uses that null check to pick which value to show.
	 */
	public ScoreAPIRecord(String readbackName,double readbackVal,String setpointName,String setpointValStr) {
		this.readbackName=readbackName;
		this.setpointName=setpointName;
		this.readbackVal = readbackVal;
		this.setpointValStr=setpointValStr;
	}
	
	/**
	 * @param chan the chanWrapper to set
	 */
	public void setSPChannel(ChannelWrapper chan) {
		spChannel = chan;
	}
	/**
	 * @return the spChannel
	 */
	public ChannelWrapper getSPChannel() {
		return spChannel;
	}
	/**
	 * @param chan the chanWrapper to set
	 */
	public void setRBChannel(ChannelWrapper chan) {
		rbChannel = chan;
	}
	/**
	 * @return the rbChannel
	 */
	public ChannelWrapper getRBChannel() {
		return rbChannel;
	}
	
	
	

	/**
	 * @return the region
	 */
	public String getRegion() {
		return region;
	}

	/**
	 * @param region the region to set
	 */
	public void setRegion(String region) {
		this.region = region;
	}

	/**
	 * @return the readbackName
	 */
	public String getReadbackName() {
		return readbackName;
	}

	/**
	 * @param readbackName the readbackName to set
	 */
	public void setReadbackName(String readbackName) {
		this.readbackName = readbackName;
	}

	/**
	 * @return the setpointName
	 */
	public String getSetpointName() {
		return setpointName;
	}

	/**
	 * @param setpointName the setpointName to set
	 */
	public void setSetpointName(String setpointName) {
		this.setpointName = setpointName;
	}

	/**
	 * @return the readbackVal
	 */
	public double getReadbackVal() {
		return readbackVal;
	}

	/**
	 * @param readbackVal the readbackVal to set
	 */
	public void setReadbackVal(double readbackVal) {
		this.readbackVal = readbackVal;
	}

	/**
	 * @return the setpointVal
	 */
	public double getSetpointVal() {
		return setpointVal;
	}
	
	/**
	 * @return the setpointValStr
	 */
	public String getSetpointValStr() {
		return setpointValStr;
	}

	/**
	 * @param setpointVal the setpointVal to set
	 */
	public void setSetpointVal(double setpointVal) {
		this.setpointVal = setpointVal;
	}
	
	@Override
    public String toString(){
		String api=null;
		// A string setpoint takes precedence; a record built with a null string still prints the
		// numeric value, 0.0.
		if(setpointValStr != null) {
	        api = "ScoreAPIRecord: Region = "+region+
	        " SPName=" + setpointName + "; value = " +setpointValStr+
	        "; RBName=" + readbackName + "; value = " +readbackVal;
 		} else {
	        api = "ScoreAPIRecord: Region = "+region+
	        " SPName=" + setpointName + "; value = " +setpointVal+
	        "; RBName=" + readbackName + "; value = " +readbackVal;
		}
        return api;
	}

	/**
	 * @return the aliasName
	 */
	public String getAliasName() {
		return aliasName;
	}

	/**
	 * @param aliasName the aliasName to set
	 */
	public void setAliasName(String aliasName) {
		this.aliasName = aliasName;
	}

	/**
	 * @return the area
	 */
	public String getArea() {
		return area;
	}

	/**
	 * @param area the area to set
	 */
	public void setArea(String area) {
		this.area = area;
	}

	/**
	 * @param wavefrmType the wavefrmType to set
	 */
	public void setWaveformType(String wavefrmType) {
		this.waveformType = wavefrmType;
	}

	/**
	 * @return the waveformType
	 */
	public String getWaveformType() {
		return waveformType;
	}

	
	
}
