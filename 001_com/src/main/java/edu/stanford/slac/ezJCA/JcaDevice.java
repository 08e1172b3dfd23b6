package edu.stanford.slac.ezJCA;

import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;

/**
 * Devices order by z position only. Double.compare places NaN above all numbers and -0.0 before
 * 0.0.
 */
public abstract class JcaDevice implements Comparable<JcaDevice> {
    private final String physicsName;
    private final double zPos;
    private final String deviceName;
    private final String provider;
    private EpicsAlarmSeverity alarmSevr = null;
    /**
     * Starts empty, while alarmSevr stays null until set.
     */
    private String message = ""; 


    protected JcaDevice(String physicsName, double zPosition, String deviceName, String provider) {
        this.physicsName = physicsName;
        zPos = zPosition;
        this.deviceName = deviceName;
        this.provider = provider;
    }

    public final double getZPos() {
        return zPos;
    }

    
    public EpicsAlarmSeverity getAlarmSevr() {
        return alarmSevr;
    }

    public void setAlarmSevr(EpicsAlarmSeverity status) {
        this.alarmSevr = status;
    }

    @Override
    public int compareTo(JcaDevice o) {
        // A non-null device sorts after null.
        if (o == null)
            return 1;
        
        return Double.compare(zPos, o.zPos);
    }

    @Override
    public String toString() {
        return "JcaDevice physics name = " + getPhysicsName() + "\t Z pos = " + getZPos() +
        "\t alarmSevr = " + getAlarmSevr() + "\t device name = " + getDeviceName();
    }
    
    public String getPhysicsName() {
        return physicsName;
    }

    public String getDeviceName() {
        return deviceName;
    }
    
    public String getProvider() {
        return provider;
    }

    public String getMessage() {
        return message;
    }
    
    public void setMessage(String message) {
        this.message = message;
    }
    
}
