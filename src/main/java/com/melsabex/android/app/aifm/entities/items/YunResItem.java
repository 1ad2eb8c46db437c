/*
 * Adapts a cloud-drive file record to the ResourceItem contract: almost every getter reads
 * straight from the wrapped YunFileInfo, and setDownloadLink writes back into it. getProperty maps
 * string keys to values taken from the record or from the local download state, and getResSize
 * reuses it instead of reading the record itself. getInfo joins the cloud path, an optional local
 * path, the size and the creation time into an HTML fragment for display.
 */
package com.melsabex.android.app.aifm.entities.items;

import app.annotation.PropertyAnnotation;
import app.annotation.PropertyName;

import android.text.TextUtils;

import com.melsabex.android.app.framework.base.assistant.IKeep;

import app.resource.ResourceItem;

import cloud.YunFileInfo;

import app.util.CommonUtils;

import app.util.FormatUtils;

public class YunResItem extends ResourceItem implements IKeep {

    /**
     * Keys understood by getProperty; the last two have no branch there and only name the
     * annotated fields below, so looking them up gives null.
     */
    public final static String PROPERTY_NAME_HAS_DOWNLOAD = "HAS_DOWNLOAD";
    public final static String PROPERTY_NAME_YUN_PATH = "YUN_PATH";
    public final static String PROPERTY_NAME_YUN_FILE_TYPE = "YUN_FILE_TYPE";
    public final static String PROPERTY_NAME_YUN_GET_DISPLAY_IMAGE_URI = "YUN_FILE_DISPLAY_IMAGE_URI";
    public final static String PROPERTY_NAME_YUN_TYPE = "YUN_TYPE";
    public final static String PROPERTY_NAME_YUN_ACCOUNT_UID = "YUN_ACCOUNT_UID";
    public final static String PROPERTY_NAME_size = "size";
    public final static String PROPERTY_NAME_getCreateTime = "getCreateTime";
    public final static String PROPERTY_NAME_getModifyTime = "getModifyTime";
    public final static String PROPERTY_NAME_isDir = "isDir";
    public final static String PROPERTY_NAME_realYunPanFileClsName = "realYunPanFileClsName";
    public final static String PROPERTY_NAME_realYunPanFile = "realYunPanFile";

    /**
     * The wrapped record is held by reference and never replaced, so a change made through
     * setDownloadLink is seen by every holder of the same record.
     */
    @PropertyAnnotation
    @PropertyName(PROPERTY_NAME_realYunPanFile)
    private final YunFileInfo mYunPanFile;

    /**
     * Runtime class name of the record, taken once in the constructor; for a subclass it is the
     * subclass name, not YunFileInfo.
     */
    @PropertyAnnotation
    @PropertyName(PROPERTY_NAME_realYunPanFileClsName)
    private final String mYunPanFileClsName;

    public YunResItem(YunFileInfo yunPanFile) {
        mYunPanFile = yunPanFile;
        // A null record fails here with NullPointerException, so every other method can assume the
        // record exists.
        mYunPanFileClsName = mYunPanFile.getClass().getName();
    }

    //----------------------------------
    // getDisplayImageUri
    //----------------------------------

    private String getDisplayImageUri() {

        // resource type 3 prefers the downloaded local file when it exists
        if(3 == getResType()) {
            String downloadLocalUri = getDownloadLocalUri();
            // Existence is checked on each call, so a downloaded file that is later deleted sends
            // this back to the thumbnail URI.
            boolean isDownloadImageFileExists = CommonUtils.fileExists(downloadLocalUri);
            if(isDownloadImageFileExists) {
                return downloadLocalUri;
            } else {
                return getResUriStr();
            }
        } else {
            return getResUriStr();
        }
    }

    //----------------------------------
    // ResourceItem 实现
    //----------------------------------

    @Override
    public String getResName() {
        return mYunPanFile.getFileName();
    }

    @Override
    public String getResUriStr() {
        // The thumbnail doubles as the resource URI, and it is what getDisplayImageUri falls back
        // to.
        return mYunPanFile.getThumb();
    }

    @Override
    public long getResSize() {
        // Goes through the size branch of getProperty, which boxes getSize() as a Long; the cast
        // unboxes it again.
        return (long)getProperty(PROPERTY_NAME_size);
    }

    @Override
    public int getResType() {
        // Same value as getViewType, so each item is both typed and laid out by the record's file
        // type.
        return mYunPanFile.getFileType();
    }

