/*
 * Stand-in for the accelerator toolkit's model element (the toolkit is not served): a drift,
 * a marker or the model of one lattice node, with its linear transfer matrix in the
 * coordinates (x, x', y, y', z, dp/p), z counted positive ahead of the reference particle.
 * Quadrupoles are thick lenses, bends are sector bends with pole-face rotations, cavities
 * are a thin energy kick between two half drifts, other nodes are drifts of their length.
 */
package gov.sns.xal.model.elem;

import gov.sns.xal.smf.AcceleratorNode;
import gov.sns.xal.smf.impl.Bend;
import gov.sns.xal.smf.impl.Quadrupole;
import gov.sns.xal.smf.impl.RfCavity;

import java.util.Map;

import Jama.Matrix;

public class Element {
	/** Speed of light, m/s; times 1e-9 it turns T m into GeV/c. */
	private static final double C_LIGHT = 299792458.;
	private final String id;
	private final double length;
	private final AcceleratorNode node;

	/** node: the lattice node modelled, or null for drifts and the begin markers. */
	public Element(String id, double length, AcceleratorNode node) {
		this.id = id;
		this.length = length;
		this.node = node;
	}

	public String getId() {
		return id;
	}

	public double getLength() {
		return length;
	}

	public AcceleratorNode getNode() {
		return node;
	}

	/** Kinetic energy gained in this element, eV, with the node's inputs (AMPLITUDE, PHASE). */
	public double energyGain(Map<String, Double> inputs) {
		if (!(node instanceof RfCavity)) {
			return 0.;
		}
		return inputs.get("AMPLITUDE")*1.e6*Math.cos(Math.toRadians(inputs.get("PHASE")));
	}

	/**
	 * The transfer matrix, with the node's inputs (Field, AMPLITUDE, PHASE) and the kinetic
	 * energies at entrance and exit and the rest energy, in eV.
	 */
	public Matrix transferMatrix(Map<String, Double> inputs, double w0, double w1, double rest) {
		double g0 = w0/rest + 1.;
		double p0 = Math.sqrt(g0*g0 - 1.)*rest*1.e-9;
		if (node instanceof Quadrupole) {
			double k = C_LIGHT*1.e-9*inputs.get("Field")/p0;
			Matrix m = drift(length, g0);
			setBlock(m, 0, k);
			setBlock(m, 2, -k);
			return m;
		} else if (node instanceof Bend && inputs.get("Field") != 0.) {
			double rho = p0/(C_LIGHT*1.e-9*inputs.get("Field"));
			double t = length/rho, c = Math.cos(t), s = Math.sin(t);
			Matrix m = drift(length, g0);
			m.set(0, 0, c);
			m.set(0, 1, rho*s);
			m.set(1, 0, -s/rho);
			m.set(1, 1, c);
			m.set(0, 5, rho*(1. - c));
			m.set(1, 5, s);
			m.set(4, 0, -s);
			m.set(4, 1, -rho*(1. - c));
			m.set(4, 5, m.get(4, 5) - rho*(t - s));
			return edge(((Bend) node).getExitRotAngle(), rho).times(m).times(edge(((Bend) node).getEntrRotAngle(), rho));
		} else if (node instanceof RfCavity) {
			double g1 = w1/rest + 1.;
			double ratio = Math.sqrt((g0*g0 - 1.)/(g1*g1 - 1.));
			Matrix kick = Matrix.identity(6, 6);
			kick.set(1, 1, ratio);
			kick.set(3, 3, ratio);
			kick.set(5, 5, ratio);
			// slope of the energy gain along the bunch, over beta p c after the kick
			double k = 2.*Math.PI*node.getAttribute("freq", 2856.e6)/C_LIGHT;
			kick.set(5, 4, inputs.get("AMPLITUDE")*1.e6*k*Math.sin(Math.toRadians(inputs.get("PHASE")))*g1/((g1*g1 - 1.)*rest));
			return drift(length/2., g1).times(kick).times(drift(length/2., g0));
		}
		return drift(length, g0);
	}

	private static Matrix drift(double l, double gamma) {
		Matrix m = Matrix.identity(6, 6);
		m.set(0, 1, l);
		m.set(2, 3, l);
		m.set(4, 5, l/(gamma*gamma));
		return m;
	}

	/** The 2x2 block at row and column i of a thick lens of strength k (1/m^2, > 0 focusing). */
	private void setBlock(Matrix m, int i, double k) {
		double s = Math.sqrt(Math.abs(k)), phi = s*length;
		if (k > 0.) {
			m.set(i, i, Math.cos(phi));
			m.set(i, i + 1, Math.sin(phi)/s);
			m.set(i + 1, i, -s*Math.sin(phi));
			m.set(i + 1, i + 1, Math.cos(phi));
		} else if (k < 0.) {
			m.set(i, i, Math.cosh(phi));
			m.set(i, i + 1, Math.sinh(phi)/s);
			m.set(i + 1, i, s*Math.sinh(phi));
			m.set(i + 1, i + 1, Math.cosh(phi));
		}
	}

	/** Thin edge lens of a pole face rotated by angle degrees, bending radius rho. */
	private static Matrix edge(double angle, double rho) {
		Matrix m = Matrix.identity(6, 6);
		m.set(1, 0, Math.tan(Math.toRadians(angle))/rho);
		m.set(3, 2, -Math.tan(Math.toRadians(angle))/rho);
		return m;
	}
}
