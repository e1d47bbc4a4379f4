/*
 * Shared string keys for scan modes, scan result, result type and error info; each value equals
 * its constant's name.
 */
package com.example.oto.qrcode;

public interface ZBarConstants {
    public static final String SCAN_MODES = "SCAN_MODES";
    public static final String SCAN_RESULT = "SCAN_RESULT";
    public static final String SCAN_RESULT_TYPE = "SCAN_RESULT_TYPE";
    public static final String ERROR_INFO = "ERROR_INFO";
}
