/*
 * Opens SignatureCustomerActivity for the customer at the stored position, telling it whether a
 * signature and a product price are already on record.
 */
package app.adapter;

import android.content.Intent;
import android.view.View;

import com.dorrilio.lockerkeygen.activity.SignatureCustomerActivity;

public class SignatureClick implements View.OnClickListener {
    public final CustomerAdapter adapter;
    public final int position;

    public SignatureClick(CustomerAdapter adapter, int position) {
        this.adapter = adapter;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // A signature path that is null, the text "null" or empty gives flag 1; any other value
        // gives 2. The null test must come first, or the later calls would throw.
        int signatureFlag;
        if (adapter.customers.get(position).getSignaturePath() == null || adapter.customers.get(position).getSignaturePath().equalsIgnoreCase("null") || adapter.customers.get(position).getSignaturePath().isEmpty()) {
            signatureFlag = 1;
        } else {
            signatureFlag = 2;
        }

        // Same rule for the product price, but this flag only decides what is sent as
        // product_price.
        int productPriceFlag;
        if (adapter.customers.get(position).getProductPrice() == null || adapter.customers.get(position).getProductPrice().equalsIgnoreCase("null") || adapter.customers.get(position).getProductPrice().isEmpty()) {
            productPriceFlag = 1;
        } else {
            productPriceFlag = 2;
        }

        Intent i = new Intent(adapter.activity, SignatureCustomerActivity.class);
        i.putExtra("BeforeInactive", true);
        i.putExtra("CustomerID", adapter.customers.get(position).getId());
        i.putExtra("SignatureFlag", signatureFlag);
        // The raw path is passed even when the flag is 1, so it can be null or "null" then.
        i.putExtra("SignaturePath", adapter.customers.get(position).getSignaturePath());
        i.putExtra("IMEI", adapter.customers.get(position).getImei());
        // product_price is put in both branches: the stored price when one is on record, otherwise
        // an empty string.
        if (productPriceFlag == 2)
            i.putExtra("product_price", adapter.customers.get(position).getProductPrice());
        else
            i.putExtra("product_price", "");
        // Request code 12 marks this result for the hosting activity.
        adapter.activity.startActivityForResult(i, 12);
    }
}
