/*
 * Binds a list of CustomerModel objects to inflated cards. Each bind fills the name, mobile and
 * IMEI, and shows "-" when there is no EMI. It attaches a details click and a remark click, each
 * given the adapter and the position. showEnrollDialog and send_Emi_Remark_Alert are the adapter's
 * actions. The remark action reads the stored account ID and MPIN, posts the EMI's id, amount and
 * date, and toasts the result.
 */
package app.adapter;

import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import app.model.customer.CustomerModel;
import app.util.PreferenceHelper;

import com.dorrilio.lockerkeygen.R;
import com.dorrilio.lockerkeygen.api.CommonPost;
import com.dorrilio.lockerkeygen.api.RetrofitClient;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

import java.util.ArrayList;

/**
 * Cards of the customers whose EMIs are due, each with its first EMI and a remark button.
 */
public class CustomerCardAdapter extends RecyclerView.Adapter<CustomerCardAdapter.CardHolder> {
    /**
     * Used as the inflater context, the dialog context and the toast context.
     */
    public final Activity activity;
    /**
     * The list is held by reference; changes to it show only after the adapter is notified.
     */
    public final ArrayList<CustomerModel> customers;

    public CustomerCardAdapter(Activity activity, ArrayList<CustomerModel> customers) {
        this.activity = activity;
        this.customers = customers;
    }

    @Override
    public CardHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new CardHolder(LayoutInflater.from(activity).inflate(R.layout.customer_card_item, parent, false));
    }

    @Override
    public void onBindViewHolder(CardHolder holder, int position) {
        CustomerModel customer = customers.get(position);
        holder.fullNameText.setText(customer.getFullName());
        holder.mobileText.setText(customer.getMobile());
        holder.imeiText.setText(customer.getImei());
        // A null or empty EMI list shows "-" in both amount and date; otherwise only the first EMI
        // is shown.
        boolean hasEmi = customer.getEmis() != null && customer.getEmis().size() > 0;
        holder.amountText.setText(hasEmi ? customer.getEmis().get(0).getAmount() : "-");
        holder.dateText.setText(hasEmi ? customer.getEmis().get(0).getDate() : "-");
        // The listeners capture the position at bind time.
        holder.itemCard.setOnClickListener(new CustomerCardDetailsClick(this, position));
        holder.remarkButton.setOnClickListener(new EmiRemarkClick(this, position));
    }

    @Override
    public int getItemCount() {
        return customers.size();
    }

    // dialog shown when the customer details cannot be opened
    public static void showEnrollDialog(CustomerCardAdapter adapter) {
        // Not cancelable, so only the OK button closes the dialog; OK has no action of its own.
        new AlertDialog.Builder(adapter.activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(adapter.activity.getString(R.string.EnrollTitle))
                .setMessage(adapter.activity.getString(R.string.EnrollDesc))
                .setCancelable(false)
                .setPositiveButton(adapter.activity.getString(R.string.OK), null)
                .show();
    }

    // Sends the remark for an EMI and shows the backend's reply.
    public void send_Emi_Remark_Alert(String emiId, String amount, String date) {
        // The account ID and MPIN are read from preferences on every call.
        String accountId = PreferenceHelper.getString("AccountID", activity);
        String mpin = PreferenceHelper.getString("MPIN", activity);
        RetrofitClient.getApiService().send_emi_remark_alert("", accountId, mpin, emiId, amount, date)
                .enqueue(new Callback<CommonPost>() {
                    @Override
                    public void onResponse(Call<CommonPost> call, Response<CommonPost> response) {
                        // On success the body's message is shown; otherwise the HTTP status text
                        // of the raw response is shown.
                        Toast.makeText(activity, response.isSuccessful() ? response.body().getMessage()
                                : response.raw().message(), Toast.LENGTH_LONG).show();
                    }

                    @Override
                    public void onFailure(Call<CommonPost> call, Throwable t) {
                        Toast.makeText(activity, activity.getString(R.string.Something_Went_Wrong), Toast.LENGTH_LONG).show();
                    }
                });
    }

    /**
     * Looks up each card's views once when it is inflated, so binding only sets values.
     */
    public static class CardHolder extends RecyclerView.ViewHolder {
        public final TextView fullNameText, mobileText, imeiText, amountText, dateText;
        public final CardView itemCard;
        public final Button remarkButton;

        public CardHolder(View itemView) {
            super(itemView);
            fullNameText = itemView.findViewById(R.id.FullName);
            mobileText = itemView.findViewById(R.id.Mobile);
            imeiText = itemView.findViewById(R.id.IMEI);
            amountText = itemView.findViewById(R.id.emi_amount);
            dateText = itemView.findViewById(R.id.emi_date);
            itemCard = itemView.findViewById(R.id.item);
            remarkButton = itemView.findViewById(R.id.Remark);
        }
    }
}
