/*
 * A list row that shows one file's name and its download progress, and once the file is on the
 * device lets the user open it with a tap. A caller either sets a URL, and the row's own tap
 * handler downloads the file with okdownload into the download directory, or installs its own tap
 * handler and drives the row through setFileName, setStart, setProgress and setCompleted.
 * setCompleted is the one step that flips the row into its finished state. It swaps the tap
 * handler for one that opens the file at getDownloadFilePath(), so the directory and name must
 * already point at the stored file.
 */
package arpit.com.us_air_compresser2;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.FileProvider;

import com.github.barteksc.pdfviewer.PDFView;
import com.liulishuo.okdownload.DownloadTask;
import com.liulishuo.okdownload.core.breakpoint.BlockInfo;
import com.liulishuo.okdownload.core.breakpoint.BreakpointInfo;
import com.liulishuo.okdownload.core.cause.EndCause;
import com.liulishuo.okdownload.core.listener.DownloadListener4;
import com.liulishuo.okdownload.core.listener.assist.Listener4Assist;

import java.io.File;
import java.net.URLDecoder;
import java.util.List;
import java.util.Map;

public class DownloadItemView extends LinearLayout {

    /**
     * Becomes true only inside setCompleted and never goes back to false; callers read it to
     * decide whether a fetch is still needed.
     */
    private boolean completeState=false;
    private TextView tv_down_file, tv_complete;
    private ProgressBar pb_down_progress;
    /**
     * downloadDir and fileName together give the local path; DownloadUrl is set only through
     * setDownloadUrl, and the built-in tap handler does nothing while it is null.
     */
    private String fileName, downloadDir,DownloadUrl;
    /**
     * Replaced by a new task on each tap that starts a download.
     */
    DownloadTask task;
    private Context mContext;
    public boolean getCompleteState() {
        return completeState;
    }
    public String getDownloadUrl() {
        return DownloadUrl;
    }

    public String getDownloadDir() {
        return downloadDir;
    }

    public void setDownloadDir(String downloadDir) {
        this.downloadDir = downloadDir;
    }
    /**
     * For example, a directory of "/x/Documents" and a name of "a.pdf" give "/x/Documents/a.pdf".
     */
    public String getDownloadFilePath(){
        return getDownloadDir()+File.separator+getFileName();
    }
    /**
     * The file name is the URL-decoded last path segment: a URL ending in "/USER%20MANUAL.pdf"
     * gives "USER MANUAL.pdf". If that file already sits in the download directory, the row is
     * marked complete at once with no download.
     */
    public void setDownloadUrl(String downloadUrl) {
        this.DownloadUrl = downloadUrl;
        Log.d("downitem","Set URL: "+downloadUrl);
        String[]spl=DownloadUrl.split("/");
        setFileName(URLDecoder.decode(spl[spl.length-1]));
        File file=new File(getDownloadFilePath());
        // An entry of that name that is a directory does not count as a finished file.
        if(file.exists()&&!file.isDirectory()){
            setCompleted();
        }
    }
    public void setDisplayName(String file_name) {
        this.tv_down_file.setText(file_name);
    }

    public void setFileName(String file_name) {
        this.fileName = file_name;
        this.setDisplayName(fileName);
    }

    public DownloadItemView(Context context) {
        super(context);
        init(context,null);
    }

