// Stand-in for the passcode view library, which no registry here serves: a small working view
// with the members the app uses. Not the library's code.
package com.hanks.passcodeview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.GridLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A digit pad. passcodeType 1 checks the typed digits against localPasscode, any other value
 * takes them as a new passcode. Once passcodeLength digits are typed, the listener hears
 * onSuccess with them, or onFail when the check fails.
 */
public class PasscodeView extends LinearLayout {
    public int passcodeLength = 4;
    public String localPasscode = "";
    public int passcodeType = 0;
    public PasscodeViewListener listener;

    private final StringBuilder typed = new StringBuilder();
    private final TextView dots;

    public interface PasscodeViewListener {
        default void onSuccess(String number) {
        }

        default void onFail() {
        }
    }

    public PasscodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER_HORIZONTAL);
        dots = new TextView(context);
        dots.setTextSize(32);
        addView(dots);
        GridLayout pad = new GridLayout(context);
        pad.setColumnCount(3);
        for (String key : new String[]{"1", "2", "3", "4", "5", "6", "7", "8", "9", "⌫", "0"}) {
            Button button = new Button(context);
            button.setText(key);
            button.setOnClickListener(v -> press(key));
            pad.addView(button);
        }
        addView(pad);
    }

    private void press(String key) {
        if (key.equals("⌫")) {
            if (typed.length() > 0) typed.setLength(typed.length() - 1);
        } else if (typed.length() < passcodeLength) {
            typed.append(key);
        }
        dots.setText("●".repeat(typed.length()));
        if (typed.length() == passcodeLength) {
            String number = typed.toString();
            typed.setLength(0);
            dots.setText("");
            if (listener == null) return;
            if (passcodeType == 1 && !number.equals(localPasscode)) listener.onFail();
            else listener.onSuccess(number);
        }
    }
}
