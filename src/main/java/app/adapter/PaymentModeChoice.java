/*
 * Receives the tapped index from the payment-mode list built by PaymentModeClick and records it on
 * the EmiAdapter. For ONLINE or CASH it passes the row's status, position and progress bar to
 * confirmPayment; for Cancel it closes the list.
 */
package app.adapter;

import android.content.DialogInterface;
import android.widget.ProgressBar;

/**
 * Handles the choice of payment mode for an EMI row, given the row's displayed status text.
 */
public class PaymentModeChoice implements DialogInterface.OnClickListener {
    public final EmiAdapter owner;
    public final String status;
    public final int position;
    public final ProgressBar progressBar;

    public PaymentModeChoice(EmiAdapter owner, String status, int position, ProgressBar progressBar) {
        this.owner = owner;
        this.status = status;
        this.position = position;
        this.progressBar = progressBar;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        // These are stored on the shared adapter, so a later choice in any row overwrites them.
        owner.dialog = dialog;
        owner.selectedIndex = which;

        // which indexes paymentModes directly: 0 gives ONLINE, 1 gives CASH, and 2 takes the
        // Cancel branch.
        if (owner.paymentModes[which].equals("ONLINE") || owner.paymentModes[owner.selectedIndex].equals("CASH")) {
            // prepare payment mode
            String paymentMode = owner.paymentModes[owner.selectedIndex].equals("ONLINE") ?
                    "ONLINE" : "CASH";

            // confirm about the payment
            owner.confirmPayment(paymentMode, status, position, progressBar);
        } else if (owner.paymentModes[owner.selectedIndex].equals("Cancel"))
            owner.dialog.dismiss();
    }
}
