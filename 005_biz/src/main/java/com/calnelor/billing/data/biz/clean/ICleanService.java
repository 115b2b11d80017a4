package com.calnelor.billing.data.biz.clean;

import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface ICleanService<T extends BaseRecord> {

    Type getType();

    /**
     * 保存内容
     */
    T insert(String dtoStr);

    /**
     * 去重
     */
    default T distinct(T baseRecord) {
        return baseRecord;
    }

    /**
     * 清洗内容
     */
    void clean(T baseRecord);

    default @Deprecated List<BillingEvent> getEvents(T baseRecord) {
        List<BillingEvent> lists = new ArrayList<>();
        BillingEvent billingEventTimes = getTimesEvent(baseRecord);
        if (billingEventTimes != null) {
            lists.add(billingEventTimes);
        }
        BillingEvent billingEventPieces = getPiecesEvent(baseRecord);
        if (billingEventPieces != null) {
            lists.add(billingEventPieces);
        }
        return lists;
    }

    /**
     * 次数事件
     */
    default BillingEvent getTimesEvent(T baseRecord) {
        return null;
    }

    /**
     * 张数事件
     */
    default BillingEvent getPiecesEvent(T baseRecord) {
        return null;
    }

    /**
     * 保存并清洗内容
     */
    default void insertAndClean(String dtoStr) {
        clean(distinct(insert(dtoStr)));
    }

    /**
     * 补偿
     */
    default void compensate(String bizSn, Date startDate, Date endDate) {

    }
}
