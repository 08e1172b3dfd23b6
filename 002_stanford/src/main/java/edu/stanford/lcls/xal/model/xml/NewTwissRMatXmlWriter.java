/*
 * Writes two XML files from a scenario whose probe has already been run. The first file holds, per
 * model element, the position, lengths, Twiss parameters, dispersion, betatron phase, total energy
 * and a 6x6 R matrix. The second holds field values for electromagnets and phase/amplitude values
 * for nodes of type "Bnch". writeXml drives both: it filters the nodes for the first file and
 * passes every node of the sequence to the second. Each writer builds one XML element at a time as
 * a string of attributes, writes its bytes straight to a FileOutputStream, and closes the stream
 * after the root closing tag. The date field is set once per writer and is shared by both files'
 * root tags.
 */
package edu.stanford.lcls.xal.model.xml;

import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.tools.beam.PhaseMatrix;
import gov.sns.tools.beam.Twiss;
import gov.sns.tools.math.r3.R3;
import gov.sns.xal.model.ModelException;
import gov.sns.xal.model.elem.Element;
import gov.sns.xal.model.probe.traj.EnvelopeProbeState;
import gov.sns.xal.model.probe.traj.ProbeState;
import gov.sns.xal.model.probe.traj.Trajectory;
import gov.sns.xal.model.probe.traj.TransferMapState;
import gov.sns.xal.model.probe.traj.TransferMapTrajectory;
import gov.sns.xal.model.scenario.Scenario;
import gov.sns.xal.model.sync.SynchronizationException;
import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.AcceleratorSeqCombo;
import gov.sns.xal.smf.impl.Electromagnet;
import gov.sns.xal.smf.impl.HDipoleCorr;
import gov.sns.xal.smf.impl.LRfGap;
import gov.sns.xal.smf.impl.Magnet;
import gov.sns.xal.smf.impl.RfCavity;
import gov.sns.xal.smf.impl.VDipoleCorr;
import gov.sns.xal.smf.impl.qualify.NotTypeQualifier;
import gov.sns.xal.smf.impl.qualify.OrTypeQualifier;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.DecimalFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

/**
 * XAL file writing class that dumps parameters of the beamline into xml files.
 */
public class NewTwissRMatXmlWriter {

	/**
	 * Formats numbers with exactly six decimals and at least one integer digit, so 1.5 becomes
	 * "1.500000" and -0.25 becomes "-0.250000".
	 */
	DecimalFormat df = new DecimalFormat("##0.000000");
	/**
	 * Set when the writer is built, so the two files from one writeXml call carry the same date
	 * string.
	 */
	Date today = new Date();

	/**
	 * Entry point: writes the Twiss/R-matrix file to file1URI from the filtered nodes, then the
	 * device-settings file to file2URI from all nodes. If the first write throws IOException, the
	 * second file is not written.
	 */
	public static void writeXml(Scenario scenario, String file1URI, String file2URI) throws IOException{

		AcceleratorSeq seq = scenario.getSequence();
		Trajectory trajectory = scenario.getTrajectory();

		NewTwissRMatXmlWriter writer = new NewTwissRMatXmlWriter();

		/*
		 * Or all elements EXCEPT bunchers.
		 */
		OrTypeQualifier otq = new OrTypeQualifier();
		otq.or("Bnch");
		// The Not wrapper turns the "Bnch" match into an exclusion, so the query below returns
		// every node that is not of that type.
		NotTypeQualifier ntq = new NotTypeQualifier(otq);		    

		List<AcceleratorNode> nodes = seq.getAllNodesWithQualifier(ntq);
		// Keeps only the nodes whose status matches true before any element records are built.
		nodes = AcceleratorSeq.filterNodesByStatus(nodes, true);
		writer.writeTwissRMatToFile(scenario, nodes, trajectory, file1URI);

		List<AcceleratorNode> allNodes = seq.getAllNodes();
		// Uses the unfiltered list, because the device file needs the "Bnch" nodes too; nodes that
		// are neither emag nor "Bnch" write nothing there.
		writer.writeDeviceSettingsToFile(scenario, allNodes, file2URI);

	}

