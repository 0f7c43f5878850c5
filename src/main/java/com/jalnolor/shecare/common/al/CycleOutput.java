package com.jalnolor.shecare.common.al;

/**
 * The older name of CycleUnitDS, the cycle output of the algorithm. All members come from there.
 */
public class CycleOutput extends CycleUnitDS {
}
