/*
 * Stand-in for the accelerator toolkit's lattice loader (the toolkit is not served). The
 * lattice file is plain XML:
 *
 *   <accelerator id="...">
 *     <probe W="kinetic energy, eV" restEnergy="eV" alphaX betaX emitX alphaY betaY emitY
 *            alphaZ betaZ emitZ/>          (beam at the start of the first sequence)
 *     <sequence id="..." pos="start, m">
 *       <node id="..." eid="..." type="QUAD|XBEND|XCOR|YCOR|Bnch|BPM|TORO|PROF|WIRE|..."
 *             pos="centre, m from the sequence start" len="m" .../>
 *     </sequence>
 *   </accelerator>
 */
package gov.sns.xal.smf.data;

import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.impl.Bend;
import gov.sns.xal.smf.impl.HDipoleCorr;
import gov.sns.xal.smf.impl.Quadrupole;
import gov.sns.xal.smf.impl.RfCavity;
import gov.sns.xal.smf.impl.VDipoleCorr;

import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.NodeList;

public class XMLDataManager {

	/**
	 * Reads a new accelerator from the file named by the system property xal.accelerator,
	 * else from the class-path resource /xal/default.xml.
	 */
	public static Accelerator loadDefaultAccelerator() {
		String path = System.getProperty("xal.accelerator");
		try (InputStream in = path != null ? new FileInputStream(path)
				: XMLDataManager.class.getResourceAsStream("/xal/default.xml")) {
			Element root = DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(in).getDocumentElement();
			Map<String, String> accAttributes = attributes(root);
			NodeList probe = root.getElementsByTagName("probe");
			if (probe.getLength() > 0) {
				accAttributes.putAll(attributes((Element) probe.item(0)));
			}
			Accelerator acc = new Accelerator(accAttributes);
			NodeList seqs = root.getElementsByTagName("sequence");
			for (int i = 0; i < seqs.getLength(); i++) {
				AcceleratorSeq seq = new AcceleratorSeq(attributes((Element) seqs.item(i)));
				acc.addNode(seq);
				NodeList nodes = ((Element) seqs.item(i)).getElementsByTagName("node");
				for (int j = 0; j < nodes.getLength(); j++) {
					seq.addNode(newNode(attributes((Element) nodes.item(j))));
				}
			}
			return acc;
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read the accelerator " + (path != null ? path : "/xal/default.xml"), e);
		}
	}

	private static AcceleratorNode newNode(Map<String, String> attributes) {
		String type = attributes.get("type");
		if (type.equals("QUAD")) {
			return new Quadrupole(attributes);
		} else if (type.equals("XBEND")) {
			return new Bend(attributes);
		} else if (type.equals("XCOR")) {
			return new HDipoleCorr(attributes);
		} else if (type.equals("YCOR")) {
			return new VDipoleCorr(attributes);
		} else if (type.equals("Bnch")) {
			return new RfCavity(attributes);
		}
		return new AcceleratorNode(attributes);
	}

	private static Map<String, String> attributes(Element element) {
		Map<String, String> map = new HashMap<String, String>();
		NamedNodeMap list = element.getAttributes();
		for (int i = 0; i < list.getLength(); i++) {
			map.put(list.item(i).getNodeName(), list.item(i).getNodeValue());
		}
		return map;
	}
}
