/*
 * Drives the customer list, its row adapter and the add and edit form through Robolectric against
 * the shared backend object, whose JSON customer array the tests both seed and inspect. Each test
 * logs in first, builds an activity with setup() and then waits with await until a loading flag or
 * list size settles, because replies arrive asynchronously and the main looper must run before the
 * assertions hold. Paging is driven by scrollToEnd, which feeds the RecyclerView's first scroll
 * listener by hand. Filters, search, status extras, row bindings and form checks are read back
 * through the activities' public fields, the intents they start and the latest toast or dialog.
 */
package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import app.adapter.CustomerAdapter;
import app.model.customer.CustomerModel;

import com.dorrilio.lockerkeygen.activity.AddCustomerActivity;
import com.dorrilio.lockerkeygen.activity.CustomerDetailsActivity;
import com.dorrilio.lockerkeygen.activity.CustomerListActivity;
import com.dorrilio.lockerkeygen.activity.ScanEmiActivity;
import com.dorrilio.lockerkeygen.activity.SignatureCustomerActivity;
import com.dorrilio.lockerkeygen.activity.UpdateCustomerActivity;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.util.List;

/** The customer list, its rows, and adding and editing a customer, against the backend stand-in. */
public class CustomerTest extends AppTestBase {

    /**
     * Runs loggedIn before every test, so each list and form request in this class goes out with a
     * session in place.
     */
    @Before
    public void logIn() {
        loggedIn();
    }

    /**
     * Builds and fully starts the list for the given intent, then waits until isLoading turns
     * false so the first page is in place before the caller asserts; extras on the intent choose
     * status or lock filtering.
     */
    private CustomerListActivity list(Intent intent) {
        CustomerListActivity list = Robolectric.buildActivity(CustomerListActivity.class, intent).setup().get();
        await(() -> !list.isLoading);
        return list;
    }

    /**
     * Plain list with no extras, which the tests below expect to open on a first page of three of
     * the five backend customers.
     */
    private CustomerListActivity list() {
        return list(new Intent(context, CustomerListActivity.class));
    }

    /**
     * Joins the first word of each full name the adapter currently holds, so a whole page order
     * compares as one string; split(" ")[0] returns the whole name when it has no space, and trim
     * drops the last separator, giving an empty string for an empty adapter.
     */
    private static String names(CustomerListActivity list) {
        StringBuilder names = new StringBuilder();
        for (CustomerModel c : list.customerAdapter.customers) names.append(c.getFullName().split(" ")[0]).append(' ');
        return names.toString().trim();
    }

    // What dragging to the end of the list does.
    private static void scrollToEnd(RecyclerView view) {
        // getItemCount() - 1 is the last position, so an empty adapter would ask for position -1;
        // idling the main looper lets the jump lay out before the listener is called.
        view.scrollToPosition(view.getAdapter().getItemCount() - 1);
        shadowOf(Looper.getMainLooper()).idle();
        // Reads RecyclerView's private mScrollListeners by reflection and relies on the list's own
        // listener being the first registered; a drag state followed by a 10-pixel downward
        // onScrolled is what makes the next page load in these tests.
        List<RecyclerView.OnScrollListener> listeners = ReflectionHelpers.getField(view, "mScrollListeners");
        listeners.get(0).onScrollStateChanged(view, RecyclerView.SCROLL_STATE_DRAGGING);
        listeners.get(0).onScrolled(view, 0, 10);
    }

