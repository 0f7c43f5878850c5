package com.jalnolor.shecare.server;

/**
 * PaperPeriodRepository under the name the paper screens use. All members come from there.
 */
public class LhPaperHelper extends PaperPeriodRepository {
}
