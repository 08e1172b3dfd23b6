/*
 * Stand-in for the accelerator toolkit's Channel Access wrapper (gov.sns.jca), which is not
 * served; see gov.sns.ca.Channel.
 */
package gov.sns.jca;

import java.math.BigDecimal;

/**
 * Converts EPICS times to Java times.
 */
public class DbrTimeAdaptor {

    /**
     * Seconds from the Java epoch (1970-01-01 UTC) to the EPICS epoch (1990-01-01 UTC).
     */
    public static final BigDecimal EPOCH_SECONDS_OFFSET = new BigDecimal(631152000);
}
