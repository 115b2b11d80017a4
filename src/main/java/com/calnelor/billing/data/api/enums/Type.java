/*
 * Business categories, each with a short code prefix and a Chinese label exposed through getters.
 */
package com.calnelor.billing.data.api.enums;

public enum Type {
    CERTIFICATE("C_","认证业务"),
    INVOICE("I_","开票业务"),
    OCR("O_","识别业务"),
    VERIFY("V_","查验业务"),
    FILE("F_","文件服务"),
    SMS("S_","短信");

    /**
     * Each prefix is one letter plus an underscore, for example C_ for CERTIFICATE and S_ for SMS.
     */
    private String prefix;

    private String description;

    public String getPrefix() {
        return prefix;
    }

    public String getDescription() {
        return description;
    }

    Type(String prefix, String description) {
        this.prefix = prefix;
        this.description = description;
    }
}
