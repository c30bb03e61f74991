package com.dorrilio.lockerkeygen;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.content.Intent;

import com.dorrilio.lockerkeygen.activity.LoginActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowToast;

public class LoginTest extends AppTestBase {

    @Test
    public void launcherStartsLoginAndAnEmptyUserNameIsRefused() throws Exception {
        Intent launch = context.getPackageManager().getLaunchIntentForPackage(context.getPackageName());
        Class<? extends Activity> start = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
        LoginActivity login = (LoginActivity) Robolectric.buildActivity(start, launch).setup().get();

        click(login.loginButton);

        assertEquals(login.getString(R.string.EnterUserName), ShadowToast.getTextOfLatestToast());
    }
}