    @Test
    public void loadsPagesFiltersAndSearches() {
        CustomerListActivity list = list();
        // The total label counts only what is loaded so far: 3 after the first page, 5 once the
        // second page arrives.
        assertEquals("Ravi Meena Imran", names(list));
        assertEquals("Total : 3", list.totalCountView.getText().toString());

        scrollToEnd(list.customerRecyclerView);
        // After the second page nextPageKey is null, which marks that no further page is left to
        // fetch.
        await(() -> list.customers.size() == 5);
        assertEquals("Total : 5", list.totalCountView.getText().toString());
        assertEquals(null, list.nextPageKey);

        // Spinner position 2 swaps the adapter onto the separate filteredCustomers list, so the
        // wait compares references rather than contents; position 1 then leaves two rows.
        list.filterSpinner.setSelection(2);
        await(() -> list.customerAdapter.customers == list.filteredCustomers);
        assertEquals("Suresh", names(list));
        list.filterSpinner.setSelection(1);
        await(() -> names(list).equals("Ravi Meena"));

        // Search text filters the loaded rows at once with no await: a mobile prefix shared by all
        // five keeps every row, and kg1004 leaves a single row.
        list.searchField.setText("90000000");
        assertEquals("Ravi Meena Imran Lakshmi Suresh", names(list));
        list.searchField.setText("kg1004");
        assertEquals("Lakshmi", names(list));

        // An empty field with the search button only toasts; a non-empty term makes a backend
        // request, so the test waits for loading to end and for exactly one customer.
        list.searchField.setText("");
        click(list.searchButton);
        assertEquals(list.getString(R.string.PleaseEnterCustomerAnyDetails), ShadowToast.getTextOfLatestToast());
        list.searchField.setText("meena");
        click(list.searchButton);
        await(() -> !list.isLoading && list.customers.size() == 1);
        assertEquals("Meena", list.customers.get(0).getFullName().split(" ")[0]);
    }

    @Test
    public void statusExtrasAskTheBackendAndRefreshDropsThem() {
        // index 2 opens the deactivated status list, which hides the filter spinner; lockindex 1
        // and 0 open the locked and unlocked lists, one customer each in this data.
        CustomerListActivity deactivated = list(new Intent(context, CustomerListActivity.class).putExtra("index", 2));
        assertEquals("Lakshmi", names(deactivated));
        assertEquals(View.GONE, deactivated.filterSpinner.getVisibility());

        CustomerListActivity locked = list(new Intent(context, CustomerListActivity.class).putExtra("lockindex", 1));
        assertEquals("Ravi", names(locked));
        CustomerListActivity unlocked = list(new Intent(context, CustomerListActivity.class).putExtra("lockindex", 0));
        assertEquals("Meena", names(unlocked));

        // Pull-to-refresh reloads without the status extra, so the list returns to the unfiltered
        // first page and the spinner shows again.
        swipeRefresh(deactivated.swipeRefresh);
        await(() -> !deactivated.isLoading);
        assertEquals("Ravi Meena Imran", names(deactivated));
        assertEquals(View.VISIBLE, deactivated.filterSpinner.getVisibility());
    }

    @Test
    public void aLaterPageThatFailsKeepsTheLoadedCustomersShown() {
        CustomerListActivity list = list();
        // Stopping the backend after the first page makes only the next-page request fail; the
        // three loaded rows, the visible list, the hidden empty view and the total label must stay
        // as they were.
        backend.stop();
        scrollToEnd(list.customerRecyclerView);
        awaitToast(list.getString(R.string.Something_Went_Wrong));
        assertEquals("Ravi Meena Imran", names(list));
        assertEquals(View.VISIBLE, list.customerRecyclerView.getVisibility());
        assertEquals(View.GONE, list.emptyView.getVisibility());
        assertEquals("Total : 3", list.totalCountView.getText().toString());
    }

    @Test
    public void theFinancerFilterHoldsOverThePagesOfTheChosenFinancer() {
        // Customers at indexes 0 and 2 get financer F2 in the backend JSON before the list first
        // loads, so the filter request sees the changed data.
        for (int i : new int[]{0, 2}) backend.customers.get(i).getAsJsonObject().addProperty("financer", "F2");
        CustomerListActivity list = list();
        // Waits for the financer list before opening the filter menu, since with no financers the
        // menu only toasts, as the next test shows.
        await(() -> list.financers != null);
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        list.financerSpinner.setSelection(1);
        click(list.applyButton);
        await(() -> !list.isLoading);
        assertEquals("Ravi Meena Imran", names(list));
        scrollToEnd(list.customerRecyclerView);
        // Waiting on both loading and nextPageKey being null shows the second page was fetched
        // with the filter still applied and appended after the first three.
        await(() -> !list.isLoading && list.nextPageKey == null);
        assertEquals("Ravi Meena Imran Lakshmi", names(list));
    }

