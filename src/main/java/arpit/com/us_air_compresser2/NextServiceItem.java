/*
 * Holds a service part name with QTY, Price, TotalPrice and STSNID. The constructor stores
 * TotalPrice as passed; it does not compute it from QTY and Price.
 */
package arpit.com.us_air_compresser2;

import java.io.Serializable;

public class NextServiceItem implements Serializable {

    public String ServicePart;
    public float QTY;
    public float Price;
    public float TotalPrice;
    public String STSNID;

    public NextServiceItem( String servicePart, float QTY, float price, float totalPrice, String STSNID) {
        this.ServicePart = servicePart;
        this.QTY = QTY;
        Price = price;
        TotalPrice = totalPrice;
        this.STSNID = STSNID;
    }
}
