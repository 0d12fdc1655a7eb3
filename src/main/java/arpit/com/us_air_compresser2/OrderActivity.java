/*
 * Shows an order summary for the OrderDetails passed in the launching intent: one row for each
 * item with a nonzero quantity, then a payment form, both appended to order_content_layout. The
 * form's submit handler checks the required payment fields one at a time. It copies each value
 * into the shared orderDetails object and hands that object to OrderDetails.Post, keeping the
 * submit button disabled until the submitted callback fires. A second handler opens a dialog that
 * downloads the terms PDF and shows it. The dialog lets the user save a copy to external storage
 * and records acceptance or decline back on the form.
 */
package arpit.com.us_air_compresser2;

import android.Manifest;
import android.app.Dialog;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.annotation.RequiresApi;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.snackbar.Snackbar;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;

import org.wlf.filedownloader.DownloadFileInfo;
import org.wlf.filedownloader.FileDownloadConfiguration;
import org.wlf.filedownloader.FileDownloader;
import org.wlf.filedownloader.listener.OnDeleteDownloadFileListener;
import org.wlf.filedownloader.listener.OnFileDownloadStatusListener;

public class OrderActivity extends AppCompatActivity {

    /**
     * Container that receives the item rows and then the payment view. It must be looked up in
     * onCreate before setServiceItems or setPaymentInfo run, because both add children to it and
     * take its context.
     */
    LinearLayout order_content_layout;

    /**
     * Created in setPaymentInfo. The submit and terms handlers read it when they are clicked, so
     * it refers to the most recently built form.
     */
    private PaymentInfoView paymentInfoView;

    /**
     * Keeps the list and appends an OrderItemLayout for each item whose QTY is not zero, in list
     * order. Existing children are not removed, so a second call appends another set of rows.
     * Example: quantities 0, 3 and 1 give two rows, for the second and third items.
     */
    public void setServiceItems(ArrayList<NextServiceItem> serviceItems) {
        this.serviceItems = serviceItems;
        for (int i = 0; i<this.serviceItems.size(); i++)
        {
            NextServiceItem item = this.serviceItems.get(i);
            if (item.QTY != 0)
            {
                OrderItemLayout orderItem = new OrderItemLayout(order_content_layout.getContext());
                orderItem.setServicePart(item.ServicePart);
                orderItem.setQuantity(item.QTY);
                orderItem.setTotalPrice(item.TotalPrice);

                Log.d("tag", "Add view...");
                order_content_layout.addView(orderItem);
            }
        }
    }

    ArrayList<NextServiceItem> serviceItems;

    /**
     * Deserialized from the intent extra in onCreate. The submit handler fills its payment fields
     * and posts it, so one instance collects values across all submit attempts on this screen.
     */
    private OrderDetails orderDetails;

