package com.obnovio.sdk.model;

/**
 * Reply of the monitoring data upload: data is the server id (jianceId) of the new record.
 */
public class ResponseBean {
    public int status;
    public String msg;
    public String data;
}
