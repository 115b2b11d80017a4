package com.calnelor.xplatframework.utils.date;

import java.util.Date;

import org.apache.commons.lang3.time.DateUtils;

/**
 * 替身（stubs）：代替 xplatframework 的日期工具，只有本程序用到的 addDays（交给 commons-lang3）。
 */
public class DateUtil {

    public static Date addDays(Date date, int days) {
        return DateUtils.addDays(date, days);
    }
}
