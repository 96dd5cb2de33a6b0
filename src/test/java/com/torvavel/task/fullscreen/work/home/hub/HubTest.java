/*
 * Checks the hub screen Onedetail and the screens around it. This covers the profile screen
 * MainActivity, which saves a name and a camera photo into MyPref, the hub's header and winners
 * ticker, its eleven tiles and its exit dialog. It also covers the wallet, whose counters come
 * from UserData. HubTestBase builds each screen from the Intent its predecessor started, so every
 * test begins at Start. A returning user is set up by writing MyPref keys first, which sends Start
 * straight to the hub.
 */
package com.torvavel.task.fullscreen.work.home.hub;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.provider.MediaStore;
import android.util.Base64;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.torvavel.task.fullscreen.work.home.ExtraBonus;
import com.torvavel.task.fullscreen.work.home.Extras;
import com.torvavel.task.fullscreen.work.home.FullScreen_Ji.ui_App.FirstAct;
import com.torvavel.task.fullscreen.work.home.InviteAct;
import com.torvavel.task.fullscreen.work.home.LandScape_Video.Screen_Selact;
import com.torvavel.task.fullscreen.work.home.LoginAct;
import com.torvavel.task.fullscreen.work.home.Luckyspin;
import com.torvavel.task.fullscreen.work.home.MainActivity;
import com.torvavel.task.fullscreen.work.home.Onedetail;
import com.torvavel.task.fullscreen.work.home.Part_video;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.Reddem;
import com.torvavel.task.fullscreen.work.home.Scratchdata;
import com.torvavel.task.fullscreen.work.home.Slotmachine;
import com.torvavel.task.fullscreen.work.home.Wallet_act;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The profile, the hub with its tiles and exit dialog, and the wallet. */
public class HubTest extends HubTestBase {

