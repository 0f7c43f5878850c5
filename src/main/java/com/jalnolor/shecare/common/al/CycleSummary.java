package com.jalnolor.shecare.common.al;

/**
 * The older name of UserUnitDS, the user averages of the algorithm. All members come from there.
 */
public class CycleSummary extends UserUnitDS {
}
