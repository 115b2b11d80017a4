/*
 * Stores issued-invoice records parsed from JSON and bills them only by pieces. distinct marks
 * other rows with the same tax number, invoice code and invoice number with pieces flag 3, and
 * always sets the times flag to 4, since times need no cleaning. getPiecesEvent yields one event
 * per record dated by invoice time, or null when no pieces cleaning is needed. compensate reruns
 * pieces cleaning over a time window, marks as sent the records whose bizSn the billing processor
 * already has, and passes the rest to the inherited clean method.
 */
package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.InvoiceDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.entity.InvoiceRecord;
import com.calnelor.billing.data.biz.clean.mapper.InvoiceRecordMapper;
import com.calnelor.billing.data.biz.clean.service.IInvoiceRecordService;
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
 * # 蓝字发票(开具) 服务实现类
 * </p>
 *
 */
@Service
public class InvoiceRecordServiceImpl extends AbstractCleanServiceImpl<InvoiceRecordMapper, InvoiceRecord> implements IInvoiceRecordService {

    private static final Logger log = LoggerFactory.getLogger(InvoiceRecordServiceImpl.class);

    @Override
    public IPage<InvoiceRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<InvoiceRecord> wherePage = new Page<>(page, pageCount);

        // An entity with no fields set adds no filter, so every row is paged, with page as the
        // page number and pageCount as the page size.
        InvoiceRecord where = new InvoiceRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }


    @Override
    public int add(InvoiceRecord invoiceRecord) {
        return baseMapper.insert(invoiceRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(InvoiceRecord invoiceRecord) {
        return baseMapper.updateById(invoiceRecord);
    }

    @Override
    public InvoiceRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.INVOICE;
    }

    @Override
    public InvoiceRecord insert(String dtoStr) {
        InvoiceDto invoiceDto = JSON.parseObject(dtoStr, InvoiceDto.class);
        // Unlike certification records, no fields are mapped by hand; the property copy alone
        // fills the record before fillData adds the values for this type.
        InvoiceRecord i = BeanUtil.convert(invoiceDto, InvoiceRecord.class);

        AppUtil.fillData(i, getType());

        baseMapper.insert(i);
        return i;
    }

    @Override
    public InvoiceRecord distinct(InvoiceRecord invoiceRecord) {
        InvoiceRecord search = new InvoiceRecord();
        List<InvoiceRecord> duplicates = null;
        search.setTaxNum(invoiceRecord.getTaxNum());//纳税人识别号（去重用）
        search.setInvoiceCode(invoiceRecord.getInvoiceCode());//发票代码（去重用）
        search.setInvoiceNo(invoiceRecord.getInvoiceNo());//发票号码（去重用）
        // Unlike the certification check, there is no result condition here: any row with the same
        // three keys matches, whatever its state.
        duplicates = baseMapper.selectList(Wrappers.query(search));
        // The record itself is in the result, so it is dropped by id; any row left means a
        // duplicate.
        duplicates = duplicates.stream().filter(t -> t.getId().longValue() != invoiceRecord.getId().longValue()).collect(Collectors.toList());
        if (!CollectionUtils.isEmpty(duplicates)) {
            invoiceRecord.setPiecesCleanFlag(3);
            invoiceRecord.setPiecesCleanTime(new Date());
            invoiceRecord.setPiecesCleanFailReason("重复数据");

        }
        //次数无需清洗
        invoiceRecord.setTimesCleanFlag(4);
        // The update runs even when there are no duplicates, so times flag 4 is always saved.
        baseMapper.updateById(invoiceRecord);

        return invoiceRecord;
    }


    @Override
    public BillingEvent getPiecesEvent(InvoiceRecord invoiceRecord) {
        // No "_P" suffix is added here, so compensate checks the bare bizSn for pieces events.
        if (invoiceRecord.piecesNeedClean()) {
            BillingEvent billingEventPieces = invoiceRecord.getBaseEvent();
            billingEventPieces.setQuantity(1);
            billingEventPieces.setBillingDate(invoiceRecord.getInvoiceTime());
            billingEventPieces.setBizType(BizType.MAKE_OUT_INVOICE_PIECES);
            return billingEventPieces;
        }
        return null;
    }

    @Override
    public synchronized void compensate(String bizSn, Date startDate, Date endDate) {
        // The method is synchronized per bean. The window defaults to the last seven days up to
        // five minutes ago, and a given end date is moved one day later so the whole end day is
        // included.
        QueryWrapper<InvoiceRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper = bizSn != null ? queryWrapper.eq("biz_sn", bizSn) : queryWrapper;
        queryWrapper = startDate != null ? queryWrapper.ge("create_time", startDate) : queryWrapper.ge("create_time", AppUtil.getBefore7Days());
        queryWrapper = endDate != null ? queryWrapper.le("create_time", DateUtil.addDays(endDate, 1)) : queryWrapper.le("create_time", AppUtil.getBefore5Minutes());
        // Only the pieces flag is retried, since distinct sets the times flag to 4 on every
        // record.
        queryWrapper.in("pieces_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<InvoiceRecord> list = baseMapper.selectList(queryWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            List<String> eventIds = list.stream().map(a -> a.getBizSn()).collect(Collectors.toList());
            try {
                // bizSn values the billing processor reports for the last three months are treated
                // as sent: flag 1 with a timestamp, and no clean.
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIds);
                for (int i = 0; i < list.size(); i++) {
                    InvoiceRecord invoiceRecord = list.get(i);
                    String eventId = invoiceRecord.getBizSn();
                    if (!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)) {
                        invoiceRecord.setPiecesCleanFlag(1);//已发送 不用再发送
                        invoiceRecord.setPiecesCleanTime(new Date());
                        baseMapper.updateById(invoiceRecord);
                    } else {
                        clean(invoiceRecord);
                    }
                }
            } catch (Exception e) {
                // One failure stops the rest of the loop, but it is logged and not rethrown.
                log.error("发票修复张数数据出现异常", e);
            }
        }
    }
}
