/*
 * Stand-in for the accelerator toolkit's accelerator (the toolkit is not served): the
 * sequences of the lattice file, and the design start values of the beam (the attributes of
 * the file's probe element).
 */
package gov.sns.xal.smf;

import java.util.Map;

public class Accelerator extends AcceleratorSeq {

	public Accelerator(Map<String, String> attributes) {
		super(attributes);
	}

	@Override
	public Accelerator getAccelerator() {
		return this;
	}

	/** The sequence with this id, or null. */
	public AcceleratorSeq getSequence(String id) {
		for (AcceleratorNode node : nodes) {
			if (node.getId().equals(id)) {
				return (AcceleratorSeq) node;
			}
		}
		return null;
	}

	public AcceleratorSeq findSequence(String id) {
		return getSequence(id);
	}
}
