/*
 * Persists verification records, converts them into billing events, and re-drives records whose
 * cleaning has not finished. insert turns a JSON payload into a stored record, and distinct then
 * flags the record's pieces cleaning as failed when another row has the same tax number, invoice
 * code and invoice number. getTimesEvent and getPiecesEvent each build one event per record.
 * compensate rescans both cleaning flags in two independent passes. In each pass it either marks a
 * record done or hands it to the inherited clean method.
 */
package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.VerifyDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.entity.VerifyRecord;
import com.calnelor.billing.data.biz.clean.mapper.VerifyRecordMapper;
import com.calnelor.billing.data.biz.clean.service.IVerifyRecordService;
import com.calnelor.xplatframework.utils.date.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

@Service
public class VerifyRecordServiceImpl extends AbstractCleanServiceImpl<VerifyRecordMapper, VerifyRecord> implements IVerifyRecordService {

    private static final Logger log = LoggerFactory.getLogger(VerifyRecordServiceImpl.class);

    @Override
    public IPage<VerifyRecord> findListByPage(Integer page, Integer pageCount) {
        // Page numbers and sizes are passed to MyBatis-Plus unchanged, so their meaning (such as
        // whether pages start at 1) follows its pagination plugin.
        IPage<VerifyRecord> wherePage = new Page<>(page, pageCount);
        VerifyRecord where = new VerifyRecord();
        // The entity condition is a fresh VerifyRecord, so no field filter applies unless the
        // entity sets field defaults.
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }

