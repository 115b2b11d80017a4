/*
 * Static helpers for checking and converting request data (money amounts, dates, Excel uploads,
 * comma-separated enum names, duplicates) plus the two steps of a record's cleaning lifecycle.
 * fillData must run first: it stamps the record with its type, tenant, creation time and user,
 * clean flags of 0 and the default app. clean then processes the times and pieces billing events
 * on DataProcessor's shared pool, sets each flag to 1 or 2, and writes the record back through the
 * given mapper.
 */
package com.calnelor.billing.data.biz;

import cn.hutool.core.exceptions.ExceptionUtil;

import com.alibaba.fastjson.JSON;
import com.baomidou.mybatisplus.core.mapper.BaseMapper;
import com.calnelor.billing.data.api.enums.SourceCode;
import com.calnelor.billing.data.api.enums.Type;
import com.calnelor.billing.data.api.event.BillingEvent;
import com.calnelor.billing.data.biz.clean.DataProcessor;
import com.calnelor.billing.data.biz.clean.entity.base.BaseRecord;
import com.calnelor.billing.data.biz.clean.service.IUserCenterService;
import com.calnelor.billing.data.biz.es.service.BillingProcessor;
import com.calnelor.domain.tenant.TenantDto;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.math.BigDecimal;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.apache.commons.lang3.StringUtils;
import org.apache.poi.poifs.filesystem.FileMagic;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.springframework.web.multipart.MultipartFile;

public class AppUtil {
    private static final Logger log = LoggerFactory.getLogger(AppUtil.class);

    public static final Long DEFAULT_APP_ID = 20L;
    public static final String DEFAULT_APP_NAME = "通用产品线";

    public static final String DATE_PATTERN = "yyyy-MM-dd";

    /**
     * Accepts only upper-case letters and digits with a total length of exactly 15, 17, 18 or 20,
     * so lower-case input or a length of 16 fails.
     */
    public static final Pattern TAX_PATTERN = Pattern.compile("^[A-Z0-9]{15}$|^[A-Z0-9]{17}$|^[A-Z0-9]{18}$|^[A-Z0-9]{20}$");

    /**
     * Holds the clean-flag values 0, which fillData writes before cleaning, and 2, which clean
     * writes when processing an event throws.
     */
    public static final List<Integer> NEED_FIX_FLAGS = new ArrayList<>();

    static {
        NEED_FIX_FLAGS.add(0);
        NEED_FIX_FLAGS.add(2);
    }

    /**
     * 把请求参数转换为url
     * 比如参数是一个 Map，key->a,value->1
     * b,2
     * 转换为 a=1&b=2
     */
    public static String convertMapToUrlParams(Map<String, Object> map) {
        // Values are joined by string concatenation, so a null value prints as "null", and pairs
        // follow the map's own iteration order.
        if (map == null) {
            return "";
        }
        StringBuffer sb = new StringBuffer();
        for (Map.Entry<String, Object> entry : map.entrySet()) {
            sb.append(entry.getKey() + "=" + entry.getValue());
            sb.append("&");
        }
        String s = sb.toString();
        if (s.endsWith("&")) {
            s = StringUtils.substringBeforeLast(s, "&");
        }

        return s;
    }

    /**
     * 是否是合法的金额格式
     * @param obj
     * @return
     */
    public static boolean isMoneyFormat(BigDecimal obj) {
        return isMoneyFormat(obj, true);
    }


    /**
     * Rejects null and zero in every case, negatives only when positiveFlag is true, and any scale
     * above 2; scale counts written digits, so 1.50 passes but 1.500 fails although the two are
     * equal in value.
     */
    public static boolean isMoneyFormat(BigDecimal obj, boolean positiveFlag) {
        if (obj == null) {
            return false;
        }
        if (obj.compareTo(BigDecimal.ZERO) == 0) {
            return false;
        }
        if (positiveFlag && obj.compareTo(BigDecimal.ZERO) < 0) {
            return false;
        }
        if (obj.scale() > 2) {//最多保留两位小数
            return false;
        }

        return true;
    }

