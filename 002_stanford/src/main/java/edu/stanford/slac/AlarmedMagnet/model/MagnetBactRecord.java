package edu.stanford.slac.AlarmedMagnet.model;

import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

/**
 * MagnetBactRecord monitors the BACT CA channel of a magnet
 * and passes each new value on to the magnet.
 */

public class MagnetBactRecord implements Observer {
  private String bactName;
  private ChannelMonitorWrapper bactCh = null;
  private double bact;
  // Hold on to reference so that when BACT changes
  // we can notify Magnets so they data will get new data.
  private AlarmedMagnet magnet;

  public MagnetBactRecord(String deviceName, String provider, AlarmedMagnet magnet) {
    bactName = determineCAName(provider, deviceName);
    this.magnet = magnet;
    // magnet is assigned before the channel is created because this record is registered as the
    // channel's observer and update() calls magnet.setBactValue.
    bactCh = new ChannelMonitorWrapper(bactName, false, this);
  }

  private String determineCAName(String provider, String deviceName) {
    // The name is the device name with ":BACT" appended for every provider; for example, device Q1
    // gives Q1:BACT.
    return deviceName + ":BACT";
  }

  @Override
  public void update(Subject subject) {
    // The value is stored before forwarding so getBact() and toString() report the value the
    // magnet received.
    bact = bactCh.getValue();
    bactCh.getSeverity();
    magnet.setBactValue(bact);
  }

  public String getBactName() {
    return bactName;
  }

  public void setBactName(String bactName) {
    this.bactName = bactName;
  }

  public ChannelMonitorWrapper getBactCh() {
    return bactCh;
  }

  public void setBactCh(ChannelMonitorWrapper bactCh) {
    this.bactCh = bactCh;
  }

  public double getBact() {
    return bact;
  }

  public void setBact(double bact) {
    this.bact = bact;
  }

  @Override
  public String toString() {
    return Double.toString(bact);
  }
}
