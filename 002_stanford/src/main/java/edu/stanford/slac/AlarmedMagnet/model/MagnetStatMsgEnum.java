package edu.stanford.slac.AlarmedMagnet.model;

// No capability to have dynamic data

/**
 * Enumeration class for Magnet's Status Messages. Puts all possible
 * status messages into a single enum object <br>
 * Having short descriptions that might need to fit in next to
 * a symbol on a plot makes the descriptions awkward 
 * , and should only be as long as needed.
 * 
 */
public enum MagnetStatMsgEnum {
  /**
   * The integer codes are the keys getMagnetStatMsg matches on, so each must stay unique; an EPICS
   * status update arrives as one of these codes.
   */
  MAGNET_STATMSG_GOOD(0,     "Good"),
  MAGNET_STATMSG_BCON(1,     "BCON Warning"),
  MAGNET_STATMSG_OFFLINE(2,  "Offline"),
  MAGNET_STATMSG_TROUBLE(3,  "In Trouble"),
  MAGNET_STATMSG_OFF(4,      "Turned Off"),
  MAGNET_STATMSG_BDES(5,     "BDES Change"),
  MAGNET_STATMSG_CAL(6,      "Not Cal'd"),
  MAGNET_STATMSG_FEEDBACK(7, "Feedback Ctrl"),
  MAGNET_STATMSG_TRIP(8,     "Tripped"),
  MAGNET_STATMSG_DAC(9,      "DAC Error"),
  MAGNET_STATMSG_ADC(10,      "ADC Error"),
  MAGNET_STATMSG_STDZ(11,    "Not Stdz'd"),
  MAGNET_STATMSG_TOL(12,     "Out-of-Tol"),
  MAGNET_STATMSG_RIPPLE(13,  "Bad Ripple"),
  MAGNET_STATMSG_BACT(14,    "Bad BACT"),
  MAGNET_STATMSG_NOCTRL(15,  "No Control") ;

  private final String description;
  private int intVal;

  private MagnetStatMsgEnum(int intVal, String description) {
    this.description = description;
    this.intVal = intVal;
  }

  //----------------------------------
  // Extract a particular instance 
  // from this Enumeration class. Returns null if no code matches.
  public static MagnetStatMsgEnum getMagnetStatMsg(int stat) {
    // The scan runs in declaration order, so with a duplicate code the first constant wins. An
    // unknown code such as 16 or -1 yields null, which callers must check.
    for (MagnetStatMsgEnum status : values()) {
      if (status.intVal == stat) {
        return status;
      }
    }
    return null;
  }

  //----------------------------------
  // toString
  // Overrides default version to return just the String
  //----------------------------------
  @Override
  public String toString() {
    // Returns the short display text, not the constant name, so printed or plotted statuses read
    // like "Out-of-Tol".
    return description;
  }
  
  //----------------------------------
  // getDescription
  // return description of Magnet Status
  //----------------------------------
  public String getDescription() {
    return description;
  }
  

}
