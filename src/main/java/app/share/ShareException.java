/*
 * Checked exception holding only a message; ShareManager catches it when building a WeChat
 * handler.
 */
package app.share;

/**
 * 分享异常类
 */
public final class ShareException extends Exception {

    public ShareException(String detailMessage) {
        super(detailMessage);
    }

}
