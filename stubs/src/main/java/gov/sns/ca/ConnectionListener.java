/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

/**
 * Told when a channel connects or loses its connection.
 */
public interface ConnectionListener {

    void connectionMade(Channel channel);

    void connectionDropped(Channel channel);
}
