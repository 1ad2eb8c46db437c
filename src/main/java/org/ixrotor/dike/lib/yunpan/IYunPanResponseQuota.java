/*
 * Reports the drive's total, free and used space as three separate values.
 */
package org.ixrotor.dike.lib.yunpan;

/**
 * Each figure is read on its own; none is computed from the others.
 */
public interface IYunPanResponseQuota extends IYunPanResponseBase {
    // 总空间大小
    long getTotalCapacity();

    // 空闲空间大小
    long getFreeCapacity();

    // 用户已使用的空间大小
    long getUsedCapacity();
}
