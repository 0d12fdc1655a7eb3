/*
 * Builds one editable table row for an order: service part, a minus/quantity/plus group, unit
 * price and line total. init inflates order_row_layout only as a template and copies its layout
 * parameters onto newly created views that are added to this row. Button presses and typing in the
 * number field both flow into setOrderQuantity, which reformats the field, toggles the minus
 * button and recomputes the total as quantity times price. setTotalPrice reports each real change
 * to the registered listener, and setNextServiceItem and getNextServiceItem move a NextServiceItem
 * in and out of the row.
 */
package arpit.com.us_air_compresser2;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TableRow;
import android.widget.TextView;

public class OrderRow extends TableRow {
    @SuppressLint("SetTextI18n")
    public void setServicePart(String servicePart) {
        ServicePart = servicePart;
        tv_s_svc_part.setText(servicePart);
    }

    public String getServicePart() {
        return ServicePart;
    }

    @SuppressLint("DefaultLocale")
    public void setOrderQuantity(float orderQuantity) {
        // The field is written only on a real change, which stops a loop. setText fires
        // onTextChanged, which calls back here with the same value and skips this branch. Example:
        // pressing + at 2 sets 3 and writes "3"; the watcher parses 3 and returns here unchanged.
        if (orderQuantity != getOrderQuantity()) {
            OrderQuantity = orderQuantity;
            et_ord_qty.setText(String.format("%.0f",OrderQuantity));
        }
        // Disabling minus at exactly 1 keeps the buttons from taking the quantity below one.
        if (getOrderQuantity() == 1)
            btn_decrease_qty.setEnabled(false);
        else
            btn_decrease_qty.setEnabled(true);
        // Recomputed on every call; quantity 3 at price 2.50 gives 7.50.
        setTotalPrice(getOrderQuantity()*getPrice());
    }

    public float getOrderQuantity() {
        return OrderQuantity;
    }

    @SuppressLint("DefaultLocale")
    public void setPrice(float price) {
        Price = price;
        // Padded with two spaces on each side, so price 4 reads "  $4.00  ".
        tv_s_price.setText(String.format("  $%.02f  ",Price));
    }

    public float getPrice() {
        return Price;
    }

    public void setOnTotalPriceChangeListener(OnPriceChangeListener onTotalPriceChangeListener) {
        this.onTotalPriceChangeListener = onTotalPriceChangeListener;
    }

    @SuppressLint("DefaultLocale")
    public void setTotalPrice(float totalPrice) {
        // Equal totals are ignored, so the listener sees only real changes. Because TotalPrice
        // starts at 0, a first total of 0 is never reported.
        if (totalPrice != getTotalPrice()) {
            if (onTotalPriceChangeListener!= null) {
                // Called before TotalPrice is updated, so getTotalPrice still returns the old
                // value during the callback.
                onTotalPriceChangeListener.OnPriceChanged(getTotalPrice(),totalPrice);
            }
            TotalPrice = totalPrice;
            tv_s_total_price.setText(String.format("  $%.02f  ",TotalPrice));
        }
    }

    public NextServiceItem getNextServiceItem() {
        // Builds a new item from the row's current values; the STSNID comes from the item last
        // passed to setNextServiceItem.
        return new NextServiceItem(getServicePart(),getOrderQuantity(),getPrice(),getTotalPrice(), getSTSNID());
    }

    public void setNextServiceItem(NextServiceItem item) {
        nextServiceItem = item ;
        setServicePart(nextServiceItem.ServicePart);
        // Price is set before quantity because setOrderQuantity computes the total from the
        // current price.
        setPrice(nextServiceItem.Price);
        setOrderQuantity(nextServiceItem.QTY);
    }

    private NextServiceItem nextServiceItem;
    private String ServicePart;
    private float OrderQuantity;
    private float Price;
    private float TotalPrice;
    private Context mContext ;
    private View mView;

    private Button btn_decrease_qty,btn_increase_qty;
    private LinearLayout ll_qty;
    private EditText et_ord_qty;
    private TextView tv_s_svc_part, tv_s_total_price, tv_s_price;
    public String getSTSNID() {
        return nextServiceItem.STSNID;
    }

    public float getTotalPrice() {
        return TotalPrice;
    }

    /**
     * setTotalPrice notifies this listener with the previous and new line totals; when it is null,
     * no one is told.
     */
    OnPriceChangeListener onTotalPriceChangeListener;
    public interface OnPriceChangeListener {
        void OnPriceChanged(float oldPrice, float newPrice);
    }

    public OrderRow(Context context) {
        super(context);
        init(context, null);
    }

    public OrderRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderRow(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs);
        init(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.M)
    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflated without a parent; its views serve only as sources of layout parameters and
        // alignment and are never added to the row.
        mView = mInflater.inflate(R.layout.order_row_layout,null);

        tv_s_svc_part = new TextView(context);
        tv_s_svc_part.setLayoutParams(mView.findViewById(R.id.tv_s_svc_part).getLayoutParams());
        tv_s_svc_part.setGravity(Gravity.CENTER);
        tv_s_svc_part.setTextAlignment(mView.findViewById(R.id.tv_s_svc_part).getTextAlignment());

        tv_s_price = new TextView(context);
        tv_s_price.setLayoutParams(mView.findViewById(R.id.tv_s_price).getLayoutParams());
        tv_s_price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);

        tv_s_total_price = new TextView(context);
        tv_s_total_price.setLayoutParams(mView.findViewById(R.id.tv_s_total_price).getLayoutParams());
        tv_s_total_price.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);


        btn_decrease_qty = new Button(context);
        btn_decrease_qty.setLayoutParams(mView.findViewById(R.id.btn_decrease_qty).getLayoutParams());
        btn_decrease_qty.setText("-");

        btn_increase_qty = new Button(context);
        btn_increase_qty.setLayoutParams(mView.findViewById(R.id.btn_increase_qty).getLayoutParams());
        btn_increase_qty.setText("+");

        et_ord_qty = new EditText(context);
        et_ord_qty.setLayoutParams(mView.findViewById(R.id.et_ord_qty).getLayoutParams());
        et_ord_qty.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
        // Number input without signed or decimal flags offers a digit keyboard.
        et_ord_qty.setInputType(InputType.TYPE_CLASS_NUMBER);


        ll_qty = new LinearLayout(context);
        ll_qty.setLayoutParams(mView.findViewById(R.id.ll_qty).getLayoutParams());
        ll_qty.setGravity(Gravity.CENTER);

        ll_qty.addView(btn_decrease_qty);
        ll_qty.addView(et_ord_qty);
        ll_qty.addView(btn_increase_qty);

        addView(tv_s_svc_part);
        addView(ll_qty);
        addView(tv_s_price);
        addView(tv_s_total_price);


        et_ord_qty.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                Log.d("qtyb",charSequence.toString());
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // An empty field is left alone so it can be cleared while typing. Zero is replaced
                // by "1", which fires this callback again and sets quantity 1.
                if (charSequence.length() > 0) {
                    float value = Float.parseFloat(charSequence.toString());
                    if (value > 0)
                        setOrderQuantity(value);
                    else
                        et_ord_qty.setText("1");
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
                Log.d("qtya", editable.toString());
            }
        });

        btn_decrease_qty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // Pressing minus at 1 does nothing, matching the disabled button.
                if (getOrderQuantity() != 1)
                    setOrderQuantity(getOrderQuantity() - 1);
            }
        });

        btn_increase_qty.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // No upper bound; each press adds one and takes the same update path as typed
                // input.
                setOrderQuantity(getOrderQuantity()+1);
            }
        });

    }
}
