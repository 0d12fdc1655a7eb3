/*
 * Inflates the order panel and fills its table with one OrderRow per service item, keeping
 * totalPrice as the running sum of the rows' totals. Each row reports its own price changes. The
 * frame folds those changes into the sum and forwards them to an outer listener as the old and new
 * frame totals. getOrderDetails packs the rows' current items and that total into a new
 * OrderDetails for the order screen.
 */
package arpit.com.us_air_compresser2;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TableLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import java.util.ArrayList;

public class OrderFrame extends FrameLayout {

    private Context mContext;
    private View mView;
    private TextView svc_parts_table_title;
    private TextView tv_svc_part;
    private TextView tv_qty;
    private TextView tv_price;
    private TextView tv_total_price;
    private TableLayout order_table;
    /**
     * Header views in column order: part, quantity, price and total price. setColumnHeader indexes
     * into this list.
     */
    ArrayList<TextView> columnHeaders;

    ArrayList<OrderRow> orderRows = new ArrayList<>();
    Button orderButton;

    float totalPrice = 0;

    public OrderFrame(@NonNull Context context) {
        super(context);
        init(context, null);
    }

    public OrderFrame(@NonNull Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    /**
     * Indexes of 4 and above are ignored. A negative index is not checked and makes get throw.
     */
    public void setColumnHeader(int idx, String text)
    {
        if (idx >= columnHeaders.size()) return;
        columnHeaders.get(idx).setText(text);
    }

    OrderRow.OnPriceChangeListener onPriceChangeListener;

    public void setOnPriceChangeListener(OrderRow.OnPriceChangeListener listener)
    { this.onPriceChangeListener = listener; }

    public void setOrderButtonClickListener(OnClickListener listener)
    {
        orderButton.setOnClickListener(listener);
    }

    public float getTotalPrice() {
        return totalPrice;
    }

    public void setTitle(String title)
    {
        svc_parts_table_title.setText(title);
    }

    /**
     * Sets only the items and the total. The serial number and payment fields are left for the
     * caller to fill.
     */
    public OrderDetails getOrderDetails()
    {
        OrderDetails details = new OrderDetails();
        details.setItems(getNextServiceItems());
        details.setTotalPrice(getTotalPrice());
        return details;
    }

    /**
     * Builds a fresh list in table order, taking each row's item as it stands at the time of the
     * call.
     */
    public ArrayList<NextServiceItem> getNextServiceItems()
    {
        ArrayList<NextServiceItem> items = new ArrayList<>();
        for(OrderRow row: orderRows)
        {
            items.add(row.getNextServiceItem());
        }
        return items;
    }


    private ArrayList<NextServiceItem> NextServiceItems;

    /**
     * Replaces all rows: it clears the table and the row list and resets the total to 0. It then
     * adds each new row's starting total.
     */
    public void setNextServiceItems(ArrayList<NextServiceItem> NextServiceItems) {
        this.NextServiceItems = NextServiceItems;
        order_table.removeAllViews();
        orderRows = new ArrayList<>();
        totalPrice = 0;
        for (NextServiceItem item: NextServiceItems)
        {
            OrderRow orderRow = new OrderRow(order_table.getContext());
            orderRow.setNextServiceItem(item);
            orderRow.setOnTotalPriceChangeListener(new OrderRow.OnPriceChangeListener() {
                @Override
                public void OnPriceChanged(float oldPrice, float newPrice) {
                    // Adjusts the total by the row's change. With a total of 50 and a row going
                    // from 10 to 15, the total becomes 55, and the outer listener receives 50 and
                    // 55 before totalPrice is updated. If the total does not change, no listener
                    // is called.
                    float totalPriceValue = getTotalPrice() - oldPrice + newPrice;

                    if (totalPriceValue != getTotalPrice()) {
                        if (onPriceChangeListener != null)
                            onPriceChangeListener.OnPriceChanged(getTotalPrice(), totalPriceValue);
                        totalPrice = totalPriceValue;
                    }
                }
            });
            order_table.addView(orderRow);
            orderRows.add(orderRow);
            totalPrice += orderRow.getTotalPrice();
        }
    }

    /**
     * Binds the views that every setter uses, so it must run before any of them; both constructors
     * call it.
     */
    public void init(Context context, AttributeSet attrs)
    {
        mContext = context;
        LayoutInflater mInflater = (LayoutInflater)mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mView = mInflater.inflate(R.layout.order_panel_layout, this, true);

        order_table = mView.findViewById(R.id.order_table);
        orderButton = mView.findViewById(R.id.btn_order);

        svc_parts_table_title = mView.findViewById(R.id.svc_parts_table_title);
        tv_svc_part = mView.findViewById(R.id.tv_svc_part);
        tv_qty = mView.findViewById(R.id.tv_qty);
        tv_price = mView.findViewById(R.id.tv_price);
        tv_total_price = mView.findViewById(R.id.tv_total_price);

        columnHeaders = new ArrayList<>();
        columnHeaders.add(tv_svc_part);
        columnHeaders.add(tv_qty);
        columnHeaders.add(tv_price);
        columnHeaders.add(tv_total_price);

    }
}
