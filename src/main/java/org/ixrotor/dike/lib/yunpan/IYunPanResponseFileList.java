/*
 * Describes one page of a drive file listing: the files, whether more pages follow, and the cursor
 * to send for the next page.
 */
package org.ixrotor.dike.lib.yunpan;

import java.util.List;

import cloud.YunFileInfo;

/**
 * Callers page by passing getCursor back until hasMore is false.
 */
public interface IYunPanResponseFileList extends IYunPanResponseBase {
    // 获取下次继续请求的cursor的值
    int getCursor();

    // 获取云端文件列表
    List<? extends YunFileInfo> getYunFileList();

    // 是否有更多
    boolean hasMore();
}
