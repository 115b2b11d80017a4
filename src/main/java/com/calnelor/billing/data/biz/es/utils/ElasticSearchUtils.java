/*
 * Batches billing events into one shared BulkRequest and sends it asynchronously to the current
 * month's index, with BillingProcessor as the response listener. batchBulkIndex drops eventIds
 * already held in the open batch, adds one index request per event while holding a lock, and sends
 * the batch after threshold actions or once more than 60 seconds have passed since the batch's
 * first event. That send also resets the held ids, start time and request. Because the time check
 * runs only when an event is added, an old batch goes out on the next event or at shutdown through
 * destroy. Also provides a BulkProcessor-based path and a search that maps hits to objects with
 * fastjson.
 */
package com.calnelor.billing.data.biz.es.utils;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.locks.ReentrantLock;
import java.util.function.BiConsumer;

import javax.annotation.PostConstruct;
import javax.annotation.PreDestroy;

import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.bulk.BulkProcessor;
import org.elasticsearch.action.bulk.BulkRequest;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.action.index.IndexRequest;
import org.elasticsearch.action.search.SearchRequest;
import org.elasticsearch.action.search.SearchResponse;
import org.elasticsearch.client.RequestOptions;
import org.elasticsearch.client.RestHighLevelClient;
import org.elasticsearch.common.unit.ByteSizeUnit;
import org.elasticsearch.common.unit.ByteSizeValue;
import org.elasticsearch.common.unit.TimeValue;
import org.elasticsearch.common.xcontent.XContentType;
import org.elasticsearch.search.SearchHit;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class ElasticSearchUtils {

    private static final Logger log = LoggerFactory.getLogger(ElasticSearchUtils.class);

    public static final String BULK_BEGIN_AT = "bulkBeginAt";

    @Autowired
    private RestHighLevelClient restHighLevelClient;

    /**
     * BillingProcessor also injects this class, so the two beans refer to each other through field
     * injection.
     */
    @Autowired
    private BillingProcessor processor;

    /**
     * Replaced rather than cleared after each send, because the asynchronous bulk call still holds
     * the previous instance.
     */
    private BulkRequest bulkRequest;

    /**
     * Event ids added to the open batch, used to skip repeats until the batch is sent.
     */
    private List<String> heldEventIds;

    /**
     * Holds only the BULK_BEGIN_AT key: the time in milliseconds when the first event of the open
     * batch arrived.
     */
    private Map<String,Long> bulkBeginTime;

    /**
     * Number of actions that triggers a send, 200 unless configured.
     */
    @Value("${billing.es.bulk.threshold:200}")
    private int threshold;

    @Value("${billing.es.index.prefix:billing}")
    private String billingIndexPrefix;

    private ReentrantLock lock = new ReentrantLock();

    /**
     * Runs after injection, so the batch collections exist before any call to batchBulkIndex.
     */
    @PostConstruct
    public void bulkInit() {
        bulkRequest = new BulkRequest();
        heldEventIds = new ArrayList<>();
        bulkBeginTime = new HashMap<>();
    }

    /**
     * Each call builds a new BulkProcessor. It sends through bulkAsync at 10000 actions, at 10 MB,
     * or every 5 seconds, with up to 2 requests in flight. Its listener logs failures only.
     */
    public BulkProcessor init() {
        BulkProcessor.Listener listener = new BulkProcessor.Listener() {
            @Override
            public void beforeBulk(long executionId, BulkRequest request) { }

            @Override
            public void afterBulk(long executionId, BulkRequest request, BulkResponse response) { }

            @Override
            public void afterBulk(long executionId, BulkRequest request, Throwable failure) {
                log.error("---尝试插入数据失败---", failure);
            }
        };

        BiConsumer<BulkRequest, ActionListener<BulkResponse>> bulkConsumer =
            (request, bulkListener) -> restHighLevelClient.bulkAsync(request, RequestOptions.DEFAULT, bulkListener);

        return BulkProcessor.builder(bulkConsumer, listener)
            // 10000条数据请求执行一次bulk
            .setBulkActions(10000)
            // 数据量大小达到10M执行一次bulk
            .setBulkSize(new ByteSizeValue(10, ByteSizeUnit.MB))
            // 每5秒刷新一次
            .setFlushInterval(TimeValue.timeValueSeconds(5))
            // 并发请求数量
            .setConcurrentRequests(2)
            .build();
    }


    public void bulkIndex(final JSONObject jsonObject) {
        // The request goes to a freshly built processor, which flushes it on its size, count or
        // interval rules.
        BulkProcessor bulkProcessor = init();
        IndexRequest request = new IndexRequest();
        request.index(getCurrentIndex()).source(jsonObject, XContentType.JSON);
        bulkProcessor.add(request);
    }

    public void batchBulkIndex(BillingEvent billingEvent) {
        String eventId = billingEvent.getEventId();
        // 对于每条事件进行判重: 已在当前批次中的eventId直接跳过.
        if(!CollectionUtils.isEmpty(heldEventIds) && heldEventIds.contains(eventId)){
            log.warn("批量添加时收到重复计费消息，eventId:{}，当前不处理，直接跳过" , eventId);
            return;
        }
        heldEventIds.add(eventId);
        // The start time is set only when absent, so it marks the first event since the last send.
        if(bulkBeginTime != null && bulkBeginTime.get(BULK_BEGIN_AT) == null){
            bulkBeginTime.put(BULK_BEGIN_AT, Calendar.getInstance().getTimeInMillis());
        }
        IndexRequest request = new IndexRequest();
        try {
            // Waits up to 5 seconds for the lock. If the lock is not obtained, the method returns
            // without adding the event, although its id was already recorded above.
            if (!lock.tryLock(5, TimeUnit.SECONDS)) {
                return;
            }
            // Serializing and reparsing turns the event into a JSONObject with fastjson's field
            // names, so an @timestamp field can be added.
            final JSONObject jsonObject = JSON.parseObject(JSON.toJSONString(billingEvent));
            jsonObject.put("@timestamp", Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).getTime());
            bulkRequest.add(
                    request
                    .index(getCurrentIndex())
                    .source(jsonObject, XContentType.JSON)
                    .timeout(TimeValue.timeValueSeconds(5))
            );
            // 达到数量阈值或超时提交请求
            Long now = Calendar.getInstance().getTimeInMillis();
            // With the default threshold of 200, the 200th action triggers a send. Otherwise the
            // first event arriving more than 60000 ms after the batch's first event triggers it.
            if (bulkRequest.numberOfActions() >= threshold
                    || (bulkBeginTime != null && bulkBeginTime.get(BULK_BEGIN_AT) != null
                        && now - bulkBeginTime.get(BULK_BEGIN_AT) > 60 * 1000)) {
                log.info("发送计费消息到ES成功: {}条数据，消息内容{}", bulkRequest.numberOfActions(), JSON.toJSONString(jsonObject));
                // The send is asynchronous; BillingProcessor receives the response or failure
                // later.
                restHighLevelClient.bulkAsync(bulkRequest, RequestOptions.DEFAULT, processor);
                // reset
                bulkBeginTime.clear();
                heldEventIds = new ArrayList<>();
                bulkRequest = new BulkRequest();
            }
        } catch (Exception e) {
            log.error("批量推送计费消息到ES失败", e.getMessage());
        } finally {
            // This also runs on the path where tryLock returned false, so it unlocks only if this
            // thread actually holds the lock.
            if (lock.isHeldByCurrentThread()) {
                lock.unlock();
            }
        }
    }

    /**
     * At bean shutdown, any actions still in the open batch are sent asynchronously.
     */
    @PreDestroy
    public void destroy() {
        if (null != bulkRequest && bulkRequest.numberOfActions() > 0) {
            restHighLevelClient.bulkAsync(bulkRequest, RequestOptions.DEFAULT, processor);
            log.info("发送计费消息到ES成功: {}条数据", bulkRequest.numberOfActions());
            bulkRequest = new BulkRequest();
        }
    }

    /**
     * Produces prefix-yyyy.MM, such as billing-2024.05. These names fall under the monthly
     * wildcard patterns that BillingProcessor searches.
     */
    public String getCurrentIndex() {
        SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy.MM");
        String format = dateFormat.format(new Date());
        return billingIndexPrefix + "-" + format;
    }

    public <T> List<T> searchByQuery(String[] indices, SearchSourceBuilder sourceBuilder, Class<T> resultType)
        throws IOException {
        // 搜索请求
        SearchRequest searchRequest = new SearchRequest(indices).source(sourceBuilder);
        // 执行请求
        SearchResponse response = restHighLevelClient.search(searchRequest, RequestOptions.DEFAULT);
        // 构造返回值
        SearchHit[] hits = response.getHits().getHits();
        // Each hit's source is parsed into resultType, keeping the order of the hits.
        List<T> results = new ArrayList<>(hits.length);
        for (SearchHit hit : hits) {
            // 返回原始数据
            String sourceAsString = hit.getSourceAsString();
            T instance = JSON.parseObject(sourceAsString, resultType);
            results.add(instance);
        }
        return results;
    }

}
