/*
 * Exercises billing-event handling against the test database and Elasticsearch: events from the
 * client sender, events fed straight to BillingProcessor, compensation through each CleanFactory
 * service, per-tax-number statistics from BillingService, and threshold-based bulk writes of
 * ElasticSearchUtils. Client events become server-side BillingEvents through a fastjson round
 * trip. Because writes happen asynchronously, assertions follow helper calls such as awaitEvents,
 * awaitRow and settle.
 */
package com.calnelor.billing.data;

import static org.assertj.core.api.Assertions.assertThat;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.CleanFactory;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;
import com.calnelor.billing.data.biz.es.service.BillingService;
import com.calnelor.billing.data.biz.es.utils.ElasticSearchUtils;
import com.calnelor.billing.data.event.BillingEvent;
import com.calnelor.billing.data.event.BizType;
import com.calnelor.billing.data.sender.BillingEventSender;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.apache.commons.lang3.time.DateUtils;
import org.elasticsearch.action.admin.indices.delete.DeleteIndexRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.core.CountRequest;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.junit.jupiter.api.Test;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * 任务8-10：客户端发送的计费事件、补偿、统计；以及 ES 批量写入的规则.
 */
class BillingEventJobsTest extends IntegrationTestSupport {

    @Autowired
    private BillingEventSender sender;

    @Autowired
    private CleanFactory cleanFactory;

    @Autowired
    private BillingProcessor billingProcessor;

    @Autowired
    private BillingService billingService;

    /**
     * Every event built here has the same company name and appId 20; the assertions below expect
     * appId 20 in the stored documents.
     */
    private static BillingEvent.Builder event(String taxNum, String tenantCode, BizType bizType) {
        return BillingEvent.builder().tenantCode(tenantCode).taxNum(taxNum).companyName("示例公司").appId(20L).bizType(bizType);
    }

    @Test
    void senderEventsReachElasticsearchOnceEach() throws Exception {
        String taxNum = unique("TAX");
        // No quantity is set on the amount event, yet its document is expected to hold quantity 1;
        // the amount 12.50 comes back as the JSON number 12.5.
        BillingEvent amount = event(taxNum, "T1001", BizType.SETTLEMENT_AMOUNT).amount(new BigDecimal("12.50")).build();
        BillingEvent times = event(taxNum, "T1001", BizType.SCAN_VERIFY_TIMES).quantity(3).build();
        sender.addEvents(Arrays.asList(amount, times));

        // Waits until both eventIds have a document; the map below indexes those documents by
        // their eventId field.
        List<SearchHit> hits = awaitEvents(2, amount.getEventId(), times.getEventId());
        Map<String, Map<String, Object>> byId = new HashMap<>();
        hits.forEach(h -> byId.put((String) h.getSourceAsMap().get("eventId"), h.getSourceAsMap()));
        // billingDate is expected as "yyyy-MM-dd HH:mm:ss" text that matches the client event's
        // own billingDate.
        assertThat(byId.get(amount.getEventId())).containsEntry("bizType", "SETTLEMENT_AMOUNT").containsEntry("amount", 12.5)
            .containsEntry("quantity", 1).containsEntry("taxNum", taxNum).containsEntry("tenantCode", "T1001")
            .containsEntry("appId", 20).containsEntry("billingDate", AppUtil.format(amount.getBillingDate(), "yyyy-MM-dd HH:mm:ss"));
        assertThat(byId.get(times.getEventId())).containsEntry("bizType", "SCAN_VERIFY_TIMES").containsEntry("quantity", 3);

        // Resending an event whose eventId is already indexed must not add a second document.
        sender.addEvent(amount);
        settle();
        assertThat(events(amount.getEventId())).hasSize(1);

        // 同一条消息中 eventId 相同的两个事件只写一次
        com.calnelor.billing.data.api.event.BillingEvent repeated = serverEvent(event(taxNum, "T1001", BizType.CHECK_TIMES).quantity(1));
        // onMessage takes a message id, a header map and a JSON array of server events as text.
        billingProcessor.onMessage("m1", new HashMap<>(), JSON.toJSONString(Arrays.asList(repeated, repeated)));
        settle();
        assertThat(events(repeated.getEventId())).hasSize(1);
    }

