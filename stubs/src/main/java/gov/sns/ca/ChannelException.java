/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

/**
 * Base of the errors a Channel Access request raises.
 */
public class ChannelException extends Exception {

    private static final long serialVersionUID = 1L;

    public ChannelException(String message) {
        super(message);
    }
}
