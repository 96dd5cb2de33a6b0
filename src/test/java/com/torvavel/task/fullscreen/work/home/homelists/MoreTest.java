/*
 * Opens the home screen's More panel and checks each of its rows. Share, rate, privacy and help
 * each start an outside Intent, checked for its action, text, URI or subject. Four more rows open
 * in-app screens, and the test builds each of those from its captured Intent and checks its
 * toolbar title. Two videos are added to the watch history before home starts, so the history
 * screen has rows to count and tap.
 */
package com.torvavel.task.fullscreen.work.home.homelists;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.appcompat.widget.Toolbar;

import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.LastViewVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.MeDevAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.PortraitsVideoAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.SetAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.WASocialAppAct;
import com.torvavel.task.fullscreen.work.home.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;

public class MoreTest extends HomeTestBase {

    @Test
    public void moreSharesRatesShowsPrivacyMailsHelpAndOpensItsFourScreens() throws Exception {
        DeviceLayoutHelper.addToWatchHistory(app(), video(3));
        DeviceLayoutHelper.addToWatchHistory(app(), video(5));
        FirstAct act = home().get();
        act.findViewById(R.id.action_more).performClick();
        // Idles so that the panel opened by the click is in place before its rows are clicked.
        idle();
        ShadowActivity shadow = shadowOf(act);
        String store = "http://play.google.com/store/apps/details?id=" + act.getPackageName();

        act.findViewById(R.id.mRelShare).performClick();
        // Share and help are wrapped in a chooser, so the real Intent is read from its
        // EXTRA_INTENT extra.
        Intent send = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        // The shared text ends with the store link built from this app's package name.
        assertEquals("Download Full Screen Video Status From :  " + store, send.getStringExtra(Intent.EXTRA_TEXT));

        act.findViewById(R.id.mRelRate).performClick();
        // Rate opens the market-scheme URI for the same package.
        assertEquals("market://details?id=" + act.getPackageName(), shadow.getNextStartedActivity().getDataString());

        act.findViewById(R.id.mRelPP).performClick();
        assertEquals(act.getString(R.string.policy_privacy_url), shadow.getNextStartedActivity().getDataString());
        act.findViewById(R.id.mRelHelp).performClick();
        Intent mail = shadow.getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, mail.getAction());
        assertEquals("mailto", mail.getData().getScheme());
        // The mail goes to the address in the mainEmail string resource, carried as the
        // scheme-specific part of the mailto URI.
        assertEquals(act.getString(R.string.mainEmail), mail.getData().getSchemeSpecificPart());
        assertEquals("Report", mail.getStringExtra(Intent.EXTRA_SUBJECT));

        // The three arrays match by index: the row clicked, the screen it must start, and that
        // screen's toolbar title.
        int[] rows = {R.id.mRelWAStatus, R.id.mRelSet, R.id.mRelDevUs, R.id.mRelWA};
        Class<?>[] screens = {WASocialAppAct.class, SetAct.class, MeDevAct.class, LastViewVideoAct.class};
        int[] titles = {R.string.txt_wa_status, R.string.txt_settings, R.string.txt_about_us, R.string.txt_watch_history};
        for (int i = 0; i < rows.length; i++) {
            act.findViewById(rows[i]).performClick();
            Intent open = shadow.getNextStartedActivity();
            assertEquals(screens[i].getName(), open.getComponent().getClassName());
            Activity screen = Robolectric.buildActivity(screens[i].asSubclass(Activity.class), open).setup().get();
            assertEquals(act.getString(titles[i]), ((Toolbar) screen.findViewById(R.id._mToolbar)).getTitle().toString());
            // The first three screens must show non-empty text in home_tv_info. The fourth, the
            // watch history, is checked through its list instead.
            if (i < 3) assertFalse(text(screen.findViewById(R.id.home_tv_info)).isEmpty());
            else {
                // Two rows, one for each video added to the history at the start.
                assertEquals(2, count(screen.findViewById(R.id.home_rv_last_view)));
                row(screen.findViewById(R.id.home_rv_last_view), 1, R.id.mTextViewImageItemTitle).performClick();
                Intent player = shadowOf(screen).getNextStartedActivity();
                assertEquals(PortraitsVideoAct.class.getName(), player.getComponent().getClassName());
                // Tapping history row 1 must hand that same position to the player through the
                // "position" extra.
                assertEquals(1, player.getIntExtra("position", -1));
            }
        }
    }
}
