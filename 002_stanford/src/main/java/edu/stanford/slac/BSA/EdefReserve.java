/*
 * Reserves a client edef by writing a name to the reserve PV. It then reads the NAME PV of edefs 1
 * to Edef.MAX_CLIENT_EDEF_NUM and takes the first one whose name matches. edefNum stays 0 when
 * nothing matches, and EdefManager.reserveEdef only builds an Edef when the number is greater than
 * 0.
 */
package edu.stanford.slac.BSA;

import edu.stanford.slac.Message.Message;
import edu.stanford.slac.ezJCA.ChannelGet;
import edu.stanford.slac.ezJCA.ChannelPut;

/**
 * A class for reserving an edef using a reserve name.
 */
public class EdefReserve
{
    private int edefNum;
    /**
     * Built once when the class loads. Index i holds the NAME PV of edef i+1.
     */
    private static final String[] edefNames = createEdefNames();

    private static final String[] createEdefNames()
    {
        String[] result = new String[Edef.MAX_CLIENT_EDEF_NUM];
        for (int i = 0; i < Edef.MAX_CLIENT_EDEF_NUM; i++) {
            result[i] = "EDEF:SYS0:" + (i + 1) + ":" + "NAME";
        }
        return result;
    }

    public EdefReserve(String reserveName)
    {
        edefNum = 0;
        Message.debug("EdefReserve reserveName = "+reserveName);
        // The name is written before the NAME PVs are read, so the search looks for the name this
        // call just wrote.
        ChannelPut reserveput = new ChannelPut(BSAParams.EDEF_RESERVE,reserveName);
        String value = "";

        // look for the edef whose name now matches the reserve name
        boolean found = false;
        ChannelGet caget = new ChannelGet(edefNames);
        for (int i = 0; i < Edef.MAX_CLIENT_EDEF_NUM; i++) {
            // The match ignores case, so "ORBIT-12" matches a reserve name of "orbit-12".
            if (caget.getStringValue(i).equalsIgnoreCase(reserveName)) {
                edefNum = i + 1;
                Message.info("EdefReserve found edef number "+edefNum+ " to match "+reserveName);
                found = true;
                break;
            }
        }
        if (!found) {
            // The constructor still returns, and getEdefNum gives 0.
            Message.fatal("Sorry, no edefs found");
        }
    }

    public int getEdefNum()
    {
        return edefNum;
    }

    public void setEdefNum(int edefNum)
    {
        this.edefNum = edefNum;
    }
}
