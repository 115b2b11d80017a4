/*
 * Verification outcomes: success, no matching invoice found, or data mismatch, each with a label.
 */
package com.calnelor.billing.data.api.enums;

/**
 * 验真结果
 *
 */
public enum VerifiedResult {
	SUCCEED("成功"),NO_RECORD("查无此票"),DIFFERENT("不一致");
	private String description;

	public String getDescription() {
		return description;
	}

	VerifiedResult(String description) {
		this.description = description;
	}
}
