package org.wlf.filedownloader;

import com.liulishuo.okdownload.DownloadTask;

/**
 * Stand-in for the FileDownloader library (not served by any registry here): one download, read
 * from its okdownload task.
 */
public class DownloadFileInfo {
    private final DownloadTask task;

    DownloadFileInfo(DownloadTask task) {
        this.task = task;
    }


    public String getFilePath() {
        return task.getFile() == null ? null : task.getFile().getAbsolutePath();
    }
}
