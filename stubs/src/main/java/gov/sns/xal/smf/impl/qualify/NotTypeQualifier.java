/*
 * Stand-in for the accelerator toolkit's node filter (the toolkit is not served): matches
 * the nodes the given filter does not.
 */
package gov.sns.xal.smf.impl.qualify;

import gov.sns.xal.smf.AcceleratorNode;

public class NotTypeQualifier implements TypeQualifier {
	private final TypeQualifier qualifier;

	public NotTypeQualifier(TypeQualifier qualifier) {
		this.qualifier = qualifier;
	}

	public boolean match(AcceleratorNode node) {
		return !qualifier.match(node);
	}
}