    @Test
    public void withNoFinancersTheFilterSaysSo() {
        // Removes index 1 before index 0 so the second removal is not shifted by the first; with
        // the list emptied, the filter menu must answer with FinancerListNotFound.
        backend.financers.remove(1);
        backend.financers.remove(0);
        CustomerListActivity list = list();
        shadowOf(list).clickMenuItem(R.id.menu_filter);
        assertEquals(list.getString(R.string.FinancerListNotFound), ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void rowsShowTheirStatusAndOpenTheirScreens() {
        // A sixth customer is a deep copy of the fourth with policyStatus "1", so the original
        // entry is untouched; after both pages it sits at position 5 and is used for the Enrolled
        // label.
        JsonObject enrolled = backend.customers.get(3).getAsJsonObject().deepCopy();
        enrolled.addProperty("policyStatus", "1");
        backend.customers.add(enrolled);
        CustomerListActivity list = list();
        scrollToEnd(list.customerRecyclerView);
        await(() -> list.customers.size() == 6);
        CustomerAdapter adapter = list.customerAdapter;
        // Holders are created and bound by hand for positions 0 to 4, so each row's views can be
        // read no matter how many rows the RecyclerView lays out.
        CustomerAdapter.CustomerViewHolder[] rows = new CustomerAdapter.CustomerViewHolder[5];
        for (int i = 0; i < 5; i++) {
            rows[i] = (CustomerAdapter.CustomerViewHolder) adapter.createViewHolder(list.customerRecyclerView, 0);
            adapter.bindViewHolder(rows[i], i);
        }
        // Expected label and text colour for positions 0 to 4: the first two use the app's
        // text_black, the next two the platform black, the last holo_red_dark.
        String[] status = {"Install", "Install", "Inactive", "Deactivate", "Unclaimed"};
        int[] colour = {list.getColor(R.color.text_black), list.getColor(R.color.text_black),
                list.getColor(android.R.color.black), list.getColor(android.R.color.black),
                list.getColor(android.R.color.holo_red_dark)};
        for (int i = 0; i < 5; i++) {
            assertEquals(status[i], rows[i].policyStatusText.getText().toString());
            assertEquals(colour[i], rows[i].policyStatusText.getCurrentTextColor());
        }
        assertEquals("Locked", rows[0].lockStatusText.getText().toString());
        assertEquals("Unlocked", rows[1].lockStatusText.getText().toString());
        // Rebinding rows 0 and 1 to position 5 shows Enrolled, and binding them back checks that a
        // reused holder restores its lock icon to visible.
        for (int i = 0; i < 2; i++) {
            adapter.bindViewHolder(rows[i], 5);
            assertEquals("Enrolled", rows[i].lockStatusText.getText().toString());
            adapter.bindViewHolder(rows[i], i);
            assertEquals(View.VISIBLE, rows[i].lockStatusIcon.getVisibility());
        }
        // The inactive row at position 2 hides the lock part and shows the IMEI edit part instead.
        assertEquals(View.GONE, rows[2].lockStatusPart.getVisibility());
        assertEquals(View.VISIBLE, rows[2].imeiEditPart.getVisibility());

        // Tapping the inactive row offers the enroll dialog, while the installed row 0 starts
        // CustomerDetailsActivity with its model under CustomerDetails.
        click(rows[2].itemCard);
        assertEquals(list.getString(R.string.EnrollTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        click(rows[0].itemCard);
        Intent details = shadowOf(list).getNextStartedActivity();
        assertEquals(CustomerDetailsActivity.class.getName(), details.getComponent().getClassName());
        assertEquals("C1", ((CustomerModel) details.getSerializableExtra("CustomerDetails")).getId());

        // The IMEI edit button opens the add form with EDIT true, and the EMI edit button opens
        // the update screen with the row's IMEI.
        click(rows[2].imeiEditButton);
        Intent edit = shadowOf(list).getNextStartedActivity();
        assertEquals(AddCustomerActivity.class.getName(), edit.getComponent().getClassName());
        assertTrue(edit.getBooleanExtra("EDIT", false));

        click(rows[0].emiEditButton);
        Intent update = shadowOf(list).getNextStartedActivity();
        assertEquals(UpdateCustomerActivity.class.getName(), update.getComponent().getClassName());
        assertEquals("356938035643809", update.getStringExtra("IMEI"));

        // SignatureFlag and product_price depend on the row: row 0 gives 1 and 18000, row 1 gives
        // 2 and an empty string.
        click(rows[0].signatureEditButton);
        Intent signature = shadowOf(list).getNextStartedActivity();
        assertEquals(SignatureCustomerActivity.class.getName(), signature.getComponent().getClassName());
        assertEquals(1, signature.getIntExtra("SignatureFlag", 0));
        assertEquals("18000", signature.getStringExtra("product_price"));
        click(rows[1].signatureEditButton);
        signature = shadowOf(list).getNextStartedActivity();
        assertEquals(2, signature.getIntExtra("SignatureFlag", 0));
        assertEquals("", signature.getStringExtra("product_price"));

        // An active customer that came without an EMI list gets the enroll dialog.
        ReflectionHelpers.setField(list.customers.get(1), "emis", null);
        // Rebinds so the row is wired against the changed model before the tap.
        adapter.bindViewHolder(rows[1], 1);
        click(rows[1].itemCard);
        assertEquals(list.getString(R.string.EnrollTitle),
                shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle().toString());

        // With the fifth backend customer removed, a RESULT_OK reply carrying Flag true reloads
        // the list from the first page, dropping the rows paged in earlier.
        backend.customers.remove(4);
        shadowOf(list).receiveResult(signature, Activity.RESULT_OK, new Intent().putExtra("Flag", true));
        await(() -> !list.isLoading);
        assertEquals("Ravi Meena Imran", names(list));
    }

    /**
     * Opens a fresh add form with EDIT false, fills name, email, mobile and both IMEI fields and
     * taps submit; the caller reads the toast or waits for the form to finish.
     */
    private AddCustomerActivity form(String name, String email, String mobile, String imei1, String imei2) {
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class,
                new Intent(context, AddCustomerActivity.class).putExtra("EDIT", false)).setup().get();
        form._FullName.setText(name);
        form._Email.setText(email);
        form._Mobile.setText(mobile);
        form._ScanIMEI.setText(imei1);
        form._ScanIMEI2.setText(imei2);
        click(form._Submit);
        return form;
    }

    @Test
    public void eachCheckOfTheFormShowsItsMessageInOrder() {
        // Each row fills just enough to fail one check, in the order the form makes them: empty
        // name, empty mobile, a 5-digit mobile, an email of "anil", an empty second IMEI and two
        // equal IMEIs; the last column is the expected toast.
        Object[][] cases = {
                {"", "", "", "", "", R.string.EnterFullName},
                {"Anil", "", "", "", "", R.string.EnterMobileNumber},
                {"Anil", "", "98765", "", "", R.string.EnterCorrectMobileNumber},
                {"Anil", "anil", "9876500000", "", "", R.string.EnterValidEmailAddress},
                {"Anil", "anil@mail.example", "9876500000", "111", "", R.string.ScanIMEINumberBarcode},
                {"Anil", "anil@mail.example", "9876500000", "111", "111", R.string.IMEINumberDifferent},
        };
        for (Object[] c : cases) {
            AddCustomerActivity form = form((String) c[0], (String) c[1], (String) c[2], (String) c[3], (String) c[4]);
            assertEquals(form.getString((Integer) c[5]), ShadowToast.getTextOfLatestToast());
            // A failed check must not reach the backend, so its five customers stay five after
            // each case.
            assertTrue(backend.customers.size() == 5);
        }
    }

    @Test
    public void aValidFormCreatesTheCustomerAndADuplicateImeiIsRefused() {
        // Valid input finishes the form with RESULT_OK and Flag true, and the list opened with
        // index 0 then shows the new customer after the inactive customer already there.
        AddCustomerActivity form = form("Anil Das", "anil@mail.example", "9876500000", "111111111111111", "222222222222222");
        await(form::isFinishing);
        assertEquals(Activity.RESULT_OK, shadowOf(form).getResultCode());
        assertTrue(shadowOf(form).getResultIntent().getBooleanExtra("Flag", false));
        CustomerListActivity list = list(new Intent(context, CustomerListActivity.class).putExtra("index", 0));
        assertEquals("Imran Anil", names(list));

        // A second form whose second IMEI repeats the first form's first IMEI is refused with the
        // backend's message, and the form shows submit again and hides its progress layout so it
        // can be resent.
        AddCustomerActivity again = form("Anil Das", "anil@mail.example", "9876500000", "333333333333333", "111111111111111");
        awaitToast("IMEI 111111111111111 is already registered");
        assertEquals(View.VISIBLE, again._Submit.getVisibility());
        assertEquals(View.GONE, again.progressLayout.getVisibility());
    }

    @Test
    public void editModeFillsTheFormAndUpdates() {
        CustomerListActivity list = list();
        // Position 2 of the first page is passed serialized as CustomerDetails with EDIT true; the
        // form prefills from it, and submitting a changed mobile updates that same entry in the
        // backend array.
        CustomerModel imran = list.customers.get(2);
        Intent intent = new Intent(context, AddCustomerActivity.class).putExtra("EDIT", true).putExtra("CustomerDetails", imran);
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class, intent).setup().get();
        assertEquals("Imran Ali", form._FullName.getText().toString());
        assertEquals("351756051524005", form._ScanIMEI2.getText().toString());
        form._Mobile.setText("9111111111");
        click(form._Submit);
        await(form::isFinishing);
        JsonArray customers = backend.customers;
        assertEquals("9111111111", customers.get(2).getAsJsonObject().get("mobile").getAsString());
    }

    @Test
    public void scanAsksThePermissionsThenPutsTheScannedImeiInItsField() {
        AddCustomerActivity form = Robolectric.buildActivity(AddCustomerActivity.class).setup().get();
        // The second scan button asks for permissions with request code 20; the test grants
        // whatever was asked and calls onRequestPermissionsResult itself with a new int array,
        // whose zeros equal PERMISSION_GRANTED.
        click(form._Scan2);
        assertEquals(20, shadowOf(form).getLastRequestedPermission().requestCode);
        String[] asked = shadowOf(form).getLastRequestedPermission().requestedPermissions;
        shadowOf(form.getApplication()).grantPermissions(asked);
        int[] granted = new int[asked.length];
        form.onRequestPermissionsResult(20, asked, granted);

        // The granted result starts ScanEmiActivity for a result, which starts the ZXing SCAN
        // action; a scan result returned to the scanner makes it finish at once.
        Intent scan = shadowOf(form).getNextStartedActivityForResult().intent;
        assertEquals(ScanEmiActivity.class.getName(), scan.getComponent().getClassName());
        ScanEmiActivity scanner = Robolectric.buildActivity(ScanEmiActivity.class, scan).setup().get();
        Intent capture = shadowOf(scanner).getNextStartedActivityForResult().intent;
        assertEquals("com.google.zxing.client.android.SCAN", capture.getAction());
        shadowOf(scanner).receiveResult(capture, Activity.RESULT_OK,
                new Intent().putExtra("SCAN_RESULT", "490154203237518").putExtra("SCAN_RESULT_FORMAT", "CODE_128"));
        assertTrue(scanner.isFinishing());

        // Hands the scanner's own result code and intent back to the form, which puts the text in
        // the second IMEI field because the scan began from _Scan2.
        shadowOf(form).receiveResult(scan, shadowOf(scanner).getResultCode(), shadowOf(scanner).getResultIntent());
        assertEquals("490154203237518", form._ScanIMEI2.getText().toString());

        // With permissions already granted, the first scan button starts its activity at once with
        // request code 10.
        click(form._Scan);
        assertEquals(10, shadowOf(form).getNextStartedActivityForResult().requestCode);
    }
}
