/*
 * Labels the origin system of reported data: three version-numbered sources and several named
 * systems, each with a display description.
 */
package com.calnelor.billing.data.api.enums;

public enum SourceCode {

    /**
     * The version labels are plain strings such as 2.0, not numbers.
     */
    A_2("2.0"),
    A_3("3.0"),
    A_4("4.0"),

    /** 税件*/
    TAX("税件"),

    INTEGRATION("集成平台"),

    /** 文件*/
    DOCUMENT("文件"),

    /** 发票管家*/
    INVOICE_BUTLER("发票管家"),

    /** 影像系统*/
    IMAGE("影像系统"),

    HUA_RUN("示例属地"),

    /**
     * The lone semicolon closes the constant list, so new constants can be added above it without
     * editing this line.
     */
    ;
    private String description;
    public String getDescription() {
        return description;
    }

    SourceCode(String description) {
        this.description = description;
    }
}