	/**
	 * Writes one element per emag node (B, BACT, BDES) and per "Bnch" node (P, A and, in DESIGN
	 * mode, PDES, ADES) under a model_devices root. B, P and A come from the scenario's properties
	 * for the node; the other values come from the node itself.
	 */
	public void writeDeviceSettingsToFile(Scenario scenario, List<AcceleratorNode> allNodes, String fileURI) throws IOException{

		String line = "<?xml version = '1.0' encoding = 'UTF-8'?>\n"+
		"<model_devices date=\""+this.today.toString()+"\">\n";
		FileOutputStream fout = new FileOutputStream(new File(fileURI));
		byte[] bytes = line.getBytes();
		fout.write(bytes);

		Iterator it = allNodes.iterator();
		while(it.hasNext()){
			// Reset on each pass, so a node of any other kind writes zero bytes below.
			line = "";
			AcceleratorNode node = (AcceleratorNode) it.next();

			// Read once per node; the same mode decides design versus live values for every node.
			String runMode = scenario.getSynchronizationMode();
			// The emag check comes before the "Bnch" check, so a node that matches both is written
			// only as a magnet.
			if(node.isKindOf("emag")){
				line = "    <element ID=\""+ node.getId()+"\"";

				try {
					// If the property lookup throws, the B attribute is left out but the element
					// is still written with its other attributes.
					line = line + " B=\""+ scenario.propertiesForNode(node).get("Field")+"\"";
				} catch (SynchronizationException e1) {
					e1.printStackTrace();
				}

				// In DESIGN mode both BACT and BDES are the design field, so the two attributes
				// carry the same value.
				if(runMode=="DESIGN"){
					line = line  + " BACT=\"" + ((Electromagnet)node).getDesignField() + "\"" +
					" BDES=\"" + ((Electromagnet)node).getDesignField() + "\"";
				}
				else{				

					// Both readings are joined in one expression. If either call throws, line is
					// not reassigned, so BACT and BDES are both left out.
					try {
						line = line +
						" BACT=\"" +  ((Electromagnet)node).getFieldReadback()+"\""+
						" BDES=\"" + ((Electromagnet)node).getFieldSetting()+"\"";
					} 
					catch(ConnectionException e){
						e.printStackTrace();	        		
					}
					catch(GetException e) {
						e.printStackTrace();	        		
					}
				}

				line = line + "/>\n";
			}

			else if(node.isKindOf("Bnch")){
				line = "    <element ID=\""+ node.getId()+"\"";

				try {
					// P and A come from two separate property lookups. An exception in either one
					// leaves both out, for the same reason as above.
					line = line + " P=\""+ scenario.propertiesForNode(node).get("PHASE")+"\"" +
					" A=\""+ scenario.propertiesForNode(node).get("AMPLITUDE")+"\"";
				} catch (SynchronizationException e1) {
					e1.printStackTrace();
				}

				// Outside DESIGN mode no PDES or ADES is written; only the property values appear.
				if(runMode=="DESIGN"){
					// Casts to RfCavity, so every "Bnch" node reaching this line is expected to be
					// an RfCavity.
					line = line + " PDES=\"" + ((RfCavity)node).getDfltAvgCavPhase() + "\"" +
					" ADES=\"" + ((RfCavity)node).getDfltCavAmp() + "\"";
				}

				line = line + "/>\n";
			}
			bytes = line.getBytes();
			fout.write(bytes);
		}

		// The root closing tag is written without a trailing newline, and the stream is closed
		// only after every node has been written.
		line = "</model_devices>";
		bytes = line.getBytes();
		fout.write(bytes);
		fout.close();
	}

