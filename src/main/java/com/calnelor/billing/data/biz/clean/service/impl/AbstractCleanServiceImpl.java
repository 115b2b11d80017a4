/*
 * Turns incoming billing messages into stored records and bills, and re-bills records whose
 * cleaning is flagged for repair. insertAndClean parses each message: ordinary ones go straight
 * through insert, distinct and clean, while integration-platform messages and callbacks wait in a
 * TempRecord keyed by bizSn until the counterpart arrives, then are merged and cleaned. clean
 * sends a times event and a pieces event to BillingProcessor on a shared executor and writes
 * success or failure flags back to the row. compensate selects flagged rows in a time window,
 * marks events already billed in the last three months as done, and re-cleans the rest.
 */
package com.calnelor.billing.data.biz.clean.service.impl;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.service.impl.ServiceImpl;
import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.DataProcessor;
import com.calnelor.billing.data.biz.clean.ICleanService;
import com.calnelor.billing.data.biz.clean.entity.TempRecord;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;
import com.calnelor.billing.data.biz.clean.mapper.TempRecordMapper;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;
import com.calnelor.xplatframework.utils.date.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.util.CollectionUtils;

/**
 * Relies on getType, getTimesEvent, getPiecesEvent, insert and distinct for the concrete record
 * type; baseMapper, typed by M, does every write to the record table.
 */
public abstract class AbstractCleanServiceImpl<M extends BaseMapper<T>, T extends BaseRecord> extends ServiceImpl<M, T> implements ICleanService<T> {

    private static final Logger log = LoggerFactory.getLogger(AbstractCleanServiceImpl.class);

    @Autowired
    protected TempRecordMapper tempRecordMapper;

    @Autowired
    protected BillingProcessor billingProcessor;

    //消息到达直接清洗内部账单
    @Override
    public void clean(T t) {
        // Both events are built on the calling thread, before the null check and before the
        // hand-off; a null event means that kind of billing is skipped for this record.
        BillingEvent timesEvent = getTimesEvent(t); //次数
        BillingEvent piecesEvent = getPiecesEvent(t);  //张数

        if(t == null) {
            return;
        }
        // Runs asynchronously, so clean returns before billing happens and callers, compensate
        // included, never see the outcome or any exception.
        DataProcessor.executorService.execute(() -> {
            //次数
            if(timesEvent != null) {
                try {
                    log.info("流水号{}类型{}开始清洗次数{}", t.getBizSn(), this.getType().getDescription(), JSON.toJSONString(timesEvent));
                    billingProcessor.process(timesEvent);
                    // Flag 1 marks success; on failure the flag becomes 2 with the stack trace
                    // saved, and the pieces step still runs.
                    t.setTimesCleanFlag(1);
                } catch (Exception e) {
                    log.error("流水号{}类型{}清洗次数出现错误", t.getBizSn(), this.getType().getDescription(), e);
                    t.setTimesCleanFlag(2);
                    t.setTimesCleanFailReason(ExceptionUtil.stacktraceToString(e));
                }
                t.setTimesCleanTime(new Date());
            }
            //张数
            if(piecesEvent != null) {
                try {
                    log.info("流水号{}类型{}开始清洗张数{}", t.getBizSn(), this.getType().getDescription(), JSON.toJSONString(piecesEvent));
                    billingProcessor.process(piecesEvent);
                    t.setPiecesCleanFlag(1);
                } catch (Exception e) {
                    log.error("流水号{}类型{}清洗张数出现错误", t.getBizSn(), this.getType().getDescription(), e);
                    t.setPiecesCleanFlag(2);
                    t.setPiecesCleanFailReason(ExceptionUtil.stacktraceToString(e));
                }
                t.setPiecesCleanTime(new Date());
            }

            // One write persists the flags, times and failure reasons of both steps together; it
            // runs even when neither event existed.
            this.baseMapper.updateById(t);
        });
    }

    @Override
    public void insertAndClean(String dtoStr) {
        JSONObject jsonObject = JSON.parseObject(dtoStr);
        Boolean isCallback = jsonObject.getBoolean("isCallback");
        String sourceCode = jsonObject.getString("sourceCode");
        // Only a message with no isCallback key whose sourceCode is not INTEGRATION is billed at
        // once; every other message waits for its pair.
        if(isCallback == null && !sourceCode.equalsIgnoreCase(SourceCode.INTEGRATION.name())) { //非集成平台且非回调，直接生成账单
            clean(distinct(insert(dtoStr)));
        } else { //回调操作，集成平台
            String bizSn = jsonObject.getString("bizSn");
            TempRecord search = new TempRecord();
            search.setBizSn(bizSn);
            TempRecord tempRecord = tempRecordMapper.selectOne(Wrappers.query(search));
            // First of the pair to arrive: stored with status 0, its JSON kept in callbackContent
            // or content depending on which half it is.
            if(tempRecord == null) {  //回调和首次上报有一个先来, 新增首次或回调数据
                tempRecord = new TempRecord();
                tempRecord.setBizSn(jsonObject.getString("bizSn"));
                tempRecord.setCreateTime(new Date());
                tempRecord.setUpdateTime(new Date());
                tempRecord.setType(getType());
                tempRecord.setStatus(0);
                if(isCallback != null) {
                    log.info("集成平台过来回调的数据，暂时不清洗{}", dtoStr);
                    tempRecord.setCallbackContent(dtoStr);
                } else {
                    log.info("集成平台过来第一次的数据，暂时不清洗{}", dtoStr);
                    tempRecord.setContent(dtoStr);
                }


                tempRecordMapper.insert(tempRecord);

            } else {  //回调和首次上报有一个第二次来，拼接内容
                // Second arrival: status 1 is saved before the merge check, so it is also saved
                // when the same half simply arrives twice.
                tempRecord.setUpdateTime(new Date());
                tempRecord.setStatus(1);
                if(isCallback != null) { //回调
                    log.info("集成平台过来回调的数据，开始清洗{}", dtoStr);
                    tempRecord.setCallbackContent(dtoStr);
                } else {    //首次上传
                    log.info("集成平台过来第一次的数据，开始清洗{}", dtoStr);
                    tempRecord.setContent(dtoStr);
                }
                this.tempRecordMapper.updateById(tempRecord);
                //合并json
                JSONObject first = JSON.parseObject(tempRecord.getContent());
                JSONObject callback = JSON.parseObject(tempRecord.getCallbackContent());
                JSONObject merged = new JSONObject();
                // Callback keys overwrite first-report keys, e.g. first {"a":1,"b":2} and callback
                // {"b":3} merge to {"a":1,"b":3}, which is then billed like a direct message.
                if(first != null && callback != null) {
                    first.entrySet().stream().forEach(t -> merged.put(t.getKey(), t.getValue()));
                    callback.entrySet().stream().forEach(t -> merged.put(t.getKey(), t.getValue()));

                    clean(distinct(insert(JSON.toJSONString(merged))));
                } else {
                    // One side is still null, meaning the same half came again and overwrote
                    // itself; nothing is billed.
                    if(first == null) {
                        log.info("业务流水号{}回调出现重复上报", tempRecord.getBizSn());
                    } else {
                        log.info("业务流水号{}第一次上传出现重复上报", tempRecord.getBizSn());
                    }
                }
            }
        }
    }


