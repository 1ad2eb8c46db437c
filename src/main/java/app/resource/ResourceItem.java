/*
 * The base resource model shared by local and cloud items. It stores an id, name, type, URI,
 * location path, size, creation time, origin, download link and state, plus a softly held link to
 * a next item. Several getters fall back to other fields when their own is unset: the id falls
 * back to the URI string, the location path to the URI path, and the size to the length of a local
 * file. Subclasses override these getters, and getInfo calls them, so its output follows the
 * overrides.
 */
package app.resource;

import android.net.Uri;
import android.text.TextUtils;

import com.melsabex.assistant.dadapter.common.ListItem;

import app.util.FormatUtils;

import java.io.File;
import java.lang.ref.SoftReference;
import java.net.URI;

public class ResourceItem extends ListItem {

	public static final int RES_TYPE_DIR = 10;

	public static final int RES_TYPE_VIDEO = 1;

	public static final int RES_TYPE_AUDIO = 2;

	public static final int RES_TYPE_IMAGE = 3;

	public static final int RES_TYPE_DOCUMENT = 4;

	public static final int RES_TYPE_APP = 5;

	public static final int RES_TYPE_OTHERS = 6;

	public static final int RES_TYPE_ARCHIVE = 7;

	public static final int RES_TYPE_ALL = 8;

	public static final int VIEW_TYPE_IMAGE_ONLY = 1;

	public static final int VIEW_TYPE_IMAGE_WITH_TITLE = 2;

	public static final int VIEW_TYPE_VIDEO = 3;

	public static final int VIEW_TYPE_AUDIO = 4;

	public static final int VIEW_TYPE_DOCUMENT = 5;

	public static final int VIEW_TYPE_ARCHIVE = 6;

	public static final int VIEW_TYPE_APK = 7;

	public static final int VIEW_TYPE_OTHERS = 8;

	public static final int STATE_INIT = 0;

	public static final int STATE_UPLOADED_YUN = 1;

	public static final int STATE_DOWNLOAD_PREPARING = 13;

	public static final int STATE_DOWNLOAD_PREPARED = 14;

	public static final int COME_FROM_LOCAL = 1;

	public static final int COME_FROM_YUN = 2;

	private long resSize;

	private long createTime;

	private Uri resUri;

	private String resId;

	private String resName;

	private int resType;

	private String resLocationPath;

	/**
	 * Defaults to COME_FROM_LOCAL.
	 */
	private int comeFrom = 1;

	private String downloadLocalUri;

	private String downloadLink;

	private int state;

	/**
	 * Held softly, so the linked item can be reclaimed under memory pressure, and getNext then
	 * returns null.
	 */
	private SoftReference<ResourceItem> next;

	/**
	 * Maps a RES_TYPE value to its category label. Any value without its own case, including
	 * RES_TYPE_DIR and RES_TYPE_OTHERS, gets the default label.
	 */
	public static String getResCategoryNameByResType(int resType) {
		switch (resType) {
			case RES_TYPE_VIDEO:
				return "视频";
			case RES_TYPE_AUDIO:
				return "音频";
			case RES_TYPE_IMAGE:
				return "图片";
			case RES_TYPE_DOCUMENT:
				return "文档";
			case RES_TYPE_APP:
				return "应用";
			case RES_TYPE_ARCHIVE:
				return "压缩包";
			case RES_TYPE_ALL:
				return "全部";
			default:
				return "其他";
		}
	}

	public int getComeFrom() {
		return comeFrom;
	}

	public long getCreateTime() {
		return createTime;
	}

	public String getDownloadLink() {
		return downloadLink;
	}

	public String getDownloadLocalUri() {
		return downloadLocalUri;
	}

