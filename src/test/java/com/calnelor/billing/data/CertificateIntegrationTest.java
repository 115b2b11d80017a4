/*
 * Posts a certificate first upload and then its callback through the real HTTP routes, then checks
 * the merged certificate_record, the temp_record state and the two billing documents in
 * Elasticsearch.
 */
package com.calnelor.billing.data;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Map;

import org.elasticsearch.search.SearchHit;
import org.junit.jupiter.api.Test;

/**
 * 任务1：集成平台认证首次上传 + 回调，经真实路由入库、清洗并写入 ES.
 */
class CertificateIntegrationTest extends IntegrationTestSupport {

    @Test
    void firstUploadThenCallbackBillsTimesAndPieces() {
        String bizSn = unique("C");
        String taxNum = unique("91440300TAX");
        JSONObject first = new JSONObject();
        first.put("bizSn", bizSn);
        first.put("tenantId", 1001);
        first.put("invoiceCode", "044001900111");
        first.put("invoiceNo", "12345678");
        assertThat(post("/1001/bill-data/v1/integration/certificate", first).getStatusCodeValue()).isEqualTo(200);
        // With only the first half received, no business record exists yet; the upload waits in
        // temp_record for its callback.
        assertThat(rows("certificate_record", bizSn)).isEmpty();

        JSONObject callback = new JSONObject();
        callback.put("bizSn", bizSn);
        callback.put("taxNum", taxNum);
        callback.put("companyName", "示例公司");
        callback.put("checkedTime", "2026-12-10 10:00:00");
        callback.put("checkedResult", "SUCCEED");
        callback.put("authTime", "2026-12-10 10:05:00");
        callback.put("authResult", "AUTHED");
        assertThat(post("/1001/bill-data/v1/integration/certificate/callback", callback).getStatusCodeValue()).isEqualTo(200);

        // Waits for the row with both the times and pieces flags at 1.
        Map<String, Object> record = awaitRow("certificate_record", bizSn, flags(1, 1));
        assertThat(record).containsEntry("tax_num", taxNum).containsEntry("certificated_result", "AUTHED")
            .containsEntry("invoice_no", "12345678").containsEntry("tenant_code", "1001").containsEntry("create_by", "SYSTEM");
        assertThat(rows("temp_record", bizSn)).singleElement().satisfies(t -> assertThat(t).containsEntry("status", 1));

        List<SearchHit> hits = awaitEvents(2, bizSn, bizSn + "_P");
        // The index is expected to be billing- plus the current year and month, taken from the
        // clock when the test runs rather than from the times in the body.
        String index = "billing-" + new SimpleDateFormat("yyyy.MM").format(new Date());
        assertThat(hits).allSatisfy(h -> {
            assertThat(h.getIndex()).isEqualTo(index);
            // Each document has quantity 1 and appId 20, although neither body carries an appId.
            assertThat(h.getSourceAsMap()).containsEntry("taxNum", taxNum).containsEntry("quantity", 1).containsEntry("appId", 20);
        });
        assertThat(hits).extracting(h -> h.getSourceAsMap().get("eventId") + ":" + bizType(h))
            .containsExactlyInAnyOrder(bizSn + ":CERTIFICATION_TIMES", bizSn + "_P:CERTIFICATE_INVOICE_PIECES");
    }
}
