/*
 * Shows a list of customers in a RecyclerView, one card per CustomerModel, and wires each card's
 * buttons to the click handlers in this package. onCreateViewHolder inflates customer_item and
 * caches its views in CustomerViewHolder. onBindViewHolder fills those views from the customer at
 * that position, and picks the policy and lock labels from the policy status and the first EMI's
 * code. The customers list and activity are public because the click classes read them from the
 * adapter to find the customer and start screens or dialogs. Those handlers keep the position
 * given at bind time, so the list and the binding must stay in step.
 */
package app.adapter;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.cardview.widget.CardView;
import androidx.recyclerview.widget.RecyclerView;

import com.dorrilio.lockerkeygen.R;

import app.model.customer.CustomerModel;

import java.util.ArrayList;

public class CustomerAdapter extends RecyclerView.Adapter {

    // global variables
    public ArrayList<CustomerModel> customers;
    /**
     * Shared with CustomerDetailsClick, EditCustomerClick, UpdateCustomerClick and SignatureClick,
     * which index customers by their stored position and use activity as context and launcher. The
     * list reference is kept as passed, so the caller's later changes to it show up on the next
     * bind.
     */
    public Activity activity;

    public CustomerAdapter(Activity activity, ArrayList<CustomerModel> customers) {
        this.activity = activity;
        this.customers = customers;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // attachToRoot is false because the RecyclerView adds the item view itself; passing the
        // parent still lets the layout root's size parameters apply.
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.customer_item, parent, false);
        return new CustomerViewHolder(v);

    }// onCreateViewHolder() end

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, @SuppressLint("RecyclerView") int position) {

        // The cast holds because onCreateViewHolder only returns CustomerViewHolder.
        CustomerViewHolder customerViewHolder = (CustomerViewHolder) holder;

        // set values
        customerViewHolder.fullNameText.setText(customers.get(position).getFullName());
        customerViewHolder.emailText.setText(customers.get(position).getEmail());
        customerViewHolder.mobileText.setText(customers.get(position).getMobile());
        customerViewHolder.imeiText.setText(customers.get(position).getImei());
        customerViewHolder.purchaseDateText.setText(customers.get(position).getPurchaseDate());
        customerViewHolder.codeText.setText(customers.get(position).getCode());

        // Policy status is compared as text. "0" shows Inactive with the IMEI edit area and no
        // lock area, and "1" shows Install and may show the lock area. "2" (Deactivate) and "3"
        // (Unclaimed) hide both areas. Any other value changes none of these views, so a recycled
        // holder keeps what its previous row set.
        if (customers.get(position).getPolicyStatus().equalsIgnoreCase("0")) {
            customerViewHolder.policyStatusText.setText(activity.getString(R.string.Inactive));
            customerViewHolder.policyStatusText.setTextColor(activity.getResources().getColor(android.R.color.black));
            customerViewHolder.lockStatusPart.setVisibility(View.GONE);
            customerViewHolder.imeiEditPart.setVisibility(View.VISIBLE);
        } else if (customers.get(position).getPolicyStatus().equalsIgnoreCase("1")) {
            customerViewHolder.imeiEditPart.setVisibility(View.GONE);
            customerViewHolder.policyStatusText.setText(activity.getString(R.string.Install));
            customerViewHolder.policyStatusText.setTextColor(
                    activity.getResources().getColor(R.color.text_black));
            // The lock area depends only on the first EMI entry; a null or empty EMI list hides
            // it.
            if (customers.get(position).getEmis() != null && customers.get(position).getEmis().size() > 0) {
                customerViewHolder.lockStatusPart.setVisibility(View.VISIBLE);
                // The checks run in order and use case-sensitive substring matching. A code
                // containing any of these six markers shows Unlocked, even if it also contains a
                // marker tested further down.
                if (customers.get(position).getEmis().get(0).getCode().contains("punonRegister") ||
                        customers.get(position).getEmis().get(0).getCode().contains("punonLocation") ||
                        customers.get(position).getEmis().get(0).getCode().contains("punonAppLock") ||
                        customers.get(position).getEmis().get(0).getCode().contains("punonCallLock") ||
                        customers.get(position).getEmis().get(0).getCode().contains("punonWallpaper") ||
                        customers.get(position).getEmis().get(0).getCode().contains("punonCamera")) {
                    customerViewHolder.lockStatusIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_unlock));
                    customerViewHolder.lockStatusIcon.setVisibility(View.VISIBLE);
                    customerViewHolder.lockStatusText.setText(activity.getString(R.string.Unlocked));
                    customerViewHolder.lockStatusText.setTextColor(activity.getResources().getColor(android.R.color.black));
                } else if (customers.get(position).getEmis().get(0).getCode().contains("punonlock")) {
                    customerViewHolder.lockStatusIcon.setImageDrawable(activity.getDrawable(R.drawable.ic_lock));
                    customerViewHolder.lockStatusIcon.setVisibility(View.VISIBLE);
                    customerViewHolder.lockStatusText.setText(activity.getString(R.string.Locked));
                    customerViewHolder.lockStatusText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
                } else if (customers.get(position).getEmis().get(0).getCode().contains("punonEnroll") ||
                        customers.get(position).getEmis().get(0).getCode().contains("punonEnrollOther")) {
                    // Enrolled shows text only, with the icon hidden.
                    customerViewHolder.lockStatusIcon.setVisibility(View.GONE);
                    customerViewHolder.lockStatusText.setText(activity.getString(R.string.Enrolled));
                    customerViewHolder.lockStatusText.setTextColor(activity.getResources().getColor(android.R.color.black));
                } else {
                    // A first-EMI code with none of the known markers hides the lock area
                    // entirely.
                    customerViewHolder.lockStatusPart.setVisibility(View.GONE);
                }
            } else {
                customerViewHolder.lockStatusPart.setVisibility(View.GONE);
            }
        } else if (customers.get(position).getPolicyStatus().equalsIgnoreCase("2")) {
            customerViewHolder.imeiEditPart.setVisibility(View.GONE);
            customerViewHolder.policyStatusText.setText(activity.getString(R.string.Deactivate));
            customerViewHolder.policyStatusText.setTextColor(activity.getResources().getColor(android.R.color.black));
            customerViewHolder.lockStatusPart.setVisibility(View.GONE);
        } else if (customers.get(position).getPolicyStatus().equalsIgnoreCase("3")) {
            customerViewHolder.imeiEditPart.setVisibility(View.GONE);
            customerViewHolder.policyStatusText.setText(activity.getString(R.string.Unclaimed));
            customerViewHolder.policyStatusText.setTextColor(activity.getResources().getColor(android.R.color.holo_red_dark));
            customerViewHolder.lockStatusPart.setVisibility(View.GONE);
        }

        // on item click
        customerViewHolder.itemCard.setOnClickListener(new CustomerDetailsClick(this, position));

        // Each bind creates new listener objects that capture this adapter and the position at
        // bind time, replacing those left by the holder's previous row.
        customerViewHolder.imeiEditButton.setOnClickListener(new EditCustomerClick(this, position));

        customerViewHolder.emiEditButton.setOnClickListener(new UpdateCustomerClick(this, position));

        customerViewHolder.signatureEditButton.setOnClickListener(new SignatureClick(this, position));

    }// onBindViewHolder() end

    // dialog shown when the customer details cannot be opened
    public static void showEnrollDialog(CustomerAdapter customerAdapter) {
        // The dialog is not cancelable, so back and outside taps don't close it; only OK does.
        // AlertDialog dismisses itself after a button tap, which is why the OK listener can do
        // nothing.
        new AlertDialog.Builder(customerAdapter.activity)
                .setIcon(R.mipmap.ic_launcher)
                .setTitle(customerAdapter.activity.getString(R.string.EnrollTitle))
                .setMessage(customerAdapter.activity.getString(R.string.EnrollDesc))
                .setCancelable(false)
                .setPositiveButton(customerAdapter.activity.getString(R.string.OK), new NoOpClickListener(customerAdapter))
                .show();
    }

    @Override
    public int getItemCount() {
        // Reads the size on each call, so items added to the shared list are counted once the
        // adapter is notified.
        return customers.size();
    }


    // customer viewHolder
    public static class CustomerViewHolder extends RecyclerView.ViewHolder {

        // global variables
        public TextView fullNameText, emailText, mobileText, purchaseDateText,
                policyStatusText, imeiText, codeText, lockStatusText;
        public ImageView lockStatusIcon;
        public LinearLayout lockStatusPart, imeiEditPart;
        public CardView itemCard;
        public TextView imeiEditButton, emiEditButton, signatureEditButton;


        /**
         * Looks each view up once per holder, so binding a recycled holder only touches these
         * cached references. An id missing from customer_item leaves its field null.
         */
        public CustomerViewHolder(View itemView) {
            super(itemView);
            fullNameText = itemView.findViewById(R.id.FullName);
            emailText = itemView.findViewById(R.id.Email);
            mobileText = itemView.findViewById(R.id.Mobile);
            purchaseDateText = itemView.findViewById(R.id.PurchaseDate);
            policyStatusText = itemView.findViewById(R.id.PolicyStatusTV);
            lockStatusIcon = itemView.findViewById(R.id.LockStatusIV);
            lockStatusText = itemView.findViewById(R.id.LockStatusTV);
            imeiText = itemView.findViewById(R.id.IMEI);
            codeText = itemView.findViewById(R.id.Code);
            lockStatusPart = itemView.findViewById(R.id.LockStatusPart);
            itemCard = itemView.findViewById(R.id.item);
            imeiEditButton = itemView.findViewById(R.id.IMEIEdit);
            emiEditButton = itemView.findViewById(R.id.EmiEdit);
            signatureEditButton = itemView.findViewById(R.id.SignatureEdit);
            imeiEditPart = itemView.findViewById(R.id.IMEIEditPart);
        }
    }// viewHolder end

}// adapter end