    /**
     * Builds the payment form from the three amounts and wires its submit and terms handlers. It
     * then appends the form after whatever rows are already in order_content_layout, which is why
     * onCreate calls this after setServiceItems.
     */
    public void setPaymentInfo(float subTotal, float shipping, float total)
    {
        paymentInfoView = new PaymentInfoView(order_content_layout.getContext());
        paymentInfoView.setSubTotal(subTotal);
        paymentInfoView.setShipping(shipping);
        paymentInfoView.setTotal(total);
        paymentInfoView.setSubmitButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                // All values are read up front. Each required value is then checked in a fixed
                // order and stored on orderDetails only after it passes.
                String CCNumber = paymentInfoView.getCCNumber();
                String validMonth = paymentInfoView.getValidMonth();
                String validYear = paymentInfoView.getValidYear();
                String CVV = paymentInfoView.getCVV();
                String customerName = paymentInfoView.getCustomerName();
                String address = paymentInfoView.getAddress();
                String PONumber = paymentInfoView.getPONumber();

                String orderPerson = paymentInfoView.getOrderPerson();
                String ordererEmail = paymentInfoView.getOrdererEmail();

                // The first null or empty required field shows its message and stops the submit.
                // Fields checked before it stay stored on orderDetails, and a later attempt
                // overwrites them with fresh values.
                if (CCNumber == null || CCNumber.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_CCN"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setCreditCardID(CCNumber);

                if (validMonth == null || validMonth.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_CCVM"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setCCValidMonth(validMonth);
                if (validYear == null || validYear.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_CCVY"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setCCValidYear(validYear);

                if (CVV == null || CVV.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_CVV"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setCVV(CVV);

                if (customerName == null || customerName.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_NAME_CC"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setCCName(customerName);

                if (address == null || address.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_ADDR_CC"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setCCAddress(address);

                if (PONumber == null || PONumber.length() == 0)
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_PONUM"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }
                orderDetails.setPONumber(PONumber);

                // The terms must be confirmed before posting. This check comes after every
                // required field has already been stored.
                if (!paymentInfoView.getTermsConfirmed())
                {
                    Snackbar.make(view, Multilang.GetString("STR_PLS_CFRM_TERM"), Snackbar.LENGTH_LONG)
                            .setAction("Action", null).show();
                    return;
                }

                // The orderer name and email are optional. When left blank, orderDetails keeps
                // what it held, which is N/A unless an earlier submit set it.
                if (orderPerson != null && orderPerson.length() != 0)
                {
                    orderDetails.setOrderPerson(orderPerson);
                }
                if (ordererEmail != null && ordererEmail.length() != 0)
                {
                    orderDetails.setOrdererEmail(ordererEmail);
                }

                // Disabling the button before posting stops a second order while one is in flight.
                // The listener is set before Post because Post reports back asynchronously. It
                // re-enables the button on a success, a server rejection, a parse error or a
                // network error.
                paymentInfoView.setSubmitButtonEnable(false);
                orderDetails.setOnOrderSubmittedListener(new OrderDetails.OnOrderSubmittedListener() {
                    @Override
                    public void OnSubmitted() {
                        paymentInfoView.setSubmitButtonEnable(true);
                    }
                });
                orderDetails.Post(view);

            }
        });
        paymentInfoView.setTermsOnClickListener(new View.OnClickListener() {
            @Override
            @RequiresApi(api = Build.VERSION_CODES.N)
            public void onClick(final View view) {
                // The dialog opens only when getTermsConfirmed is already true at click time.
                // Declining then resets it to false, and accepting keeps it true.
                if (!paymentInfoView.getTermsConfirmed()) return;
                final Dialog dialog = new Dialog(OrderActivity.this);
                dialog.setContentView(R.layout.terms_confirm_layout);
                dialog.setTitle("PLEASE CONFIRM!");

                // Anchors the dialog at the top-left so the x and y offsets below count from that
                // corner, then stretches it to fill its parent.
                Window window = dialog.getWindow();
                window.setGravity(Gravity.TOP | Gravity.LEFT);
                WindowManager.LayoutParams wlp = window.getAttributes();

                wlp.x = 100;   //x position
                wlp.y = 100;   //y position
                wlp.width = WindowManager.LayoutParams.MATCH_PARENT;
                wlp.height = WindowManager.LayoutParams.MATCH_PARENT;

                window.setAttributes(wlp);

                final PDFView pdfView = dialog.findViewById(R.id.pdf_view);
                final Button btn_save_terms = dialog.findViewById(R.id.btn_save_terms);
                final Button btn_accept = dialog.findViewById(R.id.btn_accept);
                final Button btn_decline = dialog.findViewById(R.id.btn_decline);
                btn_save_terms.setText(Multilang.GetString("STR_SAVE_DOCUMENT"));
                btn_accept.setText(Multilang.GetString("STR_ACCEPT"));
                btn_decline.setText(Multilang.GetString("STR_DECLINE"));

                // The downloader is configured again on every click. Files go into a Documents
                // folder under the app's external cache directory, with up to 3 tasks at once, 5
                // retries and a 25000 ms connect timeout.
                FileDownloadConfiguration.Builder builder = new FileDownloadConfiguration.Builder(OrderActivity.this);
                final String downloadPath = getExternalCacheDir().getAbsolutePath() + File.separator + "Documents";
                builder.configFileDownloadDir(downloadPath);
                builder.configDownloadTaskSize(3);
                builder.configRetryDownloadTimes(5);
                builder.configDebugMode(true);
                builder.configConnectTimeout(25000);
                FileDownloader.init(builder.build());

                // Show the terms document once downloaded and allow accepting / saving it
                FileDownloader.registerDownloadStatusListener(new OnFileDownloadStatusListener() {
                    @Override
                    public void onFileDownloadStatusWaiting(DownloadFileInfo downloadFileInfo) {

                    }
                    @Override
                    public void onFileDownloadStatusPreparing(DownloadFileInfo downloadFileInfo) {

                    }
                    @Override
                    public void onFileDownloadStatusPrepared(DownloadFileInfo downloadFileInfo) {

                    }
                    @Override
                    public void onFileDownloadStatusDownloading(DownloadFileInfo downloadFileInfo, float downloadSpeed, long remainingTime) {

                    }
                    @Override
                    public void onFileDownloadStatusPaused(DownloadFileInfo downloadFileInfo) {

                    }
                    @Override
                    public void onFileDownloadStatusCompleted(DownloadFileInfo downloadFileInfo) {
                        // The PDF is loaded and the accept and save buttons are enabled only once
                        // the file exists. This way the user cannot accept terms that were never
                        // displayed.
                        final File downloadedFile = new File(downloadFileInfo.getFilePath());
                        Log.d("tag", downloadPath);
                        Log.d("tag", "File downloaded to:" + downloadFileInfo.getFilePath());
                        pdfView.fromFile(downloadedFile).load();
                        btn_accept.setEnabled(true);
                        btn_save_terms.setEnabled(true);
                        btn_save_terms.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                try {
                                    // The copy goes to a fixed file name in a Documents folder at
                                    // the root of external storage, so it depends on the write
                                    // permission requested in onCreate. An IOException is reported
                                    // in a toast and the dialog stays open.
                                    String savePath = Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator + "Documents" + File.separator + "Acme Co Service Terms.pdf";
                                    Utils.copy(downloadedFile, new File(savePath));
                                    Toast.makeText(dialog.getContext(), "File saved to: " + savePath, Toast.LENGTH_LONG).show();
                                } catch (IOException e) {
                                    e.printStackTrace();
                                    Toast.makeText(dialog.getContext(), "File save failed: " + e.getMessage(), Toast.LENGTH_LONG).show();
                                }
                            }
                        });
                    }
                    @Override
                    public void onFileDownloadStatusFailed(String url, DownloadFileInfo downloadFileInfo, FileDownloadStatusFailReason failReason) {
                        // After a failure, accept and save stay disabled, so the user can still
                        // decline but cannot accept.
                        failReason.printStackTrace();
                        Toast.makeText(dialog.getContext(), "Download failed: " + url, Toast.LENGTH_LONG).show();
                    }
                    });
                // The download starts only after the status listener is registered, so the
                // completed callback is already in place when it fires.
                FileDownloader.start(TermsFileUrl);
                btn_accept.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Accepting marks the terms confirmed for the submit check and closes the
                        // dialog. It then asks FileDownloader to delete the download for
                        // TermsFileUrl; the delete callbacks ignore every outcome.
                        paymentInfoView.setTermsConfirmed(true);
                        dialog.dismiss();
                        FileDownloader.delete(TermsFileUrl, true, new OnDeleteDownloadFileListener() {
                            @Override
                            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {

                            }
                            @Override
                            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {

                            }
                            @Override
                            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

                            }
                        });
                    }
                });
                btn_decline.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Declining clears the confirmation, so the next submit stops at the terms
                        // check.
                        paymentInfoView.setTermsConfirmed(false);
                        dialog.dismiss();
                        FileDownloader.delete(TermsFileUrl, true, new OnDeleteDownloadFileListener() {
                            @Override
                            public void onDeleteDownloadFilePrepared(DownloadFileInfo downloadFileInfo) {

                            }
                            @Override
                            public void onDeleteDownloadFileSuccess(DownloadFileInfo downloadFileInfo) {

                            }
                            @Override
                            public void onDeleteDownloadFileFailed(DownloadFileInfo downloadFileInfo, DeleteDownloadFileFailReason failReason) {

                            }
                        });
                    }
                });

                // Both buttons start disabled and are enabled only in the completed callback.
                btn_save_terms.setEnabled(false);
                btn_accept.setEnabled(false);

                dialog.show();
            }
        });
        order_content_layout.addView(paymentInfoView);
    }

    /**
     * Source of the terms PDF, used by the start call and by both delete calls.
     */
    private String TermsFileUrl = "http://orders.example/app/docs/terms_of_services.pdf";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_order);

        order_content_layout = findViewById(R.id.order_content_layout);
        // The launching intent must carry an OrderDetails under this key. Without it, orderDetails
        // is null and the next line throws.
        orderDetails = (OrderDetails)getIntent().getSerializableExtra("OrderDetails");

        // Items are added first and the payment form second, because both append to the same
        // layout and that order sets their position on screen.
        setServiceItems(orderDetails.getItems());

        // Passes the subtotal, the shipping derived from it, and the sum of the two.
        setPaymentInfo(orderDetails.getTotalPrice(), orderDetails.getShippingPrice(), orderDetails.getTotalPriceWithShipping());

        // Write access is requested at startup so that the terms save button can write to shared
        // external storage.
        if(ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)
                != PackageManager.PERMISSION_GRANTED){
            ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},200);
        }

    }
}
