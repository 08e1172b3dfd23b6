/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import gov.sns.jca.JcaChannelFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Hands out channels, one Channel per process-variable name.
 */
public abstract class ChannelFactory {

    private static ChannelFactory defaultFactory = null;
    private static final Map<String, Channel> channels = new HashMap<String, Channel>();

    public static synchronized ChannelFactory defaultFactory() {
        if (defaultFactory == null) {
            defaultFactory = new JcaChannelFactory();
        }
        return defaultFactory;
    }

    /**
     * @return the channel of this name, made on the first call; it is not connected yet
     */
    public Channel getChannel(String name) {
        synchronized (channels) {
            Channel channel = channels.get(name);
            if (channel == null) {
                channel = newChannel(name);
                channels.put(name, channel);
            }
            return channel;
        }
    }

    protected abstract Channel newChannel(String name);
}