	/**
	 * Builds an HTML fragment of three labelled rows separated by line breaks: the location path,
	 * the formatted size and the creation time as yyyy-MM-dd HH:mm:ss.
	 */
	public String getInfo() {
		final StringBuilder sb = new StringBuilder();
		sb.append("<b><font color=\"#000000\">文件路径：</font></b>");
		sb.append("<font color=\"#535353\">");
		sb.append(getResLocationPath());
		sb.append("</font>");
		sb.append("<br>");

		sb.append("<b><font color=\"#000000\">文件大小：</font></b>");
		sb.append("<font color=\"#535353\">");
		sb.append(FormatUtils.formatSize(getResSize()));
		sb.append("</font>");
		sb.append("<br>");

		sb.append("<b><font color=\"#000000\">创建时间：</font></b>");
		sb.append("<font color=\"#535353\">");
		sb.append(FormatUtils.formatDate(getCreateTime(), "yyyy-MM-dd HH:mm:ss"));
		sb.append("</font>");
		return sb.toString();
	}

	public ResourceItem getNext() {
		return next == null ? null : next.get();
	}

	public Object getProperty(String key) {
		return null;
	}

	public String getResId() {
		// An empty or null resId falls back to the URI string.
		return TextUtils.isEmpty(resId) ? getResUriStr() : resId;
	}

	public String getResLocationPath() {
		// The explicit path comes first, then the URI's path, otherwise null.
		return TextUtils.isEmpty(resLocationPath) ? (resUri == null ? null : resUri.getPath())
			: resLocationPath;
	}

	public String getResName() {
		return resName;
	}

	public long getResSize() {
		// A positive stored size is returned as is. A zero or negative size is recomputed from
		// disk on each call.
		if (resSize > 0) {
			return resSize;
		}
		// When resUri is null, downloadLocalUri is used instead.
		final String scheme = this.resUri == null ? null : this.resUri.getScheme();
		final File file;
		// Only a file-scheme URI is turned into a java.io.File here. Any other scheme falls
		// through to the downloadLocalUri check.
		if (!TextUtils.isEmpty(scheme) && scheme.equals("file")) {
			file = new File(URI.create(resUri.toString()));
		} else if (!TextUtils.isEmpty(downloadLocalUri) && (downloadLocalUri.startsWith("/") || downloadLocalUri.startsWith("file://"))) {
			// a plain path is not an absolute URI, so it is opened directly
			file = downloadLocalUri.startsWith("/") ? new File(downloadLocalUri) : new File(URI.create(downloadLocalUri));
		} else {
			// Example: with resSize 0, resUri null and downloadLocalUri "/data/a.bin", the path
			// branch opens that file. With both sources empty, the method returns 0 here.
			return 0;
		}
		// File.length gives 0 for a file that does not exist, so a missing download also reports
		// 0.
		return file.length();
	}

    public int getResType() {
        return resType;
    }

    public Uri getResUri() {
		return resUri;
	}
	
	/**
	 * 资源URI字符串形式
	 */
	public String getResUriStr() {
		return resUri.toString();
	}

    public int getState() {
        return state;
    }

    public void setComeFrom(int comeFrom) {
		this.comeFrom = comeFrom;
	}

	public void setCreateTime(long createTime) {
		this.createTime = createTime;
	}

	public void setDownloadLink(String downloadLink) {
		this.downloadLink = downloadLink;
	}

	public void setDownloadLocalUri(String downloadLocalUri) {
		this.downloadLocalUri = downloadLocalUri;
	}

	public void setNext(ResourceItem next) {
		// Each call wraps the argument in a new soft reference, and passing null makes getNext
		// return null.
		this.next = new SoftReference<>(next);
	}

	public void setResId(String resId) {
		this.resId = resId;
	}

	public void setResLocationPath(String resLocationPath) {
		this.resLocationPath = resLocationPath;
	}

	public void setResName(String resName) {
		this.resName = resName;
	}

	public void setResSize(long resSize) {
		this.resSize = resSize;
	}

	public void setResType(int resType) {
		this.resType = resType;
	}

	public void setResUri(Uri resUri) {
		this.resUri = resUri;
	}

    public void setState(int state) {
        this.state = state;
    }

    @Deprecated
	public void setResUri(String resUri) {
		// Parses the string into a Uri. A file-scheme string lets getResSize read the file's
		// length.
		this.resUri = Uri.parse(resUri);
	}

}
