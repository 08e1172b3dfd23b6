/*
 * Sets the starting Twiss parameters of an envelope probe, either directly from a marker's stored
 * Twiss values or by taking Twiss values at a reference element (emitNode) and mapping them back
 * to the start of the line. On the backward path, getDesignTwiss or getMeasuredTwiss first fills
 * the shared alphaX…emitY fields, holding emittances in normalized form. backPropagateTwiss then
 * runs the scenario to emitNode, inverts each plane's Twiss transport, and rescales for the energy
 * change. Chicane edge angles follow the live dipole fields, and set30QMags separately loads live
 * quadrupole settings into a scenario.
 */
package edu.stanford.lcls.xal.model;

import Jama.Matrix;

import edu.stanford.lcls.xal.tools.lem.LEMLite;
import edu.stanford.slac.HLADaObject;
import edu.stanford.slac.aida.lib.da.DaObject;
import edu.stanford.slac.except.AidaInitException;
import edu.stanford.slac.except.UnableToGetDataException;
import edu.stanford.slac.logapi.MessageLogAPI;
import edu.stanford.slac.tools.mathutils.RootFinder;
import edu.stanford.slac.tools.mathutils.RootFunction;
import edu.stanford.slac.tools.mathutils.SecantRootFinder;

import gov.sns.ca.Channel;
import gov.sns.ca.ChannelFactory;
import gov.sns.ca.ConnectionException;
import gov.sns.ca.GetException;
import gov.sns.tools.beam.PhaseMatrix;
import gov.sns.tools.beam.RelativisticParameterConverter;
import gov.sns.tools.beam.Twiss;
import gov.sns.tools.math.poly.UnivariateRealPolynomial;
import gov.sns.xal.model.ModelException;
import gov.sns.xal.model.alg.EnvTrackerAdapt;
import gov.sns.xal.model.probe.EnvelopeProbe;
import gov.sns.xal.model.probe.ProbeFactory;
import gov.sns.xal.model.probe.traj.EnvelopeProbeState;
import gov.sns.xal.model.scenario.Scenario;
import gov.sns.xal.model.sync.SynchronizationException;
import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.AcceleratorSeqCombo;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Bend;
import gov.sns.xal.smf.impl.Quadrupole;

import java.util.ArrayList;
import java.util.List;

/**
 * Instances hold the reference point and the Twiss values loaded for it, so one instance must load
 * values before back-propagating; startSeq and mErr are static and shared by all instances.
 */
public class TwissInit {
	static String startSeq = "CATHODE TO BXG";
	static MessageLogAPI mErr;
	
	/**
	 * markBeg[0] supplies the marker number in the query built by updateTwissFromInitMarker;
	 * ErefBeg is an array of the same length, 13 entries.
	 */
	int [] markBeg = {80,81,82,83,28,29,14,34,36,37,81,82,14};
	int [] ErefBeg = {1,1,2,2,3,5,5,5,5,5,1,2,5};
	
	/**
	 * Device name from which the six emittance PV names are built; emitNode is the model element
	 * id where runs stop and where the loaded Twiss apply. setEmitRefPoint changes both together.
	 */
	String emitNodeEID = "OTRS:IN20:571";
	String emitNode = "OTR2";

    boolean useMeasured = true;
    
    /**
     * Created anew on each updateTwissFromInitMarker call.
     */
    DaObject da;
    
    /**
     * Twiss at emitNode shared between the loaders and backPropagateTwiss; emitX and emitY hold
     * normalized emittance (geometric times beta*gamma), while alpha and beta are plain.
     */
    double alphaX, betaX, emitX;
    double alphaY, betaY, emitY;

    /**
     * Dipole ids of each chicane; backPropagateTwiss rescales a set only when the sequence
     * contains its first name.
     */
    String [] BX0 = {"BX01", "BX02"};
    String [] BX1 = {"BX11", "BX12", "BX13", "BX14"};
    String [] BX2 = {"BX21", "BX22", "BX23", "BX24"};
    String [] BXH = {"BXH1", "BXH2", "BXH3", "BXH4"};
    
    public static void setStartSeq(String seq) {
    	startSeq = seq;
    }

