/*
 * Static fields hold the configuration, the listener list and a map from URL to task, shared by
 * every call, so init must run before start, which reads the download folder from the
 * configuration. start builds an okdownload task, reports waiting, then turns okdownload's start,
 * connect, progress and end callbacks into preparing, prepared, downloading and completed, paused
 * or failed reports. delete removes and cancels the task and can also delete its file.
 */
package org.wlf.filedownloader;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the FileDownloader library (not served by any registry here): downloads by URL into
 * the configured folder through okdownload, and tells every registered listener how it goes.
 */
public class FileDownloader {
    private static FileDownloadConfiguration configuration;
    private static final List<OnFileDownloadStatusListener> listeners = new CopyOnWriteArrayList<>();
    private static final Map<String, DownloadTask> tasks = new HashMap<>();

    public static void init(FileDownloadConfiguration config) {
        configuration = config;
    }

    public static void registerDownloadStatusListener(OnFileDownloadStatusListener listener) {
        listeners.add(listener);
    }

    public static void start(final String url) {
        final DownloadTask task = new DownloadTask.Builder(url, configuration.downloadDir, null).build();
        tasks.put(url, task);
        final DownloadFileInfo info = new DownloadFileInfo(task);
        for (OnFileDownloadStatusListener l : listeners)
            l.onFileDownloadStatusWaiting(info);
        task.enqueue(new DownloadListener1() {
            long started;

            @Override
            public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {
                started = System.currentTimeMillis();
                for (OnFileDownloadStatusListener l : listeners)
                    l.onFileDownloadStatusPreparing(info);
            }

            @Override
            public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {
            }

            @Override
            public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                for (OnFileDownloadStatusListener l : listeners)
                    l.onFileDownloadStatusPrepared(info);
            }

            @Override
            public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                float speed = currentOffset / (float) Math.max(1, System.currentTimeMillis() - started); // KB/s
                long remaining = speed > 0 ? (long) ((totalLength - currentOffset) / speed / 1000) : -1;
                for (OnFileDownloadStatusListener l : listeners)
                    l.onFileDownloadStatusDownloading(info, speed, remaining);
            }

            @Override
            public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                for (OnFileDownloadStatusListener l : listeners) {
                    if (cause == EndCause.COMPLETED)
                        l.onFileDownloadStatusCompleted(info);
                    else if (cause == EndCause.CANCELED)
                        l.onFileDownloadStatusPaused(info);
                    else
                        l.onFileDownloadStatusFailed(url, info, new OnFileDownloadStatusListener.FileDownloadStatusFailReason(cause + " " + url, realCause));
                }
            }
        });
    }

    public static void delete(String url, boolean deleteDownloadedFile, OnDeleteDownloadFileListener listener) {
        DownloadTask task = tasks.remove(url);
        DownloadFileInfo info = task == null ? null : new DownloadFileInfo(task);
        listener.onDeleteDownloadFilePrepared(info);
        if (task == null) {
            listener.onDeleteDownloadFileFailed(null, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("not downloaded: " + url));
            return;
        }
        task.cancel();
        File file = task.getFile();
        if (deleteDownloadedFile && file != null && file.exists() && !file.delete())
            listener.onDeleteDownloadFileFailed(info, new OnDeleteDownloadFileListener.DeleteDownloadFileFailReason("cannot delete " + file));
        else
            listener.onDeleteDownloadFileSuccess(info);
    }
}
