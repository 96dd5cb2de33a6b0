/*
 * Robolectric tests of FirstAct's start-up and its top-level controls, against the stub server.
 * Opening home empties the cached portrait feed, stores the config's video base URL and landscape
 * flag, loads seven languages led by "All" with id 0, and shows HomeTabsFragment with five tabs.
 * The bottom navigation switches orientation or opens the more options. A landscape-only config
 * forces landscape. The tutorial spotlight shows until its target is tapped. A denied storage
 * permission brings a one-time dialog, and a config failure shows the no-internet dialog only
 * while offline.
 */
package com.torvavel.task.fullscreen.work.home.homelists;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.google.android.material.tabs.TabLayout;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.AppPreferences2;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.DeviceLayoutHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.helper_App.OrientationHelper;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.model_ji.Language;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.HomeTabsFragment;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.downloads.MoreOptionsFragment;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.stubserver.StubServer;

import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.List;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;

public class HomeTest extends HomeTestBase {

    @Test
    public void homeEmptiesTheCachesLoadsConfigAndLanguagesAndShowsFiveTabs() {
        // A stale cache and a zero landscape flag are seeded so the test can see start-up replace
        // both.
        new AppPreferences(app()).putString("homeLatestDataPortrait", "{\"videos\":[]}");
        OrientationHelper.setLandscapeEnabled(0);
        FirstAct act = home().get();
        assertEquals("", new AppPreferences(app()).getString("homeLatestDataPortrait"));
        // The video base URL is the server base plus "/media/".
        assertEquals(baseUrl() + "/media/", AppPreferences2.getInstance().getString("baseUrlVideo", ""));
        assertEquals(1, OrientationHelper.getLandscapeEnabled());
        List<Language> languages = DeviceLayoutHelper.loadLanguages(act, "LanguageSelectList");
        assertEquals(7, languages.size());
        assertEquals(0, (int) languages.get(0).getId());
        assertEquals("All", languages.get(0).getLanguage());
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout) instanceof HomeTabsFragment);
        assertEquals(5, ((TabLayout) act.findViewById(R.id.ntb_horizontal)).getTabCount());
        // Storage permission is not denied here, so no dialog with the OK button may show.
        assertNull("permission granted: no dialog", dialogWith(R.id.tvOk));
    }

    @Test
    public void bottomNavigationSwitchesPortraitLandscapeAndMore() {
        FirstAct act = home().get();
        // The first list is awaited so that the tabs exist before switching.
        list(act, R.id.recycler_fragment, 10);
        act.findViewById(R.id.action_landscape).performClick();
        idle();
        assertEquals("landscape", OrientationHelper.getOrientation());
        HomeTabsFragment tabs = (HomeTabsFragment) act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        // The first child fragment receives the orientation as its argument.
        assertEquals("landscape", tabs.getChildFragmentManager().getFragments().get(0).getArguments().getString("orientation"));
        act.findViewById(R.id.action_more).performClick();
        idle();
        assertTrue(act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout) instanceof MoreOptionsFragment);
        act.findViewById(R.id.action_portrait).performClick();
        // Portrait is checked without idling, since the tap sets it synchronously.
        assertEquals("portrait", OrientationHelper.getOrientation());
    }

    @Test
    public void landscapeOnlyConfigRebuildsTheHomeTabsForLandscape() throws Exception {
        // A copy of the catalog with portrait videos disabled is written to a temporary folder and
        // served by a new stub server. That server is started with port 0 and reached on the port
        // it returns.
        Path data = Files.createTempDirectory("landscape-only");
        Files.writeString(data.resolve("catalog.json"), Files.readString(Paths.get("stubs/server/data/catalog.json"))
                .replace("\"portraitVideoEnable\": 1", "\"portraitVideoEnable\": 0"));
        setBaseUrl("http://127.0.0.1:" + StubServer.start(0, data));
        FirstAct act = home().get();
        list(act, R.id.recycler_fragment, 10);
        // Landscape is chosen by the config alone, with no tap.
        assertEquals("landscape", OrientationHelper.getOrientation());
        HomeTabsFragment tabs = (HomeTabsFragment) act.getSupportFragmentManager().findFragmentById(R.id.mFrameLayout);
        assertEquals("landscape", tabs.getChildFragmentManager().getFragments().get(0).getArguments().getString("orientation"));
    }

    @Test
    public void tutorialSpotlightsTheLanguageButtonUntilItIsTapped() {
        // The base setup marks the tutorial as seen, so this test clears the flag first.
        OrientationHelper.setTutorialShown(false);
        FirstAct act = home().get();
        idleFor(2000);
        View spot = spotlight(act), target = act.findViewById(R.id.action_language);
        int[] t = new int[2], s = new int[2];
        target.getLocationOnScreen(t);
        spot.getLocationOnScreen(s);
        // The tap lands on the target's centre in spotlight coordinates: a target at screen (900,
        // 60) sized 96 by 96, with the spotlight at (0, 0), gives (948, 108).
        float x = t[0] - s[0] + target.getWidth() / 2f, y = t[1] - s[1] + target.getHeight() / 2f;
        spot.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, x, y, 0));
        spot.dispatchTouchEvent(MotionEvent.obtain(0, 50, MotionEvent.ACTION_UP, x, y, 0));
        idleFor(1000);
        // Tapping the target records the tutorial as shown, so a second launch shows no spotlight.
        assertTrue(OrientationHelper.isTutorialShown());
        FirstAct again = home().get();
        idleFor(2000);
        assertNull(spotlight(again));
    }

    @Test
    public void storagePermissionDialogShowsOnceOkRequestsCancelCloses() {
        // Denying this permission triggers the explanation dialog at start-up.
        shadowOf(app()).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        FirstAct act = home().get();
        // Exactly one showing dialog carries the OK button, so start-up shows it once.
        assertEquals(1, ShadowDialog.getShownDialogs().stream().filter(d -> d.isShowing() && d.findViewById(R.id.tvOk) != null).count());
        Dialog dialog = dialogWith(R.id.tvOk);
        dialog.findViewById(R.id.tvOk).performClick();
        assertFalse(dialog.isShowing());
        // OK requests code 123 for two permissions and leaves the activity running.
        assertEquals(123, shadowOf(act).getLastRequestedPermission().requestCode);
        assertEquals(2, shadowOf(act).getLastRequestedPermission().requestedPermissions.length);
        assertFalse(act.isFinishing());
        // A second activity supplies a fresh dialog. The first one was dismissed, so the showing
        // cancel button belongs to this new activity, which cancel finishes.
        FirstAct other = Robolectric.buildActivity(FirstAct.class).setup().get();
        dialogWith(R.id.tvCancel).findViewById(R.id.tvCancel).performClick();
        assertTrue(other.isFinishing());
    }

    @Test
    public void configFailureShowsNoInternetDialogOnlyWhenOfflineAndRestartsWhenBack() {
        // A refused port makes the config request fail while the device still counts as online.
        setBaseUrl("http://127.0.0.1:1");
        Robolectric.buildActivity(FirstAct.class).setup();
        awaitMain(() -> !ShadowDialog.getLatestDialog().isShowing(), 5000); // the loading dialog
        assertNull("server down but online: no dialog", dialogWith(R.id.rel_no_internet));

        goOffline();
        // Once offline, a new FirstAct's config failure shows the no-internet dialog, which cannot
        // be cancelled.
        FirstAct act = Robolectric.buildActivity(FirstAct.class).setup().get();
        awaitMain(() -> dialogWith(R.id.rel_no_internet) != null, 5000);
        Dialog first = dialogWith(R.id.rel_no_internet);
        assertFalse(shadowOf(first).isCancelable());
        // Tapping while still offline replaces the dialog with a new one and keeps the activity.
        first.findViewById(R.id.rel_no_internet).performClick();
        Dialog latest = ShadowDialog.getLatestDialog();
        assertNotSame(first, latest);
        assertFalse(act.isFinishing());
        // The shadow connectivity manager now reports a connected Wi-Fi network.
        shadowOf((ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(ShadowNetworkInfo
                .newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        // Once online, the tap dismisses the dialog, finishes the activity and starts a new
        // FirstAct.
        latest.findViewById(R.id.rel_no_internet).performClick();
        assertFalse(latest.isShowing());
        assertTrue(act.isFinishing());
        assertEquals(FirstAct.class.getName(), shadowOf(act).getNextStartedActivity().getComponent().getClassName());
    }

    /**
     * Only the decor view's direct children are searched for a TapTargetView. Null means no
     * spotlight is showing.
     */
    private static View spotlight(FirstAct act) {
        ViewGroup decor = (ViewGroup) act.getWindow().getDecorView();
        for (int i = 0; i < decor.getChildCount(); i++) if (decor.getChildAt(i) instanceof TapTargetView) return decor.getChildAt(i);
        return null;
    }
}
