/*
 * Downloads a URL to a local file on a background thread and reports progress, success or failure
 * to a listener. The worker thread writes into a .tmp file beside the destination and renames it
 * into place only after the whole body has been read. Every outcome is posted as a Message to a
 * DownloadHandler. The listener callbacks therefore run on the thread whose Looper the handler
 * bound to when the downloader was constructed.
 */
package com.zensanex.gym.common.download;

import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.networkbench.agent.impl.instrumentation.NBSInstrumentation;
import com.zensanex.gym.common.utility.TextHelper;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

public class FileDownloader
{
    /**
     * Message codes and Bundle keys shared by the worker thread, which sends them, and
     * DownloadHandler, which reads them.
     */
    private static int MSG_PROGRESS = 1;
    private static int MSG_FINISHED = 2;
    private static int MSG_FAILED = 3;
    private static String KEY_TOTAL_SIZE = "totalSize";
    private static String KEY_DOWNLOAD_SIZE = "downloadSize";
    private static int TIMEOUT_MS = 30000;
    private static int BUFFER_SIZE = 4096;

    private DownloadHandler handler;
    private String url;
    private String localPath;

    /**
     * Handler's no-argument constructor binds the handler to the calling thread's Looper, so the
     * downloader must be built on a thread that has one, such as the main thread. The listener may
     * be null.
     */
    public FileDownloader(String url, String localPath, DownloadListener listener)
    {
        this.url = url;
        this.localPath = localPath;
        this.handler = new DownloadHandler(listener);
    }

    /**
     * Each call starts a new thread and returns at once; results arrive only through the listener.
     */
    public void start()
    {
        Thread thread = new Thread()
        {
            @Override
            public void run() {
                try
                {
                    // With external storage not mounted the download fails at once.
                    if (!Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
                        Message message = new Message();
                        message.what = MSG_FAILED;
                        handler.sendMessage(message);
                        return;
                    }

                    // The stored url is passed through TextHelper.resolveApiUrl before use. The
                    // local variable url shadows the field, which is why the field is reached as
                    // FileDownloader.this.url.
                    String downloadUrl = TextHelper.resolveApiUrl(FileDownloader.this.url);
                    URL url  = new URL(downloadUrl);
                    Log.d("tuotian", "download url: "+downloadUrl);
                    HttpURLConnection conn = (HttpURLConnection) NBSInstrumentation.openConnection(url.openConnection());
                    conn.setConnectTimeout (TIMEOUT_MS);

                    // getContentLength returns -1 when the server sends no length. A response with
                    // no length, or with an empty body, is therefore reported as a failure before
                    // anything is written.
                    long totalSize = conn.getContentLength();
                    if (totalSize <= 0)
                    {
                        Log.d("tuotian", "download failed");
                        Message message = new Message();
                        message.what = MSG_FAILED;
                        handler.sendMessage(message);
                        return;
                    }

                    InputStream is = conn.getInputStream();

                    // Splits localPath at its last slash: a/b/clip.mp4 gives directory a/b and
                    // filename clip.mp4, written first as clip.mp4.tmp. For a path with no slash,
                    // lastIndexOf returns -1, substring(0, -1) throws, and the catch block reports
                    // failure.
                    int pathIndex = localPath.lastIndexOf("/");
                    String path  = localPath.substring(0, pathIndex);
                    String filename = localPath.substring(pathIndex + 1);

                    File directory = new File(path);
                    directory.mkdirs();

                    File tmpFile = new File(directory, filename + ".tmp");
                    // Removes any temp file left by an earlier attempt, so the download starts
                    // from an empty file.
                    tmpFile.delete();

                    FileOutputStream fos = new FileOutputStream(tmpFile);
                    BufferedInputStream bis = new BufferedInputStream(is);

                    byte[] buffer = new byte[BUFFER_SIZE];
                    long totalRead = 0;
                    int read = 0;

                    // Sends one progress message per read of at most 4096 bytes. A 10,000-byte
                    // body gives at least three messages, and the last one carries downloadSize
                    // 10000.
                    while((read = bis.read(buffer)) != -1)
                    {
                        fos.write(buffer, 0, read);
                        totalRead += read;

                        Bundle bundle = new Bundle();
                        bundle.putLong(KEY_TOTAL_SIZE, totalSize);
                        bundle.putLong(KEY_DOWNLOAD_SIZE, totalRead);
                        Message message = new Message();
                        message.setData(bundle);
                        message.what = MSG_PROGRESS;
                        handler.sendMessage(message);
                    }

                    fos.close();
                    bis.close();
                    is.close();

                    File destFile = new File(directory, filename);
                    // An existing destination file is deleted before the rename. If renameTo still
                    // returns false, the listener gets onFailed and the .tmp file stays on disk.
                    if (destFile.exists())
                    {
                        destFile.delete();
                    }
                    boolean success = tmpFile.renameTo(destFile);
                    if (success)
                    {
                        Log.d("tuotian", "download finish");
                        Message message = new Message();
                        message.what = MSG_FINISHED;
                        handler.sendMessage(message);
                    }
                    else
                    {
                        Log.d("tuotian", "download failed");
                        Message message = new Message();
                        message.what = MSG_FAILED;
                        handler.sendMessage(message);
                    }
                }
                catch (Exception e)
                {
                    // Any exception from connecting, reading, writing or splitting the path ends
                    // here and is reported as onFailed.
                    Log.d("tuotian", "download failed");
                    e.printStackTrace();
                    Message message = new Message();
                    message.what = MSG_FAILED;
                    handler.sendMessage(message);
                }
            };
        };

        thread.start();
    }

    /**
     * Static nested, so it holds a reference only to the listener, not to the downloader. It turns
     * each message code into the matching listener call and ignores any other code.
     */
    public static class DownloadHandler extends Handler
    {
        private DownloadListener listener;

        public DownloadHandler(DownloadListener listener)
        {
            this.listener = listener;
        }

        @Override
        public void handleMessage(Message msg)
        {
            super.handleMessage(msg);

            if (msg.what == MSG_PROGRESS)
            {
                long totalSize = msg.getData().getLong(KEY_TOTAL_SIZE);
                long downloadSize = msg.getData().getLong(KEY_DOWNLOAD_SIZE);
                if (listener != null)
                    listener.onProgress(totalSize, downloadSize);
            }
            else if (msg.what == MSG_FINISHED)
            {
                if (listener != null)
                    listener.onFinish();
            }
            else if (msg.what == MSG_FAILED)
            {
                if (listener != null)
                    listener.onFailed();
            }
        }
    }

    /**
     * Callbacks run on the handler's thread. Each start sends exactly one onFinish or onFailed,
     * after any onProgress calls.
     */
    public interface DownloadListener
    {
        public void onProgress(long totalSize, long downloadSize);
        public void onFinish();
        public void onFailed();
    }
}
