/*
 * Reports the progress and outcome of one upload, naming the local file and its MD5 and the drive
 * copy's ID and MD5.
 */
package org.ixrotor.dike.lib.yunpan;

/**
 * Zero and positive codes are progress states in the order an upload passes through; negative
 * codes are failures. The success state shares the value 0 with CODE_SUCCESS.
 */
public interface IYunPanUploadResponse extends IYunPanResponseBase {
    // 上传成功
    int CODE_STATE_UPLOAD_SUCCESS = 0;
    // 预存入成功
    int CODE_STATE_PRE_CREATE = 1;
    // 开启切片
    int CODE_STATE_SLICE = 2;
    // 开始上传分块
    int CODE_STATE_UPLOAD_START = 3;
    // 获取上传目标云端地址成功
    int CODE_STATE_GET_UPLOAD_DOMAIN = 4;
    // 上传单个文件切片
    int CODE_STATE_UPLOAD_SLICE = 5;
    // 合并文件分块网盘创建文件成功
    int CODE_STATE_CREATE = 6;
    // 上传已暂停
    int CODE_STATE_UPLOAD_PAUSE = 7;
    // 上传已取消
    int CODE_STATE_UPLOAD_CANCELED = 8;
    // 本地文件不存在
    int CODE_ERROR_LOCAL_FILE_NOT_EXIST = -101;
    // 目标文件夹下存在同名文件
    int CODE_UPLOAD_ERROR_EXIST = -102;
    // 文件不存在
    int CODE_UPLOAD_ERROR_FILE_NOT_EXIST = -103;
    // 目标文件夹类型不存在
    int CODE_UPLOAD_ERROR_TARGET_DIR_TYPE_NOT_EXIST = -104;

    // 获取本地文件路径
    String getLocalFilePath();

    // 获取本地文件MD5 hex
    String getLocalFileMd5();

    // 获取网盘文件唯一ID
    String getYunFileUniqueId();

    // 获取网盘文件MD5 hex
    String getYunFileMd5();

    /**
     * Lies in the same negative range as the upload error codes above.
     */
    int CODE_ERROR_UNAUTHORIZED = -100;
}
