package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.aida.lib.da.DaReference;
import edu.stanford.slac.aida.lib.util.common.DaValue;

import java.util.ArrayList;
import java.util.Vector;

/**
 * BSAAccess devices
 *
 */

public class BSAAccessDevices {

  // Singleton design pattern
 private static BSAAccessDevices instance = null;
 // Methods for AIDA element retrieve
 // This essentially lists all possible elements.
 public static final String LCLS_ELEMENTS_BYZ = "LCLS//elementInfo.byZ";
 private String aidaQuery         = LCLS_ELEMENTS_BYZ;
 /**
  * These lists are static and appended to by readElements(), which runs once when the singleton is
  * built. The getters return these same lists, not copies.
  */
 protected static ArrayList<String> accessNames = new ArrayList<String>();
 protected static ArrayList<String> fbckNames   = new ArrayList<String>();
 
 protected String[] elementNames = null;
/**
 * getInstance
 *
 * @return instance
 */
 public static synchronized BSAAccessDevices getInstance() {
   // This is synchronized so concurrent first calls build only one instance, since construction
   // runs the AIDA query.
   if (instance == null) {
     instance = new BSAAccessDevices();
   }
  return instance;
 }

 /**
  * private constructor in this class
  * readElements builds the ACCESS names of all elements
  * and the FBCK names of the BPMs
  */
  private BSAAccessDevices() {
  Message.debug("BSAAcessDevices: About to readElements()");
  readElements();
 }
 //----------------------------------------------------
 /**
  * readElements is a private method that executes the AIDA query
  * for all elements and derives the ACCESS and FBCK CA names
  * from the element names.
  *
  * Inspecting the data set, the rows from AIDA are:
  * #LCLS//elementInfo.byZ 
  * #
  * #col 1: Z <BLANK>
  * #col 2: ELEMENT <BLANK>
  *
  */
  private void readElements() {

    DaValue v = null;
    
    try
    {
      // On any exception the error is logged and v stays null, leaving both name lists empty.
      DaReference r = new DaReference(aidaQuery, BSADevices.theDa);
      r.setType(0);
      v = r.getDaValue();
    } catch (Exception e) {
        Message.error(e.toString());
  }

  if (v != null) {
    int columnsN = v.size();

    if (columnsN >= 1) {
      // Column 2 = name
      Vector elementNamesvec = (Vector)v.get(2);
      
          int bsaM = elementNamesvec.size();
          elementNames = new String[bsaM];
          elementNamesvec.toArray(elementNames);
        // Now have an array of names
          // For each name, have an ACCESS and, for BPMs, a FBCK CA name
          for (int i = 0; i < bsaM; i++) {
            String accessName = new String(elementNames[i] + ":ACCESS");
            // for LI elements, need :STAT
            if (elementNames[i].startsWith("LI")){
              accessName = new String(elementNames[i] + ":STAT");
            }
            accessNames.add(accessName);
            // Only names containing "BPM" get an FBCK name, so fbckNames is shorter than
            // accessNames and their positions do not line up.
            if (elementNames[i].contains("BPM")) {
              String fbckName = new String(elementNames[i] + ":FBCK");
              fbckNames.add(fbckName);
            }
       }
    }
  }
}

  //----------------------------------------------------------
  // getAccessNames 

    public static ArrayList<String> getAccessNames() {
    return accessNames;
  }

   //----------------------------------------------------------
  /**
   * getFbckNames
   *
   * @return fbckNames
   */
  public static ArrayList<String> getFbckNames() {
    return fbckNames;
  }



}
