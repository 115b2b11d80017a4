package com.calnelor.billing.data.biz.clean;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.api.event.DataEvent;

import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

@Component
public class DataProcessor {

    private static final Logger log = LoggerFactory.getLogger(DataProcessor.class);

    public static final ExecutorService executorService = Executors.newFixedThreadPool(10);

    @Autowired
    private CleanFactory cleanFactory;

    public void onMessage(String messageId, Map headers, String messageBody) {
        log.info("收到计费数据消息, messageId = {}, message = {}", messageId, messageBody);
        processMessage(JSON.parseArray(messageBody, DataEvent.class));
    }

    public void processMessage(List<DataEvent> list) {
        list.stream().forEach(t -> cleanFactory.get(t.getType()).insertAndClean(t.getContent()));
    }
}
