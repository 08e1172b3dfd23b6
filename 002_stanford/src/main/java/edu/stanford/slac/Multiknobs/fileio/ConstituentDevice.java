package edu.stanford.slac.Multiknobs.fileio;

/**
 * One device of a multiknob and the coefficient it moves by per knob unit.
 */
public class ConstituentDevice {

	/**
	 * The initial size of the device lists of a multiknob
	 */
	public static int InitialArraySize = 10;
	
	/**
	 * The device name
	 */
	private String Name = null;
	
	/**
	 * The coefficient of the device
	 */
	private double Coefficient = 0.;
	
	/**
	 * Constructs a ConstituentDevice with coefficient 0
	 * @param name the device name
	 */
	public ConstituentDevice( String name ) {
		
		Name = name;
		
	}
	
	/**
	 * Get the device name
	 * @return the device name
	 */
	public String getName() {
		
		return Name;
		
	}
	
	/**
	 * Get the coefficient of the device
	 * @return the coefficient
	 */
	public double getCoefficient() {
		
		return Coefficient;
		
	}
	
	/**
	 * Set the coefficient of the device; a non-numeric string throws NumberFormatException
	 * @param coefficient the coefficient as text
	 */
	public void setCoefficient( String coefficient ) {
		
		Coefficient = Double.parseDouble( coefficient );
		
	}
}
