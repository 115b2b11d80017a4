/*
 * Invoice lifecycle states: issued, red-reversed or voided, each exposing a Chinese label.
 */
package com.calnelor.billing.data.api.enums;

/**
 * 发票状态
 *
 */
public enum InvoiceStatus {
  MADE_OUT("已开具"), RED_BACK("已红冲"), VOID("已作废");
  private String description;

  public String getDescription() {
    return description;
  }

  InvoiceStatus(String description) {
    this.description = description;
  }


}
