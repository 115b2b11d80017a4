/*
 * Base class for integration tests that boot the whole application on a random port and check
 * results that arrive asynchronously. post sends JSON to the real routes. rows and awaitRow read
 * the database by business serial. events and awaitEvents query the billing index in Elasticsearch
 * by event id. The await helpers poll a query every 200 ms until a predicate holds or 30 seconds
 * pass. settle instead sleeps a fixed time, so a test can then check that nothing extra appeared.
 */
package com.calnelor.billing.data;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.web.BillingDataApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicLong;
import java.util.function.Predicate;
import java.util.function.Supplier;

import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.boot.test.context.SpringBootTest;
import org.springframework.boot.test.web.client.TestRestTemplate;
import org.springframework.http.HttpEntity;
import org.springframework.http.HttpHeaders;
import org.springframework.http.MediaType;
import org.springframework.http.ResponseEntity;
import org.springframework.jdbc.core.JdbcTemplate;

/**
 * 测试共用：整个程序（Spring 上下文、真实路由、MariaDB、ES 节点、内存 SQS），每个事件立即写入 ES.
 */
@SpringBootTest(classes = BillingDataApplication.class, webEnvironment = SpringBootTest.WebEnvironment.RANDOM_PORT,
    properties = "billing.es.bulk.threshold=1")
public abstract class IntegrationTestSupport {

    /**
     * Seeded with the current time in milliseconds, so serials differ from those of earlier runs
     * while the clock moves forward. It is static and atomic because every subclass and thread
     * shares one counter.
     */
    private static final AtomicLong SEQ = new AtomicLong(System.currentTimeMillis());

    @Autowired
    protected TestRestTemplate rest;

    @Autowired
    protected JdbcTemplate jdbc;

    @Autowired
    protected RestHighLevelClient client;

    /** 每次运行唯一的流水号/税号 */
    protected static String unique(String prefix) {
        return prefix + SEQ.incrementAndGet();
    }

    protected ResponseEntity<String> post(String path, Object body) {
        HttpHeaders headers = new HttpHeaders();
        headers.setContentType(MediaType.APPLICATION_JSON);
        // A String body is sent unchanged, which lets tests post raw or malformed JSON. Any other
        // object is serialized with fastjson.
        String json = body instanceof String ? (String) body : JSON.toJSONString(body);
        return rest.postForEntity(path, new HttpEntity<>(json, headers), String.class);
    }

    protected List<Map<String, Object>> rows(String table, String bizSn) {
        // The table name is concatenated into the SQL, so it must come from test code; only the
        // serial is bound. Ordering by id keeps the row order stable between polls.
        return jdbc.queryForList("select * from " + table + " where biz_sn = ? order by id", bizSn);
    }

    /** 等待流水号唯一的那条记录的清洗结果落库 */
    protected Map<String, Object> awaitRow(String table, String bizSn, Predicate<Map<String, Object>> done) {
        // Needs exactly one row. With none yet, or with duplicates, it keeps polling, then fails
        // after 30 seconds.
        return await(() -> rows(table, bizSn), r -> r.size() == 1 && done.test(r.get(0))).get(0);
    }

    /**
     * Both columns must equal the given ints. Integer.equals is false for null, and false for
     * another numeric type such as a Long 1.
     */
    protected static Predicate<Map<String, Object>> flags(int times, int pieces) {
        return r -> Integer.valueOf(times).equals(r.get("times_clean_flag"))
            && Integer.valueOf(pieces).equals(r.get("pieces_clean_flag"));
    }

    protected List<SearchHit> events(String... eventIds) {
        try {
            SearchSourceBuilder source = new SearchSourceBuilder()
                .query(QueryBuilders.termsQuery("eventId", Arrays.asList(eventIds))).size(100);
            SearchHit[] hits = client.search(new SearchRequest("billing").source(source), RequestOptions.DEFAULT)
                .getHits().getHits();
            // Copied into an ArrayList, so callers get a mutable list.
            return new ArrayList<>(Arrays.asList(hits));
        } catch (Exception e) {
            // 索引尚未创建
            return new ArrayList<>();
        }
    }

    protected List<SearchHit> awaitEvents(int count, String... eventIds) {
        // Passes at count or more hits, so it cannot show that no extra events exist; settle
        // serves that purpose.
        return await(() -> events(eventIds), h -> h.size() >= count);
    }

    protected static <T> T await(Supplier<T> supplier, Predicate<T> done) {
        // The deadline is checked only after a failed test, so the supplier always runs at least
        // once.
        long deadline = System.nanoTime() + Duration.ofSeconds(30).toNanos();
        T value = supplier.get();
        while (!done.test(value)) {
            if (System.nanoTime() > deadline) {
                // The message carries the last value seen, to show how far the wait got.
                throw new AssertionError("30 秒内未达到预期: " + value);
            }
            try {
                Thread.sleep(200);
            } catch (InterruptedException e) {
                // Rethrown unchecked, so the helpers need no throws clause.
                throw new IllegalStateException(e);
            }
            value = supplier.get();
        }
        return value;
    }

    /** 等待一段时间后检查没有多出的事件（用于“不应产生事件”的断言） */
    protected static void settle() {
        try {
            // A fixed 2 seconds, far shorter than the 30-second await limit.
            Thread.sleep(2000);
        } catch (InterruptedException e) {
            throw new IllegalStateException(e);
        }
    }

    protected static Object bizType(SearchHit hit) {
        // Reads bizType from the hit's stored source; gives null if the field is absent.
        return hit.getSourceAsMap().get("bizType");
    }
}
