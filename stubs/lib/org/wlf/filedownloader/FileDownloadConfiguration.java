package org.wlf.filedownloader;

import android.content.Context;

/**
 * Stand-in for the FileDownloader library (not served by any registry here): where downloads go.
 * The other settings are taken and left to okdownload's own defaults.
 */
public class FileDownloadConfiguration {
    final String downloadDir;

    private FileDownloadConfiguration(String downloadDir) {
        this.downloadDir = downloadDir;
    }

    public static class Builder {
        private String downloadDir;

        public Builder(Context context) {
            downloadDir = context.getExternalCacheDir().getAbsolutePath();
        }

        public Builder configFileDownloadDir(String downloadDir) {
            this.downloadDir = downloadDir;
            return this;
        }

        public Builder configDownloadTaskSize(int size) {
            return this;
        }

        public Builder configRetryDownloadTimes(int times) {
            return this;
        }

        public Builder configDebugMode(boolean debug) {
            return this;
        }

        public Builder configConnectTimeout(int millis) {
            return this;
        }

        public FileDownloadConfiguration build() {
            return new FileDownloadConfiguration(downloadDir);
        }
    }
}
