/*
 * Covers integration-platform reporting of invoice, recognition, verification and certificate data
 * through the HTTP routes. The cases are upload and callback in either order, the method=2 queued
 * path, direct data marked by a sourceCode, duplicates, unknown tenants and bodies without a
 * bizSn. Each test checks the resulting business row, the temp_record state and the billing
 * documents.
 */
package com.calnelor.billing.data;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSONObject;

import java.util.List;
import java.util.Map;

import org.elasticsearch.search.SearchHit;
import org.junit.jupiter.api.Test;

/**
 * 任务2-7、11：开票、识别、查验的集成平台上报（两种顺序、经 SQS），直接数据，重复数据，错误输入.
 */
class IngestionJobsTest extends IntegrationTestSupport {

    private static final String ROUTE = "/1001/bill-data/v1/integration/";

    /**
     * Builds an insertion-ordered JSONObject from alternating key and value arguments: json("a",
     * 1, "b", 2) gives {"a":1,"b":2}.
     */
    private static JSONObject json(Object... keyValues) {
        JSONObject o = new JSONObject(true);
        for (int i = 0; i < keyValues.length; i += 2) {
            o.put((String) keyValues[i], keyValues[i + 1]);
        }
        return o;
    }

    /**
     * A full first-upload invoice body; callers add sourceCode to turn it into direct data.
     */
    private static JSONObject invoice(String bizSn, String taxNum, String invoiceNo) {
        return json("bizSn", bizSn, "tenantId", 1001, "taxNum", taxNum, "invoiceType", "SPECIAL",
            "invoiceCode", "044001900111", "invoiceNo", invoiceNo, "amountWithoutTax", 100.00, "paperDrewDate", "20261210");
    }

    @Test
    void invoiceCallbackBeforeFirstUploadBillsPieces() {
        String bizSn = unique("I");
        // The callback arrives first and waits in temp_record with status 0 until the upload
        // completes the pair.
        post(ROUTE + "invoice/callback", json("bizSn", bizSn, "invoiceTime", "2026-12-10 11:00:00", "invoiceStatus", "MADE_OUT"));
        assertThat(rows("temp_record", bizSn)).singleElement().satisfies(t -> assertThat(t).containsEntry("status", 0));
        assertThat(post(ROUTE + "invoice", invoice(bizSn, unique("TAX"), "00000001")).getStatusCodeValue()).isEqualTo(200);

        // Invoices bill pieces only: times are flagged 4 and pieces 1, and the single event is
        // MAKE_OUT_INVOICE_PIECES under bizSn.
        Map<String, Object> record = awaitRow("invoice_record", bizSn, flags(4, 1));
        assertThat(record).containsEntry("invoice_status", "MADE_OUT").containsEntry("invoice_type", "SPECIAL");
        assertThat(rows("temp_record", bizSn)).singleElement().satisfies(t -> assertThat(t).containsEntry("status", 1));
        assertThat(awaitEvents(1, bizSn)).singleElement().satisfies(h -> assertThat(bizType(h)).isEqualTo("MAKE_OUT_INVOICE_PIECES"));
    }

    @Test
    void ocrTimesByChannelDefaultingToApi() {
        // Two records arrive in opposite orders: api uploads before its callback and platform
        // after, and only platform names a channel.
        String api = unique("O");
        String platform = unique("O");
        post(ROUTE + "ocr", json("bizSn", api, "tenantId", 1001));
        post(ROUTE + "ocr/callback", json("bizSn", api, "taxNum", unique("TAX"), "ocrTime", "2026-12-10 11:00:00"));
        post(ROUTE + "ocr/callback", json("bizSn", platform, "taxNum", unique("TAX"), "ocrTime", "2026-12-10 11:00:00",
            "ocrChannel", "PLATFORM"));
        post(ROUTE + "ocr", json("bizSn", platform, "tenantId", 1001));

        // The callback without ocrChannel is stored as API and billed as API_OCR_TIMES;
        // recognition bills times only, with pieces flagged 4.
        assertThat(awaitRow("ocr_record", api, flags(1, 4))).containsEntry("ocr_channel", "API");
        awaitRow("ocr_record", platform, flags(1, 4));
        assertThat(awaitEvents(2, api, platform)).extracting(h -> h.getSourceAsMap().get("eventId") + ":" + bizType(h))
            .containsExactlyInAnyOrder(api + ":API_OCR_TIMES", platform + ":PLATFORM_OCR_TIMES");
    }

    @Test
    void verifyBillsChannelTimesAndPieces() {
        String bizSn = unique("V");
        post(ROUTE + "verify", json("bizSn", bizSn, "tenantId", 1001));
        post(ROUTE + "verify/callback", json("bizSn", bizSn, "taxNum", unique("TAX"), "verifiedTime", "2026-12-10 11:00:00",
            "verifiedResult", "SUCCEED", "verifiedChannel", "SCAN"));

        awaitRow("verify_record", bizSn, flags(1, 1));
        // The SCAN channel decides both billed types: times under bizSn and pieces under bizSn +
        // "_P".
        assertThat(awaitEvents(2, bizSn, bizSn + "_P")).extracting(h -> bizType(h))
            .containsExactlyInAnyOrder("SCAN_VERIFY_TIMES", "SCAN_VERIFY_INVOICE_PIECES");
    }

