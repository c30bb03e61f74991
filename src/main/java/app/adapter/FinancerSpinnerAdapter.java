/*
 * Holds FinancerModel items for a spinner. ArrayAdapter shows each item's toString() in the given
 * layout, and the dropdown uses the platform's standard item layout.
 */
package app.adapter;

import android.content.Context;
import android.widget.ArrayAdapter;

import app.locker.keygen.model.financer.FinancerModel;

import java.util.ArrayList;

/**
 * The filter sheet's financers, each shown by name.
 */
public class FinancerSpinnerAdapter extends ArrayAdapter<FinancerModel> {

    public FinancerSpinnerAdapter(Context context, int layout, ArrayList<FinancerModel> financers) {
        super(context, layout, financers);
        setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
    }
}
