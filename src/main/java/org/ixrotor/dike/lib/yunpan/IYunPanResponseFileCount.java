/*
 * Adds to the base response a file category and how many files the drive holds in it.
 */
package org.ixrotor.dike.lib.yunpan;

public interface IYunPanResponseFileCount extends IYunPanResponseBase {
    // 文件分类
    int getCategory();

    int getFileCount();
}
