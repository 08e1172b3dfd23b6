package edu.stanford.slac.OrbitData;

import edu.stanford.slac.BSA.BSADataRecord;
import edu.stanford.slac.score.api.ScoreAPI;

import java.util.ArrayList;

/**
 * Saves an orbit as a snapshot of the SCORE region OrbitData.scoreRegion: the first value of each
 * record as the readback of its root name. Records that the region does not list are logged and
 * left out.
 */
public class SaveBSAList2SCORE
{
    private boolean success = false;

    /**
     * Constructor, saves the list.
     * @param bsaList the orbit to save, may be null (nothing is saved)
     */
    public SaveBSAList2SCORE(ArrayList<BSADataRecord> bsaList)
    {
        if(null == bsaList)
        {
            return;
        }
        ScoreAPI score = new ScoreAPI(System.getProperty("user.name"), OrbitData.scoreRegion);
        for (BSADataRecord element : bsaList)
        {
            if(0 < element.hstValues.length)
            {
                score.addReadback(element.getRootName(), element.hstValues[0]);
            }
        }
        success = (null != score.saveData("OrbitData", null));
    }

    /**
     * @return true if the snapshot was saved
     */
    public boolean isSuccess()
    {
        return success;
    }
}
