/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.jca), which is not
 * served; see gov.sns.ca.Channel.
 */
package gov.sns.jca;

import gov.aps.jca.CAException;
import gov.aps.jca.Context;
import gov.aps.jca.JCALibrary;
import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;

/**
 * The channel factory over org.epics:jca's CAJ client; all its channels share one context.
 */
public class JcaChannelFactory extends ChannelFactory {

    private static Context context = null;

    /**
     * @return the shared CAJ context, made on the first call. It takes its addresses from the
     * environment (EPICS_CA_ADDR_LIST, EPICS_CA_AUTO_ADDR_LIST, EPICS_CA_MAX_ARRAY_BYTES) and
     * starts no separate CA repeater process.
     */
    public static synchronized Context context() {
        if (context == null) {
            System.setProperty("jca.use_env", "true");
            System.setProperty("CA_DISABLE_REPEATER", "true");
            try {
                context = JCALibrary.getInstance().createContext(JCALibrary.CHANNEL_ACCESS_JAVA);
            } catch (CAException e) {
                throw new IllegalStateException("Channel Access context cannot be made", e);
            }
        }
        return context;
    }

    @Override
    protected Channel newChannel(String name) {
        return new Channel(name, context());
    }
}
