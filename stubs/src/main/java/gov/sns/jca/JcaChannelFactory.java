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
     * CAJ's threads are no daemons, so its thread pool is made in this group (its timers are
     * named by their class), and the context is destroyed once only they are left: a program
     * ends when its own threads do.
     */
    private static final ThreadGroup threads = new ThreadGroup("Channel Access");

    /**
     * @return the shared CAJ context, made on the first call. It takes its addresses from the
     * environment (EPICS_CA_ADDR_LIST, EPICS_CA_AUTO_ADDR_LIST, EPICS_CA_MAX_ARRAY_BYTES) and
     * starts no separate CA repeater process.
     */
    public static synchronized Context context() {
        if (context == null) {
            System.setProperty("jca.use_env", "true");
            System.setProperty("CA_DISABLE_REPEATER", "true");
            Thread maker = new Thread(threads, () -> {
                try {
                    context = JCALibrary.getInstance().createContext(JCALibrary.CHANNEL_ACCESS_JAVA);
                    context.initialize();
                } catch (CAException e) {
                    System.err.println("Channel Access context cannot be made: " + e.getMessage());
                }
            }, "Channel Access context");
            maker.start();
            try {
                maker.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            Thread reaper = new Thread(JcaChannelFactory::destroyWhenAlone, "Channel Access reaper");
            reaper.setDaemon(true);
            reaper.start();
        }
        return context;
    }

    private static void destroyWhenAlone() {
        try {
            while (!Thread.getAllStackTraces().keySet().stream().allMatch(thread -> thread.isDaemon()
                    || thread.getThreadGroup() == threads || thread.getName().startsWith("com.cosylab.epics.caj")
                    || thread.getName().equals("DestroyJavaVM"))) {
                Thread.sleep(500);
            }
            context.destroy();
        } catch (InterruptedException | CAException e) {
            System.err.println("Channel Access context stays: " + e.getMessage());
        }
    }

    @Override
    protected Channel newChannel(String name) {
        return new Channel(name, context());
    }
}