    //再次补偿,使用悲观锁
    @Override
    public synchronized void compensate(String bizSn, Date startDate, Date endDate) {
        //次数
        QueryWrapper<T> queryWrapperTimes = getQueryWrapper(bizSn, startDate, endDate);
        // synchronized serializes compensate runs on this instance; only rows whose times flag is
        // in NEED_FIX_FLAGS are retried.
        queryWrapperTimes.in("times_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<T> times = this.baseMapper.selectList(queryWrapperTimes);
        if(!CollectionUtils.isEmpty(times)) {
            List<String> eventIdsTimes = times.stream().map(r -> r.getEventId()).collect(Collectors.toList());
            try {
                // Asks which of these event ids already produced a bill in the last three months,
                // so those are not billed twice.
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIdsTimes);
                for(int i = 0; i < times.size(); i++) {
                    T t = times.get(i);
                    String eventId = t.getEventId();
                    // Unbilled records go through clean, which also retries the pieces event;
                    // already-billed ones only get their times flag set to 1 synchronously.
                    if(CollectionUtils.isEmpty(redundantIds) || !redundantIds.contains(eventId)) { //该eventId 在三个月中没有生成过账单, 直接去生成账单
                        this.clean(t);
                    } else {  //三个月中生成过账单，则更新状态
                        t.setTimesCleanFlag(1);
                        t.setTimesCleanTime(new Date());
                        this.baseMapper.updateById(t);
                    }
                }
            } catch (Exception e) {
                // Any exception, including from the redundancy lookup, stops the rest of the times
                // batch, but the pieces repair below still runs.
                log.error(this.getType().getDescription() + "修复次数数据出现异常", e);
            }
        }

        //张数
        if(this.getType() == Type.CERTIFICATE || this.getType() == Type.VERIFY) { //张数的
            QueryWrapper<T> queryWrapperPieces = getQueryWrapper(bizSn, startDate, endDate);
            queryWrapperPieces.in("pieces_clean_flag", AppUtil.NEED_FIX_FLAGS);
            List<T> pieces = this.baseMapper.selectList(queryWrapperPieces);
            if(!CollectionUtils.isEmpty(pieces)) {
                // Pieces bills are looked up under the event id with "_P" appended, e.g. event
                // "E1" is checked as "E1_P", so the times bill for "E1" does not count.
                List<String> eventIdsPieces = pieces.stream().map(r -> r.getEventId() + "_P").collect(Collectors.toList());
                try {
                    List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIdsPieces);
                    for(int i = 0; i < pieces.size(); i++) {
                        T t = pieces.get(i);

                        String eventId = t.getEventId() + "_P";
                        if(CollectionUtils.isEmpty(redundantIds) || !redundantIds.contains(eventId)) { //三个月中没有生成过账单，直接去生成张数账单
                            this.clean(t);
                        } else {  //三个月中生成过账单，则更新状态
                            t.setPiecesCleanFlag(1);
                            t.setPiecesCleanTime(new Date());
                            this.baseMapper.updateById(t);
                        }
                    }
                } catch (Exception e) {
                    log.error(this.getType().getDescription() + "修复张数数据出现异常", e);
                }

            }
        }
    }

    /**
     * Builds the repair window on create_time; bizSn, when given, narrows it to one business
     * serial number.
     */
    private QueryWrapper<T> getQueryWrapper(String bizSn, Date startDate, Date endDate) {
        QueryWrapper<T> tQueryWrapper = new QueryWrapper();
        tQueryWrapper = bizSn != null ? tQueryWrapper.eq("biz_sn", bizSn) : tQueryWrapper;
        // Without a start date the window opens at AppUtil.getBefore7Days().
        tQueryWrapper = startDate != null ? tQueryWrapper.ge("create_time", startDate) : tQueryWrapper.ge("create_time", AppUtil.getBefore7Days());
        // An end date is pushed one day later so rows created during the end day are included;
        // without one, the window stops at AppUtil.getBefore5Minutes().
        tQueryWrapper = endDate != null ? tQueryWrapper.le("create_time", DateUtil.addDays(endDate, 1)) : tQueryWrapper.le("create_time", AppUtil.getBefore5Minutes());
        return tQueryWrapper;
    }
}
