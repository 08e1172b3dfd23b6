/*
 * Stand-in for the accelerator toolkit's node filter (the toolkit is not served): matches
 * nodes of any of the kinds given.
 */
package gov.sns.xal.smf.impl.qualify;

import gov.sns.xal.smf.AcceleratorNode;

import java.util.ArrayList;
import java.util.List;

public class OrTypeQualifier implements TypeQualifier {
	private final List<String> kinds = new ArrayList<String>();

	public OrTypeQualifier or(String kind) {
		kinds.add(kind);
		return this;
	}

	public boolean match(AcceleratorNode node) {
		for (String kind : kinds) {
			if (node.isKindOf(kind)) {
				return true;
			}
		}
		return false;
	}
}
