/*
 * Lists one customer's EMIs and lets the user mark an unpaid one as paid. Tapping a row's status
 * label runs PaymentModeClick, then PaymentModeChoice, then confirmPayment. On Yes,
 * updateEMIStatus sends the change with Retrofit, and EmiUpdateCallback hides the row's progress
 * bar and shows the server message. The dialog and selectedIndex fields are written by
 * PaymentModeChoice and shared by all rows, so they hold only the latest choice; customerId goes
 * with every update.
 */
package app.adapter;

import android.app.Activity;
import android.content.DialogInterface;
import android.graphics.Color;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import app.model.emi.EmiModel;
import app.util.PreferenceHelper;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.regex.Pattern;

public class EmiAdapter extends RecyclerView.Adapter {

    // global variables
    public Activity activity;
    /**
     * Read by position both when binding and when Yes is tapped, so the index carried through the
     * dialogs must still match this list.
     */
    public ArrayList<EmiModel> emis;
    public String customerId;
    public DialogInterface dialog;
    public int selectedIndex;
    /**
     * The order matters because PaymentModeChoice gets the tapped index from setItems: 0 is
     * ONLINE, 1 is CASH and 2 is Cancel. The two mode strings are sent to the server as they
     * stand.
     */
    public CharSequence[] paymentModes = {"ONLINE", "CASH", "Cancel"};

    // constructor
    public EmiAdapter(Activity activity, ArrayList<EmiModel> emis, String customerId) {
        this.activity = activity;
        this.emis = emis;
        this.customerId = customerId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // inflate layout
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.emi_details_list, parent, false);

        return new EmiViewHolder(v);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        EmiViewHolder viewHolder = (EmiViewHolder) holder;

        // set values
        viewHolder.amountText.setText(emis.get(position).getAmount());
        // A date may be null, the text "null" or empty, and all three show a dash. The null check
        // must come first, because the other two calls would throw on null.
        if (emis.get(position).getDate() != null
                && !emis.get(position).getDate().equalsIgnoreCase("null")
                && !emis.get(position).getDate().isEmpty())
            viewHolder.dateText.setText(emis.get(position).getDate());
        else
            viewHolder.dateText.setText("-");

        // Pay date follows the same three-way rule as the due date.
        if (emis.get(position).getPayDate() != null
                && !emis.get(position).getPayDate().equalsIgnoreCase("null")
                && !emis.get(position).getPayDate().isEmpty())
            viewHolder.payDateText.setText(emis.get(position).getPayDate());
        else
            viewHolder.payDateText.setText("-");

        // emi status
        viewHolder.statusText.setText(emis.get(position).getStatus());

        // Only "1" counts as paid; any other value shows Unpaid in red. The label set here is what
        // PaymentModeClick later reads back as the row's status.
        if (emis.get(position).getStatus().equals("1")) {
            viewHolder.statusText.setTextColor(Color.parseColor("#00FF00"));
            viewHolder.statusText.setText(activity.getString(R.string.Paid));
        } else {
            viewHolder.statusText.setTextColor(Color.parseColor("#FF0000"));
            viewHolder.statusText.setText(activity.getString(R.string.Unpaid));
        }

        // Each bind hides the bar, so a holder reused for another row doesn't show a bar left
        // visible by an earlier update.
        viewHolder.progressBar.setVisibility(View.GONE);

        if (emis.get(position).getPayMode() != null
                && !emis.get(position).getPayMode().equalsIgnoreCase("null")
                && !emis.get(position).getPayMode().isEmpty())
            viewHolder.payModeText.setText(emis.get(position).getPayMode());
        else
            viewHolder.payModeText.setText("-");

