/*
 * Fetches a URL over HTTP into a file in a local folder and reports the outcome to a listener.
 * downloadFile creates the folder if needed, requires a 200 response, copies the body in 8 KB
 * chunks, and then calls either onSuccess with the file's absolute path or onFailure. Any
 * exception, including a folder that cannot be created or a non-200 code, deletes the partly
 * written file before onFailure is called.
 */
package com.sun.schulte.utils;

import android.content.Context;
import android.os.Environment;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Plain HTTP download into a local file. downloadFile blocks, so callers run it off the main
 * thread; the listener is called on that same thread.
 */
public class DownLoadFileUtils {

    public interface DownloadListener {
        void onSuccess(String filePath);

        void onFailure();
    }

    /**
     * The folder dirName under the external storage root, ending with a separator.
     */
    public static String customLocalStoragePath(String dirName) {
        return Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + dirName + File.separator;
    }

    public static void downloadFile(Context context, String url, String localPath, String fileName, DownloadListener listener) {
        File dir = new File(localPath);
        File file = new File(dir, fileName);
        HttpURLConnection connection = null;
        try {
            // A failed mkdirs is turned into an exception so it takes the same failure path as a
            // network error.
            if (!dir.exists() && !dir.mkdirs()) {
                throw new IllegalStateException("can't create " + localPath);
            }
            connection = (HttpURLConnection) new URL(url).openConnection();
            // Allows 15 s to connect and 30 s between reads; a timeout throws and lands in the
            // catch below.
            connection.setConnectTimeout(15000);
            connection.setReadTimeout(30000);
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                throw new IllegalStateException("HTTP " + connection.getResponseCode() + " for " + url);
            }
            // try-with-resources closes both streams before onSuccess runs, so the reported file
            // is fully written.
            try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                byte[] buffer = new byte[8192];
                int read;
                while ((read = in.read(buffer)) != -1) {
                    out.write(buffer, 0, read);
                }
            }
        } catch (Exception e) {
            Log.e("DownLoadFileUtils", "download failed: " + url, e);
            // Deletes any partial file, so a truncated copy is not left at the path.
            file.delete();
            listener.onFailure();
            return;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
        listener.onSuccess(file.getAbsolutePath());
    }

    private DownLoadFileUtils() {}
}
