/*
 * Invoice kinds, each pairing a short string code with a Chinese description. The code is read
 * through getType and the label through getDescription.
 */
package com.calnelor.billing.data.api.enums;

/**
 * 发票种类
 */
public enum InvoiceType {
  NORMAL("c","增值税普通发票"),
  SPECIAL("s","增值税专用发票"),
  ELECTRIC_SPECIAL_INVOICE("se","电子专票"),
  VEHICLE("v","机动车销售发票"),
  UNIVERSAL("t","通用机打发票"),
  TRANSPORTATION("y","运输业增值税专用发票"),
  ELECTRONIC("ce", "增值税电子普通发票"),
  ROLL("ju","增值税普通发票(卷票)"),
  VEHICLE_SECOND("vs","二手车发票"),
  COMMON_ELECTRONIC("cd","通用(电子)发票"),
  TOLL("ct","通行费发票"),
  PLANE("p","飞机票行程单"),
  /**
   * Codes are not all one or two letters: train, taxi, quota and bus use whole words, so code
   * columns must allow at least five characters.
   */
  TRAIN("train","火车票"),
  TAXI("taxi","出租车"),
  QUOTA("quota","定额发票"),
  BUS("bus","客运票"),
  FJ("fj","附件"),
  IMPORT_VAT_LETTER("cp","进口增值税缴款书发票" ),
  //全电发票
  CZ("cz","全电-纸普"  ),
  QC("qc","全电-电普" ),
  SZ("sz","全电-纸专" ),
  QS("qs","全电-电专" )
  ;
  /**
   * Final, unlike description. The enum has no lookup by code, so mapping a code back to a
   * constant means scanning values().
   */
  private final String type;

  private String description;

  public String getType() {
    return type;
  }

  public String getDescription() {
    return description;
  }

  InvoiceType(String type,String description) {
    this.type = type;
    this.description = description;
  }

}
