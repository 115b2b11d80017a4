/*
 * Persists one integration exchange per bizSn: the first upload and the callback are kept as raw
 * text until both halves have arrived.
 */
package com.calnelor.billing.data.biz.clean.entity;

import com.baomidou.mybatisplus.annotation.IdType;
import com.baomidou.mybatisplus.annotation.TableId;
import com.calnelor.billing.data.api.enums.Type;

import io.swagger.annotations.ApiModel;
import io.swagger.annotations.ApiModelProperty;
import lombok.Data;
import lombok.experimental.Accessors;

import java.io.Serializable;
import java.util.Date;

@Data
@Accessors(chain = true)
@ApiModel(value = "TempRecord对象", description = "集成平台首次上传与回调的临时数据表")
public class TempRecord implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Generated by the database (IdType.AUTO), so it is null until the row is inserted.
     */
    @TableId(value = "id", type = IdType.AUTO)
    private Long id;

    @ApiModelProperty("业务流水号")
    private String bizSn;

    @ApiModelProperty("业务类型")
    private Type type;

    @ApiModelProperty("首次上传内容")
    private String content;

    @ApiModelProperty("回调内容")
    private String callbackContent;

    /**
     * The ingestion tests show status 0 after only a callback has arrived and 1 once the upload
     * completes the pair.
     */
    @ApiModelProperty("状态：0 等待另一半，1 已合并")
    private Integer status;

    @ApiModelProperty("创建时间")
    private Date createTime;

    @ApiModelProperty("更新时间")
    private Date updateTime;

}
