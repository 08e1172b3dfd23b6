/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.ca), which is not
 * served; see Channel.
 */
package gov.sns.ca;

import java.math.BigDecimal;

/**
 * A point in time with nanosecond resolution.
 */
public class Timestamp {

    private final java.sql.Timestamp time;

    /**
     * @param seconds seconds since the Java epoch (1970), with the nanoseconds as fraction
     */
    public Timestamp(BigDecimal seconds) {
        BigDecimal[] parts = seconds.divideAndRemainder(BigDecimal.ONE);
        time = new java.sql.Timestamp(parts[0].longValue() * 1000);
        time.setNanos(parts[1].movePointRight(9).intValue());
    }

    public Timestamp(java.sql.Timestamp timestamp) {
        time = (java.sql.Timestamp) timestamp.clone();
    }

    /**
     * @return milliseconds since the Java epoch
     */
    public long getTime() {
        return time.getTime();
    }

    /**
     * @return the local time as yyyy-mm-dd hh:mm:ss.fffffffff
     */
    @Override
    public String toString() {
        return time.toString();
    }
}
