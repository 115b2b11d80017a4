/*
 * Consumes messages from the billing SQS queue and sends each body to one of two processors. The
 * boolean result tells the base listener whether the message counts as handled: argument and
 * duplicate-key failures still return true, and other exceptions return false.
 */
package com.calnelor.billing.data.biz.listener;

import com.calnelor.billing.data.biz.clean.DataProcessor;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;
import com.calnelor.phoenix.sqs.BaseSQSListener;
import com.calnelor.xplat.aws.spring.annotation.SQSListener;

import java.util.Map;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.stereotype.Component;

@Component
@SQSListener(queueName = "xplat_billing_report")
public class Listener extends BaseSQSListener {

    /**
     * logger
     *
     */
    private static final Logger log = LoggerFactory.getLogger(Listener.class);

    @Autowired
    private DataProcessor dataProcessor;

    @Autowired
    private BillingProcessor billingProcessor;

    @Override
    public boolean onMessage(String messageId, Map headers, String messageBody) {
        log.info("收到计费消息, messageId = {}, message = {}", messageId, messageBody);
        try {
            // Plain substring test on the raw text, so the words appearing anywhere select the
            // billing path, even inside a value: {"note":"eventId"} goes to billingProcessor.
            if(messageBody.contains("appId") || messageBody.contains("eventId")) {
                billingProcessor.onMessage(messageId, headers, messageBody);
            }else{
                dataProcessor.onMessage(messageId, headers, messageBody);
            }
            return true;
        } catch(IllegalArgumentException e) {
            log.error("计费消息出现参数异常处理失败, messageId: " + messageId, e);
            return true;
        } catch(DuplicateKeyException e) {
            log.error("计费消息出现重复主键异常, messageId: " + messageId, e);
            return true;
        } catch (Exception e) {
            log.error("计费消息出现未知异常处理失败, messageId: " + messageId, e);
        }
        // Reached only when a non-argument, non-duplicate exception was caught.
        return false;
    }

}
