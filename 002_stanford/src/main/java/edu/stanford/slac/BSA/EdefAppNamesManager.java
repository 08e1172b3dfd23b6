package edu.stanford.slac.BSA;

import edu.stanford.slac.score.api.ChannelWrapper;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;

import java.util.ArrayList;

/**
 * This is a lazy-holder singleton. Building it starts monitors on the NAME PVs of edefs 1 to 20.
 */
public class EdefAppNamesManager
{ 
    
    private static String commonProgramString = "SYS0";
    private String[] edefChanNames = new String[20];
    private ChannelWrapper[] edefNameChans = new ChannelWrapper[20];
	
    private EdefAppNamesManager() {
        initializeChannels();
    }
    
    private static class EdefAppNamesManagerHolder { 
        private static final EdefAppNamesManager INSTANCE = new EdefAppNamesManager();
    }

    public static EdefAppNamesManager getInstance() {
        return EdefAppNamesManagerHolder.INSTANCE;
    }    
    
    /**
     * programStr has an effect only if this is the first call that loads the holder. After that
     * the channels already exist with the earlier string, and changing the static field has no
     * effect on them.
     */
    public static EdefAppNamesManager getInstance(String programStr) {
        commonProgramString = programStr;
        return EdefAppNamesManagerHolder.INSTANCE;
    }    
    
	private void initializeChannels()
	{    
        for (int i=0; i < edefChanNames.length; i++)
        {
            // i = 0 gives edef 1. With SYS0 that is EDEF:SYS0:1:NAME.
            edefChanNames[i] = "EDEF:" + commonProgramString + ":" + (i + 1) + ":" + BSAParams.EDEF_NAME;
            edefNameChans[i] = new ChannelWrapper(edefChanNames[i]);
            edefNameChans[i].setDataProvider("CA");
            edefNameChans[i].startMonitoring();   			
        }	
	}
    
    /** 
     * Get a list of active eDef names for the requested program.
     * @return String[] - array of strings that are the edefNames that are associated with the requested program.
     */
    public String[] getEdefAppNames()
	{
        ArrayList<String> names = new ArrayList<String>();
        String appName = null;
        for (int i=0; i < edefNameChans.length; i++)
        {
            try
            {
                // A channel whose read throws is logged and skipped.
                appName = edefNameChans[i].getChannel().getValString();                
                
                
                // Null and empty names are dropped, so a position in the result does not give an
                // edef number.
                if (appName == null) {
                    continue;
                }
                
                if (appName.equals("")){
                    continue;
                }
                
                names.add(appName);
                
            } catch (ConnectionException ce) {
                ce.printStackTrace();
            } catch (GetException ge) {
                ge.printStackTrace();
            }            
        }	
        
        String[] appNames = new String[names.size()];
        names.toArray(appNames);
        
        return appNames;
    }
    
    /** 
     * Get the names of all eDefs, including empty and missing ones.
     * @return String[] - array of strings with the name of each eDef.
     */
    public String[] getAllEdefAppNames()
	{
        ArrayList<String> names = new ArrayList<String>();
        String appName = null;
        for (int i=0; i < edefNameChans.length; i++)
        {
            try
            {
                appName = edefNameChans[i].getChannel().getValString();                
                
                // Null names are kept, and a read that throws adds null, so position i is always
                // edef i+1.
                names.add(appName);
                
            } catch (ConnectionException ce) {
                ce.printStackTrace();
                names.add(null);
            } catch (GetException ge) {
                ge.printStackTrace();
                names.add(null);
            }            
        }	
        
        String[] appNames = new String[names.size()];
        names.toArray(appNames);
        
        return appNames;
    }    
    
    /** 
     * Return the edef number associated with the edef name supplied.
     * @return int - the edef number associated with the requested supplied name.
     */
    public int getEdefNumber(String edefName)
	{
        int num = -1;
        String[] edefNames = getAllEdefAppNames();
        for (int i=0; i < edefNames.length; i++)
        {
            // A null edefName throws here. The first match wins, and -1 is returned when nothing
            // matches.
            if (edefName.equals(edefNames[i])){
                num = i + 1;  // watch out for off by one
                break;
            }
        }	
        
        return num;
    }
    
    public String getEdefName(int edefNum)
	{
        String[] edefNames = getAllEdefAppNames();
        
        // edefNum is 1-based. Values outside 1 to the array length throw
        // ArrayIndexOutOfBoundsException.
        return edefNames[edefNum-1];   // watch out for off by 1
    }    
}