    /** A returning user (logged in, profile saved) opens the hub from Start. */
    private Onedetail hub() {
        // The active flag and key_mobile send Start to the hub, as StartChainTest shows. The saved
        // name fills the hub and wallet headers.
        myPref().edit().putBoolean("active", true).putString("key_mobile", "9876500011")
                .putString("name", "Asha").commit();
        return open(next(tapStart(), Onedetail.class));
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void profileSavesNameAndPhotoAndOpensTheHub() {
        LoginAct login = open(next(tapStart(), LoginAct.class));
        verify(login, "9876500011", "user@example.com");
        // Confirming in the login dialog leads on to the profile screen.
        dialogView(R.id.bt_confirm).performClick();
        MainActivity profile = open(next(login, MainActivity.class));
        assertEquals("9876500011", text(profile, R.id.tv_mobile));

        // Saving with an empty name puts an error on the field, stores no name and starts no
        // screen.
        click(profile, R.id.bt_save);
        assertEquals("empty name", "Please enter name", ((EditText) profile.findViewById(R.id.et_name)).getError().toString());
        assertFalse(myPref().contains("name"));
        assertNull(shadowOf(profile).getNextStartedActivity());

        click(profile, R.id.bt_camera);
        Intent capture = shadowOf(profile).getNextStartedActivity();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, capture.getAction());
        // An 8x8 bitmap returned as the camera result's "data" extra must appear in the profile
        // image at width 8.
        Bitmap photo = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(profile).receiveResult(capture, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        ImageView shown = profile.findViewById(R.id.img_profile);
        assertEquals(8, ((android.graphics.drawable.BitmapDrawable) shown.getDrawable()).getBitmap().getWidth());

        ((EditText) profile.findViewById(R.id.et_name)).setText("Asha");
        click(profile, R.id.bt_save);
        Intent hub = next(profile, Onedetail.class);
        // The hub must be opened with CLEAR_TOP, and the profile screen must finish.
        assertTrue((hub.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(profile.isFinishing());
        assertEquals("Asha", myPref().getString("name", null));
        // The mobile number is stored again under mbl_new.
        assertEquals("9876500011", myPref().getString("mbl_new", null));
        // The photo is stored as a Base64 string, and decoding it must give a non-empty byte
        // array.
        byte[] png = Base64.decode(myPref().getString("image_new", ""), Base64.DEFAULT);
        assertTrue("photo stored", png.length > 0);
    }

    @Test
    public void hubShowsTheProfileAndTheWinnersTicker() {
        userData().edit().putString("point", "120").commit();
        Onedetail hub = hub();
        assertEquals("Home", text(hub, R.id.tv_title_toolbar));
        // The toolbar shows the stored point total followed by a space, so "120" is shown as "120
        // ".
        assertEquals("120 ", text(hub, R.id.tv_point_toolbar));
        assertEquals("Asha", text(hub, R.id.tv_name));
        assertEquals("9876500011", text(hub, R.id.tv_num));

        TextView ticker = hub.findViewById(R.id.broadcast_txt);
        // The ticker starts empty and is filled later by the hub's timer, hence the eight-second
        // wait.
        assertEquals("", ticker.getText().toString());
        awaitMain(() -> ticker.getText().length() > 0, 8000);
        String line = ticker.getText().toString();
        // The line must be two digits, five X's, three digits, then an amount. For example, the
        // shape "12XXXXX345 won Rs 50 today" passes.
        assertTrue(line, line.matches("\\d\\dX{5}\\d{3} won Rs \\d+ today"));
        assertNotNull("default photo", ((ImageView) hub.findViewById(R.id.img_photo)).getDrawable());
    }

    @Test
    public void everyHubTileOpensItsScreen() {
        Onedetail hub = hub();
        int[] ids = {R.id.ll_LeftArrow, R.id.ll_RightArrow, R.id.iv_wallet, R.id.iv_trending, R.id.iv_video,
                R.id.iv_popular, R.id.iv_invite, R.id.iv_extra, R.id.iv_spinner, R.id.iv_scrach, R.id.iv_sloat};
        // Ids and screens match by index. The left arrow leads to MainActivity, and both the right
        // arrow and the wallet icon lead to Wallet_act.
        Class<?>[] screens = {MainActivity.class, Wallet_act.class, Wallet_act.class, Screen_Selact.class,
                Part_video.class, FirstAct.class, InviteAct.class, ExtraBonus.class, Luckyspin.class,
                Scratchdata.class, Slotmachine.class};
        for (int k = 0; k < ids.length; k++) {
            click(hub, ids[k]);
            // Fails if the click started nothing or started a screen other than the one at the
            // same index.
            next(hub, screens[k]);
        }
    }

    @Test
    public void backShowsTheExitDialogAndYesClosesTheApp() {
        Onedetail hub = hub();
        // Back opens the exit dialog instead of leaving the hub.
        hub.onBackPressed();
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialogView(R.id.bt_no).performClick();
        assertFalse(dialog.isShowing());
        assertFalse("no keeps the app", hub.isFinishing());

        hub.onBackPressed();
        dialogView(R.id.bt_yes).performClick();
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
        // Yes must both close the dialog and finish the hub.
        assertTrue("yes closes the task", hub.isFinishing());
    }

    @Test
    public void walletShowsTheCountersAndOpensProfileAndRedeem() {
        userData().edit().putString("point", "120").putString("videoCount", "7").putString("slotCount", "2")
                .putString("scratchCount", "4").commit();
        Onedetail hub = hub();
        click(hub, R.id.iv_wallet);
        Wallet_act wallet = open(next(hub, Wallet_act.class));
        assertEquals("Wallet", text(wallet, R.id.tv_title_toolbar));
        assertEquals("Asha", text(wallet, R.id.tvname));
        assertEquals("9876500011", text(wallet, R.id.tvmobb));
        assertEquals("120", text(wallet, R.id.point_total));
        assertEquals("7", text(wallet, R.id.video_tv));
        assertEquals("2", text(wallet, R.id.slot_tv));
        assertEquals("4", text(wallet, R.id.scratch_tv));
        // spinCount is never written, so the wallet must show "0" for it.
        assertEquals("unset counts 0", "0", text(wallet, R.id.spin_tv));

        click(wallet, R.id.bt_edit);
        next(wallet, MainActivity.class);
        // The photo reaches the profile through the static Extras.profileBitmap field. It is reset
        // so the value does not carry over into later tests.
        assertNotNull("photo handed to the profile", Extras.profileBitmap);
        Extras.profileBitmap = null;
        click(wallet, R.id.bt_Withdraw);
        next(wallet, Reddem.class);

        userData().edit().putString("point", "150").commit();
        // Pausing and resuming the wallet must pick up the changed point total, 120 becoming 150.
        resumeAgain();
        assertEquals("150", text(wallet, R.id.point_total));
    }
}
