package edu.stanford.lcls.xal.model;

import edu.stanford.slac.HLADaObject;
import edu.stanford.slac.aida.lib.da.DaObject;
import edu.stanford.slac.except.AidaInitException;
import edu.stanford.slac.except.UnableToGetDataException;
import edu.stanford.slac.logapi.MessageLogAPI;
import edu.stanford.slac.tools.mathutils.RootFinder;
import edu.stanford.slac.tools.mathutils.RootFunction;
import edu.stanford.slac.tools.mathutils.SecantRootFinder;

import gov.sns.tools.math.poly.UnivariateRealPolynomial;
import gov.sns.xal.model.scenario.Scenario;
import gov.sns.xal.smf.Accelerator;
import gov.sns.xal.smf.AcceleratorSeq;
import gov.sns.xal.smf.data.XMLDataManager;
import gov.sns.xal.smf.impl.Quadrupole;

import java.util.HashMap;

/**
 * 
 * <p>Calculates field set points for the quadrupoles in sector 30 of the LCLS 
 * accelerator. This class uses a secant method to calculate the set
 * point for each quad and its trim coil.</p>
 *
 */
public class Sect30Quads {
	
	private static boolean useBDES = true;
	static Accelerator acc = null;
	static DaObject da = null;
	private static boolean debug = false;
	public static final String quadNames[] = {"Q30201", "Q30301", "Q30401", "Q30501",
		"Q30601", "Q30701", "Q30801"};
	