    /**
     * 每个清洗服务的补偿：清洗失败(2)的记录重新计费并置 1；ES 已有其事件的记录只在表中置 1，不再计费.
     */
    @Test
    void compensateBillsFailedRecordsAndMarksAlreadyBilledOnes() {
        // Each row compensates one flag column; the other flag is fixed at 1 or 4 so that only the
        // flag under test can produce an event, and the last column sets that table's result and
        // time columns.
        String[][] cases = {
            // 表, 类型, 待补偿的标志列, 另一标志列及其值, 其他列
            {"certificate_record", "CERTIFICATE", "times", "pieces_clean_flag=1", "certificated_result='AUTHED', certificated_time=now()"},
            {"certificate_record", "CERTIFICATE", "pieces", "times_clean_flag=1", "certificated_result='AUTHED', certificated_time=now()"},
            {"invoice_record", "INVOICE", "pieces", "times_clean_flag=4", "invoice_time=now()"},
            {"ocr_record", "OCR", "times", "pieces_clean_flag=4", "ocr_time=now(), ocr_channel='API'"},
            {"verify_record", "VERIFY", "times", "pieces_clean_flag=1", "verified_time=now(), verified_channel='SCAN'"},
            {"verify_record", "VERIFY", "pieces", "times_clean_flag=1", "verified_time=now(), verified_channel='SCAN'"},
        };
        // The window runs from one day ago to now, which includes rows inserted with now() below.
        Date start = DateUtils.addDays(new Date(), -1);
        Date end = new Date();
        for (String[] c : cases) {
            String table = c[0];
            String flag = c[2] + "_clean_flag";
            String bizSn = unique("CP");
            // Times events use bizSn and pieces events bizSn + "_P", except invoices: for
            // invoice_record pieces the id is bizSn, for verify_record pieces it is bizSn + "_P".
            String eventId = "times".equals(c[2]) || "INVOICE".equals(c[1]) ? bizSn : bizSn + "_P";
            // The flag under test starts at 2 (failed), the state that compensation picks up.
            jdbc.update("insert into " + table + " set biz_sn=?, tenant_id=1001, tenant_code='1001', tax_num=?, app_id=20, create_time=now(), "
                + flag + "=2, " + c[3] + ", " + c[4], bizSn, unique("TAX"));

            cleanFactory.get(Type.valueOf(c[1])).compensate(bizSn, start, end);
            // Compensation cleans the record again, so the test waits for the flag to turn 1 and
            // for the event to reach Elasticsearch.
            awaitRow(table, bizSn, r -> Integer.valueOf(1).equals(r.get(flag)));
            awaitEvents(1, eventId);

            // Resetting to 2 while the event is already indexed sends the record down the
            // already-billed branch.
            jdbc.update("update " + table + " set " + flag + "=2 where biz_sn=?", bizSn);
            cleanFactory.get(Type.valueOf(c[1])).compensate(bizSn, start, end);
            // Checked without waiting, so this branch must update the row before compensate
            // returns.
            assertThat(rows(table, bizSn).get(0)).as(table + " " + flag).containsEntry(flag, 1);
            settle();
            // Searches under both possible ids, so a stray event under the other suffix would also
            // be counted.
            assertThat(events(bizSn, bizSn + "_P")).as(table + " " + flag).hasSize(1);
        }
    }

