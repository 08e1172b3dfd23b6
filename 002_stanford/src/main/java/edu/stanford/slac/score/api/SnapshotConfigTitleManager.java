/*
 * Builds a one-line text title summarizing the current values of seven monitored channels. One
 * shared instance is created on the first getInstance call through a holder class, and its
 * constructor opens every channel with the "CA" data provider and starts monitoring it.
 * getSnapshotConfigTitle reads the latest values, rounds or truncates each one, adds its unit, and
 * joins them with commas. EDES is shown separately only when it differs from BDES after rounding.
 */
package edu.stanford.slac.score.api;

import gov.sns.ca.ChannelException;

public class SnapshotConfigTitleManager 
{
    private static final String PV_ENERGY = "BEND:DMP1:400:BDES";
    private static final String PV_ENERGY_EDES = "BEND:DMP1:400:EDES";
    private static final String PV_ENERGY_VERNIER = "SIOC:SYS0:ML00:CALC209";
    private static final String PV_BC2_PEAK_CURRENT = "SIOC:SYS0:ML00:AO188";
    private static final String PV_ELOSS = "SIOC:SYS0:ML00:AO569";
    private static final String PV_XRAY =  "SIOC:SYS0:ML00:AO627";
    private static final String PV_BUNCH_CHARGE = "SIOC:SYS0:ML00:CALC006";
    
    private ChannelWrapper energyChannel = null;
    private ChannelWrapper edesChannel = null;
    private ChannelWrapper energyVernierChannel = null;
    private ChannelWrapper bc2PeakCurChannel = null;
    private ChannelWrapper elossChannel = null;
    private ChannelWrapper xrayChannel = null;
    private ChannelWrapper bunchChargeChannel = null;
    
    /**
     * A ChannelException stops initialization where it occurs and its stack trace is printed, but
     * the instance is still created. Channels not yet assigned stay null, so their getters return
     * null.
     */
    private SnapshotConfigTitleManager()
    {
        try
        {
            this.initializeChannels();
        }
        catch (ChannelException e)
        {
            e.printStackTrace();
        }
    }
    
    /**
     * The JVM initializes this holder class only when getInstance first reads INSTANCE, so the
     * manager and its channels are created lazily and only once, and class initialization makes
     * this thread-safe.
     */
    private static class SnapshotConfigTitleManagerHolder
    {        
        private static final SnapshotConfigTitleManager INSTANCE = new SnapshotConfigTitleManager();
    }

    public static SnapshotConfigTitleManager getInstance()
    {
        return SnapshotConfigTitleManagerHolder.INSTANCE;
    }
    
    
    private void initializeChannels() throws ChannelException
    {
        // Each channel is created, given the "CA" data provider and started monitoring, in the
        // same order as the fields are declared.
        String pvName = PV_ENERGY;
        energyChannel = new ChannelWrapper(pvName);
        energyChannel.setDataProvider("CA");
        energyChannel.startMonitoring();
				
        pvName = PV_ENERGY_EDES;
        edesChannel = new ChannelWrapper(pvName);
        edesChannel.setDataProvider("CA");
        edesChannel.startMonitoring();
        
        pvName = PV_ENERGY_VERNIER;
        energyVernierChannel = new ChannelWrapper(pvName);
        energyVernierChannel.setDataProvider("CA");
        energyVernierChannel.startMonitoring();
        
        pvName = PV_BC2_PEAK_CURRENT;
        bc2PeakCurChannel = new ChannelWrapper(pvName);
        bc2PeakCurChannel.setDataProvider("CA");
        bc2PeakCurChannel.startMonitoring();
        
        pvName = PV_ELOSS;
        elossChannel = new ChannelWrapper(pvName);
        elossChannel.setDataProvider("CA");
        elossChannel.startMonitoring();
        
        pvName = PV_XRAY;
        xrayChannel = new ChannelWrapper(pvName);
        xrayChannel.setDataProvider("CA");
        xrayChannel.startMonitoring();
        
        pvName = PV_BUNCH_CHARGE;
        bunchChargeChannel = new ChannelWrapper(pvName);
        bunchChargeChannel.setDataProvider("CA");
        bunchChargeChannel.startMonitoring();
    }
    