    @Override
    public int getComeFrom() {
        // Constant origin code shared by every item of this class.
        return 2;
    }

    @Override
    public String getResId() {
        return String.valueOf(mYunPanFile.getFileId());
    }

    @Override
    public String getDownloadLink() {
        return mYunPanFile.getDownloadLink();
    }

    @Override
    public void setDownloadLink(String downloadLink) {
        mYunPanFile.setDownloadLink(downloadLink);
    }

    @Override
    public long getCreateTime() {
        return mYunPanFile.getCreateTime();
    }

    @Override
    public String getInfo() {
        StringBuilder infoSb = new StringBuilder();
        // Each row is a bold black label followed by a grey value; every row after the first
        // starts with a line break.
        infoSb.append("<b><font color=\"#000000\">云盘路径：</font></b><font color=\"#535353\">");
        infoSb.append(mYunPanFile.getPath());
        infoSb.append("</font>");

        String downloadLocalUri = getDownloadLocalUri();
        // TextUtils.isEmpty treats null and the empty string alike, so the local-path row is left
        // out in both cases; it does not check that the file still exists.
        if (!TextUtils.isEmpty(downloadLocalUri)) {
            infoSb.append("<br><b><font color=\"#000000\">本地路径：</font></b><font color=\"#535353\">");
            infoSb.append(downloadLocalUri);
            infoSb.append("</font>");
        }

        infoSb.append("<br>")
              .append("<b><font color=\"#000000\">").append("文件大小：").append("</font></b>")
              .append("<font color=\"#535353\">")
              .append(FormatUtils.formatSize(getResSize()))
              .append("</font>");

        // Creation time is printed with a 24-hour pattern of year, month and day, then hours,
        // minutes and seconds.
        infoSb.append("<br>")
              .append("<b><font color=\"#000000\">").append("创建时间：").append("</font></b>")
              .append("<font color=\"#535353\">")
              .append(FormatUtils.formatDate(getCreateTime(), "yyyy/MM/dd HH:mm:ss"))
              .append("</font>");

        return infoSb.toString();
    }

    @Override
    public int getViewType() {
        return mYunPanFile.getFileType();
    }

    //----------------------------------
    // getProperty
    //----------------------------------

    @Override
    @SuppressWarnings("unchecked")
    public Object getProperty(String propertyName) {

        // The constant sits on the left of each equals, so a null name falls through every branch
        // and gets null.
        if(PROPERTY_NAME_YUN_PATH.equals(propertyName)) {
            return (Object) mYunPanFile.getPath();
        }

        else if(PROPERTY_NAME_HAS_DOWNLOAD.equals(propertyName)) {
            // Checks the disk on every lookup, so the answer follows deletions without any cached
            // flag.
            return (Object) Boolean.valueOf(CommonUtils.fileExists(getDownloadLocalUri()));
        }

        else if(PROPERTY_NAME_isDir.equals(propertyName)) {
            return (Object) Boolean.valueOf(mYunPanFile.isDir());
        }

        else if(PROPERTY_NAME_YUN_FILE_TYPE.equals(propertyName)) {
            return (Object) Integer.valueOf(mYunPanFile.getFileType());
        }

        else if(PROPERTY_NAME_YUN_GET_DISPLAY_IMAGE_URI.equals(propertyName)) {
            return (Object) getDisplayImageUri();
        }

        else if(PROPERTY_NAME_YUN_TYPE.equals(propertyName)) {
            return (Object) Integer.valueOf(mYunPanFile.getHostYunPanType());
        }

        else if(PROPERTY_NAME_YUN_ACCOUNT_UID.equals(propertyName)) {
            return (Object) mYunPanFile.getHostYunPanAccountUid();
        }

        else if(PROPERTY_NAME_size.equals(propertyName)) {
            return (Object) Long.valueOf(mYunPanFile.getSize());
        }

        else if(PROPERTY_NAME_getCreateTime.equals(propertyName)) {
            return (Object) Long.valueOf(mYunPanFile.getCreateTime());
        }

        else if(PROPERTY_NAME_getModifyTime.equals(propertyName)) {
            return (Object) Long.valueOf(mYunPanFile.getModifyTime());
        }

        else {
            // Unknown names, including the two field-label keys, give null; a caller casting the
            // result must expect that.
            return null;
        }
    }
}
