package com.calnelor.bill.core.util;

import lombok.Data;

/**
 * 替身（stubs）：代替 bill-core 的统一返回体，只有本程序用到的 ok()。
 */
@Data
public class R {

    private String code;

    private String message;

    private Object data;

    public static R ok() {
        R r = new R();
        r.setCode("200");
        r.setMessage("success");
        return r;
    }
}
