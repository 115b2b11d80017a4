package com.calnelor.xplat.aws.sqs;

import java.util.Map;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import net.wicp.tams.common.Result;

/**
 * 替身（stubs）：代替 xplat 的 AWS SQS 客户端。队列放在本进程内存中，按队列名区分，
 * 由 SQSListenerContainer 取出消息交给 @SQSListener 监听器。
 */
public class SqsService {

    private final Map<String, BlockingQueue<String>> queues = new ConcurrentHashMap<>();

    public Result sendStrMsg(String queueName, String msg, Map<String, String> properties) {
        queue(queueName).add(msg);
        return Result.getSuc();
    }

    /**
     * 取出一条消息，超时没有消息时返回 null
     */
    public String receive(String queueName, long timeout, TimeUnit unit) throws InterruptedException {
        return queue(queueName).poll(timeout, unit);
    }

    private BlockingQueue<String> queue(String queueName) {
        return queues.computeIfAbsent(queueName, k -> new LinkedBlockingQueue<>());
    }
}
