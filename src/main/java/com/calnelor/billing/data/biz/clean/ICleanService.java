/*
 * Contract for one cleaning service per Type, chosen through CleanFactory, with insertAndClean
 * driving the whole flow. The defaults let an implementation skip steps: distinct keeps the record
 * as given, each event getter returns null for no event, and compensate does nothing.
 */
package com.calnelor.billing.data.biz.clean;

import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public interface ICleanService<T extends BaseRecord> {

    /**
     * 实现类标识的方法
     *
     * @return
     */
    Type getType();


    /**
     * 插入数据库
     */
    T insert(String content);


    /**
     * 对原始数据做查询，判断是否可以重复
     *
     * @param t
     * @return 如果已经存在，直接把老数据返回，用老数据计费
     */
    default T distinct(T t) {
        return t;
    }


    /**
     * 清洗成事件中心的实体类
     */
    void clean(T record);


    /**
     * 获取事件：次数模版和件数模版
     */
    @Deprecated
    default List<BillingEvent> getEvents(T t) {

        // Collects at most two events, times first then pieces, leaving out whichever getter
        // returns null; with both defaults the list is empty.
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


    /**
     * 获取次数模版
     * @param t
     * @return
     */
    default BillingEvent getTimesEvent(T t) {
        return null;
    }


    /**
     * 获取件数模版
     * @param t
     * @return
     */
    default BillingEvent getPiecesEvent(T t) {
        return null;
    }


    /**
     * 综合流程服务类，控制一个完整流程
     */
    void insertAndClean(String contents);

    /**
     * 产生补偿事件
     */
    default void compensate(String bizSn, Date startDate, Date endDate) {

    }
}
