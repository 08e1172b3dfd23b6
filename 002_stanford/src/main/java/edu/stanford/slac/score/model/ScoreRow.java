/*
 * Holds one device row: readback and setpoint names and values, system and subsystem, a
 * use-readback flag, a z position and a waveform indicator and type. Constructors take values
 * either as strings, which getDouble turns into doubles with NaN for missing or bad input, or as
 * doubles. When the waveform indicator is "Y", the setpoint is kept as raw text in _spValStr
 * rather than in _spVal. The text getters choose scientific or fixed-point format by the value's
 * magnitude.
 */
package edu.stanford.slac.score.model;

import java.text.DecimalFormat;
import java.text.NumberFormat;

public class ScoreRow {
	
	final protected String _rbName;
	final protected String _spName;
	/**
	 * Stays mutable through the setters; NaN marks a value that is missing or could not be parsed.
	 */
	protected double _rbVal;
	protected double _spVal;
	protected final String _useRB;
	final protected String _system;
	final protected String _subSystem;
	final protected String _madname;
	final protected String _provider_id;
    protected double _zVal;
    /**
     * Every constructor overwrites this default with its argument, which may be null.
     */
    protected String waveformInd = "N";
    protected String waveformType = null;
    protected String _spValStr = null;
    
    private  DecimalFormat scientificFormat = new DecimalFormat("0.000E0");
    private  DecimalFormat floatFormat = new DecimalFormat("0.00000");

	public ScoreRow(String sys, String subSystem, 
					String rbName, String rbVal, 
					String spName, String spVal, 
					String useRB, String madname, 
					String provider_id, String zVal, String wavefrmInd, String wavefrmType) {
		_system = sys;
		_subSystem = subSystem;
		// The name argument has no effect on the parsed value.
		_rbVal = getDouble(rbVal, rbName);
		_spName = spName;
		_rbName = rbName;
		_useRB = useRB;
		_madname = madname;
		_provider_id = provider_id;
		_zVal = getDouble(zVal, null);
		waveformInd = wavefrmInd;
		waveformType = wavefrmType;
		// A null indicator throws NullPointerException here. With "Y", _spVal is not assigned and
		// keeps its Java default 0.0, not NaN.
		if (waveformInd.equals("Y"))
		    _spValStr = spVal;
		else
		    _spVal = getDouble(spVal, spName);
	}
	
	/**
	 * The setpoint here is numeric only, so _spValStr stays null.
	 */
	public ScoreRow(String sys, String subSystem, 
            String rbName, double rbVal, 
            String spName, double spVal, 
            String useRB, String madname, 
            String provider_id, double zVal, String wavefrmInd, String wavefrmType) {
	    _system = sys;
	    _subSystem = subSystem;
	    _rbVal = rbVal;
	    _spName = spName;
	    _rbName = rbName;
	    _spVal = spVal;
	    _useRB = useRB;
	    _madname = madname;
	    _provider_id = provider_id;
	    _zVal = zVal;
	    waveformInd = wavefrmInd;
        waveformType = wavefrmType;
	}
	   
    /**
     * The setpoint is kept only as text, so _spVal keeps its Java default 0.0.
     */
    public ScoreRow(String sys, String subSystem, 
            String rbName, double rbVal, 
            String spName, String spValStr, 
            String useRB, String madname, 
            String provider_id, double zVal, String wavefrmInd, String wavefrmType) {
        _system = sys;
        _subSystem = subSystem;
        _rbVal = rbVal;
        _spName = spName;
        _rbName = rbName;
        _spValStr = spValStr;
        _useRB = useRB;
        _madname = madname;
        _provider_id = provider_id;
        _zVal = zVal;
        waveformInd = wavefrmInd;
        waveformType = wavefrmType;
    }
	
	public ScoreRow(String sys, String subSystem, 
			String rbName, 
			String spName, 
			String useRB, String madname, 
			String provider_id, String zVal, 
			String wavefrmInd, String wavefrmType) {
		// The readback and setpoint values start as NaN until they are set.
		this(sys, subSystem, rbName, Double.NaN, spName, Double.NaN, useRB, madname, provider_id, Double.NaN, wavefrmInd, wavefrmType);
		// The z value is parsed from text after delegation, replacing the NaN passed to the other
		// constructor.
		_zVal = getDouble(zVal, null);
	}
	
	private double getDouble(String val, String name) {
		// Returns NaN for null or for "NaN" in any letter case, and also for any text that fails
		// to parse; "1e3" gives 1000.0 and "abc" gives NaN.
		if (val == null || val.equalsIgnoreCase("NaN"))
			return Double.NaN;
		try {
			return Double.parseDouble(val);
		} catch (Exception ex) {
			return Double.NaN;
		}
	}
	
	public String getRBName() {
		return _rbName;
	}
	
	public String getSPName() {
		return _spName;
	}
	
	public double getRBValue() {
		return _rbVal;
	}
	
	public double getZValue() {
	   return _zVal;
	}
	
	public String getWaveformType() {
	   return waveformType;
	}
	
	public String getWaveformInd() {
       return waveformInd;
    }
    
	public String getWaveformSPVal() {
	   return _spValStr;
	}

	public void setRBValue(double rbValue) {
		_rbVal = rbValue;
	}
		
	public double getSPValue() {
		return _spVal;
	}
	
	public void setSPValue(double spValue) {
		_spVal = spValue;
	}
	
	public String getSPValueAsString() {
		if (Double.isNaN(_spVal))
			return "NaN";
		else {
			NumberFormat fieldFormat =  null;
			double val = getSPValue();
			// Magnitudes above 10000 or below 0.01 use scientific form: 12345.6 gives "1.235E4"
			// and 0 gives "0.000E0", while 3.14159 gives "3.14159".
			if (Math.abs(val) > 10000.0 || Math.abs(val) < 0.01)
				fieldFormat = scientificFormat;
			else
				fieldFormat = floatFormat;
			return fieldFormat.format(val);
		}
	}	
	
	public String getRBValueAsString() {
		if (Double.isNaN(_rbVal))
			return "NaN";
		else {
			NumberFormat fieldFormat = null;
			double val = getRBValue();
			// Uses the same magnitude rule as the setpoint text; a readback of 0.005 gives
			// "5.000E-3".
			if (Math.abs(val) > 10000.0 || Math.abs(val) < 0.01)
				fieldFormat = scientificFormat;
			else
				fieldFormat = floatFormat;
			return fieldFormat.format(val);
		}
	}		
	
	public String getSystem() {
		return _system;
	}
	
	public String getSubSystem() {
		return _subSystem;
	}
	
	public boolean useRB() {
		// Matches "Y" or "y"; a null flag throws NullPointerException.
		return _useRB.equalsIgnoreCase("Y");
	}
	
	public String getUseRB() {
		return _useRB;
	}
	
	public void print() {
		// Prints the numeric setpoint text, so a waveform row shows its _spVal rather than
		// _spValStr.
		System.out.println("Sys = " + getSystem() + 
				" subsys = " + getSubSystem() + 
				" spname = " + getSPName() +
				" spVal = " + getSPValueAsString() +
				" rbname = " + getRBName() +
				" rbVal = " + getRBValueAsString() +
				" urbasp = " + _useRB);
	}
	
	public String getMadname() {
		return _madname;
	}
	
	public String getProviderId() {
		return _provider_id;
	}
}
