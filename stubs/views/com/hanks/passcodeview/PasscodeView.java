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
 * A digit pad. B is the passcode's length, d the passcode to check against and G the mode: 1
 * checks the typed digits against d, any other value takes them as a new passcode. Once B digits
 * are typed, listener e hears onSuccess with them, or onFail when the check fails.
 */
public class PasscodeView extends LinearLayout {
    public int B = 4;
    public String d = "";
    public int G = 0;
    public a_2 e;

    private final StringBuilder typed = new StringBuilder();
    private final TextView dots;

    public interface a_2 {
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
        } else if (typed.length() < B) {
            typed.append(key);
        }
        dots.setText("●".repeat(typed.length()));
        if (typed.length() == B) {
            String number = typed.toString();
            typed.setLength(0);
            dots.setText("");
            if (e == null) return;
            if (G == 1 && !number.equals(d)) e.onFail();
            else e.onSuccess(number);
        }
    }
}
