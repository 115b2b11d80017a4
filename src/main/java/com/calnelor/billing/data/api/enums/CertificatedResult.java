/*
 * Two certification states, each holding a fixed description string set by the constructor.
 */
package com.calnelor.billing.data.api.enums;

public enum  CertificatedResult {
    CERTIFICATED("已认证"),
    UN_CERTIFICATED("未认证");

    /**
     * Returns that per-constant string.
     */
    public String getDescription() {
        return description;
    }

    private String description;

    CertificatedResult(String description) {
        this.description = description;
    }



}
