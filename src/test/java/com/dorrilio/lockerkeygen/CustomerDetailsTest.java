/*
 * Robolectric tests of CustomerDetailsActivity against the test backend. They cover the customer
 * and EMI rows it shows, marking an unpaid EMI paid through the mode and confirmation dialogs, the
 * cases that leave the data unchanged, and opening and printing the agreement through
 * DownloadDocumentActivity. open builds the activity from a backend customer converted to
 * CustomerModel. It then binds every EMI row into its own holder, so each row's views can be read
 * by index.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.DialogInterface;
import android.content.Intent;
import android.print.PrintJob;
import android.print.PrintJobInfo;
import android.print.PrintManager;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;

import app.adapter.EmiAdapter;
import app.model.customer.CustomerModel;

import com.dorrilio.lockerkeygen.activity.CustomerDetailsActivity;
import com.dorrilio.lockerkeygen.activity.DownloadDocumentActivity;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** A customer's details, marking an EMI paid, and the agreement, against the backend stand-in. */
public class CustomerDetailsTest extends AppTestBase {

    private CustomerDetailsActivity details;
    /**
     * One bound holder per EMI, indexed like the adapter's items.
     */
    private EmiAdapter.EmiViewHolder[] rows;

    private void open(int customer) {
        loggedIn();
        // Gson maps the backend's JSON to the model, so the screen shows the same data the asserts
        // compare against.
        CustomerModel model = new Gson().fromJson(backend.customers.get(customer), CustomerModel.class);
        details = Robolectric.buildActivity(CustomerDetailsActivity.class,
                new Intent(context, CustomerDetailsActivity.class).putExtra("CustomerDetails", model)).setup().get();
        EmiAdapter adapter = (EmiAdapter) details.emiList.getAdapter();
        rows = new EmiAdapter.EmiViewHolder[adapter.getItemCount()];
        for (int i = 0; i < rows.length; i++) {
            // Every row is created with view type 0 and bound at its own position.
            rows[i] = (EmiAdapter.EmiViewHolder) adapter.createViewHolder(details.emiList, 0);
            adapter.bindViewHolder(rows[i], i);
        }
    }

    private static String text(TextView view) {
        return view.getText().toString();
    }

    /**
     * Reads an EMI from the backend's customers list at call time, so asserts made after a request
     * see what it changed.
     */
    private JsonObject emi(int customer, int index) {
        return backend.customers.get(customer).getAsJsonObject().getAsJsonArray("emis").get(index).getAsJsonObject();
    }

    // Taps the EMI's status, picks the payment mode, then answers the confirmation.
    private void pay(int row, int mode, int answer) {
        click(rows[row].statusText);
        AlertDialog modes = (AlertDialog) ShadowDialog.getLatestDialog();
        modes.getListView().performItemClick(null, mode, mode);
        // Mode 2 ends the flow without a confirmation dialog, so there is nothing to answer.
        if (mode == 2) return;
        AlertDialog confirm = (AlertDialog) ShadowDialog.getLatestDialog();
        // answer is a DialogInterface button constant, such as BUTTON_POSITIVE or BUTTON_NEGATIVE.
        click(confirm.getButton(answer));
    }

    @Test
    public void showsTheCustomerAndItsEmis() {
        open(0);
        assertEquals("Ravi Kumar", text(details.findViewById(R.id.FullName)));
        assertEquals("356938035643809", text(details.findViewById(R.id.IMEI)));
        // The first customer is seeded with two EMIs. Row 0 is paid by CASH; row 1 is unpaid and
        // shows "-" for its pay date and mode.
        assertEquals(2, rows.length);
        assertEquals("3000", text(rows[0].amountText));
        assertEquals("Paid", text(rows[0].statusText));
        assertEquals("CASH", text(rows[0].payModeText));
        assertEquals("-", text(rows[1].payDateText));
        assertEquals("Unpaid", text(rows[1].statusText));
        assertEquals("-", text(rows[1].payModeText));
    }

    @Test
    public void anUnpaidEmiIsMarkedPaidWithTheChosenMode() {
        open(0);
        // Row 1, mode 0, confirmed: the backend records status "1" with payMode ONLINE, and the
        // toast names the mode.
        pay(1, 0, DialogInterface.BUTTON_POSITIVE);
        awaitToast("EMI marked paid by ONLINE");
        assertEquals("1", emi(0, 1).get("status").getAsString());
        assertEquals("ONLINE", emi(0, 1).get("payMode").getAsString());
    }

    @Test
    public void paidCancelNoAndAFailedCallChangeNothing() {
        open(0);
        // Row 0 is already paid, so the attempt ends with the AlreadyPaid toast.
        pay(0, 1, DialogInterface.BUTTON_POSITIVE);
        assertEquals(details.getString(R.string.AlreadyPaid), ShadowToast.getTextOfLatestToast());

        // Mode 2 closes the mode dialog.
        pay(1, 2, 0);
        assertTrue(!ShadowDialog.getLatestDialog().isShowing());
        // Answering no leaves the backend's status at "0", unpaid.
        pay(1, 1, DialogInterface.BUTTON_NEGATIVE);
        assertEquals("0", emi(0, 1).get("status").getAsString());

        // With the backend stopped, the confirmed call fails and shows the generic message.
        backend.stop();
        pay(1, 1, DialogInterface.BUTTON_POSITIVE);
        awaitToast(details.getString(R.string.Something_Went_Wrong));
    }

    @Test
    public void theAgreementOpensTheDocumentAndPrintsIt() {
        open(0);
        click(details.findViewById(R.id.Agreement));
        Intent agreement = shadowOf(details).getNextStartedActivity();
        assertEquals(DownloadDocumentActivity.class.getName(), agreement.getComponent().getClassName());
        assertEquals("356938035643809", agreement.getStringExtra("IMEI"));
        assertEquals("C1", agreement.getStringExtra("CustomerID"));

        org.robolectric.android.controller.ActivityController<DownloadDocumentActivity> controller =
                Robolectric.buildActivity(DownloadDocumentActivity.class, agreement).setup();
        DownloadDocumentActivity document = controller.get();
        // The web view loads the agreement endpoint for customer C1.
        assertTrue(shadowOf(document.webView).getLastLoadedUrl().endsWith("/createPdfAggrement/C1"));

        shadowOf(document).clickMenuItem(R.id.menu_pdf);
        // printRequested marks a pending print. On resume the activity reads printJob's state; for
        // a completed job it toasts Completed and clears the flag.
        assertTrue(document.printRequested);
        // Robolectric has no print service, so the job comes back null; the print system's job is
        // stood in for by one that completed.
        PrintJobInfo info = ReflectionHelpers.callConstructor(PrintJobInfo.class);
        // setState is not public API, so it is called through reflection.
        ReflectionHelpers.callInstanceMethod(info, "setState",
                ReflectionHelpers.ClassParameter.from(int.class, PrintJobInfo.STATE_COMPLETED));
        document.printJob = ReflectionHelpers.callConstructor(PrintJob.class,
                ReflectionHelpers.ClassParameter.from(PrintJobInfo.class, info),
                ReflectionHelpers.ClassParameter.from(PrintManager.class, document.getSystemService(PrintManager.class)));
        // Pausing and resuming drives the activity's check of the job, whose effects the asserts
        // read.
        controller.pause().resume();
        assertEquals(document.getString(R.string.Completed), ShadowToast.getTextOfLatestToast());
        assertTrue(!document.printRequested);
    }
}
