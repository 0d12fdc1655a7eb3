/*
 * A screen listing downloadable error-description PDFs for the current drive brand and UI
 * language. It asks for storage permission, then posts to the server for a JSON array of file
 * names and keeps only those that match the brand and language. For each kept name it adds a
 * hidden DownloadItemView labelled with an error code taken from the name, and its tap handler
 * fetches the file through ServerFileManager. Each row is clicked programmatically at once, and a
 * row becomes visible only when its file has been fetched, after which a tap opens it.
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

import com.android.volley.Request;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;

import org.json.JSONArray;
import org.json.JSONException;

import java.io.File;

public class ErrorExplainActivity extends AppCompatActivity {

    private LinearLayout explain_list;
    /**
     * The response is parsed as a JSON array of file-name strings.
     */
    private String error_filelist_url = "http://files.example/app/get_errdesc_filelist.php";
    private Modbus_rtu_helper.Brand brand = Modbus_rtu_helper.Brand.Unknown;

    /**
     * Only hides rows whose file name lacks the brand name in upper case; it never makes a row
     * visible again.
     */
    public void setBrand(Modbus_rtu_helper.Brand brand) {
        this.brand = brand;
        if(explain_list==null) return;
        int sum=explain_list.getChildCount();
        for(int i=0;i<sum;i++){
            View v=explain_list.getChildAt(i);
            if(v instanceof DownloadItemView){
                DownloadItemView dv=(DownloadItemView) v;
                if(!dv.getFileName().contains(brand.name().toUpperCase())){
                    dv.setVisibility(View.GONE);
                }
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_error_explain);
        init();
    }

    private void init() {
        explain_list=findViewById(R.id.explain_list);
        // Request code 200 is the same one that ManualActivity uses.
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                    200);
        }
        StringRequest postRequest = new StringRequest(Request.Method.POST, error_filelist_url,
                new com.android.volley.Response.Listener<String>() {
                    @Override
                    public void onResponse(String response) {
                        Log.d("errdesc",response);
                        try{
                            JSONArray jsonArr=new JSONArray(response);
                            // This runs before any new rows are added, so it only affects rows
                            // already in the list.
                            setBrand(Modbus_rtu_helper.DriveBrand);
                            for(int i=0;i<jsonArr.length();i++){
                                String fname=jsonArr.getString(i);
                                // A name must contain the upper-case brand name and end in
                                // "_<current language code>.pdf"; any other name is skipped.
                                if(!fname.contains(Modbus_rtu_helper.DriveBrand.name().toUpperCase()))continue;
                                if(!fname.endsWith("_"+Multilang.getCurLang()+".pdf"))continue;
                                DownloadItemView downitem=new DownloadItemView(explain_list.getContext());
                                downitem.setFileName(fname);
                                // The name is split on underscores after ".pdf" is removed:
                                // "X_POWTRAN_07_en.pdf" gives [X, POWTRAN, 07, en]. The second
                                // part picks the prefix and the third is appended, giving "Err07".
                                // A name with fewer than three parts throws here.
                                String[]spl_name=fname.replace(".pdf","").split("_");
                                String errcode="";
                                // "POWTRAN" gives "Err", "ENC" gives "E", and any other second
                                // part gives "Error".
                                switch(spl_name[1]){
                                    default:
                                        errcode+="Error";
                                        break;
                                    case "POWTRAN":
                                        errcode+="Err";
                                        break;
                                    case "ENC":
                                        errcode+="E";
                                        break;
                                }
                                errcode+=spl_name[2];
                                downitem.setDisplayName(errcode);
                                // Copied into an effectively final local so the anonymous listener
                                // below can capture it.
                                String finalErrcode = errcode;
                                // Replaces the row's built-in download handler, which would do
                                // nothing here anyway because no URL is set. The file is fetched
                                // from the server's "Error_Files/" folder instead.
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
                                                // Adopts the name the server reports. This
                                                // overwrites the error-code label until
                                                // OnGetFileFinished restores it.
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
                                                // null: the file could not be had; the row stays hidden
                                                if (resultfile == null) return;
                                                // Points the row at the place where
                                                // ServerFileManager stored the file, so the open
                                                // handler installed by setCompleted finds it.
                                                clickedItem.setDownloadDir(resultfile.getParent());
                                                clickedItem.setFileName(resultfile.getName());
                                                clickedItem.setDisplayName(finalErrcode);
                                                clickedItem.setCompleted();
                                                clickedItem.setVisibility(View.VISIBLE);
                                            }
                                        });
                                        manager.getFile(clickedItem.getContext(),"Error_Files/"+fname);
                                    }
                                });
                                // Rows are added hidden and become visible only in
                                // OnGetFileFinished once their file exists.
                                explain_list.addView(downitem);
                                downitem.setVisibility(View.GONE);
                                // Nothing above has called setCompleted on this new row, so the
                                // click runs at once and starts the fetch with no user tap.
                                if(!downitem.getCompleteState())
                                    downitem.performClick();
                            }
                        }catch(JSONException e){
                            e.printStackTrace();
                        }
                    }
                },
                new com.android.volley.Response.ErrorListener() {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                    }
                });

        // The request goes through the app-wide queue under the tag "errdesc"; a failed request
        // hits the empty error listener and leaves the list unchanged.
        AppSingleton.getInstance(ErrorExplainActivity.this).addToRequestQueue(postRequest, "errdesc");
    }


}
