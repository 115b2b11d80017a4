/*
 * Lists the billable business types, each pairing a short code string with a Chinese description.
 * They are grouped as certification and verification counts, selection counts, invoice issuing and
 * settlement amount.
 */
package com.calnelor.billing.data.event;

/**
 * BizType 业务类型.
 */
public enum BizType {
    /**
     * 验，认证次数及扫描验真 */
    CERTIFICATION_TIMES("BD1000", "认证次数"),
    CERTIFICATE_INVOICE_PIECES("BD1001", "认证发票张数"),
    SCAN_VERIFY_TIMES("BD2000", "扫描验真次数"),
    ACCOUNT_VERIFY_TIMES("BD2001", "底账验真次数"),
    MANUAL_VERIFY_TIMES("BD2002", "手工验真次数"),
    API_VERIFY_TIMES("BD2003", "API验真次数"),
    SCAN_VERIFY_INVOICE_PIECES("BD2004", "扫描验真发票张数"),
    ACCOUNT_VERIFY_INVOICE_PIECES("BD2005", "底账验真发票张数"),
    MANUAL_VERIFY_INVOICE_PIECES("BD2006", "手工验真发票张数"),
    API_VERIFY_INVOICE_PIECES("BD2007", "API验真发票张数"),

    /**
     * 选 */
    CHECK_TIMES("BD3000", "勾选次数"),
    CHECK_INVOICE_PIECES("BD3002", "勾选发票张数"),

    /**
     * 开 */
    MAKE_OUT_INVOICE_PIECES("BD4000", "开票张数"),

    /**
     * 结算 */
    SETTLEMENT_AMOUNT("BD5000", "结算金额");

    /**
     * Both values are set once by the constructor and only read through the getters.
     */
    private String code;
    private String description;

    public String getCode() {
        return code;
    }

    public String getDescription() {
        return description;
    }

    BizType(String code, String description) {
        this.code = code;
        this.description = description;
    }

}
