package app.adapter;

import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.dorrilio.lockerkeygen.R;

import app.util.AppHelper;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.regex.Pattern;

/**
 * Opens a dialog to send a remark, with an optional amount, for the first EMI of the bound
 * customer.
 */
public class EmiRemarkClick implements View.OnClickListener {
    public final CustomerCardAdapter owner;
    public final int position;

    public EmiRemarkClick(CustomerCardAdapter owner, int position) {
        this.owner = owner;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        // alert to check whether need to press or not
        AlertDialog.Builder builder = new AlertDialog.Builder(owner.activity);
        // Get the layout inflater
        LayoutInflater inflater = owner.activity.getLayoutInflater();
        // Inflate and set the layout for the dialog
        // Pass null as the parent view because its going in the dialog layout
        View dialogView = inflater.inflate(R.layout.dialog_remark, null);
        builder.setView(dialogView);
        builder.setCancelable(false);
        // Add action buttons
        final AlertDialog dialog = builder.create();

        // The dialog is shown before its buttons are looked up. show() is also called again at the
        // end, on the same dialog.
        dialog.show();

        Button btnSave = dialogView.findViewById(R.id.btn_save);
        TextView amountView = dialogView.findViewById(R.id.editText_emiAmount);

        btnSave.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                String amount = amountView.getText().toString();
                // An empty amount, one of zero or less, or text that is not a number is sent as an
                // empty string.
                try {
                    if (amount.isEmpty() || Double.parseDouble(amount) <= 0)
                        amount = "";
                } catch (NumberFormatException e) {
                    amount = "";
                }

                // The dialog closes before the network check, so offline users see only the toast.
                dialog.dismiss();
                if (AppHelper.isNetworkAvailable(owner.activity)) {
                    // pattern
                    Pattern pattern;
                    pattern = Pattern.compile("^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$");

                    //Get Date
                    long date = 0;
                    try {
                        long now = System.currentTimeMillis();

                        // The date is local midnight today in epoch milliseconds, or 0 if parsing
                        // fails.
                        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                        String dateString = sdf.format(now);
                        Date x = sdf.parse(dateString);
                        date = x.getTime();
                    } catch (Exception ignored) {
                    }

                    // Only the first EMI gets the remark, so the customer must have at least one
                    // EMI.
                    owner.send_Emi_Remark_Alert(owner.customers.get(position).getEmis().get(0).getId(), amount, String.valueOf(date));
                } else
                    Toast.makeText(owner.activity, R.string.NoInternet, Toast.LENGTH_LONG).show();
            }
        });

        // Add action buttons
        Button btnCancel = dialogView.findViewById(R.id.btn_cancel);
        btnCancel.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        dialog.show();
    }
}
