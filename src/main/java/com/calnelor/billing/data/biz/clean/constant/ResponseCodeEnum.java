/*
 * Fixed response outcomes, each pairing a code string with a Chinese message; the last two cover a
 * third-party call that times out or fails.
 */
package com.calnelor.billing.data.biz.clean.constant;

public enum ResponseCodeEnum {

    SUCCESS("BLACZZ0200", "请求成功"),
    PARAM_ERROR("BLACZZ0400", "请求参数错误"),
    INVALID_USER("BLACZZ0401", "非法用户"),
    FORBIDDEN_REQUEST("BLACZZ0403", "权限不足，非法请求"),
    SERVER_ERROR("BLACZZ0500", "服务器出现异常"),
    INVOCATION_TIMEOUT("BLACZZ1001", "第三方调用超时"),
    INVOCATION_ERROR("BLACZZ1002", "第三方调用异常");

    private String code;
    private String message;

    ResponseCodeEnum(String code, String message) {
        this.code = code;
        this.message = message;
    }

    public String getCode() {
        return code;
    }

    public String getMessage() {
        return message;
    }

}
