/*
 * Channels through which an invoice verification can be started, each with a final Chinese label
 * that getDescription returns.
 */
package com.calnelor.billing.data.api.enums;

/**
 * 验真渠道
 *
 */
public enum VerifiedChannel {
		/**
		 * 扫码
		 */
		SCAN("扫描"),
		/**
		 * 底账
		 */
		ACCOUNT("底账"),
		/**
		 * 手动
		 */
		MANUAL("手工发起"),
		/**
		 * API
		 */
		API("接口发起"),
		/**
		 * 汇联易
		 */
		HLY("汇联易");

		/**
		 * Final and set once per constant in the constructor.
		 */
		private final String description;

		public String getDescription() {
			return description;
		}

		VerifiedChannel(String description) {
			this.description = description;
		}

	}
