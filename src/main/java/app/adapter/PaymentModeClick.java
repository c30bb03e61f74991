/*
 * Shows the payment-mode list when an EMI's status label is tapped, handing the row's label text,
 * position and progress bar to PaymentModeChoice.
 */
package app.adapter;

import android.view.View;

import androidx.appcompat.app.AlertDialog;

import com.dorrilio.lockerkeygen.R;

public class PaymentModeClick implements View.OnClickListener {
    public final EmiAdapter emiAdapter;
    public final EmiAdapter.EmiViewHolder holder;
    public final int position;

    public PaymentModeClick(EmiAdapter emiAdapter, EmiAdapter.EmiViewHolder holder, int position) {
        this.emiAdapter = emiAdapter;
        this.holder = holder;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // show alert to get the payment mode
        String status = holder.statusText.getText().toString();
        // status was captured just above, before the dialog opened, from the label
        // onBindViewHolder wrote. It is therefore the displayed Paid or Unpaid text, not the
        // model's raw status value.
        AlertDialog.Builder builder = new AlertDialog.Builder(emiAdapter.activity);
        builder.setTitle(emiAdapter.activity.getString(R.string.ChoosePaymentMode));
        builder.setItems(emiAdapter.paymentModes, new PaymentModeChoice(emiAdapter, status, position, holder.progressBar));
        builder.show();
    }
}
