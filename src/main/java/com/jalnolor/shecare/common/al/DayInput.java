package com.jalnolor.shecare.common.al;

/**
 * The older name of DayUnitDSInput, the day input of the algorithm. All members come from there.
 */
public class DayInput extends DayUnitDSInput {
}
