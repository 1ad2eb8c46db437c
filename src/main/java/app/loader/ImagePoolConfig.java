package app.loader;

import android.text.TextUtils;

import app.core.BaseApplication;
import app.model.UpdateInfo;

import com.google.gson.Gson;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Settings object picked by kind; for the AppUpdater it is the update checker: it reads the
 * update info from the update server named by the "update.server" setting.
 */
public final class ImagePoolConfig {
    public final int kind;
    /**
     * Whether a downloaded APK is opened and checked even when its file name already matches.
     */
    public boolean forceVerify;

    public ImagePoolConfig(int kind) {
        this.kind = kind;
    }

    /**
     * GET {server}/update.json: {versionName, title, message, downloadUrl, forceUpdate}. Null when
     * no server is set or it cannot be read.
     */
    public static UpdateInfo loadUpdateInfo() {
        // Read from a system property; unset or empty means no update check.
        String server = System.getProperty("update.server");
        if (TextUtils.isEmpty(server)) {
            return null;
        }
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(server + "/update.json").openConnection();
            // 15 s to connect and 15 s per read. The call blocks; on the main thread Android
            // throws, and the catch turns that into null.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(15000);
            // Any answer other than 200 counts as no update info.
            if (connection.getResponseCode() != 200) {
                return null;
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = connection.getInputStream()) {
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
            // All bytes are gathered before UTF-8 decoding, so characters split across reads stay
            // intact.
            UpdateInfo info = new Gson().fromJson(out.toString("UTF-8"), UpdateInfo.class);
            // Without versionName there is nothing to compare.
            if (info == null || TextUtils.isEmpty(info.versionName)) {
                return null;
            }
            BaseApplication app = BaseApplication.instance;
            // A null installed versionName compares as all zeros.
            String installed = app.getPackageManager().getPackageInfo(app.getPackageName(), 0).versionName;
            info.hasNewVersion = compareVersion(info.versionName, installed) > 0;
            return info;
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Compares dotted versions part by part as numbers, a missing part counting as 0: "1.10" is
     * newer than "1.9", "1.0" equals "1".
     */
    public static int compareVersion(String a, String b) {
        // a must not be null; b may be. Only leading digits count: "1.2rc1" equals "1.2" and
        // "beta" reads as 0.
        String[] left = a.split("\\.");
        String[] right = b == null ? new String[0] : b.split("\\.");
        for (int i = 0; i < Math.max(left.length, right.length); i++) {
            long l = i < left.length ? leadingNumber(left[i]) : 0;
            long r = i < right.length ? leadingNumber(right[i]) : 0;
            if (l != r) {
                return l < r ? -1 : 1;
            }
        }
        return 0;
    }

    private static long leadingNumber(String part) {
        int end = 0;
        // Character.isDigit also accepts non-ASCII digits, which parseLong reads too. A digit run
        // beyond long's range throws NumberFormatException.
        while (end < part.length() && Character.isDigit(part.charAt(end))) {
            end++;
        }
        return end == 0 ? 0 : Long.parseLong(part.substring(0, end));
    }
}
