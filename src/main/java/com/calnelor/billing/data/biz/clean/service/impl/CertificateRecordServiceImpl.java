/*
 * Stores certification records parsed from JSON, marks duplicate or uncertified ones with pieces
 * flag 3 and a reason, and turns records into billing events of two business types: one per
 * certification and one per certified invoice piece. insert builds and saves the row, and distinct
 * sets the pieces flag. getTimesEvent and getPiecesEvent each return an event, or null when the
 * record's clean flags say nothing is needed. compensate reselects rows whose times or pieces flag
 * is in the fix set, marks as sent those whose event id the billing processor already holds, and
 * hands the rest to the inherited clean method. The pieces event id carries a "_P" suffix, and
 * compensate must add the same suffix to find it.
 */
package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.AuthDto;
import com.calnelor.billing.data.api.enums.AuthResult;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.entity.CertificateRecord;
import com.calnelor.billing.data.biz.clean.mapper.CertificateRecordMapper;
import com.calnelor.billing.data.biz.clean.service.ICertificateRecordService;
import com.calnelor.xplatframework.utils.date.DateUtil;

import java.util.Date;
import java.util.List;
import java.util.stream.Collectors;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.stereotype.Service;
import org.springframework.util.CollectionUtils;

/**
 * <p>
 * # 认证数据 服务实现类
 * </p>
 *
 */
@Service
public class CertificateRecordServiceImpl extends AbstractCleanServiceImpl<CertificateRecordMapper, CertificateRecord> implements ICertificateRecordService {

    private static final Logger log = LoggerFactory.getLogger(CertificateRecordServiceImpl.class);

    @Override
    public IPage<CertificateRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<CertificateRecord> wherePage = new Page<>(page, pageCount);

