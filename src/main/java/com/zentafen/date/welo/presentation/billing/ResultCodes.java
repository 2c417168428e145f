/*
 * Holds the pay-mode ids 100 to 107 as compile-time constants and five result codes, 100 to 104,
 * read through getters on one shared instance. The static block builds INSTANCE and then assigns
 * the code fields, so callers read them as ResultCodes.INSTANCE.getCodeNNN() once the class is
 * loaded.
 */
package com.zentafen.date.welo.presentation.billing;

public final class ResultCodes {

    public static final ResultCodes INSTANCE;
    /** Pay-mode ids (PayModeData.payMode). */
    public static final int googlePay = 100;
    public static final int creditCard = 101;
    public static final int shareitPay = 102;
    public static final int rockyPay = 103;
    public static final int paypal = 104;
    public static final int payModeGcRpay = 105;
    public static final int payModeGoogleWallet = 106;
    public static final int payModeGplayWeb = 107;
    /**
     * Each codeNNN field is set by the static block to the number in its name. The fields are
     * private and not final, so that block is the only place that sets them.
     */
    private static int code100;
    private static int code101;
    private static int code102;
    private static int code103;
    private static int code104;

    public final int getCode102() {
        return code102;
    }


    public final int getCode101() {
        return code101;
    }


    public final int getCode100() {
        return code100;
    }


    public final int getCode104() {
        return code104;
    }


    public final int getCode103() {
        return code103;
    }


    private ResultCodes() {
    }

    static {
        ResultCodes resultCodes = new ResultCodes();
        INSTANCE = resultCodes;
        code100 = 100;
        code101 = 101;
        code102 = 102;
        code103 = 103;
        code104 = 104;
    }
}