    @Test
    void method2GoesThroughTheQueueToTheSameResult() {
        String bizSn = unique("C");
        // method=2 is used on both posts, callback first, and the same record, temp_record state
        // and events are expected as on the direct route.
        post(ROUTE + "certificate/callback?method=2", json("bizSn", bizSn, "taxNum", unique("TAX"),
            "checkedTime", "2026-12-10 10:00:00", "checkedResult", "SUCCEED", "authTime", "2026-12-10 10:05:00", "authResult", "AUTHED"));
        post(ROUTE + "certificate?method=2", json("bizSn", bizSn, "tenantId", 1001, "invoiceNo", "12345678"));

        awaitRow("certificate_record", bizSn, flags(1, 1));
        assertThat(rows("temp_record", bizSn)).singleElement().satisfies(t -> assertThat(t).containsEntry("status", 1));
        assertThat(awaitEvents(2, bizSn, bizSn + "_P")).extracting(h -> bizType(h))
            .containsExactlyInAnyOrder("CERTIFICATION_TIMES", "CERTIFICATE_INVOICE_PIECES");
    }

    @Test
    void directDataIsCleanedAtOnceWithTenantFromUserCenter() {
        String bizSn = unique("I");
        JSONObject body = invoice(bizSn, unique("TAX"), "00000001");
        // sourceCode A_4 marks direct data: no temp_record row is kept, the record is cleaned at
        // once, and the tenant code and name come from the user center ("T1001" rather than
        // "1001").
        body.put("sourceCode", "A_4");
        assertThat(post(ROUTE + "invoice", body).getStatusCodeValue()).isEqualTo(200);

        assertThat(rows("temp_record", bizSn)).isEmpty();
        assertThat(awaitRow("invoice_record", bizSn, flags(4, 1)))
            .containsEntry("tenant_code", "T1001").containsEntry("tenant_name", "示例租户").containsEntry("source_code", "A_4");
        assertThat(awaitEvents(1, bizSn)).singleElement().satisfies(h -> assertThat(h.getSourceAsMap()).containsEntry("tenantCode", "T1001"));
    }

    @Test
    void unknownTenantIsRefusedAndNothingStored() {
        String bizSn = unique("I");
        JSONObject body = invoice(bizSn, unique("TAX"), "00000001");
        body.put("sourceCode", "A_4");
        // tenantId 999999 is unknown, so the post fails with a 5xx and neither a record nor an
        // event is left.
        body.put("tenantId", 999999);
        assertThat(post(ROUTE + "invoice", body).getStatusCode().is5xxServerError()).isTrue();
        settle();
        assertThat(rows("invoice_record", bizSn)).isEmpty();
        assertThat(events(bizSn)).isEmpty();
    }

    @Test
    void duplicateInvoiceGetsNoSecondPiecesEvent() {
        String taxNum = unique("TAX");
        String first = unique("I");
        String second = unique("I");
        for (String bizSn : new String[] {first, second}) {
            JSONObject body = invoice(bizSn, taxNum, "00000009");
            body.put("sourceCode", "A_2");
            post(ROUTE + "invoice", body);
            // Waits until the first record's pieces flag has left 0 before posting the second, so
            // the second is cleaned with the first already stored.
            awaitRow("invoice_record", bizSn, r -> !Integer.valueOf(0).equals(r.get("pieces_clean_flag")));
        }
        // The same tax number and invoice number under a new bizSn count as a duplicate: the
        // pieces flag is 3 with a duplicate reason, and no event is billed.
        assertThat(awaitRow("invoice_record", second, flags(4, 3))).containsEntry("pieces_clean_fail_reason", "重复数据");
        awaitEvents(1, first);
        settle();
        assertThat(events(second)).isEmpty();
    }

    @Test
    void unauthedCertificateBillsTimesOnly() {
        String bizSn = unique("C");
        post(ROUTE + "certificate", json("bizSn", bizSn, "tenantId", 1001, "invoiceNo", "12345678"));
        post(ROUTE + "certificate/callback", json("bizSn", bizSn, "taxNum", unique("TAX"), "checkedTime", "2026-12-10 10:00:00",
            "checkedResult", "FAILED", "authTime", "2026-12-10 10:05:00", "authResult", "UN_AUTHED"));

        // UN_AUTHED leaves pieces at 3 with its reason, while times are still billed.
        assertThat(awaitRow("certificate_record", bizSn, flags(1, 3))).containsEntry("pieces_clean_fail_reason", "未认证，不需要清洗");
        List<SearchHit> hits = awaitEvents(1, bizSn);
        settle();
        // Searching both ids after settle finds only the times event, exactly as many hits as were
        // awaited.
        assertThat(events(bizSn, bizSn + "_P")).hasSameSizeAs(hits).singleElement()
            .satisfies(h -> assertThat(bizType(h)).isEqualTo("CERTIFICATION_TIMES"));
    }

    @Test
    void bodyWithoutBizSnIsRejected() {
        String invoiceNo = unique("NO");
        // The certificate body lacks bizSn and gets 400; the unique invoice number then shows that
        // no temp_record row holds this body.
        assertThat(post(ROUTE + "certificate", json("tenantId", 1001, "invoiceNo", invoiceNo)).getStatusCodeValue()).isEqualTo(400);
        assertThat(jdbc.queryForObject("select count(*) from temp_record where content like ?", Integer.class,
            "%" + invoiceNo + "%")).isZero();
    }
}
