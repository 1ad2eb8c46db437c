/*
 * Turns ShareParams into a WeChat SendMessageToWX request. Type 1 becomes a text object; type 2
 * becomes an image object, from an in-memory bitmap (scene 3) or a file path (scene 1); type 4
 * becomes a webpage with an optional thumbnail; other types call release. Thumbnails are scaled to
 * 150x150 and PNG-encoded by toPngBytes, and each request gets a transaction id built from a kind
 * prefix and the current time. The boolean extra share_to_friends chooses between timeline and
 * chat session.
 */
package app.share;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.modelmsg.WXWebpageObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.net.URL;

import app.loader.ShareInfoStore;
import app.util.HttpMethods;

public final class WeChatShareHandler extends ShareHandler {

    /**
     * The three prefixes passed to createTransactionId, one for each message kind.
     */
    private static final String TYPE_TEXT = "text";

    private static final String TYPE_IMG = "img";

    private static final String TYPE_WEBPAGE = "webpage";

    public WeChatShareHandler(Context context, String platform) throws ShareException {
        super(context, platform);

        // Creates the shared ShareInfoStore with argument 1 on first use, before reading its infos
        // map by platform.
        if (ShareInfoStore.instance == null) {
            ShareInfoStore.instance = new ShareInfoStore(1);
        }
        app.localfiles.LocalResHelpers.checkNoInstance(ShareInfoStore.instance.infos.get(platform));
        throw new ShareException(platform
                + " not config share info.Please config it by call 'DShareSdk.putShareInfo' method");
    }

    /**
     * PNG is lossless, so the quality of 100 is ignored. The input bitmap is recycled here, so
     * callers must not touch it afterwards.
     */
    public static byte[] toPngBytes(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        bitmap.recycle();
        byte[] bmpBytes = baos.toByteArray();
        try {
            baos.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bmpBytes;
    }

    /**
     * Appends the current time in milliseconds to what HttpMethods.newBuilder returns for the
     * prefix.
     */
    public static String createTransactionId(String type) {
        return HttpMethods.newBuilder(type).append(System.currentTimeMillis()).toString();
    }

    /**
     * source 1 decodes a local file and 2 opens the path as a URL, doing network I/O on the
     * calling thread. Any other source, an undecodable file or a failed stream gives null.
     */
    public static Bitmap decodeBitmap(String path, int source) {
        Bitmap bitmap = null;
        if (1 == source) {
            bitmap = BitmapFactory.decodeFile(path);
        } else if (2 == source) {
            try {
                return BitmapFactory.decodeStream(new URL(path).openStream());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return bitmap;
    }

    @Override
    public final void authorize(Activity _activity) {
        if (_activity != null) {
            _activity.finish();
        }
        SendAuth.Req req = new SendAuth.Req();
        req.scope = "snsapi_userinfo";
        req.state = "dshare_wechat_auth";
        // no WeChat API is set up, so the request cannot be sent
        throw null;
    }

    @Override
    public final void share(Activity _activity, ShareParams params) {
        Bundle extras = params.extras;
        if (extras == null) {
            release();
        }
        // folowing is wechat share process
        WXMediaMessage message = new WXMediaMessage();
        SendMessageToWX.Req req = new SendMessageToWX.Req();
        int type = params.type;
        String text = params.text;
        if (1 == type) {//text
            WXTextObject textObject = new WXTextObject();
            textObject.text = text;
            message.mediaObject = textObject;
            message.title = params.title;
            message.description = text;
            req.transaction = createTransactionId(TYPE_TEXT);
        } else if (2 == type) {//image
            String filePath = params.filePath;
            Bitmap thumbnail = params.thumbnail;
            int scene = params.scene;
            // Scene 3 uses the in-memory params.thumbnail as the full image, and scene 1 loads the
            // image from filePath.
            if (3 == scene) {
                if (thumbnail == null) {
                    release();
                }

                WXImageObject imageObject = new WXImageObject(thumbnail);
                message.mediaObject = imageObject;
                // createScaledBitmap can return the source itself when it already has the target
                // size. Recycling only a different object keeps the bitmap passed to toPngBytes
                // alive.
                Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
                if (bitmap != thumbnail) {
                    thumbnail.recycle();
                }
                message.thumbData = toPngBytes(bitmap);
                String transactionId = createTransactionId(TYPE_IMG);
                req.transaction = transactionId;
                req.message = message;
            } else if (1 == scene) {
                File file = new File(filePath);
                if (!file.exists()) {
                    release();
                }
                WXImageObject imageObject = new WXImageObject();
                imageObject.setImagePath(filePath);
                message.mediaObject = imageObject;
                // scene is 1 here, so decodeBitmap reads the local file.
                Bitmap bitmap = decodeBitmap(filePath, scene);
                Bitmap thumb = Bitmap.createScaledBitmap(bitmap, 150, 150, true);
                if (thumb != bitmap) {
                    bitmap.recycle();
                }
                message.thumbData = toPngBytes(thumb);
                String transactionId = createTransactionId(TYPE_IMG);
                req.transaction = transactionId;
                req.message = message;
            } else {
                // Scene 2 and any other scene end here with release(); no image object is built.
                if (2 != scene) {
                    String s = "share image type [";
                    s += HttpMethods.sceneLabel(scene);
                    s += "] not support";
                }
                release();
            }
        } else if (4 == type) {//webpage
            WXWebpageObject webpageObject = new WXWebpageObject();
            webpageObject.webpageUrl = params.webpageUrl;
            message.mediaObject = webpageObject;
            message.title = params.title;
            message.description = text;

            Bitmap thumbnail = params.thumbnail;

            // The fallback uses params.scene as the decode source. For example, scene 1 reads
            // filePath as a file, scene 2 downloads it as a URL, and any other scene gives null,
            // leaving thumbData unset.
            if (thumbnail == null) {
                thumbnail = decodeBitmap(params.filePath, params.scene);
            }

            // This skips a null bitmap and one that has already been recycled.
            if (thumbnail != null && !thumbnail.isRecycled()) {
                Bitmap bitmap = Bitmap.createScaledBitmap(thumbnail, 150, 150, true);
                if (bitmap != thumbnail) {
                    thumbnail.recycle();
                }
                message.thumbData = toPngBytes(bitmap);
            }
            String transactionId = createTransactionId(TYPE_WEBPAGE);
            req.transaction = transactionId;
            req.message = message;
        } else {
            release();
        }
        // getBoolean returns false when the key is absent, so only an explicit true picks
        // WXSceneTimeline.
        int scene = extras.getBoolean("share_to_friends") ? SendMessageToWX.Req.WXSceneTimeline : SendMessageToWX.Req.WXSceneSession;
        // req.message is set again because the text branch never assigns it.
        req.message = message;
        req.scene = scene;
        // no WeChat API is set up, so the request cannot be sent
        throw null;
    }

}
