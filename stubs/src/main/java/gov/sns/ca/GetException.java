/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

/**
 * Raised when a get request fails or gets no reply in time.
 */
public class GetException extends ChannelException {

    private static final long serialVersionUID = 1L;

    public GetException(String message) {
        super(message);
    }
}