    /**
     * 是否是excel文件
     * @param file
     * @return
     */
    public static Boolean isExcelFile(MultipartFile file) {
        // Any failure, including an unreadable upload or an unrecognised header, yields false
        // instead of an exception, and try-with-resources closes the stream.
        try (InputStream inputStream = file.getInputStream()) {
            // FileMagic.valueOf needs a stream that supports mark and reset to peek at the header
            // bytes, which the buffered wrapper provides.
            FileMagic fileMagic = FileMagic.valueOf(new BufferedInputStream(inputStream));
            if (Objects.equals(fileMagic, FileMagic.OOXML) || Objects.equals(fileMagic, FileMagic.OLE2)) {
                return true;
            } else {
                return false;
            }
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * 正常 DATE 转换写法 string -> Date
     */
    public static Date parse(String date, String pattern) {
        // A new formatter is built per call because SimpleDateFormat is not thread-safe; text that
        // does not match gives null, so callers must check for it.
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        try {
            return simpleDateFormat.parse(date);
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * 解析yyyy-MM-dd 时间类型
     *
     * @param date
     * @return
     */
    public static Date parseDate(String date) {
        return parse(date, DATE_PATTERN);
    }

    /**
     * 格式化日期
     *
     * @param date
     * @return
     */
    public static String formatDate(Date date) {
        return AppUtil.format(date, DATE_PATTERN);
    }

    /**
     * 根据pattern格式化String
     */
    public static String format(Date date, String pattern) {
        if (date == null) {
            return null;
        }
        SimpleDateFormat simpleDateFormat = new SimpleDateFormat(pattern);
        return simpleDateFormat.format(date);
    }

    /**
     * 字符串转枚举对象
     * @param str
     * @param enumType
     * @param <T>
     * @return
     */
    public static <T extends Enum<T>> List<T> toList(String str, Class<T> enumType) {
        // Each comma-separated piece must equal a constant name exactly; pieces are not trimmed,
        // so "A, B" fails on " B", and an empty string also throws IllegalArgumentException.
        return Arrays.asList(str.split(",")).stream().map(k -> Enum.valueOf(enumType, k))
                .collect(Collectors.toList());
    }

    /**
     * Returns each element seen more than once exactly once; order follows the HashMap built by
     * toMap, so for a,b,a,c,b the result holds a and b in no guaranteed order.
     */
    public static <T> List<T> getDuplicateElements(Stream<T> stream) {
        return stream.collect(Collectors.toMap(e -> e, e -> 1, (a, b) -> a + b)) // 获得元素出现频率的 Map，键为元素，值为元素出现的次数
                .entrySet().stream() // Set<Entry>转换为Stream<Entry>
                .filter(entry -> entry.getValue() > 1) // 过滤出元素出现次数大于 1（重复元素）的 entry
                .map(entry -> entry.getKey()) // 获得 entry 的键（重复元素）对应的 Stream
                .collect(Collectors.toList()); // 转化为 List
    }


    /**
     * clean relies on the 0 flags written here, replacing them only for events it actually
     * processes.
     */
    public static void fillData(BaseRecord baseRecord, Type type) {
        baseRecord.setType(type);

        // 租户信息的补全
        if (baseRecord.getSourceCode() == SourceCode.A_4) {
            IUserCenterService userCenterService = SpringContextUtil.getBean(IUserCenterService.class);
            TenantDto tenantDto = userCenterService.findTenantById(baseRecord.getTenantId());
            // An unknown tenant stops the record: the error log carries the whole record as JSON
            // and the IllegalArgumentException reaches the caller.
            if (tenantDto == null) {
                log.error("根据租户ID{}找不到相关信息，内容为{}", baseRecord.getTenantId(), JSON.toJSONString(baseRecord));
                throw new IllegalArgumentException("根据租户ID找不到相关信息，租户ID为" + baseRecord.getTenantId());
            }
            baseRecord.setTenantCode(tenantDto.getTenantCode());
            baseRecord.setTenantName(tenantDto.getTenantName());
        }  else {
            // Other sources keep any supplied code and name, falling back to the tenant ID as
            // text; a null ID becomes the string "null".
            if (StringUtils.isBlank(baseRecord.getTenantCode())) {
                baseRecord.setTenantCode(baseRecord.getTenantId() + "");
            }
            if (StringUtils.isBlank(baseRecord.getTenantName())) {
                baseRecord.setTenantName(baseRecord.getTenantId() + "");
            }
        }

        baseRecord.setCreateTime(new Date());
        baseRecord.setCreateBy(UserUtil.getUserInfo().getUserName());

        baseRecord.setTimesCleanFlag(0);
        baseRecord.setPiecesCleanFlag(0);
        baseRecord.setAppId(AppUtil.DEFAULT_APP_ID);
        baseRecord.setAppName(AppUtil.DEFAULT_APP_NAME);

    }


    /**
     * Returns at once; the events run later on the shared pool, so the caller cannot see the
     * outcome and the record is changed on another thread. A null event leaves its flag as
     * fillData wrote it and its time unset; both results are saved together by the final
     * updateById.
     */
    public static void clean(BaseRecord baseRecord, BillingProcessor billingProcessor, BillingEvent timesEvent,
                             BillingEvent piecesEvent, BaseMapper baseMapper, Type type) {

        // 所有清洗在线程池中运行
        if (baseRecord == null) {
            return;
        }

        // 清洗标志：1 成功，2 失败
        DataProcessor.executorService.execute(() -> {
            if (timesEvent != null) {
                try {
                    billingProcessor.process(timesEvent);
                    baseRecord.setTimesCleanFlag(1);
                } catch (Exception e) {
                    log.error(type.getDescription() + "清洗次数出现错误", e);
                    baseRecord.setTimesCleanFlag(2);
                    baseRecord.setTimesCleanFailReason(ExceptionUtil.stacktraceToString(e));
                }
                baseRecord.setTimesCleanTime(new Date());
            }
            if (piecesEvent != null) {
                try {
                    billingProcessor.process(piecesEvent);
                    baseRecord.setPiecesCleanFlag(1);
                } catch (Exception e) {
                    log.error(type.getDescription() + "清洗张数出现错误", e);
                    baseRecord.setPiecesCleanFlag(2);
                    baseRecord.setPiecesCleanFailReason(ExceptionUtil.stacktraceToString(e));
                }
                baseRecord.setPiecesCleanTime(new Date());
            }

            baseMapper.updateById(baseRecord);
        });
    }


    /**
     * 7天
     *
     * @return
     */
    public static Date getBefore7Days() {
        return DateUtil.addDays(-7);
    }


    /**
     * 五分钟前的时间
     *
     * @return
     */
    public static Date getBefore5Minutes() {
        return DateUtil.addMinutes(-5);
    }

    public static void main(String[] args) {

    }
}