	/**
	 * Writes one element per model element mapped to each node, under a model_output root whose
	 * attributes are the date, the sync mode and a mode id. Positions come from the node's display
	 * position. Optics values come from the last probe state of the element. The R matrix comes
	 * from the state itself or from the trajectory, depending on the state type.
	 */
	public void writeTwissRMatToFile(Scenario scenario, List<AcceleratorNode> allNodes, Trajectory trajectory, String file1URI) throws IOException{

		String runMode = scenario.getSynchronizationMode();
		// LIVE and RF_DESIGN are both reported as EXTANT. runMode is used only in the header
		// attribute.
		if((runMode == "LIVE")||(runMode == "RF_DESIGN")) runMode = "EXTANT";
		String beamline = scenario.getSequence().getId();
		int modeModelId=5;
		// The substrings are tested in order and the first match wins, so an id containing both
		// "GUN" and "52" gets 51. An id matching none keeps 5.
		if(beamline.contains("GUN")) modeModelId=51;
		else if(beamline.contains("135")) modeModelId=52;
		else if(beamline.contains("52")) modeModelId=53;
		else modeModelId=5;

		String line = "<?xml version = '1.0' encoding = 'UTF-8'?>\n"+
		"<model_output date=\""+this.today.toString()+"\""+
		" sync_mode=\""+runMode+"\""+
		" modelModeId=\""+modeModelId+"\">\n";
		FileOutputStream fout = new FileOutputStream(new File(file1URI));
		byte[] bytes = line.getBytes();
		fout.write(bytes);

		String firstSeqId = null;



		// For a combo sequence the entrance sequence's id is used, so elem0 names the start marker
		// of the first sequence rather than of the combo.
		if(scenario.getSequence() instanceof AcceleratorSeqCombo) {
			firstSeqId = ((AcceleratorSeqCombo) scenario.getSequence()).getEntranceID();
		} else {
			firstSeqId = scenario.getSequence().getId();
		}
		// For example, a first sequence id "L1" gives "Begin_Of_L1". This id is the origin of
		// every transfer matrix taken in the TransferMapState branch.
		String elem0 = "Begin_Of_" + firstSeqId;

		Iterator it = allNodes.iterator();

		// setup a map of the order of the elements in the trajectory
		HashMap<String,Integer> elemOrders = new HashMap<String,Integer>();
		int ordinal = 0;
		// Ordinals count from 0 in trajectory state order. If an element id appears in several
		// states, the later put overwrites the earlier one, so the map keeps the last index.
		for(Iterator elemIter = scenario.getProbe().getTrajectory().stateIterator(); elemIter.hasNext(); ordinal++) {
			elemOrders.put(((ProbeState) elemIter.next()).getElementId(), new Integer(ordinal));
		}


		while(it.hasNext()){
			/*
			 * For each accelerator node, get the list of associated model elements.
			 */
			AcceleratorNode node = (AcceleratorNode) it.next();

			// A node with no mapped elements runs the loop zero times and writes no record.
			List elems = scenario.elementsMappedTo(node);

			/*
			 * Get the node length, either the effective length, or the regular physical length,
			 * depending on whether it's a magnet or not.  For an rf gap, the length of the
			 * parent cavity is used.
			 */
			double node_length = 0;
			if(node instanceof Magnet) {
				// This corrector test must come before the effective-length branch, because
				// correctors are also Magnets.
				if(node instanceof HDipoleCorr || node instanceof VDipoleCorr) {
					node_length = 0.0;  // correctors are written with zero length
				}
				else {
					node_length = ((Magnet) node).getEffLength();
				}
			} else if(node instanceof LRfGap) {
				node_length = ((LRfGap) node).getParent().getLength();
			} else {
				node_length = node.getLength();
			}

			// Advances only in the generic position branch. It can differ from i when elements are
			// skipped by the suffix test or fall into another branch.
			int devI = 0;  // index of the element within the node
			for(int i=0; i<elems.size(); i++){
				// Elements whose ids end in "xx" or "yx" get no record and do not advance devI.
				if (!(((Element) elems.get(i)).getId().endsWith("xx"))&&!(((Element) elems.get(i)).getId().endsWith("yx"))){
					line = "";
					String nodeId = null;
					// Keeps the id up to the first colon, so "QA01:1" becomes "QA01".
					if(node.getId().contains(":")){
						int k = node.getId().indexOf(":");
						nodeId = node.getId().substring(0,k);
					}
					else nodeId = node.getId();
					line = "    <element ID=\""+ nodeId+"\"";

					double s = 0;

					// Any id containing either of these two names always gets Index 1 and the
					// node's display position, whatever its element index is.
					if (nodeId.contains("Q30615") || nodeId.contains("Q30715")) {
						line = line.concat(" Index=\"1\"");
						s = node.getSDisplay();
					}
					else if (node.isKindOf(LRfGap.s_strType)) {		
						double gapLength = ((LRfGap) node).getGapLength();
						// The first element is placed at the gap entrance and every later one at
						// the exit. For example, parent display 10.0, position 0.5 and gap length
						// 0.2 give 10.4 for the entrance and 10.6 for the exit.
						if (i==0) {
							line = line.concat(" Index=\"0\"");
							s = ((LRfGap) node).getParent().getSDisplay() + node.getPosition()
							- gapLength/2.0;
						}
						else {
							line = line.concat(" Index=\"2\"");
							s = (((LRfGap) node).getParent()).getSDisplay() + node.getPosition()
							+ gapLength/2.0;			
						}
					} else {
						if (elems.size() == 1) {
							line = line.concat(" Index=\""+devI+"\"");	
							s = node.getSDisplay(); 
						}
						else {
							// Multiple elements are spaced evenly across the length, centred on
							// the display position. For example, length 0.4 with 3 elements at
							// display 5.0 gives a step of 0.2 and positions 4.8, 5.0 and 5.2. The
							// step uses i rather than devI, so a skipped element still takes up a
							// slot.
							line = line.concat(" Index=\""+devI+"\"");	
							double sLength=0.0,halfLength=0.0;
							if (node instanceof Magnet) {		
								sLength = ((Magnet) node).getEffLength()/(elems.size() - 1);
								halfLength = ((Magnet) node).getEffLength()/2.0;				
							} 
							else {
								sLength = node.getLength()/(elems.size() - 1);
								halfLength = node.getLength()/2.0;		
							}
							s = node.getSDisplay() - halfLength + i * sLength;
						}
						devI++;
					}

					Element elem = (Element) elems.get(i);
					// leff is the node-level length chosen above; sleff is this model element's
					// own length.
					line = line.concat(" leff=\""+df.format(node_length)+"\"");
					line = line.concat(" sleff=\""+ df.format(elem.getLength())+"\"");
					try {
						// A ModelException from the state lookup or a transfer matrix drops only
						// this element's record; the loop goes on with the next element.
						ProbeState[] states = scenario.trajectoryStatesForElement(elem.getId());

						// The copy keeps line as the common prefix while record gains the
						// state-dependent attributes.
						String record = String.copyValueOf(line.toCharArray());
						// The last state for the element is used, so the values describe the
						// element's exit.
						ProbeState state = states[states.length-1];				
						record = record.concat(" pos=\"" + df.format(s)+"\"");
						// sumL is the probe's path position at that state, while pos is the
						// position computed from the node geometry above.
						record = record.concat(" sumL=\"" + df.format(state.getPosition()) + "\"");
						// If the state's element id is not in the ordinal map, the concatenation
						// writes the text "null".
						record = record.concat(" ordinal=\"" + elemOrders.get(state.getElementId()) + "\"");

						// An envelope state supplies its own response matrix. A transfer-map state
						// gets its matrix from the trajectory, from elem0 to this element. Any
						// other state type gets only the common attributes.
						if(state instanceof EnvelopeProbeState){
							// Index 0 is written as the X plane and index 1 as the Y plane.
							Twiss[] twiss = ((EnvelopeProbeState) state).getTwiss();
							R3 betatronPhase = ((EnvelopeProbeState) state).getBetatronPhase();		
							record = record.concat(" betaX=\"" + df.format(twiss[0].getBeta())+"\"");
							record = record.concat(" alfaX=\"" + df.format(twiss[0].getAlpha())+"\"");
							record = record.concat(" betaY=\"" + df.format(twiss[1].getBeta())+"\"");
							record = record.concat(" alfaY=\"" + df.format(twiss[1].getAlpha())+"\"");
							record = record.concat(" etaX=\"" + df.format(((EnvelopeProbeState) state).getChromDispersionX()) + "\"");
							record = record.concat(" etaY=\"" + df.format(((EnvelopeProbeState) state).getChromDispersionY()) + "\"");
							record = record.concat(" etaXp=\"" + df.format(((EnvelopeProbeState) state).getChromDispersionSlopeX())+"\"");
							record = record.concat(" etaYp=\"" + df.format(((EnvelopeProbeState) state).getChromDispersionSlopeY())+"\"");
							record = record.concat(" psiX=\"" + df.format(betatronPhase.getx())+"\"");
							record = record.concat(" psiY=\"" + df.format(betatronPhase.gety())+"\"");
							// The rest and kinetic energies are divided by 1e9 before the sum, so
							// totalEnergy is written in GeV, matching the helper's units.
							record = record.concat(" totalEnergy=\""+ df.format(getTotalEnergyFromKinetic(state.getSpeciesRestEnergy()/1.e9, state.getKineticEnergy()/1.e9))+"\"");

							PhaseMatrix rMat = ((EnvelopeProbeState) state).getResponseMatrix();
							// Attribute Rij reads getElem(i-1, j-1), so R11 is (0,0) and R66 is
							// (5,5). All 36 entries are written row by row.
							record = record.concat(" R11=\"" + df.format(rMat.getElem(0, 0))+"\"");
							record = record.concat(" R12=\"" + df.format(rMat.getElem(0, 1))+"\"");
							record = record.concat(" R13=\"" + df.format(rMat.getElem(0, 2))+"\"");
							record = record.concat(" R14=\"" + df.format(rMat.getElem(0, 3))+"\"");
							record = record.concat(" R15=\"" + df.format(rMat.getElem(0, 4))+"\"");
							record = record.concat(" R16=\"" + df.format(rMat.getElem(0, 5))+"\"");
							record = record.concat(" R21=\"" + df.format(rMat.getElem(1, 0))+"\"");
							record = record.concat(" R22=\"" + df.format(rMat.getElem(1, 1))+"\"");
							record = record.concat(" R23=\"" + df.format(rMat.getElem(1, 2))+"\"");
							record = record.concat(" R24=\"" + df.format(rMat.getElem(1, 3))+"\"");
							record = record.concat(" R25=\"" + df.format(rMat.getElem(1, 4))+"\"");
							record = record.concat(" R26=\"" + df.format(rMat.getElem(1, 5))+"\"");
							record = record.concat(" R31=\"" + df.format(rMat.getElem(2, 0))+"\"");
							record = record.concat(" R32=\"" + df.format(rMat.getElem(2, 1))+"\"");
							record = record.concat(" R33=\"" + df.format(rMat.getElem(2, 2))+"\"");
							record = record.concat(" R34=\"" + df.format(rMat.getElem(2, 3))+"\"");
							record = record.concat(" R35=\"" + df.format(rMat.getElem(2, 4))+"\"");
							record = record.concat(" R36=\"" + df.format(rMat.getElem(2, 5))+"\"");
							record = record.concat(" R41=\"" + df.format(rMat.getElem(3, 0))+"\"");
							record = record.concat(" R42=\"" + df.format(rMat.getElem(3, 1))+"\"");
							record = record.concat(" R43=\"" + df.format(rMat.getElem(3, 2))+"\"");
							record = record.concat(" R44=\"" + df.format(rMat.getElem(3, 3))+"\"");
							record = record.concat(" R45=\"" + df.format(rMat.getElem(3, 4))+"\"");
							record = record.concat(" R46=\"" + df.format(rMat.getElem(3, 5))+"\"");
							record = record.concat(" R51=\"" + df.format(rMat.getElem(4, 0))+"\"");
							record = record.concat(" R52=\"" + df.format(rMat.getElem(4, 1))+"\"");
							record = record.concat(" R53=\"" + df.format(rMat.getElem(4, 2))+"\"");
							record = record.concat(" R54=\"" + df.format(rMat.getElem(4, 3))+"\"");
							record = record.concat(" R55=\"" + df.format(rMat.getElem(4, 4))+"\"");
							record = record.concat(" R56=\"" + df.format(rMat.getElem(4, 5))+"\"");
							record = record.concat(" R61=\"" + df.format(rMat.getElem(5, 0))+"\"");
							record = record.concat(" R62=\"" + df.format(rMat.getElem(5, 1))+"\"");
							record = record.concat(" R63=\"" + df.format(rMat.getElem(5, 2))+"\"");
							record = record.concat(" R64=\"" + df.format(rMat.getElem(5, 3))+"\"");
							record = record.concat(" R65=\"" + df.format(rMat.getElem(5, 4))+"\"");
							record = record.concat(" R66=\"" + df.format(rMat.getElem(5, 5))+"\"");
						}
						else if(state instanceof TransferMapState){
							Twiss[] twiss = ((TransferMapState) state).getTwiss();
							R3 betatronPhase = ((TransferMapState) state).getBetatronPhase();

							record = record.concat(" betaX=\"" + df.format(twiss[0].getBeta())+"\"");
							record = record.concat(" alfaX=\"" + df.format(twiss[0].getAlpha())+"\"");
							record = record.concat(" betaY=\"" + df.format(twiss[1].getBeta())+"\"");
							record = record.concat(" alfaY=\"" + df.format(twiss[1].getAlpha())+"\"");
							record = record.concat(" etaX=\"" + df.format(((TransferMapState) state).getChromDispersionX()) + "\"");
							record = record.concat(" etaY=\"" + df.format(((TransferMapState) state).getChromDispersionY()) + "\"");
							record = record.concat(" etaXp=\"" + df.format(((TransferMapState) state).getChromDispersionSlopeX())+"\"");
							record = record.concat(" etaYp=\"" + df.format(((TransferMapState) state).getChromDispersionSlopeY())+"\"");
							record = record.concat(" psiX=\"" + df.format(betatronPhase.getx())+"\"");
							record = record.concat(" psiY=\"" + df.format(betatronPhase.gety())+"\"");
							record = record.concat(" totalEnergy=\""+ df.format(getTotalEnergyFromKinetic(state.getSpeciesRestEnergy()/1.e9, state.getKineticEnergy()/1.e9))+"\"");

							// Each of the 36 entries calls getTransferMatrix with the same pair
							// (elem0 to this state's element). This cast requires the trajectory
							// argument to be a TransferMapTrajectory whenever a TransferMapState
							// is reached.
							record = record.concat(" R11=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(0, 0))+"\"");
							record = record.concat(" R12=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(0, 1))+"\"");
							record = record.concat(" R13=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(0, 2))+"\"");
							record = record.concat(" R14=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(0, 3))+"\"");
							record = record.concat(" R15=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(0, 4))+"\"");
							record = record.concat(" R16=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(0, 5))+"\"");
							record = record.concat(" R21=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(1, 0))+"\"");
							record = record.concat(" R22=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(1, 1))+"\"");
							record = record.concat(" R23=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(1, 2))+"\"");
							record = record.concat(" R24=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(1, 3))+"\"");
							record = record.concat(" R25=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(1, 4))+"\"");
							record = record.concat(" R26=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(1, 5))+"\"");
							record = record.concat(" R31=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(2, 0))+"\"");
							record = record.concat(" R32=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(2, 1))+"\"");
							record = record.concat(" R33=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(2, 2))+"\"");
							record = record.concat(" R34=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(2, 3))+"\"");
							record = record.concat(" R35=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(2, 4))+"\"");
							record = record.concat(" R36=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(2, 5))+"\"");
							record = record.concat(" R41=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(3, 0))+"\"");
							record = record.concat(" R42=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(3, 1))+"\"");
							record = record.concat(" R43=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(3, 2))+"\"");
							record = record.concat(" R44=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(3, 3))+"\"");
							record = record.concat(" R45=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(3, 4))+"\"");
							record = record.concat(" R46=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(3, 5))+"\"");
							record = record.concat(" R51=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(4, 0))+"\"");
							record = record.concat(" R52=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(4, 1))+"\"");
							record = record.concat(" R53=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(4, 2))+"\"");
							record = record.concat(" R54=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(4, 3))+"\"");
							record = record.concat(" R55=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(4, 4))+"\"");
							record = record.concat(" R56=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(4, 5))+"\"");
							record = record.concat(" R61=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(5, 0))+"\"");
							record = record.concat(" R62=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(5, 1))+"\"");
							record = record.concat(" R63=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(5, 2))+"\"");
							record = record.concat(" R64=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(5, 3))+"\"");
							record = record.concat(" R65=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(5, 4))+"\"");
							record = record.concat(" R66=\"" + df.format(((TransferMapTrajectory) trajectory).getTransferMatrix(elem0, state.getElementId()).getElem(5, 5))+"\"");
						}

						// The element tag is closed only after all attributes are added, so each
						// record is written in one piece.
						record = record.concat("/>\n");
						bytes = record.getBytes();
						fout.write(bytes);
					} catch (ModelException e) {
						e.printStackTrace();
					}		
				}
			}
		}
		// The root closing tag has no trailing newline; the stream is closed only if every write
		// before it succeeded.
		line = "</model_output>";
		bytes = line.getBytes();
		fout.write(bytes);
		fout.close();
	}

	/*
	 * Method to get total energy from kinetic energy and rest mass energy.
	 * 
	 * Energies are in GeV.
	 */
	public static double getTotalEnergyFromKinetic(double m, double k){
		// The caller divides energies by 1e9 first, so for example rest 0.000511 and kinetic 0.135
		// give 0.135511.
		return k+m;
	}

}
