/*
 * Launches the app's launcher activity under Robolectric. It then prints to standard output the
 * backend URL and the visible text of the first screen. The activity class comes from the package
 * manager's launch intent, so it follows the manifest. print walks the view tree depth first,
 * skipping any view that is not VISIBLE together with all its children.
 */
package com.dorrilio.lockerkeygen;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;

/**
 * The README's start command, not a test: starts the app in Robolectric from its launcher
 * activity against the backend stand-in, and prints what its first screen shows.
 */
public class AppStart extends AppTestBase {

    @Test
    public void start() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        // Class.forName loads the component the manifest names; asSubclass throws at once if it is
        // not an Activity.
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        Activity activity = Robolectric.buildActivity(start, launch).setup().get();
        System.out.println("Started " + start.getSimpleName() + " against " + backendUrl() + "; it shows:");
        print(activity.getWindow().getDecorView());
    }

    private static String backendUrl() {
        return com.dorrilio.lockerkeygen.api.RetrofitClient.BASE_URL;
    }

    private static void print(View view) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Text wins over hint. An empty field with a hint prints the hint in brackets, and a
            // view with neither prints nothing.
            String shown = text.getText().length() > 0 ? text.getText().toString()
                    : text.getHint() != null ? "[" + text.getHint() + "]" : "";
            if (!shown.isEmpty()) System.out.println("  " + view.getClass().getSimpleName() + ": " + shown);
        }
        if (view instanceof ViewGroup) {
            // Children are visited in index order, so the output follows the layout's order.
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) print(((ViewGroup) view).getChildAt(i));
        }
    }
}
