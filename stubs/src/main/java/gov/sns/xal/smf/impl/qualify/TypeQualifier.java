/*
 * Stand-in for the accelerator toolkit's node filter (the toolkit is not served).
 */
package gov.sns.xal.smf.impl.qualify;

import gov.sns.xal.smf.AcceleratorNode;

public interface TypeQualifier {
	boolean match(AcceleratorNode node);
}
