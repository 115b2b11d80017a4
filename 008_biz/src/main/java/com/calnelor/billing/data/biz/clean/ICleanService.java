package com.calnelor.billing.data.biz.clean;

import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import java.util.ArrayList;
import java.util.List;

public interface ICleanService<T extends BaseRecord> {

    /**
     * 获取主数据类型
     *
     * @return
     */
    Type getType();

    /**
     * 将dto数据插入到表中，便于后续的调整处理
     */
    T insert(final String dto);

    default T distinct(T record) {
        return record;
    }

    /**
     * 实际进行清洗的业务逻辑
     */
    void clean(T t);

    /**
     * 获取要计费事件的内容
     */

    @Deprecated
    default List<BillingEvent> getEvents(T t) {
        List<BillingEvent> lists = new ArrayList<>();

        BillingEvent billingEventTimes = getTimesEvent(t);
        if (billingEventTimes != null) {
            lists.add(billingEventTimes);
        }

        BillingEvent billingEventPieces = getPiecesEvent(t);
        if (billingEventPieces != null) {
            lists.add(billingEventPieces);
        }

        return lists;
    }

    default BillingEvent getTimesEvent(T t) {
        return null;
    }

    default BillingEvent getPiecesEvent(T t) {
        return null;
    }

    default void insertAndClean(String dto) {
        clean(distinct(insert(dto)));
    }

}
