/*
 * Unit tests that run without a Spring context. The Listener gets a mocked DataProcessor set by
 * reflection, to check which exceptions still acknowledge a message. A real DataProcessor, with a
 * mocked CleanFactory, receives one event both as a JSON array and as a single object.
 */
package com.calnelor.billing.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.mockito.Mockito.doThrow;
import static org.mockito.Mockito.mock;
import static org.mockito.Mockito.verify;
import static org.mockito.Mockito.when;

import com.alibaba.fastjson.JSON;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.DataEvent;
import com.calnelor.billing.data.biz.clean.CleanFactory;
import com.calnelor.billing.data.biz.clean.DataProcessor;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.listener.Listener;

import java.util.Collections;
import java.util.HashMap;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.springframework.dao.DuplicateKeyException;
import org.springframework.test.util.ReflectionTestUtils;

/**
 * SQS 业务数据消息的解析（数组或单个对象）与确认规则.
 */
class ListenerRoutingTest {

    /**
     * A one-element JSON array whose content field is itself a JSON string, hence the double
     * escaping.
     */
    private static final String DATA = "[{\"content\":\"{\\\"bizSn\\\":\\\"C1\\\"}\",\"type\":\"CERTIFICATE\"}]";

    private final Listener listener = new Listener();

    private final DataProcessor dataProcessor = mock(DataProcessor.class);

    @BeforeEach
    void wire() {
        // Set by field name through reflection, so renaming the field in Listener breaks this
        // test.
        ReflectionTestUtils.setField(listener, "dataProcessor", dataProcessor);
    }

    @Test
    void acknowledgesBadInputAndDuplicatesButNotOtherFailures() {
        // Mockito matches arguments by equality: the empty HashMap here equals the new one passed
        // later, so each message id selects its own exception.
        doThrow(new IllegalArgumentException("bad")).when(dataProcessor).onMessage("bad", new HashMap<>(), DATA);
        doThrow(new DuplicateKeyException("dup")).when(dataProcessor).onMessage("dup", new HashMap<>(), DATA);
        doThrow(new IllegalStateException("down")).when(dataProcessor).onMessage("down", new HashMap<>(), DATA);

        // Bad input and duplicate keys must give true, the acknowledging result. The
        // IllegalStateException case must give false.
        assertThat(listener.onMessage("bad", new HashMap<>(), DATA)).isTrue();
        assertThat(listener.onMessage("dup", new HashMap<>(), DATA)).isTrue();
        assertThat(listener.onMessage("down", new HashMap<>(), DATA)).isFalse();
    }

    @Test
    void dataProcessorTakesAnArrayOrASingleObject() {
        CleanFactory cleanFactory = mock(CleanFactory.class);
        ICleanService cleanService = mock(ICleanService.class);
        when(cleanFactory.get(Type.CERTIFICATE)).thenReturn(cleanService);
        DataProcessor processor = new DataProcessor();
        ReflectionTestUtils.setField(processor, "cleanFactory", cleanFactory);

        DataEvent event = new DataEvent();
        event.setType(Type.CERTIFICATE);
        event.setContent("{\"bizSn\":\"C1\"}");
        // The first call wraps the event in a list, and the second sends the bare object.
        processor.onMessage("m1", Collections.emptyMap(), JSON.toJSONString(Collections.singletonList(event)));
        processor.onMessage("m2", Collections.emptyMap(), JSON.toJSONString(event));

        // times(2) shows that each format leads to exactly one insertAndClean with the inner
        // content string.
        verify(cleanService, org.mockito.Mockito.times(2)).insertAndClean("{\"bizSn\":\"C1\"}");
    }
}
