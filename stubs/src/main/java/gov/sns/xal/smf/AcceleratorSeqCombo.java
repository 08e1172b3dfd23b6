/*
 * Stand-in for the accelerator toolkit's sequence made of consecutive sequences (the toolkit
 * is not served). The constituents keep their own positions.
 */
package gov.sns.xal.smf;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class AcceleratorSeqCombo extends AcceleratorSeq {
	private final List<AcceleratorSeq> constituents;

	public AcceleratorSeqCombo(String id, List<AcceleratorSeq> sequences) {
		super(new HashMap<String, String>());
		attributes.put("id", id);
		constituents = new ArrayList<AcceleratorSeq>(sequences);
		nodes.addAll(constituents);
	}

	public List<AcceleratorSeq> getConstituents() {
		return constituents;
	}

	public String getEntranceID() {
		return constituents.get(0).getId();
	}

	@Override
	public Accelerator getAccelerator() {
		return constituents.get(0).getAccelerator();
	}
}
