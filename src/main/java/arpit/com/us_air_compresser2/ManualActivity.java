/*
 * A screen with a single row for the user manual PDF. Tapping the row fetches "USER MANUAL.pdf"
 * through ServerFileManager, whose callbacks rename the row, size and advance its progress bar,
 * and finally point it at the stored file and mark it complete. After that, setCompleted's handler
 * takes over, so a later tap opens the manual instead of fetching it again. Storage write
 * permission is requested if it is not already granted.
 */
package arpit.com.us_air_compresser2;

import android.Manifest;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.LinearLayout;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.io.File;

public class ManualActivity extends AppCompatActivity {

    private LinearLayout download_list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_manual);
        init();
    }

    private void init() {
        download_list =findViewById(R.id.download_list);
        DownloadItemView downitem=new DownloadItemView(download_list.getContext());
        downitem.setFileName("USER MANUAL.pdf");
        // Replaces the row's built-in download handler, which needs a URL that is never set here.
        downitem.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                DownloadItemView clickedItem=(DownloadItemView)view;
                ServerFileManager manager=new ServerFileManager(new ServerFileManager.GetFileListener() {
                    @Override
                    public void OnFetchInfoStart() {

                    }

                    @Override
                    public void OnInfoReady(String file_name, String ContentType, long size) {
                        // The server-reported name replaces the initial one, and the reported size
                        // becomes the bar's maximum.
                        clickedItem.setFileName(file_name);
                        clickedItem.setStart(0, (int) size);
                    }

                    @Override
                    public void ProgressReport(long current) {
                        Log.d("download","ProgressReport: "+current);
                        clickedItem.setProgress((int)current);
                    }

                    @Override
                    public void OnGetFileFinished(File resultfile) {
                        // null: the file could not be had; the row stays as it was, for another tap
                        if (resultfile == null) return;
                        // Directory and name must both match the stored file, because
                        // setCompleted's open handler builds the path from them.
                        clickedItem.setDownloadDir(resultfile.getParent());
                        clickedItem.setFileName(resultfile.getName());
                        clickedItem.setCompleted();
                    }
                });
                manager.getFile(clickedItem.getContext(),"USER MANUAL.pdf");
            }
        });
        download_list.addView(downitem);

        // Permission is requested after the row is added, so the row shows even while the
        // permission prompt is still open.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }
    }
}