    @Test
    void taxNumStatsSumPerBizTypeAndTotals() throws Exception {
        String taxA = unique("TAX");
        String taxB = unique("TAX");
        List<com.calnelor.billing.data.api.event.BillingEvent> events = Arrays.asList(
            serverEvent(event(taxA, "TA", BizType.SCAN_VERIFY_TIMES).quantity(2)),
            serverEvent(event(taxA, "TA", BizType.API_VERIFY_TIMES).quantity(3)),
            serverEvent(event(taxA, "TA", BizType.SCAN_VERIFY_INVOICE_PIECES).quantity(1)),
            serverEvent(event(taxA, "TA", BizType.SETTLEMENT_AMOUNT).amount(new BigDecimal("10.50"))),
            serverEvent(event(taxB, "TB", BizType.SETTLEMENT_AMOUNT).amount(new BigDecimal("2.25"))),
            serverEvent(event(taxB, "TB", BizType.API_VERIFY_TIMES).quantity(4)));
        // After conversion, the sixth event is switched to API_OCR_TIMES, so taxB has 4 OCR times
        // and no verify times.
        events.get(5).setBizType(com.calnelor.billing.data.api.enums.BizType.API_OCR_TIMES);
        billingProcessor.process(events);
        awaitEvents(6, events.stream().map(e -> e.getEventId()).toArray(String[]::new));

        String begin = AppUtil.format(DateUtils.addDays(new Date(), -1), "yyyy-MM-dd HH:mm:ss");
        String endDate = AppUtil.format(DateUtils.addDays(new Date(), 1), "yyyy-MM-dd HH:mm:ss");
        // Both tax numbers go in one comma-separated argument, with app 20 and no tenant filter;
        // the window from yesterday to tomorrow covers the events just billed.
        Map<String, String> both = billingService.getTaxNumStats(begin, endDate, 20L, taxA + "," + taxB, null);
        // Sums per type and per family, as strings: VERIFY_TIMES 5 = SCAN 2 + API 3, OCR_TIMES 4
        // from the one API_OCR event, SETTLEMENT_AMOUNT 12.75 = 10.50 + 2.25.
        Map<String, String> expected = new HashMap<>();
        expected.put("SCAN_VERIFY_TIMES", "2");
        expected.put("API_VERIFY_TIMES", "3");
        expected.put("VERIFY_TIMES", "5");
        expected.put("SCAN_VERIFY_INVOICE_PIECES", "1");
        expected.put("VERIFY_INVOICE_PIECES", "1");
        expected.put("API_OCR_TIMES", "4");
        expected.put("OCR_TIMES", "4");
        expected.put("SETTLEMENT_AMOUNT", "12.75");
        assertThat(both).isEqualTo(expected);

        // Tenant "TB" leaves only taxB's events: its OCR times and its 2.25 amount.
        assertThat(billingService.getTaxNumStats(begin, endDate, 20L, taxA + "," + taxB, "TB"))
            .containsOnly(Map.entry("API_OCR_TIMES", "4"), Map.entry("OCR_TIMES", "4"), Map.entry("SETTLEMENT_AMOUNT", "2.25"));
        assertThat(billingService.getTaxNumStats(begin, endDate, 20L, taxB, null)).containsEntry("SETTLEMENT_AMOUNT", "2.25").hasSize(3);
    }

    /**
     * Serializes the client event with fastjson and parses it as the server-side class, which
     * relies on the two having the same JSON shape.
     */
    private static com.calnelor.billing.data.api.event.BillingEvent serverEvent(BillingEvent.Builder builder) {
        return JSON.parseObject(JSON.toJSONString(builder.build()), com.calnelor.billing.data.api.event.BillingEvent.class);
    }

    /**
     * 批次达到阈值才写入 ES；同一批次中重复的 eventId 只写一次.
     */
    @Test
    void bulkBatchIsSentAtThresholdWithoutRepeatedIds() throws Exception {
        // Removes earlier test indices so the count starts at zero.
        client.indices().delete(new DeleteIndexRequest("billingtest-*"), RequestOptions.DEFAULT);
        ElasticSearchUtils utils = new ElasticSearchUtils();
        // The instance is made outside Spring, so its client, processor, threshold of 3 and index
        // prefix are injected by reflection before bulkInit.
        ReflectionTestUtils.setField(utils, "restHighLevelClient", client);
        ReflectionTestUtils.setField(utils, "processor", billingProcessor);
        ReflectionTestUtils.setField(utils, "threshold", 3);
        ReflectionTestUtils.setField(utils, "billingIndexPrefix", "billingtest");
        utils.bulkInit();

        String taxNum = unique("TAX");
        List<com.calnelor.billing.data.api.event.BillingEvent> events = Arrays.asList(
            serverEvent(event(taxNum, "T1001", BizType.CHECK_TIMES).quantity(1)),
            serverEvent(event(taxNum, "T1001", BizType.CHECK_TIMES).quantity(1)),
            serverEvent(event(taxNum, "T1001", BizType.CHECK_TIMES).quantity(1)));
        // Three calls, but event 0 is added twice, so the batch holds two distinct ids, stays
        // below the threshold of 3 and nothing is indexed.
        utils.batchBulkIndex(events.get(0));
        utils.batchBulkIndex(events.get(0));
        utils.batchBulkIndex(events.get(1));
        settle();
        assertThat(count()).isZero();

        // The third distinct id reaches the threshold and the batch is written: exactly 3
        // documents, so the repeated event was neither counted nor written twice.
        utils.batchBulkIndex(events.get(2));
        await(this::count, n -> n >= 3);
        settle();
        assertThat(count()).isEqualTo(3);
    }

    private long count() {
        try {
            // Refreshes first so that freshly bulk-written documents are visible to count; checked
            // exceptions are wrapped so the method can serve as the supplier in the await call
            // above.
            client.indices().refresh(new org.elasticsearch.action.admin.indices.refresh.RefreshRequest("billingtest-*"), RequestOptions.DEFAULT);
            return client.count(new CountRequest("billingtest-*").query(QueryBuilders.matchAllQuery()), RequestOptions.DEFAULT).getCount();
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }
}
