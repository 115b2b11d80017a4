/*
 * Stores OCR records parsed from JSON and bills them only by times. distinct just sets the pieces
 * flag to 4 and saves it, with no duplicate check. getTimesEvent builds one event per record, with
 * its business type chosen from the OCR channel. compensate reruns times cleaning over a time
 * window, marks the records the billing processor already has as sent, and hands the rest to the
 * inherited clean method.
 */
package com.calnelor.billing.data.biz.clean.service.impl;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.conditions.query.QueryWrapper;
import com.baomidou.mybatisplus.core.metadata.IPage;
import com.baomidou.mybatisplus.core.toolkit.Wrappers;
import com.baomidou.mybatisplus.extension.plugins.pagination.Page;
import com.calnelor.bill.core.util.BeanUtil;
import com.calnelor.billing.data.api.dto.OcrDto;
import com.calnelor.billing.data.api.enums.BizType;
import com.calnelor.billing.data.api.enums.OcrChannel;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.AppUtil;
import com.calnelor.billing.data.biz.clean.entity.OcrRecord;
import com.calnelor.billing.data.biz.clean.mapper.OcrRecordMapper;
import com.calnelor.billing.data.biz.clean.service.IOcrRecordService;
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
 * # 识别数据（扫描） 服务实现类
 * </p>
 *
 */
@Service
public class OcrRecordServiceImpl extends AbstractCleanServiceImpl<OcrRecordMapper, OcrRecord> implements IOcrRecordService {

    private static final Logger log = LoggerFactory.getLogger(OcrRecordServiceImpl.class);


    @Override
    public IPage<OcrRecord> findListByPage(Integer page, Integer pageCount) {
        IPage<OcrRecord> wherePage = new Page<>(page, pageCount);

        // An empty entity gives an unfiltered query, so this pages through all rows.
        OcrRecord where = new OcrRecord();
        return baseMapper.selectPage(wherePage, Wrappers.query(where));
    }


    @Override
    public int add(OcrRecord ocrRecord) {
        return baseMapper.insert(ocrRecord);
    }

    @Override
    public int delete(Long id) {
        return baseMapper.deleteById(id);
    }

    @Override
    public int updateData(OcrRecord ocrRecord) {
        return baseMapper.updateById(ocrRecord);
    }

    @Override
    public OcrRecord findById(Long id) {
        return baseMapper.selectById(id);
    }

    @Override
    public Type getType() {
        return Type.OCR;
    }

    @Override
    public OcrRecord insert(String dtoStr) {
        OcrDto ocrDto = JSON.parseObject(dtoStr, OcrDto.class);
        OcrRecord o = BeanUtil.convert(ocrDto, OcrRecord.class);
        // A null channel is replaced with API and logged at error level before saving.
        // getTimesEvent builds the business type name from the channel, and a null channel would
        // produce the name null_OCR_TIMES.
        if(o.getOcrChannel() == null){
            log.error("{}的识别渠道为空，设置为默认值API", o.getBizSn());
            o.setOcrChannel(OcrChannel.API);
        }
        // fillData runs after the channel default, so the row is complete before it is inserted.
        AppUtil.fillData(o, getType());

        baseMapper.insert(o);
        return o;
    }

    @Override
    public OcrRecord distinct(OcrRecord ocrRecord) {
        // Every record gets pieces flag 4 and is saved at once; the times flag is left for
        // getTimesEvent and compensate to act on.
        ocrRecord.setPiecesCleanFlag(4);
        baseMapper.updateById(ocrRecord);
        return ocrRecord;
    }

    @Override
    public BillingEvent getTimesEvent(OcrRecord ocrRecord) {
        // Null is returned when the record needs no times event.
        if (ocrRecord.timesNeedClean()) {
            BillingEvent billingEventTimes = ocrRecord.getBaseEvent();
            billingEventTimes.setQuantity(1);
            billingEventTimes.setBillingDate(ocrRecord.getOcrTime());
            // The type name is the channel followed by "_OCR_TIMES", so API gives API_OCR_TIMES.
            // valueOf throws IllegalArgumentException when no constant has that name.
            billingEventTimes.setBizType(BizType.valueOf(ocrRecord.getOcrChannel() + "_OCR_TIMES"));
            return billingEventTimes;
        }
        return null;
    }

    @Override
    public synchronized void compensate(String bizSn, Date startDate, Date endDate) {
        // The method is synchronized per bean. The window defaults to the last seven days up to
        // five minutes ago, and a given end date is moved one day later so the whole end day is
        // included.
        QueryWrapper<OcrRecord> queryWrapper = new QueryWrapper<>();
        queryWrapper = bizSn != null ? queryWrapper.eq("biz_sn", bizSn) : queryWrapper;
        queryWrapper = startDate != null ? queryWrapper.ge("create_time", startDate) : queryWrapper.ge("create_time", AppUtil.getBefore7Days());
        queryWrapper = endDate != null ? queryWrapper.le("create_time", DateUtil.addDays(endDate, 1)) : queryWrapper.le("create_time", AppUtil.getBefore5Minutes());
        // Only the times flag is retried, since distinct always sets the pieces flag to 4.
        queryWrapper.in("times_clean_flag", AppUtil.NEED_FIX_FLAGS);
        List<OcrRecord> list = baseMapper.selectList(queryWrapper);
        if (!CollectionUtils.isEmpty(list)) {
            List<String> eventIds = list.stream().map(a -> a.getBizSn()).collect(Collectors.toList());
            try {
                // bizSn values that already exist as events in the last three months are marked
                // sent with flag 1 instead of being cleaned again.
                List<String> redundantIds = billingProcessor.getLast3MonthRedundantEvents(eventIds);
                for (int i = 0; i < list.size(); i++) {
                    OcrRecord ocrRecord = list.get(i);
                    String eventId = ocrRecord.getBizSn();
                    if (!CollectionUtils.isEmpty(redundantIds) && redundantIds.contains(eventId)) {
                        ocrRecord.setTimesCleanFlag(1);//已发送 不用再发送
                        ocrRecord.setTimesCleanTime(new Date());
                        baseMapper.updateById(ocrRecord);
                    } else {
                        clean(ocrRecord);
                    }
                }
            } catch (Exception e) {
                // An exception stops the loop for the remaining records, and it is only logged.
                log.error("识别修复次数数据出现异常", e);
            }
        }
    }
}
