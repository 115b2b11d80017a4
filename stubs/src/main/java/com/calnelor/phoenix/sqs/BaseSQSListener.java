package com.calnelor.phoenix.sqs;

import java.util.Map;

/**
 * 替身（stubs）：代替 phoenix 的 SQS 监听基类。onMessage 返回 true 表示消息已处理（确认），
 * 返回 false 时消息会被再次投递。
 */
public abstract class BaseSQSListener {

    public abstract boolean onMessage(String messageId, Map headers, String messageBody);
}
