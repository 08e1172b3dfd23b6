package edu.stanford.slac.AlarmedMagnet.model;

import edu.stanford.slac.ezJCA.ChannelMonitorWrapper;
import edu.stanford.slac.javainterfaces.EpicsAlarmSeverity;
import edu.stanford.slac.javainterfaces.Observer;
import edu.stanford.slac.javainterfaces.Subject;

/**
 * MagnetStatMsgRecord monitors the status message CA channel of a magnet
 * and passes the message and alarm severity on to the magnet.
 */

public class MagnetStatMsgRecord implements Observer {
  private String statName;
  private ChannelMonitorWrapper statCh = null;
  private String statmsg = "Unknown";
  private int sevr = 0;
  // Hold on to reference so that when Statmsg changes
  // we can notify Magnets so they data will get new data.
  private AlarmedMagnet magnet;

  /**
   * Constructor
   * Note that the input includes a pointer to the instance
   * of AlarmedMagnet. That way, when the Status variable is updated, 
   * we can notify the magnet that it needs to update its cache.
   * 
   * @param deviceName
   * @param provider
   * @param magnet
   */
  public MagnetStatMsgRecord(String deviceName, String provider, AlarmedMagnet magnet) {
    statName = determineCAName(provider, deviceName);
    // magnet is set before the channel is created because update() uses it.
    this.magnet = magnet;
    // Only create the channel if the name is not null
    if (statName != null) {
      statCh = new ChannelMonitorWrapper(statName, false, this);
    }
  }
  /**
   * This is the same as the three-argument constructor except that the caller chooses the second
   * ChannelMonitorWrapper argument; false gives the same channel as the other constructor.
   */
  public MagnetStatMsgRecord(String deviceName, String provider, AlarmedMagnet magnet, boolean initMonitoring) {
    statName = determineCAName(provider, deviceName);
    this.magnet = magnet;
    // Only create the channel if the name is not null
    if (statName != null) {
      if (initMonitoring) {
        statCh = new ChannelMonitorWrapper(statName, true, this);
       } else {
        statCh = new ChannelMonitorWrapper(statName, false, this);
       }
    }    
  }
  
  private String determineCAName(String provider, String deviceName) {
    // provider must not be null. Any provider containing "EPICS" reads ":STATMSG", an integer
    // code; every other provider reads ":STRG", a string. update() repeats this test on
    // magnet.getProvider(), so both must agree.
    if (provider.contains("EPICS")) {
      return deviceName + ":STATMSG";
    } else {
      return deviceName + ":STRG";
    }
  }

  /**
   * update is triggered by a monitor change.
   * It gets an integer code for EPICS and a string for other providers.
   * For other providers, an empty string means "Good" and an
   * invalid severity gives "Invalid".
   */
  @Override
  public void update(Subject subject) {
    int msgcode = 0;
    // Severity is read first because the string branch replaces the message with "Invalid" when it
    // is 3, and both branches forward it at the end.
    sevr = statCh.getSeverity();
    if ( magnet.getProvider().contains("EPICS") ) {
      // The value is truncated to an int code. The magnet maps it to text, which is read back so
      // toString() shows the same message.
      msgcode = (int)statCh.getValue();
      magnet.setStatMessage(msgcode);
      statmsg = magnet.getStatMessage();
    } else {
      statmsg = statCh.getStringValue();
      // An empty string means no fault and is shown as "Good".
      if (statmsg.length() == 0) {
        statmsg = MagnetStatMsgEnum.MAGNET_STATMSG_GOOD.getDescription();
      }
      // Severity 3 overrides any text, including an empty one turned into "Good".
      if (sevr == 3)  {
        statmsg = "Invalid";
      }
      // Inform other modules that Status Message has changed value
      magnet.setStatMessage(statmsg);
    }
    // Severity is forwarded for both providers, after the message.
    EpicsAlarmSeverity epicsAS = EpicsAlarmSeverity.getEpicsAlarmSeverity(sevr);
    magnet.setAlarmSevr(epicsAS);
  }
  
  //----------------------------------
  // getters, setters, toString

  public String getStatName() {
    return statName;
  }

  public void setStatName(String statName) {
    this.statName = statName;
  }

  public ChannelMonitorWrapper getStatCh() {
    return statCh;
  }

  public void setStatCh(ChannelMonitorWrapper statCh) {
    this.statCh = statCh;
  }


  @Override
  public String toString() {
    return statmsg;
  }
}
