package edu.stanford.slac.score.api;

/**
 * The kind of value an AIDA channel delivers: a double, or a double array of which AIDADataThread
 * keeps one element.
 */
public enum AidaDataType {
    AIDA_DOUBLE, AIDA_DOUBLEA
}
