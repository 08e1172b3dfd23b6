/*
 * Stand-in for the accelerator toolkit's lattice node (the toolkit is not served). A node is
 * one element of the lattice file read by XMLDataManager; it keeps that element's attributes
 * by name: id, eid, type, pos (centre, m from the start of its sequence), len (m), status, the
 * type's own values, and the Channel Access names of its channels under their handles
 * (fieldRB, fieldSet, cavAmpAvg, cavPhaseAvg).
 */
package gov.sns.xal.smf;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;

import java.util.Map;

public class AcceleratorNode {
	protected final Map<String, String> attributes;
	AcceleratorSeq parent;

	public AcceleratorNode(Map<String, String> attributes) {
		this.attributes = attributes;
	}

	public String getId() {
		return attributes.get("id");
	}

	public String getEId() {
		return attributes.get("eid");
	}

	public String getType() {
		return attributes.get("type");
	}

	public boolean isKindOf(String kind) {
		return kind.equals(getType());
	}

	public boolean getStatus() {
		return !"false".equals(attributes.get("status"));
	}

	public double getLength() {
		return getAttribute("len", 0.);
	}

	/** Position of the node's centre from the start of its parent, in m. */
	public double getPosition() {
		return getAttribute("pos", 0.);
	}

	/** Position from the start of the lattice, in m. */
	public double getSDisplay() {
		return (parent == null ? 0. : parent.getSDisplay()) + getPosition();
	}

	/** Position along the beam line for the z-plots, in m; the same as getSDisplay(). */
	public double getZOffset() {
		return getSDisplay();
	}

	public AcceleratorSeq getParent() {
		return parent;
	}

	/** The channel named by the attribute under this handle, or null without one. */
	public Channel findChannel(String handle) {
		String name = attributes.get(handle);
		return name == null ? null : ChannelFactory.defaultFactory().getChannel(name);
	}

	/** A numeric attribute, or dflt where the lattice file gives none. */
	public double getAttribute(String name, double dflt) {
		String value = attributes.get(name);
		return value == null ? dflt : Double.parseDouble(value);
	}

	@Override
	public String toString() {
		return getId();
	}
}
