/*
 * Stand-in for the accelerator toolkit's sequence of lattice nodes (the toolkit is not
 * served). Its pos attribute is its start, in m from the start of the lattice.
 */
package gov.sns.xal.smf;

import gov.sns.xal.smf.impl.qualify.TypeQualifier;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class AcceleratorSeq extends AcceleratorNode {
	protected final List<AcceleratorNode> nodes = new ArrayList<AcceleratorNode>();

	public AcceleratorSeq(Map<String, String> attributes) {
		super(attributes);
	}

	public void addNode(AcceleratorNode node) {
		nodes.add(node);
		node.parent = this;
	}

	public Accelerator getAccelerator() {
		return parent.getAccelerator();
	}

	/** All nodes below this one that are not sequences, in lattice order. */
	public List<AcceleratorNode> getAllNodes() {
		List<AcceleratorNode> all = new ArrayList<AcceleratorNode>();
		for (AcceleratorNode node : nodes) {
			if (node instanceof AcceleratorSeq) {
				all.addAll(((AcceleratorSeq) node).getAllNodes());
			} else {
				all.add(node);
			}
		}
		return all;
	}

	public List<AcceleratorNode> getAllNodesWithQualifier(TypeQualifier qualifier) {
		List<AcceleratorNode> found = new ArrayList<AcceleratorNode>();
		for (AcceleratorNode node : getAllNodes()) {
			if (qualifier.match(node)) {
				found.add(node);
			}
		}
		return found;
	}

	/** The node with this id, or null. */
	public AcceleratorNode getNodeWithId(String id) {
		for (AcceleratorNode node : getAllNodes()) {
			if (node.getId().equals(id)) {
				return node;
			}
		}
		return null;
	}

	public static List<AcceleratorNode> filterNodesByStatus(List<AcceleratorNode> nodes, boolean status) {
		List<AcceleratorNode> found = new ArrayList<AcceleratorNode>();
		for (AcceleratorNode node : nodes) {
			if (node.getStatus() == status) {
				found.add(node);
			}
		}
		return found;
	}
}
