/*
 * Loads the list of BSA channels once from a data-access query and turns each row into a
 * BSADataRecord carrying root name, attribute, unit, source, physics name, area and z. getInstance
 * builds one shared instance lazily. Its constructor opens the message log and the data-access
 * object, then calls readBSANamesAndElements. The query result arrives as parallel column vectors,
 * which are also kept as string arrays. getBsaDeviceList hands out detached copies of the records,
 * and getBsaTestList returns three fixed EPICS records.
 */
package edu.stanford.slac.BSA;

import edu.stanford.slac.HLADaObject;
import edu.stanford.slac.Message.Message;
import edu.stanford.slac.aida.lib.da.DaObject;
import edu.stanford.slac.aida.lib.da.DaReference;
import edu.stanford.slac.aida.lib.util.common.DaValue;
import edu.stanford.slac.logapi.MessageLogAPI;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Vector;

public class BSADevices {

    private static BSADevices instance    = null;
    public static final String LCLS_BSA_ELEMENTS_BYZ = "LCLS//BSA.PVs.byZ";
    /**
     * Static, so every constructor call and setTheDa replace the one object that all instances
     * use.
     */
    public static DaObject theDa;
    public  MessageLogAPI theErr;
    private DaReference ref;

    
    // query used to fetch the BSA device list
    private String aidaQuery = this.LCLS_BSA_ELEMENTS_BYZ;

    /**
     * Rebuilt from scratch on each read, and stays empty when the query fails or returns no
     * columns.
     */
    private ArrayList<BSADataRecord> bsaDeviceList;
    protected String[] elementNames = null;
    protected String[] rootNames = null;
    protected String[] sources   = null;
    protected String[] area = null;
    protected String[] z    = null;
    protected ArrayList<String> myAreas = new ArrayList<String>();


    /**
     * Synchronized so that concurrent first calls create only one instance. The first call also
     * runs the query.
     */
    public static synchronized BSADevices getInstance(){
        if (instance==null) instance = new BSADevices();
        return instance;
    }

    private BSADevices() {
        // Failures here are logged and swallowed. The read below then runs with whatever theDa
        // holds, and its own try block logs any error.
        try {
            Message.debug("get err instance ");
            theErr = MessageLogAPI.getInstance("BSA");
            Message.debug("getting the da...");
            theDa = new HLADaObject("BSA");
            Message.debug("got the da...");
        }
        catch (Exception e) {
            Message.error("error getting the da ");
            Message.error(e.getMessage());
            e.printStackTrace();
        }
        Message.debug("About to readBSANamesAndElements()");
        readBSANamesAndElements();
        Message.debug("readBSANamesAndElements() done.");
    }

    private BSADevices(String query) {
        aidaQuery = query;
        try {
            Message.debug("get err instance ");
            theErr = MessageLogAPI.getInstance("BSA");
            Message.debug("getting the da...");
            theDa = new HLADaObject("BSA");
        }
        catch (Exception e) {
            Message.error("error getting the da ");
            Message.error(e.getMessage());
            e.printStackTrace();
        }
        readBSANamesAndElements();
    }

    // This populates the whole set 
    public void readBSANamesAndElements()  {

        // The list is replaced before querying, so a failed read leaves an empty list rather than
        // the previous records.
        bsaDeviceList = new ArrayList<BSADataRecord>();

        DaValue v = null;
        try {
            DaReference r = new DaReference(aidaQuery, theDa);
            r.setType(0);

            // On any exception v stays null, and the method ends with an empty list.
            v = r.getDaValue();
        } catch (Exception e) {
            Message.error(e.toString());
        }

        // the result is a vector of columns: element names, area, z, root names, sources
        if (v != null) {

            int columnsN = v.size();
            if (columnsN < 1) {
                return;
            }
            // The row count bsaM comes from column 0 and sizes the element, root-name, source and
            // area arrays. The z array is sized from its own column.
            Vector elementNamesvec = (Vector) v.get(0);
            int bsaM = elementNamesvec.size();
            elementNames = new String[ bsaM ];
            elementNamesvec.toArray(elementNames);

            Vector rootNamesvec = (Vector) v.get(4);
            rootNames = new String[ bsaM ];
            rootNamesvec.toArray(rootNames);

            Vector sourcesvec = (Vector) v.get(5);
            sources = new String[ bsaM ];
            sourcesvec.toArray(sources);

            Vector areavec = (Vector) v.get(2);
            area = new String[ bsaM ];
            areavec.toArray(area);

            Vector zvec = (Vector) v.get(3);
            z = new String[ zvec.size() ];
            for (int i = 0; i < zvec.size(); i++) {
                // z values are converted with toString rather than toArray, so the column may hold
                // any element type.
                z[i] = zvec.get(i).toString();
            }

            for (int i = 0; i < bsaM; i++) {
                String attribute = "";
                String unit = "";
                // Unit is the text between the first colon at or after index 5 and the next colon.
                // For "ABCD:EF12:345:X" secondColon is 9 and thirdColon is 13, giving "345". If
                // either colon is missing, unit stays "".
                int secondColon = rootNames[i].indexOf(":", 5);
                int thirdColon = rootNames[i].indexOf(":", secondColon+1);
                if (secondColon > 0 && thirdColon > 0) {
                    unit = rootNames[i].substring(secondColon+1, thirdColon);
                }
                // Attribute is everything after the last colon, "X" in the example above, or ""
                // when the name has no colon past index 0.
                int lastColon = rootNames[i].lastIndexOf(":");
                if (lastColon > 0) {
                    attribute = rootNames[i].substring(lastColon+1);
                }

                BSADataRecord bsarec = new BSADataRecord();
                bsarec.setRootName(rootNames[i]);
                bsarec.setAttribute(attribute);

                // With a single column, records get only root name and attribute, and the
                // remaining fields keep their defaults.
                if (columnsN > 1) {
                    bsarec.setSource(sources[i]);
                    bsarec.setPhysicsName(elementNames[i]);
                    bsarec.setArea(area[i]);
                    // A z string of one character or less leaves sCoord at 0.0. Non-numeric text
                    // makes parseDouble throw NumberFormatException, which nothing here catches.
                    if (z[i].length() > 1)
                        bsarec.setSCoord(Double.parseDouble(z[i]));
                    bsarec.setUnit(unit);

                    // For completely undefined elements, create a reasonable one from the root name
                    if (elementNames[i].length() < 2) {
                        int colon = rootNames[i].indexOf(":");
                        String temp = rootNames[i].substring(0, colon);
                        temp = temp.concat(rootNames[i].substring(colon+1, colon+5));
                        int lastInd = rootNames[i].lastIndexOf(":");
                        temp = temp.concat(rootNames[i].substring(colon+6, lastInd));
                        bsarec.setPhysicsName(temp);
                    }
                }

                // These overrides come after the column data, so they win over it. The debug line
                // prints the record before the change.
                if (attribute.contains("LCLSBEAMRATE")) {
                    Message.debug("LCLSBEAMRATE:" + bsarec);
                    bsarec.setSource("SLC");
                    bsarec.setPhysicsName("LCLSBEAMRATE");
                } else if (attribute.contains("QANN")) {
                    Message.debug("QANN:" + bsarec);
                    bsarec.setSource("SLC");
                    bsarec.setPhysicsName("Announced_Beam_Charge");
                }

                // add each BSADataRecord object to the array list
                bsaDeviceList.add(bsarec);
            }

        }
    }