	/* use marker array to initialize twiss parameters */
	public Twiss [] updateTwissFromInitMarker(EnvelopeProbe probe) {

        // Returned unchanged if the logger or data object cannot be created.
        Twiss[] twiss = probe.getTwiss();

		try {
    		mErr = MessageLogAPI.getInstance("TwissInit");
    		da = new HLADaObject("TwissInit");
    		da.reset();
    	} catch (AidaInitException e) {
    		e.printStackTrace();
    		return twiss;
    	} catch (Exception e) {
    		System.out.println("error getting daObject");
    		System.err.println(e.getMessage());
    		e.printStackTrace();
    		return twiss;
    	}
        
		try {
    		da.setParam("MODE=5");

			int tIndx = 0;
			/* use the marker values to get twiss */
	        String query = "MARK:VX00:" + markBeg[tIndx] + "//twiss";
	        // Fetches the Twiss record of marker markBeg[0] as an array of 55 values.
	        Object [] twssv = da.geta(query, 55);

        	// Element 0 times 1e9 is treated as total energy in eV, so subtracting the rest energy
        	// gives kinetic energy.
        	double kE = ((Float)twssv[0]).floatValue()*1.e9 - probe.getSpeciesRestEnergy();
            System.out.println("kE = "+kE+" eV");
        	probe.setKineticEnergy(kE);

            System.out.println("alfaX = "+((Float)twssv[3]).doubleValue()+", betaX = "+((Float)twssv[2]).doubleValue());
            // Elements 3/2 and 8/7 go in as alpha/beta for x and y; each plane keeps its existing
            // emittance.
            twiss[0].setTwiss(((Float)twssv[3]).doubleValue(), ((Float)twssv[2]).doubleValue(), 
        			(twiss[0]).getEmittance());
            System.out.println("alfaY = "+((Float)twssv[8]).doubleValue()+", betaY = "+((Float)twssv[7]).doubleValue());
            twiss[1].setTwiss(((Float)twssv[8]).doubleValue(), ((Float)twssv[7]).doubleValue(), 
        			(twiss[1]).getEmittance());
		} catch (UnableToGetDataException e) {
			e.printStackTrace();
		}
		return twiss;		
	}	
	/* use design optics to back-propagate twiss parms */
	public Twiss [] updateTwissFromDesign(Scenario scenario, EnvelopeProbe probe) throws Exception {    	
		// getDesignTwiss runs before the RF update, from its own design-mode scenario; its
		// exceptions propagate, while a ConnectionException from the RF update is printed and
		// back-propagation still runs.
		useMeasured = false;
    	getDesignTwiss(scenario);
    	/*update the RF information based on LEMLite input */
    	try {
    		LEMLite ll = new LEMLite();
    		ll.run();
			ll.updateRFInfo(scenario.getSequence().getAccelerator());
    	} catch (ConnectionException e) {
    		e.printStackTrace();
    	}
    	return backPropagateTwiss(scenario, probe);
	}
	/* use emit pvs to back-propagate twiss parms */
	public Twiss [] updateTwissFromEmitPVs(Scenario scenario, EnvelopeProbe probe) {    	
    	// If the PV reads fail, the shared fields keep their previous values (zero on a fresh
    	// instance) and back-propagation runs anyway.
    	getMeasuredTwiss();
		return backPropagateTwiss(scenario, probe);
	}
	/*update twiss to the initial point given the final optics */
	public Twiss [] backPropagateTwiss(Scenario scenario, EnvelopeProbe probe) {
		Twiss [] twissNew = probe.getTwiss();
    	// Twiss at emitNode: x and y from the shared fields, z from the model run.
    	Twiss [] twiss1 = new Twiss[3];

		// Stopping at emitNode makes the trajectory end there, so the response matrix read below
		// covers start to emitNode.
		scenario.setStopElementId(emitNode);
		scenario.setSynchronizationMode("RF_DESIGN");
	    
		// Edge angles are rescaled before resync so the run uses them.
		if (scenario.getSequence().getNodeWithId(BXH[0]) != null) {
			System.out.println("Processing BXH's...");
			setChicane(scenario, BXH);
	    }
	    if (scenario.getSequence().getNodeWithId(BX1[0]) != null) {
			System.out.println("Processing BX1's...");
			setChicane(scenario, BX1);
	    }
	    if (scenario.getSequence().getNodeWithId(BX2[0]) != null) {
			System.out.println("Processing BX2's...");
			setChicane(scenario, BX2);
	    }
	    if (scenario.getSequence().getNodeWithId(BX0[0]) != null) {
			System.out.println("Processing BX0's...");
			setChicane(scenario, BX0);
	    }
	    
	    try {
			scenario.resetProbe();
			scenario.resync();
			// Probe energy before the run is the start energy used in the ratios below.
			double E0 = probe.getKineticEnergy();
			double r_gamma0 = RelativisticParameterConverter.computeGammaFromEnergies(E0, probe.getSpeciesRestEnergy());
			double r_beta0 = RelativisticParameterConverter.computeBetaFromGamma(r_gamma0);

	    	scenario.run();
	    	
	    	double E1 = scenario.getProbe().getTrajectory().stateForElement(emitNode).getKineticEnergy();
	    	double r_gamma1 = RelativisticParameterConverter.computeGammaFromEnergies(E1, probe.getSpeciesRestEnergy());
	    	double r_beta1 = RelativisticParameterConverter.computeBetaFromGamma(r_gamma1);
	    	// The normalized emittances emitX and emitY are divided by beta*gamma here; the
	    	// fields themselves are left as loaded by getDesignTwiss or getMeasuredTwiss.
	    	System.out.println("beta*gamma = "+ r_gamma1*r_beta1);
	    	
            System.out.println("Twiss = "+alphaX+" "+betaX);
            twiss1[0] = new Twiss(alphaX, betaX, emitX/(r_gamma1*r_beta1));
            twiss1[1] = new Twiss(alphaY, betaY, emitY/(r_gamma1*r_beta1));
            twiss1[2] = ((EnvelopeProbeState)scenario.getProbe().getTrajectory().stateForElement(emitNode)).getTwiss()[2];
            // Transfer matrix from the start to emitNode; its 2x2 diagonal blocks at rows 0-1, 2-3
            // and 4-5 serve the x, y and z planes.
            PhaseMatrix rMat = ((EnvelopeProbeState)scenario.getProbe().getTrajectory().stateForElement(emitNode)).getResponseMatrix();
            // Geometric emittance scales as 1/(beta*gamma), so the start value is the end value
            // times (bg)1/(bg)0; e.g. gamma0=2 and gamma1=4 give sqrt(15)/sqrt(3) ≈ 2.24. The
            // longitudinal plane uses beta*gamma^3 instead.
            double ratio = r_gamma1*r_beta1/(r_beta0*r_gamma0);
            double ratio2 = r_beta1*Math.pow(r_gamma1, 3.)/(r_beta0*Math.pow(r_gamma0, 3.));
	    	double alpha = 0.;
	    	double beta = 0.;
	    	
	    	// Both reduce to rest energy times gamma, so Et0/Et1 below equals gamma0/gamma1.
	    	double Et1 = probe.getSpeciesRestEnergy()*(r_gamma1-1.) + probe.getSpeciesRestEnergy();
	    	double Et0 = probe.getSpeciesRestEnergy()*(r_gamma0-1.) + probe.getSpeciesRestEnergy();
        	System.out.println("Er = " + probe.getSpeciesRestEnergy() + ", T =" + probe.getSpeciesRestEnergy()*(r_gamma0-1.) + ", Et = " + Et0);
        	System.out.println("Er = " + probe.getSpeciesRestEnergy() + ", T =" + probe.getSpeciesRestEnergy()*(r_gamma1-1.) + ", Et = " + Et1);
            int j = 0;
	    	for (int i = 0; i < 3; i++) {
	    		j = 2*i;	        
		        // Rows map (beta, alpha, gamma) at the start to beta, alpha and gamma at emitNode
		        // for the block R; the inverse maps emitNode values back to the start.
		        Matrix mat = new Matrix(3, 3);
		        mat.set(0,0,Math.pow(rMat.getElem(j,j),2.));
		        mat.set(0,1,-2.*rMat.getElem(j,j)*rMat.getElem(j,j+1));
		        mat.set(0,2,Math.pow(rMat.getElem(j,j+1),2.));
		        mat.set(1,0,-1*rMat.getElem(j,j)*rMat.getElem(j+1,j));
		        mat.set(1,1,rMat.getElem(j,j)*rMat.getElem(j+1,j+1)+rMat.getElem(j,j+1)*rMat.getElem(j+1,j));
		        mat.set(1,2,-1*rMat.getElem(j,j+1)*rMat.getElem(j+1,j+1));
		        mat.set(2,0,Math.pow(rMat.getElem(j+1,j),2.));
		        mat.set(2,1,-2.*rMat.getElem(j+1,j)*rMat.getElem(j+1,j+1));
		        mat.set(2,2,Math.pow(rMat.getElem(j+1,j+1),2.));
		        Matrix matInv = mat.inverse();
		        double alphaOld = twiss1[i].getAlpha();
		        double betaOld =  twiss1[i].getBeta();
		        double gammaOld = twiss1[i].getGamma();
	            // Only the beta and alpha rows of the inverse are used, since a Twiss is built
	            // from alpha, beta and emittance.
	            beta = matInv.get(0, 0)*betaOld+matInv.get(0, 1)*alphaOld+matInv.get(0, 2)*gammaOld;
	            alpha = matInv.get(1, 0)*betaOld+matInv.get(1, 1)*alphaOld+matInv.get(1, 2)*gammaOld;
	            double emit = 0.;
	            if (i == 2 ) { //longitudinal emittance
	    	    	emit = twiss1[i].getEmittance()*ratio2;
		        } else {
	    	    	emit = twiss1[i].getEmittance()*ratio;
	            }
	            // Transverse alpha and beta are scaled by gamma0/gamma1, e.g. 0.5 for gamma0=2 and
	            // gamma1=4; the longitudinal plane is left as mapped.
	            if (i != 2) {
		            beta *= Et0/Et1;
		            alpha *= Et0/Et1;
	            }
            	twissNew[i] = new Twiss(alpha, beta, emit);
                System.out.println(i + ": alpha = "+alpha+", beta = "+beta+", emit = "+emit);
	    	}
            // Resets the probe once its trajectory has been read.
            scenario.resetProbe();
		} catch (SynchronizationException e) {
			System.out.println("Cannot synchronize the model!");
			e.printStackTrace();
		} catch (ModelException e) {
			System.out.println("Cannot run model!");
			e.printStackTrace();
		}
	    // Reached after success and after either caught failure, so the scenario no longer stops
	    // at emitNode.
	    scenario.unsetStopNode();
	    return twissNew;
	}
	/**
	 * Requires the scenario's sequence to be an AcceleratorSeqCombo. Looks up the same constituent
	 * ids in the default accelerator, builds a separate scenario from them and runs it in DESIGN
	 * mode to emitNode. It stores the x and y Twiss there, multiplying emittance by beta*gamma to
	 * make it normalized. Failures are printed and rethrown.
	 */
	private void getDesignTwiss(Scenario scenario) throws ModelException {
    	Accelerator acc = XMLDataManager.loadDefaultAccelerator();
    	ArrayList<AcceleratorSeq> seqList = new ArrayList<AcceleratorSeq>();
        List<AcceleratorSeq> allSeqs = ((AcceleratorSeqCombo) scenario.getSequence()).getConstituents();
        for (int i = 0; i < allSeqs.size(); i++) {
        	AcceleratorSeq seq = acc.findSequence(allSeqs.get(i).getId());
        	seqList.add(seq);
        }
		AcceleratorSeqCombo accSeq = new AcceleratorSeqCombo("newLine", seqList);
		Scenario scenario0;
		try {
			scenario0 = Scenario.newAndImprovedScenarioFor(accSeq);
			EnvelopeProbe probe = ProbeFactory.getEnvelopeProbe(accSeq, new EnvTrackerAdapt(accSeq));
			scenario0.setProbe(probe);
	        scenario0.setSynchronizationMode("DESIGN");
	        scenario0.getProbe().setStopElement(emitNode);
			scenario0.resetProbe();
			scenario0.resync();

			scenario0.run();
		    alphaX = ((EnvelopeProbeState)scenario0.getTrajectory().stateForElement(emitNode)).getTwiss()[0].getAlpha();
		    betaX = ((EnvelopeProbeState)scenario0.getTrajectory().stateForElement(emitNode)).getTwiss()[0].getBeta();
		    emitX = ((EnvelopeProbeState)scenario0.getTrajectory().stateForElement(emitNode)).getTwiss()[0].getEmittance();
		    alphaY = ((EnvelopeProbeState)scenario0.getTrajectory().stateForElement(emitNode)).getTwiss()[1].getAlpha();
		    betaY = ((EnvelopeProbeState)scenario0.getTrajectory().stateForElement(emitNode)).getTwiss()[1].getBeta();
		    emitY = ((EnvelopeProbeState)scenario0.getTrajectory().stateForElement(emitNode)).getTwiss()[1].getEmittance();
	    	double E1 = scenario0.getProbe().getTrajectory().stateForElement(emitNode).getKineticEnergy();
	    	double r_gamma1 = RelativisticParameterConverter.computeGammaFromEnergies(E1, scenario0.getProbe().getSpeciesRestEnergy());
	    	double r_beta1 = RelativisticParameterConverter.computeBetaFromGamma(r_gamma1);
	    	emitX *= r_gamma1*r_beta1;
	    	emitY *= r_gamma1*r_beta1;
		    System.out.println("before -- "+alphaX+" "+betaX+" "+emitX);
		    scenario0.resetProbe();
		} catch (SynchronizationException e) {
			System.out.println("Cannot synchronize the model!");
			throw e;
		} catch (ModelException e) {
			System.out.println("Cannot run model!");
			throw e;
		}
	}
	/**
	 * EMITN values are divided by 1e6 before being stored as normalized emittance. A connection or
	 * get failure stops the reads at that PV, so it and later fields keep their prior values.
	 */
	private void getMeasuredTwiss() {
		String [] emitPVNames = new String[6];
		//X and Y EMITTANCE PVS
		emitPVNames[0] = emitNodeEID+":ALPHA_X";
		emitPVNames[1] = emitNodeEID+":BETA_X";
		emitPVNames[2] = emitNodeEID+":EMITN_X";
		emitPVNames[3] = emitNodeEID+":ALPHA_Y";
		emitPVNames[4] = emitNodeEID+":BETA_Y";
		emitPVNames[5] = emitNodeEID+":EMITN_Y";

	    final Channel[] emitPVs = new Channel[emitPVNames.length];
	    ChannelFactory cf = ChannelFactory.defaultFactory();
	    for (int i=0; i < emitPVs.length; i++) {
	    	emitPVs[i] = cf.getChannel(emitPVNames[i]);
	    }  
		
		try {
            alphaX = emitPVs[0].getValDbl();
            betaX = emitPVs[1].getValDbl();
            emitX = (emitPVs[2]).getValDbl()/1.e6;
            alphaY = emitPVs[3].getValDbl();
            betaY = emitPVs[4].getValDbl();
            emitY = (emitPVs[5]).getValDbl()/1.e6;
            System.out.println(alphaX+" "+betaX+" "+emitX);
		} catch (ConnectionException e1) {
			System.out.println("Cannot connect to emittance PVs!");
			e1.printStackTrace();
		} catch (GetException e1) {
			System.out.println("Cannot get emittance PV values!");
			e1.printStackTrace();
		}
	}
	
