/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Sorts process-variable names into those that connect and those that do not.
 */
public class ConnectionChecker {

    private final Collection<String> names;
    private final ArrayList<String> goodPVs = new ArrayList<String>();
    private final ArrayList<String> badPVs = new ArrayList<String>();

    public ConnectionChecker(Collection<String> names) {
        this.names = names;
    }

    /**
     * Requests all connections, then waits for each in turn, up to Channel.TIMEOUT seconds each.
     */
    public void checkThem() {
        goodPVs.clear();
        badPVs.clear();
        ChannelFactory factory = ChannelFactory.defaultFactory();
        for (String name : names) {
            factory.getChannel(name).requestConnection();
        }
        for (String name : names) {
            if (factory.getChannel(name).connectAndWait()) {
                goodPVs.add(name);
            } else {
                badPVs.add(name);
            }
        }
    }

    public ArrayList<String> getGoodPVs() {
        return goodPVs;
    }

    public ArrayList<String> getBadPVs() {
        return badPVs;
    }
}
