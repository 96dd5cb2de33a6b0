/*
 * Covers the entry path for new and returning users. Splash resets cached home values in the
 * default preferences, then hands off to Start after a delay. Start requests its permissions
 * before anything else, then opens LoginAct, or the hub for a user marked active in MyPref.
 * LoginAct validates the mobile and email, confirms the number in a dialog, and only then stores
 * the login keys. Going offline before confirming must leave every key unset.
 */
package com.torvavel.task.fullscreen.work.home.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.widget.EditText;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.LoginAct;
import com.torvavel.task.fullscreen.work.home.MainActivity;
import com.torvavel.task.fullscreen.work.home.Onedetail;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.Splash;
import com.torvavel.task.fullscreen.work.home.Start;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

/** Splash, Start and login: the way in for a new and for a returning user. */
public class StartChainTest extends HubTestBase {

    @Test
    public void splashResetsTheHomeCacheAndOpensStartAfterThreeSeconds() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
        // Stale values are written first so that the reset done by Splash can be seen.
        prefs.edit().putString("homeCategory", "stale").putString("homePopularDataPortrait", "stale")
                .putString("orientation", "landscape").commit();
        // The package's launch Intent is used, so Splash is built as the screen the system would
        // open first.
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        Splash splash = open(launch);

        assertEquals("", prefs.getString("homeCategory", null));
        assertEquals("", prefs.getString("homePopularDataPortrait", null));
        assertEquals("portrait", prefs.getString("orientation", null));
        // The category keys must hold the text "null", not simply be missing.
        assertEquals("null", prefs.getString("CategoryCategory", null));
        assertEquals("null", prefs.getString("CategoryLanguage", null));
        // The reset must keep the base URL the test set.
        assertEquals("a set baseUrl survives", baseUrl(), prefs.getString("baseUrl", null));

        ShadowActivity shadow = shadowOf(splash);
        // Nothing may be started before the three-second delay runs out.
        assertNull("not before 3 s", shadow.peekNextStartedActivity());
        // Splash's own thread starts Start, then finishes Splash.
        awaitMain(() -> shadow.peekNextStartedActivity() != null && splash.isFinishing(), 6000);
        assertEquals(Start.class.getName(), shadow.getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void startAsksForPermissionsFirstThenOpensLoginForANewUser() {
        // Camera is denied so that the tap on Start has to ask for permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(Manifest.permission.CAMERA);
        Start start = tapStart();
        // The permission request must use request code 2001.
        assertEquals(2001, shadowOf(start).getLastRequestedPermission().requestCode);
        // Robolectric records the permission request as a started activity with this action.
        assertEquals("android.content.pm.action.REQUEST_PERMISSIONS", shadowOf(start).getNextStartedActivity().getAction());
        // The same tap must not also open LoginAct.
        assertNull("only asks", shadowOf(start).getNextStartedActivity());

        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        // Once the permission is granted, the same tap leads to login.
        click(start, R.id.start_iv);
        next(start, LoginAct.class);
    }

    @Test
    public void startOpensTheHubForALoggedInUser() {
        myPref().edit().putBoolean("active", true).putString("key_mobile", "9876500011").commit();
        Start start = tapStart();
        next(start, Onedetail.class);
        // Start copies key_mobile into mbl_new for a returning user.
        assertEquals("9876500011", myPref().getString("mbl_new", null));
    }

    @Test
    public void loginRefusesAnEmptyMobileAndAnEmptyOrBadEmail() {
        LoginAct login = open(next(tapStart(), LoginAct.class));
        EditText mobile = login.findViewById(R.id.e_num);
        EditText email = login.findViewById(R.id.e_email);

        // A whitespace-only email counts as empty.
        verify(login, "9876500011", "  ");
        assertEquals("Please enter email", email.getError().toString());
        verify(login, "9876500011", "not-an-email");
        assertEquals("Enter a valid email", email.getError().toString());
        // The email error must stay on the email field only.
        assertNull("the email error is not put on the mobile field", mobile.getError());
        // A mobile of a single space counts as empty.
        verify(login, " ", "user@example.com");
        assertEquals("Please enter mobile", mobile.getError().toString());

        // Invalid input must not open the confirm dialog.
        assertNull("no confirm dialog", ShadowDialog.getLatestDialog());
        assertFalse(myPref().contains("key_mobile"));
    }

    @Test
    public void loginConfirmStoresTheKeysAndOpensTheProfile() {
        LoginAct login = open(next(tapStart(), LoginAct.class));
        verify(login, "9876500011", "user@example.com");
        Dialog dialog = ShadowDialog.getLatestDialog();
        // The dialog text must name the entered number and the app name.
        String text = ((TextView) dialogView(R.id.tv_Des)).getText().toString();
        assertTrue(text, text.startsWith("Your number 9876500011 will be used"));
        assertTrue(text, text.contains(login.getString(R.string.app_name)));

        // Cancel closes the dialog, stores nothing and starts no screen.
        dialogView(R.id.bt_cancel).performClick();
        assertFalse(dialog.isShowing());
        assertFalse("cancel stores nothing", myPref().contains("key_mobile"));
        assertNull(shadowOf(login).getNextStartedActivity());

        verify(login, "9876500011", "user@example.com");
        dialogView(R.id.bt_confirm).performClick();
        next(login, MainActivity.class);
        // Confirm stores the mobile, the email and the active flag.
        assertEquals("9876500011", myPref().getString("key_mobile", null));
        assertEquals("user@example.com", myPref().getString("key_mail", null));
        assertTrue(myPref().getBoolean("active", false));
    }

    @Test
    public void loginOfflineShowsTheNoInternetDialogAndStoresNothing() {
        LoginAct login = open(next(tapStart(), LoginAct.class));
        // The network is cut before the user verifies and confirms.
        goOffline();
        verify(login, "9876500011", "user@example.com");
        dialogView(R.id.bt_confirm).performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();

        assertTrue("no-internet dialog", ShadowDialog.getLatestDialog().isShowing());
        // The no-internet dialog must offer an OK button; dialogView fails if the button is
        // missing.
        dialogView(R.id.bt_ok);
        assertNull(shadowOf(login).getNextStartedActivity());
        assertFalse(myPref().contains("key_mobile"));
        assertFalse(myPref().getBoolean("active", false));
    }
}
