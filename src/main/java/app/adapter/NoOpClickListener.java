/*
 * Does nothing on a dialog button tap and ignores the adapter it is given; AlertDialog closes
 * itself after the tap.
 */
package app.adapter;

import android.content.DialogInterface;

public class NoOpClickListener implements DialogInterface.OnClickListener {
        public NoOpClickListener(CustomerAdapter customerAdapter) {
        }

        @Override
        public void onClick(DialogInterface dialog, int which) {
        }
    }
