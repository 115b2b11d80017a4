/*
 * Takes billing events, drops any whose eventId was already indexed in the last three months or
 * appeared earlier in the same batch, and hands the rest to ElasticSearchUtils for batched
 * indexing. onMessage parses a JSON array of events and passes it to the list form of process.
 * That method looks up existing eventIds once through getLast3MonthRedundantEvents and then walks
 * the events in order. The class is also the ActionListener that ElasticSearchUtils passes with
 * every asynchronous bulk send. Success responses are ignored there, and failures only have their
 * message logged.
 */
package com.calnelor.billing.data.biz.es.service;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.es.utils.ElasticSearchUtils;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.elasticsearch.action.ActionListener;
import org.elasticsearch.action.bulk.BulkResponse;
import org.elasticsearch.index.query.BoolQueryBuilder;
import org.elasticsearch.index.query.QueryBuilders;
import org.elasticsearch.search.builder.SearchSourceBuilder;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillingProcessor implements ActionListener<BulkResponse> {

    private static final Logger log = LoggerFactory.getLogger(BillingProcessor.class);

    public static final String DASH = "-";

    public static final String MASK = "*";

    public static final String EVENT_ID = "eventId";

    @Autowired
    private ElasticSearchUtils elasticSearchUtils;

    @Value("${billing.es.index.prefix:billing}")
    private String billingIndexPrefix;

    /**
     * The message body must be a JSON array of BillingEvent objects, because it goes straight to
     * fastjson's parseArray.
     */
    public void onMessage(String messageId, final Map headers, final String messageBody) throws IOException {
        log.info("收到计费消息messageId = {}, message = {}", messageId, messageBody);

        process(JSON.parseArray(messageBody, BillingEvent.class));
    }

    public void process(BillingEvent event) throws IOException {
        // Wraps the single event in a one-element list so it goes through the same duplicate
        // checks as a batch.
        process(Stream.of(event).collect(Collectors.toList()));
    }
    public void process(List<BillingEvent> events) throws IOException {
        // A null or empty list returns before any Elasticsearch query is made.
        if(CollectionUtils.isEmpty(events)){
            return;
        }
        // check last 3 month for redundancy.
        List<String> eventIds = events.stream().map(event -> event.getEventId()).collect(Collectors.toList());
        // The result is copied into an ArrayList because the lookup may return
        // Collections.emptyList(), and the add at the end of the loop would throw
        // UnsupportedOperationException on that immutable list.
        List<String> redundantIds = new ArrayList<>(getLast3MonthRedundantEvents(eventIds));
        for(int i = 0; i < events.size(); i ++){
            BillingEvent billingEvent = events.get(i);
            String eventId = billingEvent.getEventId();
            if(!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)){
                log.warn("收到重复计费消息，eventId:{}，当前不处理，直接跳过" , eventId);
                continue;
            }
            // Date holds an instant, so the time zone passed here does not change the value
            // stored; it is simply the current time.
            billingEvent.setTimestamp(Calendar.getInstance(TimeZone.getTimeZone("Asia/Shanghai")).getTime());
            elasticSearchUtils.batchBulkIndex(billingEvent);
            // Recording the id skips later copies in the same list: for events [A, A] where A is
            // not yet stored, only the first A is sent.
            redundantIds.add(eventId);
        }
    }

    public List<String> getLast3MonthRedundantEvents(List<String> eventIds) throws IOException {
        if(CollectionUtils.isEmpty(eventIds)){
            return Collections.emptyList();
        }
        SearchSourceBuilder sourceBuilder = new SearchSourceBuilder();
        BoolQueryBuilder queryBuilder = new BoolQueryBuilder();
        // A terms query matches documents whose eventId equals any id in the list.
        queryBuilder.must().add(QueryBuilders.termsQuery(EVENT_ID, eventIds));
        sourceBuilder.query(queryBuilder);
        /** get last 3 months indices. */
        String[] indices = getLast3MonthIndices();
        List<BillingEvent> redundantEvents = elasticSearchUtils.searchByQuery(indices, sourceBuilder, BillingEvent.class);
        if(!CollectionUtils.isEmpty(redundantEvents)){
            return redundantEvents.stream().map(BillingEvent::getEventId).collect(Collectors.toList());
        }
        return Collections.emptyList();
    }

    /**
     * Builds one wildcard pattern per month: current, previous and the one before. In January the
     * patterns cover January plus December and November of the previous year, because Calendar.add
     * rolls the year.
     */
    private String[] getLast3MonthIndices() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy.MM");
        Calendar today = Calendar.getInstance();
        String currentMonth = sdf.format(today.getTime());
        // Subtracting a month clamps the day, so on the 31st of March the result falls in February
        // and the month label is still right.
        today.add(Calendar.MONTH, -1);
        String lastMonth = sdf.format(today.getTime());
        today.add(Calendar.MONTH, -1);
        String theMonthBeforeLastMonth = sdf.format(today.getTime());
        return Stream.of(
                billingIndexPrefix + DASH + currentMonth +MASK,
                billingIndexPrefix + DASH + lastMonth +MASK,
                billingIndexPrefix + DASH + theMonthBeforeLastMonth +MASK
            ).toArray(String[]::new);
    }

    @Override
    public void onResponse(BulkResponse bulkItemResponses) {

    }

    /**
     * Receives failures of asynchronous bulk sends started by ElasticSearchUtils.
     */
    @Override
    public void onFailure(Exception e) {
        log.error(e.getMessage());
    }
}
