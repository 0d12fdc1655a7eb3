/*
 * Collects payment and ordering details in a form inflated from payment_info: card number, expiry
 * month and year, security code, cardholder name and address, PO number, and the orderer's name
 * and email. init gives the captions, the terms checkbox and the submit button localized text, and
 * subtotal, shipping and total are shown through localized format strings. Tapping the expiry area
 * opens a month picker, and setValidMonth and setValidYear write its choice back to the form. The
 * getters return the current field text as entered; the caller registers the listeners for what
 * submit and the terms box do.
 */
package arpit.com.us_air_compresser2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.whiteelephant.monthpicker.MonthPickerDialog;
import com.xw.repo.XEditText;

import java.util.Date;

public class PaymentInfoView extends FrameLayout {
    public String getCCNumber() {
        return et_cc_num.getText().toString();
    }

    public String getValidMonth() {
        return et_cc_month.getText().toString();
    }

    @SuppressLint("DefaultLocale")
    void setValidMonth(int month) {
        // Months outside 1 to 12 are ignored and the field keeps its text; 3 shows as "03".
        if (month > 0 && month <= 12)
            et_cc_month.setText(String.format("%02d",month));
    }

    public String getValidYear() {
        return et_cc_year.getText().toString();
    }

    @SuppressLint("DefaultLocale")
    void setValidYear(int year){
        // Pads the year to four digits and keeps the last two: 2027 gives "27", 5 gives "05".
        et_cc_year.setText(String.format("%04d",year).substring(2));
    }
    public String getCVV() {
        return et_cvv.getText().toString();
    }

    public String getCustomerName() {
        return et_cc_name.getText().toString();
    }

    public String getAddress() {
        return et_cc_addr.getText().toString();
    }

    @SuppressLint("DefaultLocale")
    public void setSubTotal(float subTotal) {
        SubTotal = subTotal;
        // The localized STR_SUBTOTAL string is the format pattern and the float is its argument,
        // so the value shows only where that string has a matching placeholder.
        tv_pay_subtotal.setText(String.format(Multilang.GetString("STR_SUBTOTAL"),SubTotal));
    }


    @SuppressLint("DefaultLocale")
    public void setTotal(float total) {
        Total = total;
        // Uses STR_TOTAL as the pattern, in the same way.
        tv_pay_total.setText(String.format(Multilang.GetString("STR_TOTAL"),Total));
    }


    @SuppressLint("DefaultLocale")
    public void setShipping(float shipping) {
        Shipping = shipping;
        // Uses STR_SHIPPING as the pattern, in the same way.
        tv_pay_shipping.setText(String.format(Multilang.GetString("STR_SHIPPING"),Shipping));
    }

    public String getPONumber() {
        return et_po_num.getText().toString();
    }

    public String getOrderPerson() {
        return et_customer_name.getText().toString();
    }

    public String getOrdererEmail() {
        return et_customer_email.getText().toString();
    }
    /**
     * Last values given to the setters, kept alongside their formatted text.
     */
    private float SubTotal,Total,Shipping;
    private View mView;
    private Context mContext;
    private XEditText et_cc_num;
    /**
     * Declared as plain text views; the month picker callback fills them.
     */
    private TextView et_cc_month, et_cc_year;
    private EditText et_cvv, et_cc_name, et_cc_addr, et_po_num, et_customer_name, et_customer_email ;
    private TextView tv_pay_subtotal, tv_pay_total, tv_pay_shipping,
            tv_cc_num, tv_vd, tv_cc_name, tv_cc_addr, tv_ponum, tv_customer_name, tv_customer_email;
    private LinearLayout llyt_vd;

    private Button btn_submit;
    private CheckBox cb_confirm_terms;

    public void setSubmitButtonEnable(boolean enable) {
        // Lets the caller enable or disable submission; nothing else in this class changes that
        // state.
        btn_submit.setEnabled(enable);
    }

    public PaymentInfoView(@NonNull Context context) {
        super(context);
        init(context,null);
    }

