/*
 * Tests the parts order screen, files fetched through ServerFileManager and DownloadItemView, the
 * manual screen and the error-explanation list, using the cloud and mail server the base class
 * provides. Order tests start MainActivity, feed it a serial frame so the PARTS list loads, and
 * then build OrderActivity from the intent the order button fires. File tests start a fetch and
 * wait on the listener's callback or on the row's state. HeldSnackbars is installed for the whole
 * class because each submit reports its result through a bar.
 */
package arpit.com.us_air_compresser2;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.util.reflector.Reflector.reflector;

import android.app.AlertDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.github.barteksc.pdfviewer.PDFView;
import com.google.android.material.snackbar.BaseTransientBottomBar;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.annotation.Resetter;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.reflector.Direct;
import org.robolectric.util.reflector.ForType;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import jakarta.mail.internet.MimeMessage;

/** Ordering parts, error help, the manual, error explanations. */
@Config(shadows = FilesTest.HeldSnackbars.class)
public class FilesTest extends AppTestBase {
    /**
     * Material's SnackbarManager holds a waiting Snackbar only weakly until the one shown goes, so a
     * GC in the sandbox loses it now and then; this keeps each shown bar until the test ends.
     */
    @Implements(BaseTransientBottomBar.class)
    public static class HeldSnackbars {
        private static final List<Object> held = new ArrayList<>();
        @RealObject private BaseTransientBottomBar<?> bar;

        @Implementation
        protected void show() {
            held.add(bar);
            reflector(Bar.class, bar).show();
        }

        @Resetter
        public static void reset() {
            held.clear();
        }

        @ForType(BaseTransientBottomBar.class)
        interface Bar {
            @Direct
            void show();
        }
    }

    /**
     * This is the cloud reply for serial 12345: a Normal service at 4000 hours with one oil filter
     * at $20 and two air filters at $40, plus a company name that the order mail quotes.
     */
    private static final String PARTS = "{\"hours\":{\"12345\":{\"error_code\":0,\"service_type\":\"Normal\",\"max_hours\":4000}},"
            + "\"parts\":{\"12345\":[{\"hours\":4000,\"date\":\"209905\",\"stsnid\":\"S1\",\"qty\":1,\"productname\":\"Oil filter\",\"spec1\":\"OF-10\",\"price\":20},"
            + "{\"hours\":4000,\"date\":\"209905\",\"stsnid\":\"S2\",\"qty\":2,\"productname\":\"Air filter\",\"spec1\":\"AF-20\",\"price\":40}]},"
            + "\"companies\":{\"12345\":\"Acme Air\"}}";

    /**
     * Walks the view tree depth first and collects the text of every TextView, which includes
     * buttons and edit fields. Because it descends into every ViewGroup, a message anywhere in the
     * window can be matched by its exact text.
     */
    private static List<String> texts(View v, List<String> into) {
        if (v instanceof TextView)
            into.add(((TextView) v).getText().toString());
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                texts(((ViewGroup) v).getChildAt(i), into);
        return into;
    }

    /**
     * The terms PDF and US English must be in place before MainActivity starts. The frame sent to
     * handler2 has to yield serial 12345, the key PARTS files its parts under, as the posted
     * quote's serialnum later confirms.
     */
    private OrderActivity openOrder() throws Exception {
        startCloud(PARTS);
        serverFile("app/docs/terms_of_services.pdf", "terms");
        prefs().edit().putString(MainActivity.Lang, "US_EN").commit();
        startMain();
        send(activity.handler2, "data_serial", frame(1, 3, 6, 0, 12, 1, 89, 0, 0));
        waitFor("the parts", () -> activity.findViewById(R.id.order_frame).getVisibility() == View.VISIBLE);
        click(R.id.btn_order);
        // Robolectric does not launch the next activity, so the intent the button fired is taken
        // and OrderActivity is built from it along with its extras.
        Intent intent = shadowOf(activity).getNextStartedActivity();
        return Robolectric.buildActivity(OrderActivity.class, intent).setup().get();
    }