    public DaObject getTheDa() {
        return theDa;
    }

    /**
     * Writes the static field, which changes the data-access object for every holder of this
     * class.
     */
    public void setTheDa(DaObject theDa) {
        BSADevices.theDa = theDa;
    }

    public MessageLogAPI getTheErr() {
        return theErr;
    }

    public void setTheErr(MessageLogAPI theErr) {
        this.theErr = theErr;
    }

    /**
     * Returns new records holding only names, source, area, unit and z, so callers cannot change
     * the internal list.
     */
    public ArrayList<BSADataRecord> getBsaDeviceList() {
        // Each copy otherwise keeps default-constructor values: a NaN history, an unconnected
        // access code and feedback 2. Channel names and monitors are not copied.
        ArrayList<BSADataRecord> bsaList = new ArrayList<BSADataRecord>();
        Iterator<BSADataRecord> it = bsaDeviceList.iterator();
        while (it.hasNext()){
            BSADataRecord bsaRec = new BSADataRecord();
            BSADataRecord element = it.next();
            // only copy the relevant fields
            bsaRec.setRootName(element.getRootName());
            bsaRec.setSource(element.getSource());
            bsaRec.setPhysicsName(element.getPhysicsName());
            bsaRec.setAttribute(element.getAttribute());
            bsaRec.setArea(element.getArea());
            bsaRec.setUnit(element.getUnit());
            bsaRec.setSCoord(element.getSCoord());
            bsaList.add(bsaRec);
        }
        return bsaList;
    }


    /**
     * Returns the internal array itself, which is null until a read succeeds.
     */
    public String[] getrootNames() {
        return rootNames;
    }

    public void setrootNames(String[] rootNames) {
        this.rootNames = rootNames;
    }

    public String[] getSources() {
        return sources;
    }

    public void setSources(String[] sources) {
        this.sources = sources;
    }


    // create the array used for BSA testing
    public ArrayList<BSADataRecord> getBsaTestList() {
        // Independent of the query. These records keep sCoord 0.0 and the default area "UDF ".
        ArrayList<BSADataRecord> bsaTestList = new ArrayList<BSADataRecord>();
        BSADataRecord bsaRec;

        bsaRec = new BSADataRecord();
        bsaRec.setRootName("PATT:SYS0:1:PULSEID");
        bsaRec.setPhysicsName("PATTSYS0");
        bsaRec.setAttribute("PULSEID");
        bsaRec.setSource("EPICS");
        bsaTestList.add(bsaRec);

        bsaRec = new BSADataRecord();
        bsaRec.setRootName("PATT:SYS0:1:SEC");
        bsaRec.setPhysicsName("PATTSYS0");
        bsaRec.setAttribute("SEC");
        bsaRec.setSource("EPICS");
        bsaTestList.add(bsaRec);

        bsaRec = new BSADataRecord();
        bsaRec.setRootName("PATT:SYS0:1:NSEC");
        bsaRec.setPhysicsName("PATTSYS0");
        bsaRec.setAttribute("NSEC");
        bsaRec.setSource("EPICS");
        bsaTestList.add(bsaRec);

        return bsaTestList;
    }
	
}
