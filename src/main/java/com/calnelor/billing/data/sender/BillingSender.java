/*
 * Buffers events in an in-memory blocking queue and ships them to SQS as JSON arrays. Producers
 * call addEvent or addEvents, while a consumer thread running batchSendEvent takes events in
 * batches of up to queueSize and sends each batch as one message. The queue is the only state
 * shared between producers and the consumer.
 */
package com.calnelor.billing.data.sender;

import com.alibaba.fastjson.JSON;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import net.wicp.tams.common.Result;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillingSender<T> {
    private static final Logger log = LoggerFactory.getLogger(BillingSender.class);
    private final SqsService sqsService;

    /**
     * Maximum number of events per sent batch, not a bound on billQueue.
     */
    @Value("${billing.data.queue.size:1024}")
    private int queueSize;

    @Value("${xplat.aws.sqs.s3.bucketName.prefix}")
    private String sqsPrefix;

    @Value("${billing.report.queue:}")
    private String customQueue;

    private static final String BILLING_QUEUE_NAME = "xplat_billing_report";

    private BlockingQueue<T> billQueue;

    public BillingSender(SqsService sqsService) {
        this.sqsService = sqsService;
        // Created without a capacity, so it holds up to Integer.MAX_VALUE events before add starts
        // throwing.
        this.billQueue = new LinkedBlockingDeque<>();
    }

    /**
     * 将单个事件加入待发送队列
     *
     * @param event
     * @throws RuntimeException
     */
    public void addEvent(T event) throws RuntimeException {
        billQueue.add(event);
    }

    /**
     * 将多个事件加入待发送队列
     *
     * @param events
     * @throws RuntimeException
     */
    public void addEvents(List<T> events) throws RuntimeException {
        // Null or empty lists are rejected; if adding one element fails, the earlier elements stay
        // queued.
        if (CollectionUtils.isEmpty(events)) {
            throw new RuntimeException("event列表为空!");
        }
        for (T event : events) {
            addEvent(event);
        }
    }

    /**
     * 批量发送消息
     */
    public void batchSendEvent() {
        List<T> events = new ArrayList<>(queueSize);
        while (true) {
            events.clear();
            try {
                // Blocks until an event arrives, so each batch holds at least one; the polls below
                // only drain what is already waiting.
                T event = billQueue.take();
                events.add(event);
                // With queueSize 1024 and 3000 events waiting, this pass sends 1024 and later
                // passes send 1024 and then 952.
                while (events.size() < queueSize) {
                    event = billQueue.poll();
                    if (event == null) {
                        break;
                    }
                    events.add(event);
                }

                if (!events.isEmpty()) {
                    String msg = JSON.toJSONString(events);
                    Map<String, String> sqsProperties = new HashMap<>();
                    // A blank customQueue falls back to the prefix plus the fixed name, so prefix
                    // "dev_" gives "dev_xplat_billing_report".
                    String queue = (Objects.isNull(customQueue) || customQueue.trim().length() == 0) ? sqsPrefix + BILLING_QUEUE_NAME : customQueue;
                    Result result = sqsService.sendStrMsg(queue, msg, sqsProperties);
                    log.info("sqs sending result==========={}", result.isSuc());
                }

            } catch (InterruptedException e) {
                log.warn("Exception occurred while polling from source file.", e);
                // Restores the interrupt flag and leaves the loop, which is the only way it ends.
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                // Other failures, such as a send error, drop the current batch, and the next pass
                // starts with a cleared list.
                log.error("Unknown Exception in batchSendEvent.", e);
            }
        }
    }

}
