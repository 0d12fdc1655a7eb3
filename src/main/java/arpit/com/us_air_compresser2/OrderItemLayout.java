/*
 * Shows one read-only order line with its service part name, quantity, unit price and total, each
 * in its own text view beneath localized column captions. Every constructor runs init. init
 * inflates order_layout into this frame and looks up the caption and value views. When XML
 * attributes are present, init sends the servicePart, quantity, price and totalPrice attributes
 * through the same setters used at runtime, so XML and code produce the same text.
 */
package arpit.com.us_air_compresser2;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

public class OrderItemLayout extends FrameLayout {
    @SuppressLint("SetTextI18n")
    public void setServicePart(String servicePart) {
        // A null part leaves the stored value unchanged, but the text view is still given null,
        // which blanks it.
        if (servicePart != null)
            ServicePart = servicePart;
        tv_s_svc_part.setText(servicePart);
    }

    @SuppressLint("DefaultLocale")
    public void setQuantity(float quantity) {
        Quantity = quantity;
        // Two decimals in the default locale, so 3.5 shows as 3.50.
        tv_s_qty.setText(String.format("%.02f", Quantity));
    }

    @SuppressLint("DefaultLocale")
    public void setPrice(float price) {
        Price = price;
        // Same two-decimal format with a leading dollar sign, so 12 shows as $12.00.
        tv_s_price.setText(String.format("$%.02f", Price));
    }

    @SuppressLint("DefaultLocale")
    public void setTotalPrice(float totalPrice) {
        TotalPrice = totalPrice;
        tv_s_total_price.setText(String.format("$%.02f", TotalPrice));
    }

    private String ServicePart;
    private float Quantity;
    private float Price;
    private float TotalPrice;
    private Context mContext ;
    private View mView;
    private TextView tv_svc_part, tv_qty, tv_total_price, tv_price;
    TextView tv_s_svc_part, tv_s_qty, tv_s_total_price, tv_s_price;

    private void init(Context context, AttributeSet attrs){
        this.mContext = context;
        LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Passing true attaches the inflated views to this frame, so the lookups below find them
        // as children of this layout.
        mView = mInflater.inflate(R.layout.order_layout,this,true);

        tv_s_svc_part = mView.findViewById(R.id.tv_s_svc_part);
        tv_s_qty = mView.findViewById(R.id.tv_s_qty);
        tv_s_price = mView.findViewById(R.id.tv_s_price);
        tv_s_total_price = mView.findViewById(R.id.tv_s_total_price);

        tv_svc_part = mView.findViewById(R.id.tv_svc_part);
        tv_qty = mView.findViewById(R.id.tv_qty);
        tv_price = mView.findViewById(R.id.tv_price);
        tv_total_price = mView.findViewById(R.id.tv_total_price);

        tv_svc_part.setText(Multilang.GetString("STR_SERVICE_PART"));
        tv_qty.setText(Multilang.GetString("STR_QUANTITY"));
        tv_total_price.setText(Multilang.GetString("STR_TOTAL_PRICE"));

        // Attributes exist only when inflated from XML. Missing numeric ones default to 0, and a
        // missing servicePart arrives as null, which setServicePart does not store.
        if (attrs != null) {
            TypedArray typedArray = mContext.obtainStyledAttributes(attrs,R.styleable.OrderItemLayout);
            setServicePart(typedArray.getString(R.styleable.OrderItemLayout_servicePart));
            setQuantity(typedArray.getFloat(R.styleable.OrderItemLayout_quantity,0));
            setPrice(typedArray.getFloat(R.styleable.OrderItemLayout_price,0));
            setTotalPrice(typedArray.getFloat(R.styleable.OrderItemLayout_totalPrice,0));
            // The styled attribute array must be recycled after the last read.
            typedArray.recycle();
        }
    }

    public OrderItemLayout(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public OrderItemLayout(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public OrderItemLayout(@NonNull Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }
}