    public PaymentInfoView(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public PaymentInfoView(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context,attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        mContext = context;
        LayoutInflater layoutInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated form to this frame so the lookups below find its
        // views.
        mView = layoutInflater.inflate(R.layout.payment_info, this, true);
        et_cc_num = mView.findViewById(R.id.et_cc_num);
        et_cc_month = mView.findViewById(R.id.et_cc_month);
        et_cc_year = mView.findViewById(R.id.et_cc_year);
        et_cvv = mView.findViewById(R.id.et_cvv);
        et_cc_name = mView.findViewById(R.id.et_cc_name);
        et_cc_addr = mView.findViewById(R.id.et_cc_addr);
        et_po_num = mView.findViewById(R.id.et_po_num);
        et_customer_name = mView.findViewById(R.id.et_customer_name);
        et_customer_email = mView.findViewById(R.id.et_customer_email);
        btn_submit = mView.findViewById(R.id.btn_submit);

        tv_pay_shipping = mView.findViewById(R.id.tv_pay_shipping);
        tv_pay_subtotal = mView.findViewById(R.id.tv_pay_subtotal);
        tv_pay_total = mView.findViewById(R.id.tv_pay_total);
        cb_confirm_terms = mView.findViewById(R.id.cb_confirm_terms);

        llyt_vd = mView.findViewById(R.id.llyt_vd);


        tv_cc_num = mView.findViewById(R.id.tv_cc_num);
        tv_vd = mView.findViewById(R.id.tv_vd);
        tv_cc_name = mView.findViewById(R.id.tv_cc_name);
        tv_cc_addr = mView.findViewById(R.id.tv_cc_addr);
        tv_ponum = mView.findViewById(R.id.tv_ponum);
        tv_customer_name = mView.findViewById(R.id.tv_customer_name);
        tv_customer_email = mView.findViewById(R.id.tv_customer_email);

        tv_cc_num.setText(Multilang.GetString("STR_TV_CCN"));
        tv_vd.setText(Multilang.GetString("STR_TV_VD"));
        tv_cc_name.setText(Multilang.GetString("STR_TV_NOC"));
        tv_cc_addr.setText(Multilang.GetString("STR_TV_AOC"));
        tv_ponum.setText(Multilang.GetString("STR_TV_PONUM"));
        tv_customer_name.setText(Multilang.GetString("STR_TV_YN"));
        tv_customer_email.setText(Multilang.GetString("STR_TV_EMAIL"));
        cb_confirm_terms.setText(Multilang.GetString("STR_TV_AGREE"));
        btn_submit.setText(Multilang.GetString("STR_BTN_ORDER"));


        View.OnClickListener onClickListener = new OnClickListener() {
            @Override
            public void onClick(View view) {
                // java.util.Date gives the year as an offset from 1900 and the month zero-based,
                // so the picker opens at the current year and month.
                Date now = new Date();
                MonthPickerDialog.Builder builder = new MonthPickerDialog.Builder(context,
                        new MonthPickerDialog.OnDateSetListener() {
                            @Override
                            public void onDateSet(int selectedMonth, int selectedYear) {
                                // The month index is zero-based, like the one the picker was
                                // opened with, so 1 is added: index 0 shows as "01".
                                setValidMonth(selectedMonth+1);
                                setValidYear(selectedYear);
                            }
                        },
                        now.getYear()+1900,
                        now.getMonth());
                Log.d("year",""+now.getYear());
                // The picker limits the year to 2019 through 2050.
                builder.setTitle("Please select valid date")
                        .setMinYear(2019)
                        .setMaxYear(2050).build().show();
            }
        };
        // Only the container around the expiry fields opens the picker.
        llyt_vd.setOnClickListener(onClickListener);

    }

    public void setSubmitButtonClickListener(OnClickListener btnSubmitOnclickListener) {
        btn_submit.setOnClickListener(btnSubmitOnclickListener);
    }

    public void setTermsOnClickListener(OnClickListener termsOnClickListener) {
        // The caller decides what a tap on the terms box does; getTermsConfirmed reads its checked
        // state at any time.
        cb_confirm_terms.setOnClickListener(termsOnClickListener);
    }

    public boolean getTermsConfirmed() {
        return cb_confirm_terms.isChecked();
    }
    public void setTermsConfirmed(boolean confirmed) {
        cb_confirm_terms.setChecked(confirmed);
    }
}
