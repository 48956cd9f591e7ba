/*
 * Downloads one URL to a file path with an AsyncTask: the transfer runs in doInBackground while
 * the start, progress and result callbacks run on the main thread. Each download call starts a new
 * task. The background step returns the File on success and null on a non-200 reply, an I/O error
 * or cancellation; onPostExecute turns null into downloadError, and a cancelled task reports
 * through onCancelled instead.
 */
package com.midanor.lcs.zjlcs.util;

import android.os.AsyncTask;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 文件下载（如新版本安装包、RN bundle）：后台下载到指定路径，进度与结果在主线程回调
 */
public class DownloadService {

    /**
     * Milliseconds, used for both the connect and read timeouts.
     */
    private static final int TIMEOUT = 15000;

    private DownloadService() {
    }

    /**
     * 下载回调，全部在主线程执行
     */
    public interface DownloadListener {
        /** 开始下载前 */
        void onPreDownload();

        /** 下载中：max 为文件总字节数，progress 为已下载字节数 */
        void downloading(int max, int progress);

        /** 下载完成 */
        void downloaded(File file);

        /** 下载失败 */
        void downloadError();

        /** 下载被取消 */
        void onCancelled();
    }

    /**
     * 把 url 下载到 savePath（已有同名文件会被覆盖，目录不存在时自动创建）
     */
    public static void download(String url, String savePath, DownloadListener listener) {
        // AsyncTask.execute must be called on the main thread.
        new DownloadTask(url, savePath, listener).execute();
    }

    private static class DownloadTask extends AsyncTask<Void, Integer, File> {

        private final String url;
        private final String savePath;
        private final DownloadListener listener;

        DownloadTask(String url, String savePath, DownloadListener listener) {
            this.url = url;
            this.savePath = savePath;
            this.listener = listener;
        }

        @Override
        protected void onPreExecute() {
            listener.onPreDownload();
        }

        @Override
        protected File doInBackground(Void... params) {
            HttpURLConnection conn = null;
            File file = new File(savePath);
            try {
                conn = (HttpURLConnection) new URL(url).openConnection();
                conn.setConnectTimeout(TIMEOUT);
                conn.setReadTimeout(TIMEOUT);
                // Checked before the output file is opened, so a non-200 reply writes nothing.
                if (conn.getResponseCode() != HttpURLConnection.HTTP_OK) {
                    return null;
                }
                // getContentLength returns -1 when the server sends no length, so downloading may
                // get max of -1.
                int total = conn.getContentLength();
                File dir = file.getParentFile();
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                InputStream in = conn.getInputStream();
                OutputStream out = new FileOutputStream(file);
                try {
                    byte[] buffer = new byte[8192];
                    int current = 0;
                    int len;
                    while ((len = in.read(buffer)) != -1) {
                        // Cancellation is checked between reads, so a blocked read can delay it by
                        // up to the read timeout.
                        if (isCancelled()) {
                            return null;
                        }
                        out.write(buffer, 0, len);
                        current += len;
                        publishProgress(total, current);
                    }
                } finally {
                    out.close();
                    in.close();
                }
                return file;
            } catch (IOException e) {
                // Removes whatever was written at savePath when the transfer fails part way.
                file.delete();
                return null;
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        }

        @Override
        protected void onProgressUpdate(Integer... values) {
            // The order matches publishProgress(total, current).
            listener.downloading(values[0], values[1]);
        }

        @Override
        protected void onPostExecute(File file) {
            if (file != null) {
                listener.downloaded(file);
            } else {
                listener.downloadError();
            }
        }

        @Override
        protected void onCancelled(File file) {
            // Called on the main thread instead of onPostExecute once the task has been cancelled.
            listener.onCancelled();
        }
    }
}
