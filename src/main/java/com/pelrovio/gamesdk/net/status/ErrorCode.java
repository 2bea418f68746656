/*
 * Holds eight negative int constants, -1001 through -1008, that name error results; the class
 * contains no logic.
 */
package com.pelrovio.gamesdk.net.status;

/********************
 * Error code constants
 *
 ********************/
public class ErrorCode {

    /**
     * The codes run one apart downward from -1001, one code per case.
     */
    public static final int ERROR_CODE_CURFEW_TIME = -1001;
    public static final int ERROR_CODE_TIME_LIMIT = -1002;
    public static final int ERROR_CODE_TIME_PALT_REMIND = -1003;
    public static final int ERROR_CODE_TOTAL_LIMIT = -1004;
    public static final int ERROR_CODE_PRICE_LIMIT = -1005;
    public static final int ERROR_CODE_AGE_NO_EIGHT  = -1006;
    public static final int ERROR_CODE_TOURIST_REMIND = -1007;
    public static final int ERROR_CODE_TOURIST_TIME_OUT = -1008;
}