    @Override
    public int add(VerifyRecord verifyRecord) {
        return baseMapper.insert(verifyRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(VerifyRecord verifyRecord) {
        return baseMapper.updateById(verifyRecord);
    }

    @Override
    public VerifyRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        // This type tag is also passed to AppUtil.fillData during insert.
        return Type.VERIFY;
    }

    @Override
    public VerifyRecord insert(String dtoStr) {

        // The JSON is parsed as a VerifyDto first and then copied into the entity, so only fields
        // the two classes share are carried across.
        VerifyRecord v = BeanUtil.convert(JSON.parseObject(dtoStr, VerifyDto.class), VerifyRecord.class);

        // Filling must happen before the insert so the filled fields are stored in the same row.
        AppUtil.fillData(v, this.getType());
        baseMapper.insert(v);

        return v;
    }

    @Override
    public VerifyRecord distinct(VerifyRecord verifyRecord) {
        VerifyRecord search = new VerifyRecord();
        search.setTaxNum(verifyRecord.getTaxNum());
        search.setInvoiceCode(verifyRecord.getInvoiceCode());
        search.setInvoiceNo(verifyRecord.getInvoiceNo());
        // MyBatis-Plus skips null entity fields by default, so a record with a null invoice code
        // matches on the other two fields only.
        List<VerifyRecord> duplicates = baseMapper.selectList(Wrappers.query(search));
        // The record itself is removed by id, so it must already be stored. A null id on either
        // side throws NullPointerException here.
        duplicates = duplicates.stream().filter(t -> t.getId().longValue() != verifyRecord.getId().longValue()).collect(Collectors.toList());

        if (!CollectionUtils.isEmpty(duplicates)) {
            // Only the pieces flag is set to failed, so the times side of a duplicate is still
            // cleaned normally.
            verifyRecord.setPiecesCleanFlag(3);
            verifyRecord.setPiecesCleanTime(new Date());
            verifyRecord.setPiecesCleanFailReason("重复数据");
            baseMapper.updateById(verifyRecord);
        }
        return verifyRecord;
    }

    @Override
    public BillingEvent getTimesEvent(VerifyRecord verifyRecord) {
        // When cleaning is not needed, the method returns null and no event is produced.
        if (verifyRecord.timesNeedClean()) {
            BillingEvent billingEventTimes = verifyRecord.getBaseEvent();
            billingEventTimes.setQuantity(1);
            billingEventTimes.setBillingDate(verifyRecord.getVerifiedTime());
            // The constant name is built from the channel value. For example, channel ABC looks up
            // ABC_VERIFY_TIMES. A channel with no matching BizType constant makes valueOf throw
            // IllegalArgumentException.
            billingEventTimes.setBizType(BizType.valueOf(verifyRecord.getVerifiedChannel() + "_VERIFY_TIMES"));
            return billingEventTimes;
        }
        return null;
    }

    @Override
    public BillingEvent getPiecesEvent(VerifyRecord verifyRecord) {
        if (verifyRecord.piecesNeedClean()) {
            BillingEvent billingEventPieces = verifyRecord.getBaseEvent();
            // The _P suffix keeps the pieces event id apart from the times event built from the
            // same base event. compensate appends the same suffix when it checks for existing
            // events.
            billingEventPieces.setEventId(billingEventPieces.getEventId() + "_P");
            billingEventPieces.setQuantity(1);
            billingEventPieces.setBillingDate(verifyRecord.getVerifiedTime());
            billingEventPieces.setBizType(BizType.valueOf(verifyRecord.getVerifiedChannel() + "_VERIFY_INVOICE_PIECES"));
            return billingEventPieces;
        }
        return null;
    }

    /**
     * synchronized only serialises calls on this bean instance within one JVM.
     */
    @Override
    public synchronized void compensate(String bizSn, Date startDate, Date endDate) {
        // TIMES
        QueryWrapper<VerifyRecord> queryWrapperTimes = new QueryWrapper<>();
        // A null bizSn means records of every bizSn in the time window are rescanned.
        queryWrapperTimes = bizSn != null ? queryWrapperTimes.eq("biz_sn", bizSn) : queryWrapperTimes;
        // Without a start date, the window starts at AppUtil.getBefore7Days().
        queryWrapperTimes = startDate != null ? queryWrapperTimes.ge("create_time", startDate) : queryWrapperTimes.ge("create_time", AppUtil.getBefore7Days());
        // One day is added to the end date, so an end date at midnight on the 1st gives an upper
        // bound of midnight on the 2nd, which covers the whole 1st. Without an end date, the bound
        // is AppUtil.getBefore5Minutes().
        queryWrapperTimes = endDate != null ? queryWrapperTimes.le("create_time", DateUtil.addDays(endDate, 1)) : queryWrapperTimes.le("create_time", AppUtil.getBefore5Minutes());
        // Only records whose times flag is in AppUtil.NEED_FIX_FLAGS are picked up.
        queryWrapperTimes.in("times_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<VerifyRecord> times = baseMapper.selectList(queryWrapperTimes);
        if (!CollectionUtils.isEmpty(times)) {
            List<String> eventIdsTimes = times.stream().map(a -> a.getBizSn()).collect(Collectors.toList());
            try {
                // Ids in the returned list are treated as already billed. Those records are only
                // marked with flag 1 and are not cleaned again.
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIdsTimes);
                for (int i = 0; i < times.size(); i++) {
                    VerifyRecord verifyRecord = times.get(i);
                    String eventId = verifyRecord.getBizSn();
                    if (!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)) {
                        // 幂等，修复成功
                        verifyRecord.setTimesCleanFlag(1);
                        verifyRecord.setTimesCleanTime(new Date());
                        baseMapper.updateById(verifyRecord);
                    } else {
                        // The try encloses the whole loop, so one exception skips the remaining
                        // times records. The pieces pass below still runs.
                        clean(verifyRecord);
                    }
                }
            } catch (Exception e) {
                log.error("验真修复次数数据出现异常", e);
            }

        }

        // PIECES
        QueryWrapper<VerifyRecord> queryWrapperPieces = new QueryWrapper<>();
        // The pieces pass uses the same filters as the times pass but selects on the pieces flag.
        queryWrapperPieces = bizSn != null ? queryWrapperPieces.eq("biz_sn", bizSn) : queryWrapperPieces;
        queryWrapperPieces = startDate != null ? queryWrapperPieces.ge("create_time", startDate) : queryWrapperPieces.ge("create_time", AppUtil.getBefore7Days());
        queryWrapperPieces = endDate != null ? queryWrapperPieces.le("create_time", DateUtil.addDays(endDate, 1)) : queryWrapperPieces.le("create_time", AppUtil.getBefore5Minutes());
        queryWrapperPieces.in("pieces_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<VerifyRecord> pieces = baseMapper.selectList(queryWrapperPieces);
        if (!CollectionUtils.isEmpty(pieces)) {
            // Ids are queried with the _P suffix because that is the event id getPiecesEvent
            // produces.
            List<String> eventIdsPieces = pieces.stream().map(a -> a.getBizSn() + "_P").collect(Collectors.toList());
            try {
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIdsPieces);
                for (int i = 0; i < pieces.size(); i++) {
                    VerifyRecord verifyRecord = pieces.get(i);
                    String eventId = verifyRecord.getBizSn() + "_P";
                    if (!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)) {
                        // 幂等，修复成功
                        verifyRecord.setPiecesCleanFlag(1);
                        verifyRecord.setPiecesCleanTime(new Date());
                        baseMapper.updateById(verifyRecord);
                    } else {
                        // 补偿
                        clean(verifyRecord);
                    }
                }
            } catch (Exception e) {
                // As in the times pass, an exception stops the remaining pieces records and is
                // only logged.
                log.error("验真修复张数数据出现异常", e);
            }

        }

    }

}
