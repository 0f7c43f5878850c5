/*
 * Pairs a record date with its memo text; both are plain strings, stored without checks or
 * parsing.
 */
package com.jalnolor.shecare.common.eventbusmsg;

public class MemoEvent {
	private String dateRecord;
	private String memo;
	
	public String getDateRecord() {
		return dateRecord;
	}
	public String getMemo() {
		return memo;
	}
	public void setDateRecord(String dateRecord) {
		this.dateRecord = dateRecord;
	}
	public void setMemo(String memo) {
		this.memo = memo;
	}
	
	

}
