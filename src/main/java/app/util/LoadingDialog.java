package app.util;

import android.app.Dialog;
import android.content.Context;

/**
 * A dialog shown while a request runs; its screen closes it through DialogListener.
 */
public class LoadingDialog extends Dialog {

    /**
     * Screens implement this so a request can close the dialog it opened.
     */
    public interface DialogListener {
        void dismissLoadingDialog();
    }

    public LoadingDialog(Context context) {
        super(context);
    }
}