    public DownloadItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context,attrs);
    }

    public String getFileName() {
        return fileName;
    }

    /**
     * Takes a value on the scale set by setStart; the callers in this program pass byte offsets.
     */
    public void setProgress(int progress) {
        this.pb_down_progress.setProgress(progress);
    }

    /**
     * Inflates the row's layout into this view, wires the default tap handler, applies any XML
     * attributes, and finally sets the download directory to "Documents" under external storage.
     */
    private void init(Context context, @Nullable AttributeSet attrs) {
        mContext = context;
        LayoutInflater inflater = (LayoutInflater) mContext
                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.download_item_layout, this, true);

        tv_down_file = findViewById(R.id.tv_down_file);
        tv_complete = findViewById(R.id.tv_complete);
        pb_down_progress = findViewById(R.id.pb_down_progress);
        // The bar stays hidden until setStart is called with the total size.
        pb_down_progress.setVisibility(INVISIBLE);
        // This handler is used only until setCompleted replaces it or a caller installs its own
        // with setOnClickListener.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                if(DownloadUrl!=null) {
                    // Disabling the row keeps further taps from enqueuing a second task; it is
                    // re-enabled by setCompleted or by a failed taskEnd.
                    setEnabled(false);
                    File file=new File(getDownloadFilePath());
                    if(file.exists()&&!file.isDirectory()){
                        setCompleted();
                        return;
                    }
                    File dir = new File(getDownloadDir());
                    // The task writes to the download directory under the row's file name, so the
                    // finished file lands at getDownloadFilePath(), the path that the open handler
                    // later reads.
                    task = new DownloadTask.Builder(DownloadUrl, dir)
                            .setFilename(getFileName())
                            .setMinIntervalMillisCallbackProcess(16) // progress callbacks no more often than every 16ms
                            .setPassIfAlreadyCompleted(true)
                            .build();

                    // Of the listener callbacks, only infoReady, progress and taskEnd act; they
                    // drive the bar and the final state.
                    task.enqueue(new DownloadListener4() {
                        @Override
                        public void taskStart(@NonNull DownloadTask task) {

                        }

                        @Override
                        public void connectStart(@NonNull DownloadTask task, int blockIndex, @NonNull Map<String, List<String>> requestHeaderFields) {

                        }

                        @Override
                        public void connectEnd(@NonNull DownloadTask task, int blockIndex, int responseCode, @NonNull Map<String, List<String>> responseHeaderFields) {

                        }

                        @Override
                        public void infoReady(DownloadTask task, @NonNull BreakpointInfo info, boolean fromBreakpoint, @NonNull Listener4Assist.Listener4Model model) {
                            // The total length becomes the bar's maximum, so raw byte offsets can
                            // be fed straight to setProgress: for a 2,000,000-byte file, an offset
                            // of 500,000 fills a quarter of the bar.
                            setStart(0, (int) info.getTotalLength());
                        }

                        @Override
                        public void progressBlock(DownloadTask task, int blockIndex, long currentBlockOffset) {

                        }

                        @Override
                        public void progress(DownloadTask task, long currentOffset) {
                            setProgress((int) currentOffset);
                        }

                        @Override
                        public void blockEnd(DownloadTask task, int blockIndex, BlockInfo info) {

                        }

                        @Override
                        public void taskEnd(DownloadTask task, EndCause cause, @Nullable Exception realCause, @NonNull Listener4Assist.Listener4Model model) {
                            // Any end cause other than COMPLETED (an error, a cancel and so on)
                            // takes the path below.
                            if (cause == EndCause.COMPLETED) {
                                setCompleted();
                                return;
                            }
                            // A partial file would pass for a finished one at the next tap.
                            task.getFile().delete();
                            pb_down_progress.setVisibility(INVISIBLE);
                            setEnabled(true);
                        }
                    });
                }
            }
        });
        // XML attributes give the initial name and progress when the row is declared in a layout.
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs,
                    R.styleable.DownloadItemView);
            setFileName(typedArray.getString(R.styleable.DownloadItemView_fileName));
            setProgress(typedArray.getInt(R.styleable.DownloadItemView_progress, 0));
            typedArray.recycle();
        }
        // This runs after the attributes, so a URL set later resolves against this directory
        // unless setDownloadDir is called first.
        setDownloadDir(Environment.getExternalStorageDirectory().getAbsolutePath()+File.separator+"Documents");
    }

    public void setStart(int min, int max) {
        // ProgressBar.setMin exists only from API 26; on older devices the minimum stays at its
        // default of 0.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            pb_down_progress.setMin(min);
        }
        pb_down_progress.setMax(max);
        pb_down_progress.setVisibility(VISIBLE);

    }

    /**
     * Hides the bar, shows the completed label and re-enables the row. A tap then opens the stored
     * file instead of downloading it.
     */
    public void setCompleted() {
        pb_down_progress.setVisibility(INVISIBLE);
        tv_complete.setVisibility(VISIBLE);
        completeState=true;
        setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                File file=new File(getDownloadFilePath());
                String type=Utils.getMimeType(getFileName());
                Intent intent=new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri=null;
                if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.N){
                    uri =  FileProvider.getUriForFile(view.getContext(), "arpit.com.us_air_compresser2.fileprovider", file);
                    intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                }else{
                    uri=Uri.fromFile(file);
                }
                intent.setDataAndType(uri, type);
                try {
                    view.getContext().startActivity(intent);
                }catch (Exception ex){
                    Log.d("openfile",ex.getMessage());
                    Toast.makeText(view.getContext(), Multilang.GetString("STR_CANNOT_OPEN_FILE"), Toast.LENGTH_LONG).show();
                    Dialog dialog = new Dialog(view.getContext());
                    dialog.setContentView(R.layout.terms_confirm_layout);
                    dialog.setTitle(getFileName());

                    Window window = dialog.getWindow();
                    // The window is anchored top-left and shifted 100 pixels right and down, but
                    // it is also sized to fill its parent.
                    window.setGravity(Gravity.TOP | Gravity.LEFT);
                    WindowManager.LayoutParams wlp = window.getAttributes();

                    wlp.x = 100;   //x position
                    wlp.y = 100;   //y position
                    wlp.width = ViewGroup.LayoutParams.MATCH_PARENT;
                    wlp.height = ViewGroup.LayoutParams.MATCH_PARENT;
                    window.setAttributes(wlp);
                    PDFView pdfView=dialog.findViewById(R.id.pdf_view);
                    Button bt_save=dialog.findViewById(R.id.btn_save_terms);
                    Button bt_accept=dialog.findViewById(R.id.btn_accept);
                    Button bt_decline=dialog.findViewById(R.id.btn_decline);
                    // Of the layout's three buttons, only the save button is kept; it is
                    // relabelled "Close" and dismisses the dialog.
                    bt_accept.setVisibility(GONE);
                    bt_decline.setVisibility(GONE);
                    bt_save.setText("Close");
                    bt_save.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            dialog.dismiss();
                        }
                    });
                    bt_save.setEnabled(true);
                    pdfView.fromFile(file).load();
                    dialog.show();
                }
            }
        });
        // Re-enables the row, which the download tap handler had disabled.
        setEnabled(true);
    }


}
