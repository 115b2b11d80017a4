/*
 * Starts the billing event sender's batching loop on a background executor once dependencies are
 * injected. The bean exists only when xplat.aws.enabled is "true".
 */
package com.calnelor.billing.data;

import com.calnelor.billing.data.sender.BillingEventSender;

import java.util.concurrent.Executor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

/**
 * BillingEventAsyncRunner.
 */
@Component
@ConditionalOnProperty(
        prefix = "xplat.aws",
        name = "enabled",
        havingValue = "true"
)
public class BillingEventAsyncRunner implements InitializingBean {

    @Autowired
    @Qualifier("billingExecutor")
    private Executor executor;

    @Autowired
    private BillingEventSender eventSender;

    @Override
    public void afterPropertiesSet() {
        // batchSendEvent loops until its thread is interrupted, so it runs on the billingExecutor
        // instead of blocking bean initialization.
        executor.execute(() -> eventSender.batchSendEvent());
    }
}
