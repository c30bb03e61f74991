/*
 * Opens the EMI due list after giving an inactive customer a due EMI, binds one card holder per
 * listed customer by hand, and checks what the cards show, where tapping them leads and what the
 * remark dialog sends. Setup copies the first EMI of the fifth backend customer into the third
 * customer's emis before the activity starts, so three customers are listed. Saved remarks are
 * read back from the backend's remarks array in save order, and the offline case sets the active
 * network to null.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.widget.EditText;

import app.adapter.CustomerCardAdapter;
import app.model.customer.CustomerModel;

import com.dorrilio.lockerkeygen.activity.CustomerDetailsActivity;
import com.dorrilio.lockerkeygen.activity.EmiDueListActivity;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** The EMI due list, its cards and remarks, against the backend stand-in. */
public class EmiDueListTest extends AppTestBase {
    private EmiDueListActivity dueList;
    /**
     * Holders are bound in the same order as dueList.customers, so cards[i] shows
     * customers.get(i).
     */
    private CustomerCardAdapter.CardHolder[] cards;

    @Before
    public void open() {
        loggedIn();
        // Imran, inactive, gets an EMI that is due.
        backend.customers.get(2).getAsJsonObject().getAsJsonArray("emis").add(
                backend.customers.get(4).getAsJsonObject().getAsJsonArray("emis").get(0));
        // The list is built only after the EMI is added; it waits for at least one customer, then
        // creates and binds a holder per customer so the tests can click each card's views.
        dueList = Robolectric.buildActivity(EmiDueListActivity.class).setup().get();
        await(() -> dueList.customers.size() > 0);
        cards = new CustomerCardAdapter.CardHolder[dueList.customers.size()];
        for (int i = 0; i < cards.length; i++) {
            cards[i] = dueList.adapter.createViewHolder(dueList.customerList, 0);
            dueList.adapter.bindViewHolder(cards[i], i);
        }
    }

    /**
     * Taps the card's remark button, takes the dialog that opens and types the amount into its
     * amount field, leaving save or cancel to the caller.
     */
    private Dialog remark(int card, String amount) {
        click(cards[card].remarkButton);
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.editText_emiAmount)).setText(amount);
        return dialog;
    }

    @Test
    public void listsTheDueCustomersAndOpensTheirDetailsOrTheEnrollDialog() {
        StringBuilder names = new StringBuilder();
        for (CustomerModel c : dueList.customers) names.append(c.getId()).append(' ');
        // Only customers with a due EMI are listed, in backend order, and card 0 shows the first
        // customer's due amount and date.
        assertEquals("C1 C3 C5", names.toString().trim());
        assertEquals("Ravi Kumar", cards[0].fullNameText.getText().toString());
        assertEquals("3200", cards[0].amountText.getText().toString());
        assertEquals("2026-11-01", cards[0].dateText.getText().toString());

        click(cards[0].itemCard);
        Intent details = shadowOf(dueList).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());

        // Card 1 is the inactive customer given a due EMI in setup, so tapping it offers enroll
        // instead of details.
        click(cards[1].itemCard);
        assertEquals(dueList.getString(R.string.EnrollTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());
    }

    @Test
    public void saveSendsTheRemarkForTheFirstEmi() {
        // Saving sends the first EMI id of card 0 together with the typed amount.
        click(remark(0, "1500").findViewById(R.id.btn_save));
        awaitToast("Remark saved");
        assertEquals("E12", backend.remarks.get(0).getAsJsonObject().get("emi_id").getAsString());
        assertEquals("1500", backend.remarks.get(0).getAsJsonObject().get("amount").getAsString());

        // An amount of 0, and later a bare dot, is sent as an empty amount; each of these saves is
        // awaited on the remarks count.
        click(remark(2, "0").findViewById(R.id.btn_save));
        await(() -> backend.remarks.size() == 2);
        assertEquals("", backend.remarks.get(1).getAsJsonObject().get("amount").getAsString());

        click(remark(1, ".").findViewById(R.id.btn_save));
        await(() -> backend.remarks.size() == 3);
        assertEquals("", backend.remarks.get(2).getAsJsonObject().get("amount").getAsString());
    }

    @Test
    public void offlineSaySoAndCancelCloses() {
        // Cancel closes the dialog; then, with no active network, save toasts NoInternet at once
        // and no remark reaches the backend.
        Dialog dialog = remark(0, "");
        click(dialog.findViewById(R.id.btn_cancel));
        assertFalse(dialog.isShowing());

        ConnectivityManager network = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        shadowOf(network).setActiveNetworkInfo(null);
        click(remark(0, "").findViewById(R.id.btn_save));
        assertEquals(dueList.getString(R.string.NoInternet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, backend.remarks.size());
    }
}