	/**
	 * Both names should refer to the same point: emitNode for the model, emitNodeEID for the PVs.
	 */
	public void setEmitRefPoint(String emitNode, String emitNodeEID) {
		this.emitNode = emitNode;
		this.emitNodeEID = emitNodeEID;
	}
	
	/**
	 * Reruns the scenario to emitNode in RF_DESIGN mode and prints the x Twiss there with
	 * normalized emittance. The output has the same form as the "before --" line of
	 * getDesignTwiss, so the two can be compared once the probe starts from back-propagated
	 * values.
	 */
	private void loopTest(Scenario scenario) {
		scenario.setSynchronizationMode("RF_DESIGN");
		scenario.setStopElementId(emitNode);
	    try {
			scenario.resync();
			scenario.resetProbe();
			scenario.run();

		    double _alphaX = ((EnvelopeProbeState)scenario.getTrajectory().stateForElement(emitNode)).getTwiss()[0].getAlpha();
		    double _betaX = ((EnvelopeProbeState)scenario.getTrajectory().stateForElement(emitNode)).getTwiss()[0].getBeta();
		    double _emitX = ((EnvelopeProbeState)scenario.getTrajectory().stateForElement(emitNode)).getTwiss()[0].getEmittance();

	    	double E1 = scenario.getProbe().getTrajectory().stateForElement(emitNode).getKineticEnergy();
	    	double r_gamma1 = RelativisticParameterConverter.computeGammaFromEnergies(E1, scenario.getProbe().getSpeciesRestEnergy());
	    	double r_beta1 = RelativisticParameterConverter.computeBetaFromGamma(r_gamma1);
	    	_emitX *= r_gamma1*r_beta1;
	    	
            System.out.println(_alphaX+" "+_betaX+" "+_emitX);
		} catch (ModelException e) {
			e.printStackTrace();
		}
	}
	/**
	 * Scales each dipole's entry and exit rotation angles by live field over design field, e.g.
	 * design 1.0 and live 0.9 give scale 0.9. Each name must resolve to a Bend. Angles are read
	 * from and written back to the node, so each call scales whatever the node holds at that
	 * moment.
	 */
	public void setChicane(Scenario scenario, String [] dipoleNames) {
        Bend[] dipoles = new Bend[dipoleNames.length];
        for (int i = 0; i < dipoles.length; i++) {
			dipoles[i] = (Bend) scenario.getSequence().getNodeWithId(dipoleNames[i]);
	    	double b0 = dipoles[i].getDesignField();
	    	double b = b0;
	    	// If the field cannot be read, b stays at the design value and the scale stays 1.
	    	try {
				b = dipoles[i].getField();
			} catch (ConnectionException e) {
				System.out.println("Cannot connect magnetic field PV for dipole: " + dipoles[i].getId());    		
				e.printStackTrace();
			} catch (GetException e) {
				System.out.println("Cannot read magnetic field PV for dipole: " + dipoles[i].getId());    		
				e.printStackTrace();
			}
			double scale = 1.;
			// A zero design field keeps the scale at 1, avoiding division by zero.
			if (b0 != 0) scale = b/b0;
			double e1 = dipoles[i].getEntrRotAngle();
			double e2 = dipoles[i].getExitRotAngle();
	    	dipoles[i].setEntrRotAngle(scale*e1);
	    	dipoles[i].setExitRotAngle(scale*e2);
		    System.out.println(dipoles[i].getId() + " has ent angle = " + scale*e1 + " and exit angel = " + scale*e2);
		}
	}	
	/**
	 * For each listed quad, sums the currents implied by the main and trim settings and converts
	 * that total back to a field on the main magnet's polynomial. It writes the result as the
	 * model's Field input. A failed query is logged and the next quad is tried; any failure
	 * creating the data object ends the method.
	 */
	public static void set30QMags(AcceleratorSeq accSeq, Scenario scenario) {
        String [] quadNames = {"Q30201", "Q30301", "Q30401", "Q30501", "Q30601", "Q30701", "Q30801"};
		try {
    		// Local logger and data object; the static mErr field is not used here.
    		MessageLogAPI mErr = MessageLogAPI.getInstance("30QMags");
    		DaObject da = new HLADaObject("30QMags");
    		da.reset();
    		
            Quadrupole[] quads = new Quadrupole[quadNames.length];
            for (int i= 0; i < quads.length; i++) {
            	quads[i] = (Quadrupole) accSeq.getNodeWithId(quadNames[i]);
	            String secn = "BDES";
	            // substring(3) drops the first three characters, so Q30201 gives the query
	            // QTRM:LI30:201//IVBU.
	            String query = "QTRM:LI30:"+quadNames[i].substring(3)+"//I"+"VBU";
	            try {
	            	// Polynomial coefficients mapping field to current, evaluated at the BDES
	            	// value to give that magnet's current.
	            	double [] ivb = da.getDaValue(query).getAsDoubles();
	                query = "QTRM:LI30:" + quadNames[i].substring(3)+"//"+ secn;
	                double bqtrm = da.getDaValue(query).getFloat();
	                UnivariateRealPolynomial urp = new UnivariateRealPolynomial(ivb);
	                double iqtrm = urp.evaluateAt(bqtrm);

	                query = "QUAD:LI30:"+quadNames[i].substring(3)+"//I"+"VBU";
	                ivb = da.getDaValue(query).getAsDoubles();
	                query = "QUAD:LI30:" + quadNames[i].substring(3)+"//"+ secn;
	                double bquad = da.getDaValue(query).getFloat();
	                UnivariateRealPolynomial urp1 = new UnivariateRealPolynomial(ivb);
	                double iquad = urp1.evaluateAt(bquad);
	                
		            query = "QUAD:LI30:"+quadNames[i].substring(3)+"//BMAX";
		            float bmax = (da.getDaValue(query)).getFloat();
		            //check to see if positive or negative
		            float bmin = 0.f;
		            // The search bracket is [BMAX, 0] when BMAX ≤ 0, otherwise [0, BMAX].
		            if (bmax <= 0.) {
		            	bmin = bmax;
		            	bmax = 0.f;
		            }
				
	                double imod = iquad + iqtrm;
	                // Subtracting the summed current from the constant term makes the root of the
	                // main polynomial the field at which the main magnet alone would carry iquad +
	                // iqtrm.
	                ivb[0] = ivb[0] - imod;
		            
			        SecantRootFinder finder = new SecantRootFinder(new RootFunction(ivb), bmin, bmax);
			        boolean converged = false;
			        // step() is repeated until it reports convergence; exceptions from a step are
			        // printed and stepping continues.
			        do {
						try {
							converged = finder.step();
						} catch (RootFinder.IterationCountExceededException e) {
							e.printStackTrace();
						} catch (RootFinder.PositionUnchangedException e) {
							e.printStackTrace();
						}
			        } while (!converged);
			        double bmod = finder.getXnp1();
			        //convert to model value
					double kG2T_Gdl2G = 1.e-1/quads[i].getEffLength();
		            double bxal = quads[i].getPolarity()*kG2T_Gdl2G*bmod;
		            scenario.setModelInput(quads[i], "Field", bxal);
	            } catch (UnableToGetDataException e) {
		       		mErr.log("xalModel30Q: failed to get "+query);
	        		e.printStackTrace();
	            }
            }	        			
    	} catch (AidaInitException e) {
    		e.printStackTrace();
    	} catch (Exception e) {
    		System.out.println("error getting daObject");
    		System.err.println(e.getMessage());
    		e.printStackTrace();
    	}
	}   
	/**
	 * Builds a nine-sequence line from the default accelerator and sets the reference point to
	 * WS28144. It starts the probe from design Twiss propagated back from there, then reruns the
	 * model with loopTest as a check.
	 */
	public static void main(String[] args) {
		/* get model */
    	Accelerator acc = XMLDataManager.loadDefaultAccelerator();
    	ArrayList<AcceleratorSeq> seqList = new ArrayList<AcceleratorSeq>();
		AcceleratorSeq seq1 = acc.findSequence("CATHODE TO BXG");
		AcceleratorSeq seq2 = acc.findSequence("BXG TO BX01");
		AcceleratorSeq seq3 = acc.findSequence("BX01 TO BX02");
		AcceleratorSeq seq4 = acc.findSequence("BX02 TO QM15");
		AcceleratorSeq seq5 = acc.findSequence("QM15 TO FV2");
		AcceleratorSeq seq6 = acc.findSequence("FV2 TO 50B1");		
		AcceleratorSeq seq7 = acc.findSequence("50B1 TO BX31");
		AcceleratorSeq seq8 = acc.findSequence("BX31 TO WS31");		
		AcceleratorSeq seq9 = acc.findSequence("WS31 TO UNDSTART");		
		seqList.add(seq1);
		seqList.add(seq2);
		seqList.add(seq3);
		seqList.add(seq4);
		seqList.add(seq5);
		seqList.add(seq6);
		seqList.add(seq7);
		seqList.add(seq8);
		seqList.add(seq9);
		
		AcceleratorSeqCombo accSeq = new AcceleratorSeqCombo("newLine", seqList);
		try {
			Scenario scenario = Scenario.newAndImprovedScenarioFor(accSeq);
			EnvelopeProbe probe = ProbeFactory.getEnvelopeProbe(accSeq, new EnvTrackerAdapt(accSeq));
			scenario.setProbe(probe);
			TwissInit ti = new TwissInit();
			ti.setEmitRefPoint("WS28144", "WIRE:LI28:144"); //28144 emit point
			try {
				// The returned back-propagated Twiss become the probe's start values before the
				// probe is set on the scenario again.
				probe.initFromTwiss(ti.updateTwissFromDesign(scenario, probe));
				scenario.setProbe(probe);
				
				ti.loopTest(scenario);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (ModelException e2) {
			e2.printStackTrace();
		}
	}
}
