/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

/**
 * Receives the value, alarm state and timestamp of each monitor event.
 */
public interface IEventSinkValTime {

    void eventValue(ChannelTimeRecord record, Channel channel);
}
