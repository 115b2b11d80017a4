/*
 * Shifts the current clock time by whole days or minutes; negative values go back in time.
 */
package com.calnelor.billing.data.biz;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 相对当前时间的日期计算
 */
public class DateUtil {

    public static Date addDays(int days) {
        return DateUtils.addDays(new Date(), days);
    }

    public static Date addMinutes(int minutes) {
        return DateUtils.addMinutes(new Date(), minutes);
    }
}