    //getters
    public ChannelWrapper getEnergyChannel()
    {
        return energyChannel;
    }

    public ChannelWrapper getEdesChannel()
    {
        return edesChannel;
    }

    public ChannelWrapper getEnergyVernierChannel()
    {
        return energyVernierChannel;
    }

    public ChannelWrapper getBc2PeakCurChannel()
    {
        return bc2PeakCurChannel;
    }

    public ChannelWrapper getElossChannel()
    {
        return elossChannel;
    }

    public ChannelWrapper getXrayChannel()
    {
        return xrayChannel;
    }

    public ChannelWrapper getBunchChargeChannel()
    {
        return bunchChargeChannel;
    }

    public String getSnapshotConfigTitle() throws ChannelException
    {
        String configTitle;
        
        double energy = this.energyChannel.getValDbl();
        String energyStr = formatDouble(3, energy) + " GeV";
        double edes = this.edesChannel.getValDbl();
        String edesStr = formatDouble(3, edes) + " GeV";
        
        double energyVern = this.energyVernierChannel.getValDbl();
        String energyVernStr = formatDouble(1, energyVern) + " MeV";
        
        // Peak current, x-ray and bunch charge keep these placeholders when their channel reads
        // NaN. Otherwise the value is truncated toward zero, so 1499.9 becomes "1499 A".
        String peakCurStr = "NaN A";
        String xrayStr = "NaN eV";
        String bchargeStr = "NaN pC";

        if (!Double.isNaN(this.bc2PeakCurChannel.getValDbl()))
        {
            int peakCur = (int)this.bc2PeakCurChannel.getValDbl();
            peakCurStr = peakCur + " A";
        }
        
        double eloss = this.elossChannel.getValDbl();
        String elossStr = formatDouble(2, eloss) + " mJ";
        
        if (!Double.isNaN(this.xrayChannel.getValDbl()))
        {
            int xray = (int)this.xrayChannel.getValDbl();
            xrayStr = xray + " eV";
        }
        
        if (!Double.isNaN(this.bunchChargeChannel.getValDbl()))
        {
            int bcharge = (int)this.bunchChargeChannel.getValDbl();
            bchargeStr = bcharge + " pC";
        }
        
        // BDES and EDES are compared as rounded strings, so values equal to three decimals count
        // as equal. For example, 13.6004 and 13.5996 both give "13.6 GeV", and only one energy is
        // shown.
        if (edesStr.equals(energyStr))
        {
            configTitle = energyStr + " + " + energyVernStr + 
                ", " + peakCurStr 
                + ", " + elossStr 
                + ", " + xrayStr 
                + ", " + bchargeStr;            
        }
        else 
        {
            configTitle = "EDES=" + edesStr + " BDES=" 
                + energyStr + " + " + energyVernStr + 
                ", " + peakCurStr 
                + ", " + elossStr 
                + ", " + xrayStr 
                + ", " + bchargeStr; 
        }
        
        return configTitle;
    }
    
    /**
     * Rounds value to fractionDigits decimals with Math.rint, so exact halves go to the even
     * neighbour. For example, with 3 digits, 0.0625 becomes 62.5, then 62, then 0.062. A request
     * for one digit goes to toTenths instead.
     */
    public static double formatDouble(int fractionDigits, double value) 
    {
        if (fractionDigits == 1) 
        {
            return SnapshotConfigTitleManager.toTenths(value);
        }
        double resolution = Math.pow(10, fractionDigits);
        return Math.rint(value * resolution) / resolution;
    }
    
    /**
     * The cast first truncates to whole hundredths. The code then adds 32775, drops the last digit
     * and subtracts 32770, which rounds half up to tenths while the sum stays non-negative. For
     * example, 2.56 becomes 256, 33031, 33030, 260 and finally 2.6, and -0.04 becomes -4, 32771,
     * 32770, 0 and finally 0.0.
     */
    public static double toTenths(double value) 
    {
        int retVal = 32775 + (int) (value * 100);
        retVal -= retVal % 10;
        retVal -= 32770;
        return retVal / 100.0;
    }
}
