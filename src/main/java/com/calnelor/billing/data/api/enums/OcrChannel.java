/*
 * Marks whether an OCR request was started through the API or from the platform, with a Chinese
 * label.
 */
package com.calnelor.billing.data.api.enums;

public enum OcrChannel {
	API("接口发起"),PLATFORM("平台发起");

	private String description;

	public String getDescription() {
		return description;
	}

	OcrChannel(String description) {
		this.description = description;
	}
}
