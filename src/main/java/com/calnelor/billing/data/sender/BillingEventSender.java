/*
 * Buffers billing events in memory and ships them to an SQS queue in batches. Callers use addEvent
 * or addEvents, which validate each event before it is queued. A single long-running
 * batchSendEvent loop drains the queue, serializes each batch as a JSON array with fastjson, and
 * sends it to the queue named sqsPrefix followed by xplat_billing_report. The buffer is static, so
 * every instance shares it.
 */
package com.calnelor.billing.data.sender;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.event.BillingEvent;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingDeque;

import net.wicp.tams.common.Result;

import org.apache.commons.lang3.StringUtils;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Value;
import org.springframework.stereotype.Component;
import org.springframework.util.CollectionUtils;

@Component
public class BillingEventSender {
    private static final Logger log = LoggerFactory.getLogger(BillingEventSender.class);
    private final SqsService sqsService;

    // 每批发送的最大事件数
    @Value(value = "${billing.data.queue.size:1024}")
    private int queueSize;

    @Value("${xplat.aws.sqs.s3.bucketName.prefix}")
    private String sqsPrefix;

    private static final String BILLING_QUEUE_NAME = "xplat_billing_report";

    /**
     * Created with no capacity argument, so its bound is Integer.MAX_VALUE.
     */
    private static BlockingQueue<BillingEvent> billQueue = new LinkedBlockingDeque<>();

    /**
     * add event.
     *
     * @param event event
     *
     * @throws RuntimeException
     */
    public void addEvent(final BillingEvent event) throws RuntimeException {
        this.validate(event);

        billQueue.add(event);
    }

    /**
     * add event list.
     *
     * @param events events
     *
     * @throws RuntimeException
     */
    public void addEvents(final List<BillingEvent> events) throws RuntimeException {
        if (CollectionUtils.isEmpty(events)) {
            throw new RuntimeException("event列表为空!");
        }

        // If validate throws partway through, events before the failing one are already queued and
        // the rest are not.
        for (final BillingEvent event : events) {
            this.addEvent(event);
        }
    }

    /**
     * Repeats the builder's required-field checks for events whose fields were changed through the
     * public setters; it throws RuntimeException rather than IllegalArgumentException.
     */
    private void validate(final BillingEvent event) throws RuntimeException {
        if (StringUtils.isBlank(event.getTenantCode())) {
            throw new RuntimeException("租户代码不能为空");
        }

        if (StringUtils.isBlank(event.getTaxNum())) {
            throw new RuntimeException("税号不能为空");
        }

        if (null == event.getAppId()) {
            throw new RuntimeException("产品线id不能为空");
        }

        if (null == event.getBizType()) {
            throw new RuntimeException("业务类型不能为空");
        }
    }

    /**
     * Each round blocks on take until one event arrives, then drains without waiting until
     * queueSize events are held. For example, with queueSize 1024 and 3000 events queued, it sends
     * 1024, 1024 and 952 in three rounds.
     */
    public void batchSendEvent() {
        final List<BillingEvent> events = new ArrayList<BillingEvent>(queueSize);
        while (true) {
            events.clear();
            // 从blockingQueue取出消息内容，输出到events
            try {
                BillingEvent event;
                event = billQueue.take();
                events.add(event);
                while (events.size() < queueSize) {
                    event = billQueue.poll();
                    if (event == null) {
                        break;
                    }
                    events.add(event);
                }

                if (!events.isEmpty()) {
                    final String msg = JSON.toJSONString(events);
                    final Map<String, String> sqsProperties = new HashMap<>();
                    // The message is sent with an empty property map, and the result's success
                    // flag is only logged.
                    final Result result = sqsService.sendStrMsg(sqsPrefix + BILLING_QUEUE_NAME, msg, sqsProperties);
                    log.info("sqs sending result==========={}", result.isSuc());
                }
            } catch (InterruptedException e) {
                log.warn("Exception occured while polling from source file.", e);
                Thread.currentThread().interrupt();
                return;
            } catch (Exception e) {
                log.error("Unknown Exception in batchSendEvent.", e);
            }
        }
    }

    /**
     * Constructor.
     *
     * @param sqsService sqsService
     */
    public BillingEventSender(final SqsService sqsService) {
        this.sqsService = sqsService;
    }

}
