package com.calnelor.billing.data;

import static org.assertj.core.api.Assertions.assertThat;
import static org.assertj.core.api.Assertions.assertThatThrownBy;

import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.event.DataEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.event.BillingEvent;
import com.calnelor.billing.data.event.BizType;
import com.calnelor.billing.data.sender.BillingEventSender;

import java.math.BigDecimal;
import java.util.Arrays;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.stream.Stream;

import org.junit.jupiter.api.Test;

/**
 * 事件与数据的校验规则，以及 AppUtil 的工具方法.
 */
class RulesTest {

    private static BillingEvent.Builder valid() {
        return BillingEvent.builder().tenantCode("T1001").taxNum("91440300TAX").appId(20L).bizType(BizType.CHECK_TIMES).quantity(1);
    }

    @Test
    void billingEventBuilderAndSenderRefuseIncompleteEvents() {
        assertThatThrownBy(() -> valid().taxNum(" ").build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("taxNum");
        assertThatThrownBy(() -> valid().tenantCode(null).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("tenantCode");
        assertThatThrownBy(() -> valid().appId(null).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("appId");
        assertThatThrownBy(() -> valid().bizType(null).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("bizType");
        assertThatThrownBy(() -> valid().quantity(-1).build()).isInstanceOf(IllegalArgumentException.class).hasMessageContaining("quantity");
        assertThat(valid().quantity(null).amount(BigDecimal.TEN).build().getQuantity()).isEqualTo(1);

        BillingEventSender sender = new BillingEventSender(null);
        assertThatThrownBy(() -> sender.addEvents(Collections.emptyList())).hasMessage("event列表为空!");
    }

    @Test
    void dataEventRefusesAnInvalidDto() {
        AuthDto dto = new AuthDto();
        dto.setSourceCode(SourceCode.A_2);
        assertThatThrownBy(() -> DataEvent.auth(dto)).isInstanceOf(IllegalArgumentException.class)
            .hasMessageContaining("业务流水号不能为空").hasMessageContaining("税号不能为空");
    }

    @Test
    void moneyFormat() {
        assertThat(AppUtil.isMoneyFormat(null)).isFalse();
        assertThat(AppUtil.isMoneyFormat(new BigDecimal("0.00"))).isFalse();
        assertThat(AppUtil.isMoneyFormat(new BigDecimal("-1.50"))).isFalse();
        assertThat(AppUtil.isMoneyFormat(new BigDecimal("-1.50"), false)).isTrue();
        assertThat(AppUtil.isMoneyFormat(new BigDecimal("1.505"))).isFalse();
        assertThat(AppUtil.isMoneyFormat(new BigDecimal("1.50"))).isTrue();
    }

    @Test
    void conversionHelpers() {
        Map<String, Object> params = new LinkedHashMap<>();
        params.put("a", 1);
        params.put("b", "x");
        assertThat(AppUtil.convertMapToUrlParams(params)).isEqualTo("a=1&b=x");
        assertThat(AppUtil.convertMapToUrlParams(null)).isEmpty();
        assertThat(AppUtil.toList("A_2,A_4", SourceCode.class)).containsExactly(SourceCode.A_2, SourceCode.A_4);
        assertThat(AppUtil.getDuplicateElements(Stream.of(1, 2, 2, 3, 3, 3, 4))).containsExactlyInAnyOrderElementsOf(Arrays.asList(2, 3));
        assertThat(AppUtil.parse("2026-13-45x", "yyyy-MM-dd HH:mm:ss")).isNull();
        assertThat(AppUtil.formatDate(AppUtil.parseDate("2026-12-10"))).isEqualTo("2026-12-10");
    }
}
