package edu.stanford.slac.ezJCA;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;
import gov.sns.jca.JcaChannelFactory;

public class ezJcaTestThread implements Runnable {
	@Override
	public void run() {
        System.out.println("ezJcaTestThread: Get channel from new factory....");
        ChannelFactory factory = new JcaChannelFactory();
        System.out.println("ezJcaTestThread: Channel factory = " + factory);

        // The channel reference is not kept after run returns.
        Channel channel = factory.getChannel("YCOR:IN20:222:BACT");

        // Only requests the connection; run returns without waiting for it.
        channel.requestConnection();

	}

}