        // An entity with no fields set adds no conditions, so the page covers every row; page and
        // pageCount go straight into the Page as current page number and page size.
        CertificateRecord where = new CertificateRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }


    @Override
    public int add(CertificateRecord certificateRecord) {
        return baseMapper.insert(certificateRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(CertificateRecord certificateRecord) {
        return baseMapper.updateById(certificateRecord);
    }

    @Override
    public CertificateRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.CERTIFICATE;
    }

    @Override
    public CertificateRecord insert(String dtoStr) {
        AuthDto authDto = JSON.parseObject(dtoStr, AuthDto.class);

        CertificateRecord c = BeanUtil.convert(authDto, CertificateRecord.class);

        // The DTO's authTime and authResult do not share names with certificatedTime and
        // certificatedResult, so the generic property copy misses them and they are set by hand.
        c.setCertificatedTime(authDto.getAuthTime());
        c.setCertificatedResult(authDto.getAuthResult());
        // fillData runs with this service's type before the insert, so the saved row carries the
        // filled values; the caller gets back the same object that was inserted.
        AppUtil.fillData(c, getType());

        baseMapper.insert(c);
        return c;
    }

    @Override
    public CertificateRecord distinct(CertificateRecord certificateRecord) {
        CertificateRecord search = new CertificateRecord();
        List<CertificateRecord> duplicates;

        // Only certified records are checked for duplicates, keyed on tax number, invoice code and
        // invoice number among certified rows. A certified record with no other match is not
        // written back here and keeps its flags.
        if (certificateRecord.getCertificatedResult() == AuthResult.AUTHED) {//已认证
            search.setTaxNum(certificateRecord.getTaxNum());//纳税人识别号（去重用）
            search.setInvoiceCode(certificateRecord.getInvoiceCode());//发票代码（去重用）
            search.setInvoiceNo(certificateRecord.getInvoiceNo());//发票号码（去重用）
            search.setCertificatedResult(AuthResult.AUTHED);
            duplicates = baseMapper.selectList(Wrappers.query(search));
            // The query also returns this record itself, so it is dropped by id. For example, rows
            // 10 and 12 matching record 10 leave [12], which makes record 10 a duplicate.
            duplicates = duplicates.stream().filter(t -> t.getId().longValue() != certificateRecord.getId().longValue()).collect(Collectors.toList());
            if (!CollectionUtils.isEmpty(duplicates)) {//查到其他记录 说明重复
                certificateRecord.setPiecesCleanFlag(3);
                certificateRecord.setPiecesCleanTime(new Date());
                certificateRecord.setPiecesCleanFailReason("重复数据");
                baseMapper.updateById(certificateRecord);
            }
        } else {//未认证不需要判断
            // Every uncertified record gets pieces flag 3 with its own reason; getPiecesEvent also
            // refuses uncertified records, so no piece is billed for them.
            certificateRecord.setPiecesCleanFlag(3);
            certificateRecord.setPiecesCleanTime(new Date());
            certificateRecord.setPiecesCleanFailReason("未认证，不需要清洗");
            baseMapper.updateById(certificateRecord);
        }
        return certificateRecord;
    }

    @Override
    public BillingEvent getTimesEvent(CertificateRecord certificateRecord) {
        // One event per record with quantity 1, dated by certification time. Null tells the caller
        // that no times event is needed.
        if (certificateRecord.timesNeedClean()) {
            BillingEvent billingEventTimes = certificateRecord.getBaseEvent();
            billingEventTimes.setQuantity(1);
            billingEventTimes.setBillingDate(certificateRecord.getCertificatedTime());
            billingEventTimes.setBizType(BizType.CERTIFICATION_TIMES);
            return billingEventTimes;
        }
        return null;
    }

    @Override
    public BillingEvent getPiecesEvent(CertificateRecord certificateRecord) {
        // Pieces are billed only for certified records, in line with distinct, which flags every
        // uncertified record.
        if (certificateRecord.piecesNeedClean() && certificateRecord.getCertificatedResult() == AuthResult.AUTHED) {
            BillingEvent billingEventPieces = certificateRecord.getBaseEvent();
            // The "_P" suffix keeps this event id apart from the times event built from the same
            // base event; compensate adds the same suffix when it asks which events already exist.
            billingEventPieces.setEventId(billingEventPieces.getEventId() + "_P");
            billingEventPieces.setQuantity(1);
            billingEventPieces.setBillingDate(certificateRecord.getCertificatedTime());
            billingEventPieces.setBizType(BizType.CERTIFICATE_INVOICE_PIECES);
            return billingEventPieces;
        }
        return null;
    }


    @Override
    public synchronized void compensate(String bizSn, Date startDate, Date endDate) {
        // The method is synchronized, so two compensation runs on this bean do not interleave. The
        // window defaults to the last seven days up to five minutes ago. A given end date is moved
        // one day later, so an end date at midnight takes in that whole day.
        QueryWrapper<CertificateRecord> queryWrapperTimes = new QueryWrapper<>();
        queryWrapperTimes = bizSn != null ? queryWrapperTimes.eq("biz_sn", bizSn) : queryWrapperTimes;
        queryWrapperTimes = startDate != null ? queryWrapperTimes.ge("create_time", startDate) : queryWrapperTimes.ge("create_time", AppUtil.getBefore7Days());
        queryWrapperTimes = endDate != null ? queryWrapperTimes.le("create_time", DateUtil.addDays(endDate, 1)) : queryWrapperTimes.le("create_time", AppUtil.getBefore5Minutes());
        // Only rows whose times flag is in NEED_FIX_FLAGS are retried.
        queryWrapperTimes.in("times_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<CertificateRecord> times = baseMapper.selectList(queryWrapperTimes);
        if (!CollectionUtils.isEmpty(times)) {
            // Times events are looked up by the bare bizSn, with no suffix.
            List<String> eventIdsTimes = times.stream().map(a -> a.getBizSn()).collect(Collectors.toList());
            try {
                // Events the billing processor reports for the last three months count as already
                // sent: the record's flag becomes 1 with a timestamp instead of being cleaned
                // again.
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIdsTimes);
                for (int i = 0; i < times.size(); i++) {
                    CertificateRecord certificateRecord = times.get(i);
                    String eventId = certificateRecord.getBizSn();
                    if (!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)) {
                        certificateRecord.setTimesCleanFlag(1);//已发送 不用再发送
                        certificateRecord.setTimesCleanTime(new Date());
                        baseMapper.updateById(certificateRecord);
                    } else {
                        clean(certificateRecord);
                    }
                }
            } catch (Exception e) {
                // Any exception ends the times pass for the remaining records, but it is only
                // logged, and the pieces pass below still runs.
                log.error("认证修复次数数据出现异常", e);
            }
        }

        QueryWrapper<CertificateRecord> queryWrapperPieces = new QueryWrapper<>();
        queryWrapperPieces = bizSn != null ? queryWrapperPieces.eq("biz_sn", bizSn) : queryWrapperPieces;
        queryWrapperPieces = startDate != null ? queryWrapperPieces.ge("create_time", startDate) : queryWrapperPieces.ge("create_time", AppUtil.getBefore7Days());
        queryWrapperPieces = endDate != null ? queryWrapperPieces.le("create_time", DateUtil.addDays(endDate, 1)) : queryWrapperPieces.le("create_time", AppUtil.getBefore5Minutes());
        // The pieces pass uses the same window on the pieces flag, so one record can be handled in
        // both passes.
        queryWrapperPieces.in("pieces_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<CertificateRecord> pieces = baseMapper.selectList(queryWrapperPieces);
        if (!CollectionUtils.isEmpty(pieces)) {
            // The ids get the "_P" suffix here and in the loop so they match the ids of pieces
            // events.
            List<String> eventIdsPieces = pieces.stream().map(a -> a.getBizSn()+"_P").collect(Collectors.toList());
            try {
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIdsPieces);
                for (int i = 0; i < pieces.size(); i++) {
                    CertificateRecord certificateRecord = pieces.get(i);
                    String eventId = certificateRecord.getBizSn() + "_P";
                    if (!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)) {
                        certificateRecord.setPiecesCleanFlag(1);//已发送 不用再发送
                        certificateRecord.setPiecesCleanTime(new Date());
                        baseMapper.updateById(certificateRecord);
                    } else {
                        clean(certificateRecord);
                    }
                }
            } catch (Exception e) {
                // A failure here stops only the remaining pieces records.
                log.error("认证修复张数数据出现异常", e);
            }
        }
    }
}