    /**
     * Each submit names the first field still missing, in the order this test fills them, so an
     * exact message match shows which check fired.
     */
    private void submitExpecting(OrderActivity order, String message) throws Exception {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5)); // the last message goes away
        order.findViewById(R.id.btn_submit).performClick();
        waitFor(message, () -> texts(order.getWindow().getDecorView(), new ArrayList<>()).contains(message));
    }

    @Test
    public void anOrderIsCheckedPostedAndMailed() throws Exception {
        OrderActivity order = openOrder();
        List<String> shown = texts(order.getWindow().getDecorView(), new ArrayList<>());
        assertTrue(shown.contains("Oil filter OF-10"));
        assertTrue(shown.contains("Air filter AF-20"));
        // The sub total is 20 × 1 + 40 × 2 = $100, and adding $8.50 shipping gives $108.50.
        assertTrue(shown.contains("Sub total: $100.00"));
        assertTrue(shown.contains("Shipping: $8.50"));
        assertTrue(shown.contains("Total: $108.50"));

        submitExpecting(order, "Please input your credit card number.");
        ((EditText) order.findViewById(R.id.et_cc_num)).setText("4111111111111111");
        submitExpecting(order, "Please input your credit card valid month.");
        // The valid-date row opens a picker. Accepting its default fills the month and a two-digit
        // year, so the month check passes without any typing.
        order.findViewById(R.id.llyt_vd).performClick();
        AlertDialog picker = ShadowAlertDialog.getLatestAlertDialog();
        picker.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        settle();
        assertEquals(2, ((TextView) order.findViewById(R.id.et_cc_year)).getText().length());
        submitExpecting(order, "Please input your credit card CVV.");
        ((EditText) order.findViewById(R.id.et_cvv)).setText("123");
        submitExpecting(order, "Please input your name on credit card.");
        ((EditText) order.findViewById(R.id.et_cc_name)).setText("Jo Doe");
        submitExpecting(order, "Please input your address on credit card.");
        ((EditText) order.findViewById(R.id.et_cc_addr)).setText("1 Main St");
        submitExpecting(order, "Please input your Purchase Order Number. It MUST be alphanumeric and unique for each order.");
        ((EditText) order.findViewById(R.id.et_po_num)).setText("PO 7&7");
        submitExpecting(order, "Please confirm our terms of services.");

        CheckBox terms = order.findViewById(R.id.cb_confirm_terms);
        // Tapping the box opens the terms dialog instead of checking it. Accept stays disabled
        // until the PDF has downloaded into the viewer.
        terms.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        Button accept = dialog.findViewById(R.id.btn_accept);
        waitFor("the terms file", () -> accept.isEnabled());
        File downloaded = pdfFile(dialog.findViewById(R.id.pdf_view));
        assertEquals("terms_of_services.pdf", downloaded.getName());
        dialog.findViewById(R.id.btn_save_terms).performClick();
        // Save writes a separate copy under Documents in external storage, using the display name
        // rather than the server's file name.
        assertTrue(new File(Environment.getExternalStorageDirectory(), "Documents/Acme Co Service Terms.pdf").exists());
        accept.performClick();
        assertTrue(terms.isChecked());
        // Accepting checks the box and deletes the downloaded copy, so only the saved copy
        // remains.
        assertFalse(downloaded.exists());

        submitExpecting(order, "Order submitted!");
        assertEquals("PO 7&7", cloud.quotes.get(0).get("ponum"));
        assertEquals("12345", cloud.quotes.get(0).get("serialnum"));
        // Parts are posted as a map from stsnid to quantity, with each quantity as a string.
        assertEquals("{\"S1\":\"1\",\"S2\":\"2\"}", cloud.quotes.get(0).get("servicepart"));
        waitFor("the mail, over TLS", () -> mail[0].getMessages().size() > 0);
        MimeMessage sent = mail[0].getMessages().get(0).getMimeMessage();
        assertEquals("Service parts order", sent.getSubject());
        // CRLF line ends in the received body are turned into plain newlines before matching.
        String body = sent.getContent().toString().replace("\r\n", "\n");
        assertTrue(body.contains("Order details for Acme Air"));
        assertTrue(body.contains("Service part: Oil filter OF-10\nOrder quantity:1"));
        assertTrue(body.contains("PO Number: PO 7&7"));

        // Submitting the same PO number again is refused, and no second quote is posted.
        submitExpecting(order, "PO Number duplicated.");
        assertEquals(1, cloud.quotes.size());
    }

    @Test
    public void aSubmitThatFailsSaysSo() throws Exception {
        OrderActivity order = openOrder();
        for (int id : new int[]{R.id.et_cc_num, R.id.et_cc_month, R.id.et_cc_year, R.id.et_cvv, R.id.et_cc_name, R.id.et_cc_addr, R.id.et_po_num})
            ((TextView) order.findViewById(id)).setText("12");
        ((CheckBox) order.findViewById(R.id.cb_confirm_terms)).setChecked(true);
        cloud.stop();
        submitExpecting(order, "Order submit failed, please try again later.");
        assertTrue(order.findViewById(R.id.btn_submit).isEnabled());
    }

    @Test
    public void theOrderTotalCountsTheLastPartsListOnly() throws Exception {
        openOrder();
        activity.orderFrame.setNextServiceItems(activity.serviceItems); // the list loaded again
        // Loading the same two parts a second time must replace the list rather than add to it, so
        // the total stays $100 and not $200.
        assertEquals(100f, activity.orderFrame.getTotalPrice(), 0.001f);
    }

    @Test
    public void declinedTermsStayUnconfirmed() throws Exception {
        OrderActivity order = openOrder();
        CheckBox terms = order.findViewById(R.id.cb_confirm_terms);
        terms.performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        waitFor("the terms file", () -> dialog.findViewById(R.id.btn_accept).isEnabled());
        dialog.findViewById(R.id.btn_decline).performClick();
        assertFalse(terms.isChecked());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void theDrivesErrorCodeBringsItsTitleAndPdf() throws Exception {
        startCloud("{}");
        File pdf = serverFile("app/files/Error_Files/Error_POWTRAN_14_EN.pdf", "Err14");
        // The brand is stored by its enum ordinal. With Powtran and English, error 14 is expected
        // to bring the title below and the server file Error_POWTRAN_14_EN.pdf.
        prefs().edit().putString(MainActivity.Lang, "US_EN").putInt(MainActivity.LastBrand, Modbus_rtu_helper.Brand.Powtran.ordinal()).commit();
        startMain();
        send(activity.handler2, "data_error_code", frame(10, 3, 2, 0, 14));
        assertEquals("14", text(R.id.tv_p_error_code));
        assertEquals("VFD / VSD / Inverter Overheated", text(R.id.tv_err_title));
        assertEquals(View.VISIBLE, activity.findViewById(R.id.lyt_err_msg).getVisibility());
        waitFor("the error's PDF", () -> pdfFile(activity.findViewById(R.id.pdfv_err_msg)) != null);
        File cached = pdfFile(activity.findViewById(R.id.pdfv_err_msg));
        // The viewer shows a copy kept in the external cache dir, and the MD5 comparison proves it
        // matches the server's bytes.
        assertEquals(new File(activity.getExternalCacheDir(), "Error_POWTRAN_14_EN.pdf"), cached);
        assertEquals(Utils.getFileMD5(pdf.getPath()), Utils.getFileMD5(cached.getPath()));
    }

    /** ServerFileManager as the app's screens use it: the file it hands on, or null */
    private File[] getFile(String name) throws Exception {
        // One-element arrays let the anonymous listener pass values out, because it can only
        // capture effectively final locals. A separate done flag is needed because a null file is
        // a valid outcome.
        File[] result = new File[1];
        boolean[] done = new boolean[1];
        new ServerFileManager(new ServerFileManager.GetFileListener() {
            public void OnFetchInfoStart() {
            }

            public void OnInfoReady(String filename, String md5, long fileSize) {
            }

            public void OnGetFileFinished(File file) {
                result[0] = file;
                done[0] = true;
            }

            public void ProgressReport(long currentOffset) {
            }
        }).getFile(org.robolectric.RuntimeEnvironment.getApplication(), name);
        waitFor(name, () -> done[0]);
        return result;
    }

    @Test
    public void filesComeFromTheMd5CacheUntilTheServersCopyChanges() throws Exception {
        startCloud("{}");
        File onServer = serverFile("app/files/Error_Files/Error_ENC_8_EN.pdf", "first");
        File local = getFile("Error_Files/Error_ENC_8_EN.pdf")[0];
        // The second fetch must return the same file with an unchanged modification time, which
        // shows an unchanged server MD5 skips the download. The pause of more than a second lets a
        // rewrite show up in lastModified even where times are kept to the second.
        long firstWrite = local.lastModified();
        Thread.sleep(1100);
        assertEquals(local, getFile("Error_Files/Error_ENC_8_EN.pdf")[0]);
        assertEquals(firstWrite, local.lastModified());

        // New bytes on the server give a new MD5, so the next fetch downloads again and the local
        // copy holds the new content.
        Files.write(onServer.toPath(), "%PDF-1.4\n% second\n%%EOF\n".getBytes());
        File again = getFile("Error_Files/Error_ENC_8_EN.pdf")[0];
        assertTrue(new String(Files.readAllBytes(again.toPath())).contains("second"));
    }

    @Test
    public void aFileThatCannotBeHadEndsWithNull() throws Exception {
        startCloud("{}");
        // A file the server lacks ends with OnGetFileFinished(null), which is why getFile tracks
        // done on its own.
        assertNull(getFile("Error_Files/Error_ENC_9_EN.pdf")[0]);
    }

    @Test
    public void aFailedDownloadLeavesTheRowToTapAgain() throws Exception {
        startCloud("{}");
        DownloadItemView row = new DownloadItemView(org.robolectric.RuntimeEnvironment.getApplication());
        row.setDownloadDir(tmp.newFolder("docs").getPath());
        row.setDownloadUrl("http://files.example/app/files/NONE.pdf");
        row.performClick();
        // The row is disabled while its download runs, so being enabled again marks the end. It
        // must then be incomplete, with no partial file left at its path.
        waitFor("the end of the download", row::isEnabled);
        assertFalse(row.getCompleteState());
        assertFalse(new File(row.getDownloadFilePath()).exists());
    }

    @Test
    public void aFileNameOutsideTheCacheIsRefused() throws Exception {
        ServerFileManager manager = new ServerFileManager();
        File[] handed = {new File("x")};
        manager.setGetFileListener(new ServerFileManager.GetFileListener() {
            public void OnFetchInfoStart() {
            }

            public void OnInfoReady(String filename, String md5, long fileSize) {
            }

            public void OnGetFileFinished(File file) {
                handed[0] = file;
            }

            public void ProgressReport(long currentOffset) {
            }
        });
        // Calls the private fetchFile by reflection with a file name that climbs out of the cache.
        // Because handed starts non-null, the null assert proves the listener was called with
        // null, not skipped.
        Method fetch = ServerFileManager.class.getDeclaredMethod("fetchFile", android.content.Context.class, JSONObject.class);
        fetch.setAccessible(true);
        fetch.invoke(manager, org.robolectric.RuntimeEnvironment.getApplication(), new JSONObject("{\"filename\":\"../../escape.pdf\",\"md5\":\"0\",\"url\":\"http://files.example/app/files/x.pdf\"}"));
        assertNull(handed[0]);
    }

    @Test
    public void theManualIsDownloadedThenOpened() throws Exception {
        startCloud("{}");
        serverFile("app/files/USER MANUAL.pdf", "manual");
        ManualActivity manual = Robolectric.buildActivity(ManualActivity.class).setup().get();
        DownloadItemView row = (DownloadItemView) ((LinearLayout) manual.findViewById(R.id.download_list)).getChildAt(0);
        // The first tap downloads the manual and sets the progress bar's max to the file's length.
        // The second tap opens it with ACTION_VIEW as a content URI of type application/pdf.
        assertEquals("USER MANUAL.pdf", ((TextView) row.findViewById(R.id.tv_down_file)).getText().toString());
        row.performClick();
        waitFor("the download", row::getCompleteState);
        assertEquals(View.VISIBLE, row.findViewById(R.id.tv_complete).getVisibility());
        File file = new File(row.getDownloadFilePath());
        assertEquals(file.length(), ((android.widget.ProgressBar) row.findViewById(R.id.pb_down_progress)).getMax());

        row.performClick();
        Intent view = shadowOf(manual).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("content", view.getData().getScheme());
        assertEquals("application/pdf", view.getType());

        // With checkActivities on, Robolectric throws when no activity matches the intent. The
        // third tap therefore takes the no-app path, showing a toast and an in-app dialog that
        // displays the same downloaded file.
        shadowOf(manual.getApplication()).checkActivities(true);
        row.performClick();
        assertEquals("Cannot find an APP to open this file.", ShadowToast.getTextOfLatestToast());
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        waitFor("the file in the PDF view", () -> file.equals(pdfFile(dialog.findViewById(R.id.pdf_view))));
    }

    @Test
    public void errorExplanationsListTheBrandsFilesInTheLanguage() throws Exception {
        startCloud("{}");
        // Four files are on the server, but only the English ENC files should be listed. The DE
        // copy and the Powtran file are left out, which leaves two rows labelled by error code.
        for (String name : new String[]{"Error_ENC_3_EN.pdf", "Error_ENC_12_EN.pdf", "Error_ENC_12_DE.pdf", "Error_POWTRAN_5_EN.pdf"})
            serverFile("app/files/Error_Files/" + name, name);
        prefs().edit().putString(MainActivity.Lang, "US_EN").putInt(MainActivity.LastBrand, Modbus_rtu_helper.Brand.ENC.ordinal()).commit();
        startMain();
        shadowOf(activity).clickMenuItem(R.id.action_err_explain);
        ErrorExplainActivity explain = Robolectric.buildActivity(ErrorExplainActivity.class, shadowOf(activity).getNextStartedActivity()).setup().get();
        LinearLayout list = explain.findViewById(R.id.explain_list);
        waitFor("the rows", () -> list.getChildCount() == 2);
        waitFor("the downloads", () -> list.getChildAt(0).isShown() && list.getChildAt(1).isShown());
        List<String> labels = new ArrayList<>();
        for (int i = 0; i < 2; i++) {
            DownloadItemView row = (DownloadItemView) list.getChildAt(i);
            labels.add(((TextView) row.findViewById(R.id.tv_down_file)).getText().toString());
            assertTrue(new File(row.getDownloadFilePath()).exists());
        }
        // Rows can arrive in either order, so the labels are sorted first. As strings, E12 sorts
        // before E3.
        labels.sort(null);
        assertEquals("[E12, E3]", labels.toString());
    }
}
