/*
 * Receives billing-data messages, parses the body as one DataEvent or a JSON array of them, and
 * hands each event's content to the ICleanService that CleanFactory registers for its Type. It
 * also owns the static pool that AppUtil.clean submits cleaning work to.
 */
package com.calnelor.billing.data.biz.clean;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.api.event.DataEvent;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataProcessor {
    private static final Logger log = LoggerFactory.getLogger(DataProcessor.class);

    public static final Integer POOL_SIZE = 10;

    public static final LinkedBlockingQueue WORK_QUEUE = new LinkedBlockingQueue<>();
    /**
     * Ten fixed threads with an unbounded queue: submissions are never rejected, and excess tasks
     * wait in the queue.
     */
    public static final ExecutorService executorService = new ThreadPoolExecutor(POOL_SIZE, POOL_SIZE, 0, TimeUnit.MILLISECONDS, WORK_QUEUE);

    @Autowired
    private CleanFactory cleanFactory;


    public void onMessage(String messageId, Map headers, String messageBody) {
        log.info("收到计费数据消息, messageId = {}, message = {}", messageId, messageBody);


        // Only the first character decides the format; a body starting with anything else,
        // including whitespace, is logged above and then ignored.
        if (messageBody.startsWith("[")) {
            processMessage(JSON.parseArray(messageBody,  DataEvent.class));
        } else if (messageBody.startsWith("{")) {
            List<DataEvent> events = new ArrayList<>();
            events.add(JSON.parseObject(messageBody, DataEvent.class));
            processMessage(events);
        }

    }


    public void processMessage(List<DataEvent> list) {
        // Runs on the caller's thread, and an exception from one event stops the rest of the list.
        list.forEach(t -> {
            ICleanService cleanService = cleanFactory.get(t.getType());
            cleanService.insertAndClean(t.getContent());
        });
    }


}