	static{
		// If this fails, da stays null and every later query throws. Each method's generic catch
		// handles that.
		try {
			da = new HLADaObject("Sect30Quads");
			da.reset();		
		} catch (AidaInitException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * acc is static, so an accelerator set by one call is reused by every later no-argument call.
	 */
	private static void setAccelerator(Accelerator theAcc){
		acc = theAcc;
	}
	
	/**
	 * This sets the shared accelerator before computing.
	 */
	public static HashMap<String, Double> get30QMags(Accelerator acc, HashMap<String, double[]> q30bdes){
		
		setAccelerator(acc);
		return get30QMags(q30bdes);
	}
	
	/**
	 * Returns the values of bdess for the 30-sector quadrupoles, this
	 * is meant to reproduce values calculated by the set30QMags
	 * @param q30bdes - map of device names to {quad BDES, trim BDES}
	 * @return map of device names to the combined BDES
	 */
	@SuppressWarnings("static-access")
	public static HashMap<String,Double> get30QMags(HashMap<String, double[]> q30bdes){
	
		//Version where we pass bdess to this method
		HashMap<String,Double> tot_bdess = new HashMap<String,Double>();
		
		// The default accelerator is loaded only once and then kept in acc for later calls.
		if(acc == null)
			acc =  XMLDataManager.loadDefaultAccelerator();
		
		// This sequence must contain every id in quadNames.
		AcceleratorSeq accSeq = acc.getSequence("QM15 TO FV2");
		
		try {
			MessageLogAPI mErr = MessageLogAPI.getInstance("sec30quads");
			Quadrupole quads[] = new Quadrupole[quadNames.length];
			
			for(int i=0; i<quads.length; i++){
				quads[i] = (Quadrupole) accSeq.getNodeWithId(quadNames[i]);
				
				// The model EId is rearranged into the control-system name by swapping its two
				// four-character fields, for example "ABCD:EFGH:XYZ" becomes "EFGH:ABCD:XYZ". The
				// result must match the keys of q30bdes.
				String devName = accSeq.getNodeWithId(quadNames[i]).getEId();
				String name1 = devName.substring(0, 4);
				String name2 = devName.substring(5, 9);
				String name3 = devName.substring(10);
				devName = name2+":"+name1+":"+name3;
				
				try{
					String query = devName + "//IVBU";
					
					// The IVBU coefficients define current as a polynomial in field.
					double ivb[] = da.getDaValue(query).getAsDoubles();
	
					// If q30bdes has no entry for devName, the NullPointerException is not caught
					// per quad. The outer catch then ends the loop for all remaining quads.
					double bquad = q30bdes.get(devName)[0];				
	
					// Now, instantiate a univariate polynomial with these values:
					UnivariateRealPolynomial urp1 = new UnivariateRealPolynomial(ivb);
	
					// Use the polynomial object to convert b to ampere.
					double iquad = urp1.evaluateAt(bquad);
	
					// This turns the quad's IVBU query into the trim coil's. It relies on devName
					// containing "QUAD".
					query = query.replaceAll("QUAD", "QTRM");

					double ivbTrim[] = da.getDaValue(query).getAsDoubles();
	
					double bqtrm = q30bdes.get(devName)[1];
	
					// Now, instantiate a univariate polynomial with these values:
					UnivariateRealPolynomial urp = new UnivariateRealPolynomial(
							ivbTrim);
	
					// Use the polynomial object to convert b to ampere.
					double iqtrm = urp.evaluateAt(bqtrm);
	
					query = devName + "//BMAX";
					float bmax = da.getDaValue(query).getFloat();
					float bmin = (float) 0.0;
					// A non-positive BMAX means the magnet runs negative. The search bracket
					// becomes [BMAX, 0], so the lower bound is always passed first.
					if (bmax <= 0.0) {
						bmin = bmax;
						bmax = (float) 0.0;
					}
	
					double imod = iquad + iqtrm;
	
					// Subtracting the summed current from the constant term makes the polynomial's
					// root the single field that draws the same current as quad plus trim. For
					// example, with I = 1 + 2B and imod = 9, the polynomial becomes -8 + 2B and
					// the root is B = 4.
					ivb[0] -= imod;
	
					SecantRootFinder finder = new SecantRootFinder(new RootFunction(
							ivb), bmin, bmax);
	
					boolean converged = false;
					// Exceptions from step are only printed. The loop exits only when step reports
					// convergence.
					do {
						try {
							converged = finder.step();
						} catch (RootFinder.IterationCountExceededException e) {
							e.printStackTrace();
						} catch (RootFinder.PositionUnchangedException e) {
							e.printStackTrace();
						}
					} while (converged == false);
	
					// The latest secant estimate is taken as the combined field.
					double bmod = finder.getXnp1();
	
					tot_bdess.put(devName, bmod);
				}
				catch(UnableToGetDataException e){
					mErr.log("xalModel30Q: failed to get IVBU for " + devName);
					e.printStackTrace();
				}
				
				}					
		} 
		catch (Exception e) {
			System.out.println("error getting daObject");
			System.err.println(e.getMessage());
			e.printStackTrace();
		}
	
	return tot_bdess;	
	}
	
	/**
	 * Gets the requested set points for the 30-sector quadrupoles and 
	 * calculates BDES for each quadrupole in the 30 sector. Returns
	 * a map with the BDESs for each device with their corresponding 
	 * model names as keys
	 * @param acc - accelerator to use
	 * @return map of model names to BDES
	 */
	public static HashMap<String,Double> update30QMags(Accelerator acc){

		setAccelerator(acc);
		return update30QMags();

	}

	/**
	 * Gets the requested set points for the 30-sector quadrupoles and 
	 * calculates BDES for each quadrupole in the 30 sector. Returns
	 * a map with the BDESs for each device with their corresponding 
	 * model names as keys
	 * @return map of model names to BDES
	 */
	@SuppressWarnings("static-access")
	public static HashMap<String,Double> update30QMags(){
	
		if(acc == null)
			acc =  XMLDataManager.loadDefaultAccelerator();
		
		AcceleratorSeq accSeq = acc.getSequence("QM15 TO FV2");
		
		HashMap<String,Double> tot_bdess = new HashMap<String,Double>();
		
		try {
			MessageLogAPI mErr = MessageLogAPI.getInstance("sec30quads");
			Quadrupole quads[] = new Quadrupole[quadNames.length];
			
			for(int i=0; i<quads.length; i++){
				
				quads[i] = (Quadrupole) accSeq.getNodeWithId(quadNames[i]);
				
				String secn = "BDES";
				
				// With useBDES false, the live readback is used instead of the desired setting.
				if(useBDES == false)
					secn = "BACT";
						   
				// substring(3) drops the "Q30" prefix, so "Q30201" gives "QTRM:LI30:201//IVBU".
				String query = "QTRM:LI30:"+quadNames[i].substring(3)+"//IVBU";
				
				try{
					
				double ivb[] = da.getDaValue(query).getAsDoubles();
				
				query = "QTRM:LI30:"+quadNames[i].substring(3)+"//"+secn;
				
				double bqtrm = da.getDaValue(query).getFloat();
				
				// Now, instantiate a univariate polynomial with these values:
				UnivariateRealPolynomial urp = new UnivariateRealPolynomial(
						ivb);
				
				// Use the polynomial object to convert b to ampere.
				double iqtrm = urp.evaluateAt(bqtrm);
				
				query = "QUAD:LI30:"+quadNames[i].substring(3)+"//IVBU";
				
				ivb = da.getDaValue(query).getAsDoubles();
				
				query = "QUAD:LI30:"+quadNames[i].substring(3)+"//"+secn;
				
				double bquad = da.getDaValue(query).getFloat();
				
				// Now, instantiate a univariate polynomial with these values:
				UnivariateRealPolynomial urp1 = new UnivariateRealPolynomial(
						ivb);
				
				// Use the polynomial object to convert b to ampere.
				double iquad = urp1.evaluateAt(bquad);
				
				query = "QUAD:LI30:"+quadNames[i].substring(3)+"//BMAX";
				
				float bmax = da.getDaValue(query).getFloat();
				float bmin = 0;
				if(bmax <=0){
					bmin = bmax;
					bmax = 0;
				}
				
				double imod = iquad+iqtrm;
				
				ivb[0] -= imod;
				
				SecantRootFinder finder = new SecantRootFinder(new RootFunction(ivb), bmin, bmax);
				
				boolean converged = false;
				
				do{
				   try {
					converged = finder.step();
				} catch (RootFinder.IterationCountExceededException e) {
					e.printStackTrace();
				} catch (RootFinder.PositionUnchangedException e) {
					e.printStackTrace();
				}
				}while(converged == false);
				
				double bmod = finder.getXnp1();
				if(debug){
					System.out.println("\nSuccess! "+quadNames[i]+" has bmod = "+finder.getXnp1());
				}
				
				// This scales the field by 0.1 per unit of effective length. For example, an
				// effective length of 0.5 gives a factor of 0.2.
				double kG2T_Gdl2G = 0.1/quads[i].getEffLength();
				double bxal = quads[i].getPolarity()*kG2T_Gdl2G*bmod;
				
				if(debug){
					System.out.println(quadNames[i]+" default field = "+
							quads[i].getDfltField());
					System.out.println("Setting "+quadNames[i]+" B to "+bxal);
				}
				// The map stores bmod, not the scaled bxal, which is computed here only for the
				// debug output.
				tot_bdess.put(quadNames[i], bmod);
				}
				catch(UnableToGetDataException e){
					mErr.log("xalModel30Q: failed to get "+query);
					e.printStackTrace();
				}
			}
		} 
		catch (Exception e) {
			System.out.println("error getting daObject");
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

		return tot_bdess;
	}
	
	/**
	 * Gets the requested set points for the 30-sector quadrupoles and 
	 * calculates BDES for each quadrupole in the 30 sector. This method
	 * also sets the calculated fields as model inputs of the scenario.
	 * @param accSeq - sequence containing the sector 30 quads
	 * @param scenario - live call back run scenario
	 */
	public static void update30QMags(AcceleratorSeq accSeq,
			Scenario scenario) {

		// The logger is obtained before the try so the outer catch can also log.
		MessageLogAPI mErr = MessageLogAPI.getInstance("sec30quads");
		
		try {
			Quadrupole quads[] = new Quadrupole[quadNames.length];
			for(int i=0; i<quads.length; i++){
				quads[i] = (Quadrupole) accSeq.getNodeWithId(quadNames[i]);
				String secn = "BDES";
				if(useBDES == false)
					secn = "BACT";

				String query = "QTRM:LI30:"+quadNames[i].substring(3)+"//IVBU";
				try{
				double ivb[] = da.getDaValue(query).getAsDoubles();
				query = "QTRM:LI30:"+quadNames[i].substring(3)+"//"+secn;
				double bqtrm = da.getDaValue(query).getFloat();

				// Now, instantiate a univariate polynomial with these values:
				UnivariateRealPolynomial urp = new UnivariateRealPolynomial(
						ivb);

				// Use the polynomial object to convert b to ampere.
				double iqtrm = urp.evaluateAt(bqtrm);

				query = "QUAD:LI30:"+quadNames[i].substring(3)+"//IVBU";
				ivb = da.getDaValue(query).getAsDoubles();
				query = "QUAD:LI30:"+quadNames[i].substring(3)+"//"+secn;
				double bquad = da.getDaValue(query).getFloat();

				// Now, instantiate a univariate polynomial with these values:
				UnivariateRealPolynomial urp1 = new UnivariateRealPolynomial(
						ivb);

				// Use the polynomial object to convert b to ampere.
				double iquad = urp1.evaluateAt(bquad);

				query = "QUAD:LI30:"+quadNames[i].substring(3)+"//BMAX";
				float bmax = da.getDaValue(query).getFloat();
				float bmin = 0;
				if(bmax <=0){
					bmin = bmax;
					bmax = 0;
				}

				double imod = iquad+iqtrm;
				ivb[0] -= imod;
				SecantRootFinder finder = new SecantRootFinder(new RootFunction(ivb), bmin, bmax);
				boolean converged = false;

				do{
					try {
						converged = finder.step();
					} catch (RootFinder.IterationCountExceededException e) {
						e.printStackTrace();
					} catch (RootFinder.PositionUnchangedException e) {
						e.printStackTrace();
					}
				}while(converged == false);

				double bmod = finder.getXnp1();
				double kG2T_Gdl2G = 0.1/quads[i].getEffLength();
				double bxal = quads[i].getPolarity()*kG2T_Gdl2G*bmod;
				// Unlike the map-returning variants, this one pushes the scaled, polarity-signed
				// field into the scenario.
				scenario.setModelInput(quads[i], "Field", bxal);
				}
				catch(UnableToGetDataException e){
					mErr.log("xalModel30Q: failed to get " + query);
					e.printStackTrace();
				}
			}
		} 
		catch (Exception e) {
			mErr.log("error getting daObject");
			System.out.println("error getting daObject");
			System.err.println(e.getMessage());
			e.printStackTrace();
		}

	}

	
	/**
	 * This sets the shared accelerator before solving.
	 */
	public static HashMap<String, double[]> set30QMags(Accelerator acc, double[] bdess){

		setAccelerator(acc);
		return set30QMags(bdess);
	}
	
	/**
	 * Calculates BDES and trim coil BDES for each quadrupole 
	 * in the 30 sector from the desired set points.
	 * @param bdess - Desired BDES for quads in sector 30
	 * @return bMap - Map containing the quads' model names as keys and double arrays as values with
	 * the device quad's new set point and the trim set points
	 * double[0] = device BDES
	 * double[1] = trim coil BDES
	 */
	public static HashMap<String, double[]> set30QMags(double[] bdess){
		
		MessageLogAPI mErr = MessageLogAPI.getInstance("sec30quads");
		
		HashMap<String, double[]> bMap = new HashMap<String, double[]>();
		
		if(acc == null)
			acc =  XMLDataManager.loadDefaultAccelerator();
		
		AcceleratorSeq accSeq = acc.getSequence("QM15 TO FV2");
		
		// Calculate the current correct current for each Q:
		try {
			Quadrupole quads[] = new Quadrupole[quadNames.length];
			for(int i=0; i<quads.length; i++){
				quads[i] = (Quadrupole) accSeq.getNodeWithId(quadNames[i]);
				double bs[] = new double[2];
						
				String quadEid = quads[i].getEId();
				
				// Calculate the current correct current for each Q:
				String secn = "BDES";
				if(useBDES == false)
					secn = "BACT";

				double d[];
				// The main quad is always solved for this fixed current, and the trim carries the
				// rest.
				double Iq  = 9.0;
				double ides, root, Bq, Bt, It;
				float bmax, bmin;
				UnivariateRealPolynomial ivb;
				SecantRootFinder finder;
				boolean converged;
					   
					   String query = "QUAD:LI30:"+quadNames[i].substring(3)+"//IVBU";
					 if(debug)
						 System.out.println("Query = " + query);
					   
					  d = da.getDaValue(query).getAsDoubles();					   
					   ivb = new UnivariateRealPolynomial(d);
					   // This is the current the main coil alone would need for the requested
					   // field. bdess needs at least quadNames.length entries; a shorter array
					   // throws in the loop, which the outer catch ends.
					   ides = ivb.evaluateAt(bdess[i]);
					   
					   query = "QUAD:LI30:"+quadNames[i].substring(3)+"//BMAX";
					   
					   bmax = da.getDaValue(query).getFloat();
					   bmin = 0;
					   if(bmax <=0){
					   bmin = bmax;
					   bmax = 0;
					   }
					   
					   // After this shift the root is the quad field that draws exactly Iq.
					   d[0] -=Iq;
					   
					   finder = new SecantRootFinder(new RootFunction(d), bmin, bmax);
				   
					  converged = false;

					   do{
				      try {
							converged = finder.step();
						} catch (RootFinder.IterationCountExceededException e) {
							e.printStackTrace();
						} catch (RootFinder.PositionUnchangedException e) {
							e.printStackTrace();
						}
					   }while(converged == false);
					   
					   root = finder.getXnp1();
					   Bq = root;
					   
					   query = quadEid.concat("//").concat(secn);
					   
					   String trimId = "QTRM:LI30:"+quadNames[i].substring(3);
					   query = trimId.concat("//IVBU");
					  
					   d = da.getDaValue(query).getAsDoubles();
					   
					   query = "QTRM:LI30:"+quadNames[i].substring(3)+"//BMAX";
					   bmax = da.getDaValue(query).getFloat();
					   bmin = 0;
					   if(bmax <=0){
					   bmin = bmax;
					   bmax = 0;
					   }
					   
					   // This is the current left for the trim. For example, ides = 12.5 gives It
					   // = 3.5.
					   It = ides-Iq;
					   
					   // After this shift the root is the trim field that draws It.
					   d[0] -= It;
					   
					   SecantRootFinder finder1 = new SecantRootFinder(new RootFunction(d), bmin, bmax);
				   
					boolean converged1 = false;

					   do{
					     try {
							converged1 = finder1.step();
						} catch (RootFinder.IterationCountExceededException e) {
							e.printStackTrace();
						} catch (RootFinder.PositionUnchangedException e) {
							e.printStackTrace();
						}
					   }while(converged1 == false);
					   
					   root= finder1.getXnp1();
					   Bt = root;
					   
					   query = trimId.concat("//").concat(secn);
					   
					   bs[0] = Bq;
					   bs[1] = Bt;
					   
					   if(debug)
					   System.out.println("BDES = "+Bq+", trim BDES = "+Bt);
					   
					   bMap.put(quadNames[i], bs);
				}
			} 
			catch (Exception e) {
				mErr.log("error getting daObject");
				System.out.println("error getting daObject");
				System.err.println(e.getMessage());
				e.printStackTrace();
			}
		
		return bMap;
	}


	public static HashMap<String, double[]> set30QMagsByDevNames(Accelerator acc, double[] bdess){

		setAccelerator(acc);
		return set30QMagsByDevNames(bdess);
	}

	/**
	 * Returns the same as set30QMags but the name of the device is the 
	 * device's formal name, not the model name. 
	 * @param bdess - Desired BDES for quads in sector 30
	 * @return map of device names to {device BDES, trim coil BDES}
	 */
	public static HashMap<String, double[]> set30QMagsByDevNames(double[] bdess){
		
		HashMap<String, double[]> bMapDev = new HashMap<String, double[]> ();
		HashMap<String, double[]> bMap = set30QMags(bdess);
		
		if(acc == null)
			acc =  XMLDataManager.loadDefaultAccelerator();
		
		AcceleratorSeq accSeq = acc.getSequence("QM15 TO FV2");
		
		// Any error in set30QMags ends its loop, so bMap always holds the first size() quads in
		// quadNames order. That keeps index i aligned with quadNames[i].
		for(int i =0; i<bMap.size(); i++){
			
			String devName = accSeq.getNodeWithId(quadNames[i]).getEId();
			
			String name1 = devName.substring(0, 4);
			String name2 = devName.substring(5, 9);
			String name3 = devName.substring(10);
			devName = name2+":"+name1+":"+name3;
			bMapDev.put(devName, bMap.get(quadNames[i]));
		}
		
		return bMapDev;
	}
	
	/**
	 * This is static and changes which reading every method uses, except get30QMags, which takes
	 * its fields from the caller.
	 */
	public static void setUseBDES(boolean use_BDES){
		useBDES = use_BDES;
	}

	/**
	 * This returns the shared static array itself.
	 */
	public String[] getQuadNames() {
		return quadNames;
	}
	
	/**
	 * This is an instance method, but it sets the static flag for all callers.
	 */
	public void setDebug(boolean flag){
		debug = flag;
	}
}
