package edu.stanford.slac.OrbitData;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.BSA.BSADevices;
import edu.stanford.slac.score.api.ScoreAPI;
import edu.stanford.slac.score.api.ScoreAPIRecord;

import java.util.ArrayList;

import javax.swing.JFrame;

/**
 * Loads an orbit saved in the SCORE region OrbitData.scoreRegion as a list of BSADataRecords:
 * names and attributes from BSADevices, the value of each record from the readback saved under
 * its root name.
 */
public class LoadBSAListFromSCORE
{
    private ArrayList<BSADataRecord> bsaList = null;
    private String comment = null;

    /**
     * Constructor.
     * @param mode 1 loads the golden snapshot, 2 lets the user choose one
     * @param parent frame of the snapshot chooser (mode 2)
     */
    public LoadBSAListFromSCORE(int mode, JFrame parent)
    {
        ScoreAPI score = new ScoreAPI(System.getProperty("user.name"), OrbitData.scoreRegion);
        if(1 == mode)
        {
            score.readGoldData();
        }
        else if(!score.readDataSpecial(parent))
        {
            return;
        }
        if(null == score.getData())
        {
            return;    // no golden snapshot
        }
        ArrayList<BSADataRecord> devices = BSADevices.getInstance().getBsaDeviceList();
        bsaList = new ArrayList<BSADataRecord>(devices.size());
        for (ScoreAPIRecord saved : score.getData())
        {
            for (BSADataRecord device : devices)
            {
                if(device.getRootName().equals(saved.getReadbackName()))
                {
                    device.hstValues[0] = saved.getReadbackVal();
                    bsaList.add(device);
                    break;
                }
            }
        }
        comment = score.getComment();
    }

    /**
     * @return the loaded orbit, one single-sample record per saved device, or null if none was loaded
     */
    public ArrayList<BSADataRecord> getBSAList()
    {
        return bsaList;
    }

    /**
     * @return the comment of the loaded snapshot, or null
     */
    public String getComment()
    {
        return comment;
    }
}
