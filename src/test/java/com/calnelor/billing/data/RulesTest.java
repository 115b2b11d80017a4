/*
 * Plain unit tests of validation rules. The BillingEvent builder must reject each missing or
 * invalid field, with a message that names it. The sender must reject an empty list.
 * DataEvent.auth must report a missing serial and a missing tax number together.
 */
package com.calnelor.billing.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.event.DataEvent;
import com.calnelor.billing.data.event.BillingEvent;
import com.calnelor.billing.data.event.BizType;
import com.calnelor.billing.data.sender.BillingEventSender;

import java.math.BigDecimal;
import java.util.Collections;

import org.junit.jupiter.api.Test;

/**
 * 事件与数据的校验规则.
 */
class RulesTest {

    private static BillingEvent.Builder valid() {
        // A builder that passes every check; each assertion breaks one field, so the message must
        // name that field.
        return BillingEvent.builder().tenantCode("T1001").taxNum("91440300TAX").appId(20L).bizType(BizType.CHECK_TIMES).quantity(1);
    }

    @Test
    void billingEventBuilderAndSenderRefuseIncompleteEvents() {
        // A single space counts as blank and is rejected like null.
        assertThatThrownBy(() -> valid().taxNum(" ").build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("taxNum");
        assertThatThrownBy(() -> valid().tenantCode(null).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("tenantCode");
        assertThatThrownBy(() -> valid().appId(null).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("appId");
        assertThatThrownBy(() -> valid().bizType(null).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("bizType");
        assertThatThrownBy(() -> valid().quantity(-1).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("quantity");
        // A null quantity with an amount set is accepted, and the built event reports quantity 1.
        assertThat(valid().quantity(null).amount(BigDecimal.TEN).build().getQuantity()).isEqualTo(1);

        // The null constructor argument does not matter here, because the empty-list check throws
        // first with the exact message.
        BillingEventSender sender = new BillingEventSender(null);
        assertThatThrownBy(() -> sender.addEvents(Collections.emptyList())).hasMessage("event列表为空!");
    }

    @Test
    void dataEventRefusesAnInvalidDto() {
        AuthDto dto = new AuthDto();
        dto.setSourceCode(SourceCode.A_2);
        // Only the source code is set, so both required-field errors must appear in one message.
        assertThatThrownBy(() -> DataEvent.auth(dto)).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("业务流水号不能为空").hasMessageContaining("税号不能为空");
    }
}
