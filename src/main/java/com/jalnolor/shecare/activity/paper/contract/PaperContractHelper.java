/*
 * An empty class with no fields, methods or behaviour.
 */
package com.jalnolor.shecare.activity.paper.contract;

public class PaperContractHelper {
}
