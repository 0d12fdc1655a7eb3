/*
 * Holds one service-parts order, is serializable so it can travel in an intent, and submits that
 * order. Items and total come from the order panel, the serial number from its caller, and the
 * payment and contact fields from the payment form. Post sends a quote request whose query string
 * carries the serial number, a new random heading ID, the shipping amount, the PO number and a
 * JSON map of item IDs to quantities. On a success result it composes a plain-text order email
 * from the same fields and sends it on a background thread. Every server reply, parse error or
 * network error ends with a call to the registered OnOrderSubmittedListener.
 */
package arpit.com.us_air_compresser2;

import android.util.Log;
import android.view.View;

import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.StringRequest;
import com.google.android.material.snackbar.Snackbar;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class OrderDetails implements Serializable{
    private String SerialNumber;

    public void setSerialNumber(String serialNumber) {
        SerialNumber = serialNumber;
    }

    public String getSerialNumber() {
        return SerialNumber;
    }

    /**
     * Called once per Post, after the server reply has been handled or the request has failed, so
     * callers can re-enable their UI.
     */
    public interface OnOrderSubmittedListener
    {
        void OnSubmitted();
    }

    /**
     * A random ID created anew by each PostToServer call and reused in the email, so the email
     * matches the request just sent.
     */
    private String QuoteHeadingID;
    private String CreditCardID;
    private String CCValidMonth;
    private String CCValidYear;
    private String CVV;
    private String CCName;
    private String CCAddress;
    private String PONumber;

    /**
     * Replaced by the server's Company_Name on success; otherwise it stays empty in the email
     * header.
     */
    private String Company = "";
    /**
     * These stay N/A in the email unless the activity sets them.
     */
    private String OrderPerson = "N/A";
    private String OrdererEmail = "N/A";

    /**
     * Holds the last server result code: 0 means success, 1 a duplicate PO number, and any other
     * value a failure.
     */
    private int OrderPostResult;
    private OnOrderSubmittedListener onOrderSubmittedListener;
    private float totalQty;
    private float totalPrice;

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTotalPrice(float price) {
        this.totalPrice = price;
    }

    /**
     * Shipping is the total multiplied by MainActivity.ShippingFeesPercentage, used as a fraction.
     * With a factor of 0.1, a total of 250 gives 25, and getTotalPriceWithShipping then returns
     * 275.
     */
    public float getShippingPrice() {
        return (float)(getTotalPrice() * MainActivity.ShippingFeesPercentage);
    }

    public float getTotalPriceWithShipping()
    {
        return getTotalPrice() + getShippingPrice();
    }

    public ArrayList<NextServiceItem> getItems() {
        return items;
    }

    private ArrayList<NextServiceItem> items;
    String qoute_add_url = "https://orders.example/api/v1/RestController.php?k=YOUR_API_KEY&mod=customaction&op=addQuote";

    public void setItems(ArrayList<NextServiceItem> items) {
        this.items = items;
    }

    public void setCreditCardID(String creditCardID) {
        CreditCardID = creditCardID;
    }

    public void setCCValidMonth(String CCValidMonth) {
        this.CCValidMonth = CCValidMonth;
    }

    public void setCCValidYear(String CCValidYear) {
        this.CCValidYear = CCValidYear;
    }

    public void setCVV(String CVV) {
        this.CVV = CVV;
    }

    public void setCCName(String CCName) {
        this.CCName = CCName;
    }

    public void setCCAddress(String CCAddress) {
        this.CCAddress = CCAddress;
    }

    /**
     * Lists every item, including those with zero quantity, with the quantity rounded to a whole
     * number by %.0f. It then adds the total without shipping, to two decimals. Example: a QTY of
     * 2 prints as Order quantity:2, and a total of 12.5 as $12.50.
     */
    public String getOrderStringForEMail()
    {
        StringBuilder builder = new StringBuilder();
        totalQty = 0;
        for (NextServiceItem item: items)
        {
            builder.append(String.format("Service part: %s\nOrder quantity:%.0f\n\n", item.ServicePart, item.QTY));
        }
        builder.append(String.format("-----------------------\nTotal price: $%.02f\n", totalPrice));

        return builder.toString();
    }

    public String getPONumber() {
        return PONumber;
    }

    public void setPONumber(String PONumber) {
        this.PONumber = PONumber;
    }

    public void setOrdererEmail(String ordererEmail) {
        this.OrdererEmail = ordererEmail;
    }

    public void setOrderPerson(String orderPerson) {
        this.OrderPerson = orderPerson;
    }

    public void setOnOrderSubmittedListener(OnOrderSubmittedListener onOrderSubmittedListener) {
        this.onOrderSubmittedListener = onOrderSubmittedListener;
    }

    /**
     * Items, serial number and PO number must be set first: a null serial or PO number makes
     * URLEncoder.encode throw before any request is queued.
     */
    private void PostToServer(final View view)
    {
        // This indefinite snackbar is dismissed when a server response arrives.
        final Snackbar snackbar = Snackbar.make(view, "Processing...", Snackbar.LENGTH_INDEFINITE);
        snackbar.show();
        QuoteHeadingID = Utils.getRandomString(9);
        JSONObject post_qty = new JSONObject();
        // Builds a JSON object keyed by STSNID with whole-number quantity strings. Zero quantities
        // are sent as 0, and a repeated STSNID keeps only the last item's quantity, because put
        // replaces the earlier value.
        for(NextServiceItem item:items){
            try {
                post_qty.put(item.STSNID,String.format("%.0f", item.QTY));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        String new_query = null;
        try {
            // All data travels in the query string of a POST that has no body. Every value except
            // the generated heading ID is URL-encoded, and shipping is formatted to two decimals,
            // for example 25.00.
            new_query = qoute_add_url+"&serialnum="+URLEncoder.encode(getSerialNumber(), "UTF-8")+"&headingid="+QuoteHeadingID+"&shipping="+ URLEncoder.encode(String.format("%.02f", getShippingPrice()), "UTF-8")+"&ponum="+URLEncoder.encode(getPONumber(), "UTF-8")+"&servicepart="+URLEncoder.encode(post_qty.toString(), "UTF-8");
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        Log.d("submit", new_query);

        StringRequest postRequest = new StringRequest(Request.Method.POST, new_query,
                new Response.Listener<String>()
                {
                    @Override
                    public void onResponse(String response) {
                        Log.d("respone" ,response);

                        try {
                            snackbar.dismiss();

                            // msg is read before the switch. A reply without msg therefore falls
                            // into the catch block and reports a failure, even when result is 0.
                            JSONObject resultObj = new JSONObject(response);
                            OrderPostResult = resultObj.getInt("result");
                            String msg = resultObj.getString("msg");

                            switch (OrderPostResult)
                            {
                                case 0:
                                    Snackbar.make(view, "Order submitted!", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    // Keeps the current company name when the reply has no
                                    // Company_Name. The email is sent only for result 0, and any
                                    // exception it throws is logged without changing the success
                                    // message.
                                    Company = resultObj.optString("Company_Name", Company);
                                    try {
                                        PostEmail(view);
                                    } catch (Exception ex)
                                    {
                                        Log.d("email", "Email failed.");
                                        ex.printStackTrace();
                                    }
                                    break;
                                case 1:
                                    Snackbar.make(view, "PO Number duplicated.", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                                    break;
                                default:
                                    Snackbar.make(view, "Order submit failed, please try again later.", Snackbar.LENGTH_LONG)
                                            .setAction("Action", null).show();
                            }


                            // Reached for every parsed result, so the caller's button is
                            // re-enabled whether the order succeeded or not.
                            if (onOrderSubmittedListener != null)
                                onOrderSubmittedListener.OnSubmitted();
                            Log.d("order", msg);
                        } catch (Exception e) {
                            e.printStackTrace();
                            Snackbar.make(view, "Order submit failed, please try again later.", Snackbar.LENGTH_LONG)
                                    .setAction("Action", null).show();
                            if (onOrderSubmittedListener != null)
                                onOrderSubmittedListener.OnSubmitted();
                        }
                    }
                },
                new Response.ErrorListener()
                {
                    @Override
                    public void onErrorResponse(VolleyError error) {
                        Log.d("order", "Order submit failed");
                        error.printStackTrace();
                        Snackbar.make(view, "Order submit failed, please try again later.", Snackbar.LENGTH_LONG)
                                .setAction("Action", null).show();
                        if (onOrderSubmittedListener != null)
                            onOrderSubmittedListener.OnSubmitted();
                    }
                }
        );
        AppSingleton.getInstance(view.getContext()).addToRequestQueue(postRequest, "tag");
    }

    /**
     * Fills a MailInfo with the SMTP host, port 587 with authentication, the recipients and a text
     * body. The body combines the item list, the payment and contact fields, the quote ID and the
     * PO number.
     */
    private void PostEmail(View view) {
        final MailInfo mailInfo = new MailInfo();

        mailInfo.setMailServerHost("smtp.live.com");
        mailInfo.setMailServerPort("587");
        mailInfo.setValidate(true);
        mailInfo.setUserName("app-sender@mail.example");
        mailInfo.setPassword("YOUR_SMTP_PASSWORD");

        mailInfo.setFromAddress("app-sender@mail.example");
        mailInfo.addToAddress("orders@mail.example");
        mailInfo.addBccAddress("info@mail.example");
        mailInfo.setSubject("Service parts order");
        mailInfo.setContent("Order details for " + Company + ":\n=======================\n"
                + getOrderStringForEMail()
                + "=======================\n\n\n=======================\n"
                + "Customer info:\n"
                + "Credit card number: " + CreditCardID + "\n"
                + "Valid date: " + CCValidMonth + "/" + CCValidYear + "\n"
                + "CCV: " + CVV + "\n"
                + "Name: " + CCName + "\n\n"
                + "Address: " + CCAddress + "\n"
                + "Order person:" + OrderPerson + "\n"
                + "Email: " + OrdererEmail
                + "\n=======================\n\n\n"
                + "=======================\n"
                + "Quote ID: " + QuoteHeadingID + "\n"
                + "PO Number: " + PONumber
                + "\n=======================\n");

        final MailSender mailSender = new MailSender();

        // Sending runs on a new thread because Android forbids network calls on the main thread.
        // Its outcome is only logged and never reaches the submitted listener.
        Thread thread = new Thread(new Runnable() {
            @Override
            public void run() {
                mailSender.sendTextMail(mailInfo);
                Log.d("mail", "Email sent.");
            }
        });
        thread.start();
    }

    /**
     * Public entry point that starts the asynchronous submit. Results arrive through snackbars and
     * the submitted listener.
     */
    public void Post(View view){
        PostToServer(view);
    }
}