        // on itemClick
        viewHolder.statusText.setOnClickListener(new PaymentModeClick(this, viewHolder, position));

    }// onBindViewHolder

    // asked to confirm for the successful payment update and then go for update
    public final void confirmPayment(final String paymentMode, final String status, final int position, final ProgressBar progressBar) {
        AlertDialog.Builder builder = new AlertDialog.Builder(activity);
        builder.setIcon(R.drawable.app_logo);
        builder.setTitle(activity.getString(R.string.UpdatePaidRemark));
        builder.setMessage(activity.getString(R.string.UpdatePaidRemarkMsg));
        builder.setCancelable(false);
        builder.setNegativeButton(activity.getString(R.string.No), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int i) {
                dialog.dismiss();
            }
        });
        builder.setPositiveButton(activity.getString(R.string.Yes), new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // status is the label text captured at tap time. Only a label equal to "Unpaid",
                // ignoring case, is sent; any other label gets the already-paid toast.
                if (String.valueOf(status).equalsIgnoreCase("Unpaid")) {
                    // The EMI id is read by position when Yes is tapped, not when the row was
                    // bound.
                    String id = String.valueOf(emis.get(position).getId());
                    updateEMIStatus(id, progressBar, paymentMode);
                } else {
                    Toast.makeText(activity, activity.getString(R.string.AlreadyPaid), Toast.LENGTH_SHORT).show();
                }
                dialog.dismiss();
            }
        });
        AlertDialog dialog = builder.create();
        dialog.show();
    }

    @Override
    public int getItemCount() {
        return emis.size();
    }

    // viewHolder class
    public static class EmiViewHolder extends RecyclerView.ViewHolder {

        // global variables
        public TextView amountText, dateText, statusText, payDateText, payModeText;
        public ProgressBar progressBar;

        public EmiViewHolder(View itemView) {
            super(itemView);
            amountText = itemView.findViewById(R.id.emi_amount);
            dateText = itemView.findViewById(R.id.emi_date);
            statusText = itemView.findViewById(R.id.emi_status);
            payDateText = itemView.findViewById(R.id.pay_date);
            progressBar = itemView.findViewById(R.id.ProgressBar);
            payModeText = itemView.findViewById(R.id.pay_mode);
        }
    }// viewHolder end

    // to update the status of the emi to paid
    private void updateEMIStatus(String id, final ProgressBar progressBar, String paymentMode) {
        // An exception while building or enqueueing the request hides the bar and shows the
        // generic error toast. Network and server outcomes are handled by EmiUpdateCallback
        // instead.
        try {
            // show the progressBar
            progressBar.setVisibility(View.VISIBLE);

            // pattern
            Pattern pattern;
            pattern = Pattern.compile("^[a-zA-Z0-9#_~!$&'()*+,;=:.\"(),:;<>@\\[\\]\\\\]+@[a-zA-Z0-9-]+(\\.[a-zA-Z0-9-]+)*$");

            //Get Date
            long date = 0;
            try {
                // Formatting to yyyy-MM-dd and parsing back drops the time of day, giving the
                // start of today in the device time zone. For example, at 14:30 the value is now
                // minus 52,200,000 ms. If parsing fails, date stays 0 and "0" is sent.
                long now = System.currentTimeMillis();

                SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd");
                String dateString = sdf.format(now);
                Date x = sdf.parse(dateString);
                date = x.getTime();
            } catch (Exception ignored) {
            }

            // get mpin
            String mpin = PreferenceHelper.getString("MPIN", activity);

            // get accountID
            String accountID = PreferenceHelper.getString("AccountID", activity);

            // update call
            Log.e("RESPONSE", "update_emi_status");
            // Arguments are the EMI id, an empty string, account id, customer id, MPIN, pay mode
            // and the day timestamp as text. enqueue runs the call in the background and hands its
            // result to EmiUpdateCallback.
            RetrofitClient
                    .getApiService()
                    .update_emi_status(
                            id,
                            "",
                            accountID,
                            customerId,
                            mpin,
                            paymentMode,
                            String.valueOf(date))
                    .enqueue(new EmiUpdateCallback(this, progressBar));

        } catch (Exception ignored) {
            // hide progress
            progressBar.setVisibility(View.GONE);

            // show toast message that something went wrong
            Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_SHORT).show();
        }
    }

}// adapter end
