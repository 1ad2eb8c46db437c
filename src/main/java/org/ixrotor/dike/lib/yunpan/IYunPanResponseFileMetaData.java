/*
 * Carries metadata for one or more queried drive files, with a shortcut to the first entry.
 */
package org.ixrotor.dike.lib.yunpan;

import java.util.List;

import cloud.YunFileInfo;

public interface IYunPanResponseFileMetaData extends IYunPanResponseBase {
    // 获取查询的第一个文件的元数据
    YunFileInfo getPrimaryFileMetaData();

    // 获取查询的云存元数据
    List<? extends YunFileInfo> getYunFileMetaDataList();
}
