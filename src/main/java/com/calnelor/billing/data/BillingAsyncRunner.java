/*
 * Starts the billing sender's endless batch-sending loop on the "billingExecutor" once Spring has
 * injected this bean's fields; the bean exists only when xplat.aws.enabled is true, so otherwise
 * nothing drains the event queue.
 */
package com.calnelor.billing.data;

import com.calnelor.billing.data.api.event.DataEvent;
import com.calnelor.billing.data.sender.BillingSender;

import java.util.concurrent.Executor;

import org.springframework.beans.factory.InitializingBean;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.boot.autoconfigure.condition.ConditionalOnProperty;
import org.springframework.stereotype.Component;

@Component
@ConditionalOnProperty(prefix = "xplat.aws", name = "enabled", havingValue = "true")
public class BillingAsyncRunner implements InitializingBean {

    @Autowired
    @Qualifier("billingExecutor")
    private Executor executor;

    @Autowired
    private BillingSender<DataEvent> eventSender;

    @Override
    public void afterPropertiesSet() {
        // Runs on the executor because batchSendEvent loops forever, so a direct call would block
        // context startup.
        executor.execute(() -> eventSender.batchSendEvent());
    }

}
