/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

/**
 * Raised when a put request fails.
 */
public class PutException extends ChannelException {

    private static final long serialVersionUID = 1L;

    public PutException(String message) {
        super(message);
    }
}
