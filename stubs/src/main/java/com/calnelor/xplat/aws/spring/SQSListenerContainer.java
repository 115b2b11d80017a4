package com.calnelor.xplat.aws.spring;

import com.calnelor.phoenix.sqs.BaseSQSListener;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;
import com.calnelor.xplat.aws.sqs.SqsService;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.DisposableBean;
import org.springframework.beans.factory.SmartInitializingSingleton;
import org.springframework.context.ApplicationContext;

/**
 * 替身（stubs）：代替 xplat 的 SQS 监听容器。为每个带 @SQSListener 的 BaseSQSListener 启动一个线程，
 * 从内存队列（SqsService）取消息交给它；onMessage 返回 false 的消息再投递，最多共 3 次。
 */
public class SQSListenerContainer implements SmartInitializingSingleton, DisposableBean {

    private static final Logger log = LoggerFactory.getLogger(SQSListenerContainer.class);

    private static final int MAX_DELIVERIES = 3;

    private final ApplicationContext applicationContext;

    private final SqsService sqsService;

    private final String queuePrefix;

    private final List<Thread> threads = new ArrayList<>();

    private volatile boolean running = true;

    public SQSListenerContainer(ApplicationContext applicationContext, SqsService sqsService, String queuePrefix) {
        this.applicationContext = applicationContext;
        this.sqsService = sqsService;
        this.queuePrefix = queuePrefix;
    }

    @Override
    public void afterSingletonsInstantiated() {
        applicationContext.getBeansWithAnnotation(SQSListener.class).values().forEach(bean -> {
            String queueName = queuePrefix + bean.getClass().getAnnotation(SQSListener.class).queueName();
            Thread thread = new Thread(() -> listen(queueName, (BaseSQSListener) bean), "sqs-" + queueName);
            thread.setDaemon(true);
            thread.start();
            threads.add(thread);
        });
    }

    private void listen(String queueName, BaseSQSListener listener) {
        while (running) {
            try {
                String body = sqsService.receive(queueName, 1, TimeUnit.SECONDS);
                if (body == null) {
                    continue;
                }
                String messageId = UUID.randomUUID().toString();
                for (int delivery = 1; delivery <= MAX_DELIVERIES; delivery++) {
                    if (deliver(listener, messageId, body)) {
                        break;
                    }
                    log.warn("消息{}第{}次处理失败", messageId, delivery);
                }
            } catch (InterruptedException e) {
                return;
            }
        }
    }

    private boolean deliver(BaseSQSListener listener, String messageId, String body) {
        try {
            return listener.onMessage(messageId, new HashMap<>(), body);
        } catch (RuntimeException e) {
            log.error("消息{}处理出现异常", messageId, e);
            return false;
        }
    }

    @Override
    public void destroy() {
        running = false;
        threads.forEach(Thread::interrupt);
    }
}
