package com.pelravex.wn_platform.model;

/**
 * Callback the page asks for when it starts a QR scan, parsed from
 * {"data":{"callbackMethodName":..,"callbackData":..}}.
 */
public class ScanCallback {

    /**
     * Null when the page sends no "data" object.
     */
    public Data data;

    public static class Data {
        /** JavaScript function called with the scanned text. */
        public String callbackMethodName;
        /** Optional extra argument handed back to that function. */
        public String callbackData;
    }
}
