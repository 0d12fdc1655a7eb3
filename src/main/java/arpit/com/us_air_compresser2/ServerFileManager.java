/*
 * Fetches one file from a server into the app's external cache and reports each stage to an
 * optional GetFileListener. getFile posts to the URL from getPostUrl and passes the JSON reply
 * (filename, md5, url) to fetchFile. fetchFile resolves a path in the cache, rejects names that
 * resolve outside it, and compares the local file's MD5 with the server's. A matching file is
 * reported at once; otherwise an okdownload task fetches it and relays size, progress and the
 * finished file. Parse, network and path failures end with OnGetFileFinished(null).
 */
package arpit.com.us_air_compresser2;

import android.content.Context;
import android.content.ContextWrapper;
import android.util.Log;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.cause.ResumeFailedCause;
import com.liulishuo.okdownload.core.listener.DownloadListener1;
import com.liulishuo.okdownload.core.listener.assist.Listener1Assist;

import java.io.File;
import java.io.IOException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class ServerFileManager {
    String get_file_info_url = "http://files.example/app/get_file_info.php";
    public enum FileType {
        Normal,
        Error,
        TroubleShooting,
    }
    public static class FileEntry{
        public FileEntry(String filename, FileType fileType) {
            this.filename = filename;
            this.fileType = fileType;
        }

        public String filename;
        public FileType fileType;
    }

    /**
     * Optional; every callback site checks it for null.
     */
    GetFileListener getFileListener;

    public ServerFileManager() {
    }
    public ServerFileManager(GetFileListener getFileListener) {
        setGetFileListener(getFileListener);
    }

    public void setGetFileListener(GetFileListener getFileListener) {
        this.getFileListener = getFileListener;
    }

    /**
     * On a download the calls run OnFetchInfoStart, OnInfoReady once connected, repeated
     * ProgressReport, then OnGetFileFinished with the file or null. For a cached match,
     * OnInfoReady and OnGetFileFinished follow directly.
     */
    public interface GetFileListener {
        void OnFetchInfoStart();
        void OnInfoReady(String filename, String md5, long fileSize);
        void OnGetFileFinished(File file);
        void ProgressReport(long currentOffset);
    }

    private void fetchFile(Context context,final JSONObject jsonObject) {
        File local_file = null;
        JSONObject file_to_download = null;
        ContextWrapper contextWrapper = new ContextWrapper(context);
        File directory = contextWrapper.getExternalCacheDir();
        String local_path = "";
        try {
            String filename = jsonObject.getString("filename");
            String remoteMd5 = jsonObject.getString("md5");
            local_path = directory.getPath() + "/" + filename;
            // The canonical-path check keeps a filename such as "../x" from placing the file
            // outside the cache, and ends the request with a null file.
            if (!isInsideDirectory(directory, new File(local_path))) {
                Log.d("errdesc", "fetchFile: \"" + filename + "\" is outside of the cache directory");
                if (getFileListener != null)
                    getFileListener.OnGetFileFinished(null);
                return;
            }
            String localMd5 = null;
            try {
                // A missing or unreadable local file leaves localMd5 null, which never equals the
                // remote hash and so forces a download.
                localMd5 = Utils.getFileMD5(local_path);
            } catch (IOException e) {
                e.printStackTrace();
            }
            local_file = new File(local_path);
            Log.d("errdesc", "fetchFiles: local("+localMd5+"), remote("+remoteMd5+")");
            // Reuse needs both a hash match and an existing file.
            if (remoteMd5.equals(localMd5) && local_file.exists()) {
                Log.d("errdesc", "fetchFiles: \"" + local_path +"\" already exists");
                if (getFileListener != null)
                    getFileListener.OnInfoReady(filename, localMd5, local_file.length());
            } else {
                Log.d("errdesc", "fetchFiles: \"" + local_path+"\" has changed on server or missing on local.");
                local_file = null;
                file_to_download = jsonObject;
            }
        } catch (JSONException e) {
            // If the reply lacks filename or md5, local_file and file_to_download both stay null,
            // so the else branch below reports a null file.
            e.printStackTrace();
        }

        if (file_to_download != null) {
            try {
                Log.d("errdesc", "fetchFile: start download");
                Log.d("errdesc", "fetchFile: path: " + local_path);
                // Reuses the path computed above, split into its parent directory and name for the
                // download builder.
                final File local_file_download = new File(local_path);
                String url = file_to_download.getString("url");
                Log.d("errdesc", "fetchFile: url: " + url);
                final DownloadTask task = new DownloadTask.Builder(url, local_file_download.getParentFile())
                        .setFilename(local_file_download.getName())
                        // the minimal interval millisecond for callback progress
                        .setMinIntervalMillisCallbackProcess(16)
                        // the file changed on the server or is missing, so it is always fetched again
                        .setPassIfAlreadyCompleted(false)
                        .build();
                // Captured so OnInfoReady can report the server's hash once the connection is up.
                final String md5 = file_to_download.getString("md5");
                task.enqueue(new DownloadListener1() {
                    @Override
                    public void taskStart(@NonNull DownloadTask task, @NonNull Listener1Assist.Listener1Model model) {

                    }

                    @Override
                    public void connected(@NonNull DownloadTask task, int blockCount, long currentOffset, long totalLength) {
                        // totalLength, known on connect, is passed to OnInfoReady as the file
                        // size.
                        if (getFileListener != null)
                            getFileListener.OnInfoReady(task.getFilename(),md5,totalLength);
                    }

                    @Override
                    public void progress(@NonNull DownloadTask task, long currentOffset, long totalLength) {
                        // Only the byte offset is forwarded; a percentage needs the size from
                        // OnInfoReady.
                        if (getFileListener != null)
                            getFileListener.ProgressReport(currentOffset);
                    }

                    @Override
                    public void retry(@NonNull DownloadTask task, @NonNull ResumeFailedCause cause) {

                    }

                    @Override
                    public void taskEnd(@NonNull DownloadTask task, @NonNull EndCause cause, @Nullable Exception realCause, @NonNull Listener1Assist.Listener1Model model) {
                        Log.d("errdesc", "taskEnd: "+cause+" real: "+realCause);
                        if (getFileListener != null) {
                            // Only a COMPLETED end yields the file; every other cause gives null.
                            getFileListener.OnGetFileFinished(EndCause.COMPLETED == cause ? task.getFile() : null);
                        }
                    }
                });
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            if (getFileListener != null)
                getFileListener.OnGetFileFinished(local_file);
        }
    }

    /**
     * The appended separator keeps a sibling such as "cache2" from passing as inside "cache", and
     * the directory itself does not count as inside. An IOException while resolving either path
     * counts as outside.
     */
    private static boolean isInsideDirectory(File directory, File file) {
        try {
            String base = directory.getCanonicalPath();
            String target = file.getCanonicalPath();
            return target.startsWith(base.endsWith(File.separator) ? base : base + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    public void getFile(final Context context, String file_id) {
        if (getFileListener != null)
            getFileListener.OnFetchInfoStart();
        final List<FileEntry> file_list = new ArrayList<>();
        String postUrl = getPostUrl(file_id);
        Log.d("errdesc", "getFile: url:" + postUrl);
        // Volley delivers these callbacks on the main thread, so fetchFile and the listener run
        // there.
        StringRequest stringRequest = new StringRequest(Request.Method.POST, postUrl, new Response.Listener<String>() {
            @Override
            public void onResponse(String response) {
                try {
                    Log.d("errdesc", "getFile: response: "+response);
                    JSONObject jsonObject = new JSONObject(response);
                    fetchFile(context,jsonObject);
                } catch (JSONException e) {
                    // A reply that is not valid JSON ends the request with a null file.
                    e.printStackTrace();
                    if (getFileListener != null)
                        getFileListener.OnGetFileFinished(null);
                }
            }
        }, new Response.ErrorListener() {
            @Override
            public void onErrorResponse(VolleyError error) {
                if (getFileListener != null)
                    getFileListener.OnGetFileFinished(null);
            }
        });
        // Queued through AppSingleton under the tag "errdesc".
        AppSingleton.getInstance(context).addToRequestQueue(stringRequest, "errdesc");
    }

    public String getPostUrl(String file) {
        String url_str = get_file_info_url;
        if (file != null) {
            // Single-argument URLEncoder.encode uses the platform default charset, so "a b.pdf"
            // becomes "a+b.pdf". A null id sends the bare info URL.
            url_str += "?file=" + URLEncoder.encode(file);
        }
        return url_str ;
    }
}
