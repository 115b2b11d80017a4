/*
 * Two-value authentication outcome; each constant carries a Chinese display label returned by
 * getDescription.
 */
package com.calnelor.billing.data.api.enums;

/**
 * 认证结果
 *
 */
public enum AuthResult {
  AUTHED("已认证"),UN_AUTHED("未认证");

  private String description;

  public String getDescription() {
    return description;
  }

  AuthResult(String description) {
    this.description = description;
  }


}
