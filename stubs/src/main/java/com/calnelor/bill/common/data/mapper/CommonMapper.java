package com.calnelor.bill.common.data.mapper;

import com.baomidou.mybatisplus.core.mapper.BaseMapper;

/**
 * 替身（stubs）：代替 bill-common 的通用 Mapper，即 MyBatis-Plus 的 BaseMapper。
 */
public interface CommonMapper<T> extends BaseMapper<T> {
}
