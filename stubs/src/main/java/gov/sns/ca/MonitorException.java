/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

/**
 * Raised when a monitor cannot be made.
 */
public class MonitorException extends ChannelException {

    private static final long serialVersionUID = 1L;

    public MonitorException(String message) {
        super(message);
    }
}
