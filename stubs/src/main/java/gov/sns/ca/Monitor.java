/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import gov.aps.jca.CAException;

/**
 * A monitor made by Channel.addMonitorValTime.
 */
public class Monitor {

    private final gov.aps.jca.Monitor monitor;

    Monitor(gov.aps.jca.Monitor monitor) {
        this.monitor = monitor;
    }

    /**
     * Stops the monitor's events.
     */
    public void clear() {
        try {
            monitor.clear();
            Channel.flushIO();
        } catch (CAException | IllegalStateException e) {
            System.err.println("Monitor clear failed on " + monitor.getChannel().getName() + ": " + e.getMessage());
        }
    }
}
