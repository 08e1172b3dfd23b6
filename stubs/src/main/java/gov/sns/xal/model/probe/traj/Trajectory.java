/*
 * Stand-in for the accelerator toolkit's trajectory (the toolkit is not served): the states
 * of one run, in order.
 */
package gov.sns.xal.model.probe.traj;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class Trajectory {
	protected final List<ProbeState> states = new ArrayList<ProbeState>();

	public void addState(ProbeState state) {
		states.add(state);
	}

	/** The first state of the element with this id, or null. */
	public ProbeState stateForElement(String id) {
		for (ProbeState state : states) {
			if (state.getElementId().equals(id)) {
				return state;
			}
		}
		return null;
	}

	public Iterator<ProbeState> stateIterator() {
		return states.iterator();
	}
}
