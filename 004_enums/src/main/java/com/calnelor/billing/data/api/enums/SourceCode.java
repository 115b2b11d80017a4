package com.calnelor.billing.data.api.enums;

public enum SourceCode {

    A_2("2.0"),
    A_3("3.0"),
    A_4("4.0"),
    TAX("税件"),
    INTEGRATION("集成平台"),
    DOCUMENT("文件"),
    INVOICE_BUTLER("发票管家"),
    IMAGE("影像系统"),
    ;

    private String description;

    public String getDescription() {
        return description;
    }

    SourceCode(final String description) {
        this.description = description;
    }

}
