/*
 * An empty marker interface that declares no methods for implementers.
 */
package com.jalnolor.shecare.activity.paper.contract;

public interface PaperContractMarker {  }
