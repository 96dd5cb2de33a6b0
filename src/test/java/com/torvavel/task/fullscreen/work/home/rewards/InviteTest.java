/*
 * Checks the invite button. With storage permission it writes a banner image into the media store
 * and opens a chooser whose send intent shares that image, the app name and an invite text with a
 * store link; with both storage permissions refused, the permissions screen toasts, finishes and
 * no chooser is started. tapInvite builds InviteAct, taps the button and idles the looper, so
 * whatever the tap starts is already recorded.
 */
package com.torvavel.task.fullscreen.work.home.rewards;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;

import com.nabinbhandari.android.permissions.PermissionsActivity;
import com.torvavel.task.fullscreen.work.home.InviteAct;
import com.torvavel.task.fullscreen.work.home.R;
import com.torvavel.task.fullscreen.work.home.support.AppTest;

import java.io.ByteArrayOutputStream;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

/** Invite screen: share the banner and the invite text once storage access is granted. */
public class InviteTest extends AppTest {

    private InviteAct tapInvite() {
        InviteAct invite = Robolectric.buildActivity(InviteAct.class).setup().get();
        invite.findViewById(R.id.bt_invitefrd).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return invite;
    }

    @Test
    public void sharesBannerAndTextThroughChooser() {
        // The media store: Robolectric answers the insert with .../media/1; this stream takes the image written there.
        Uri stored = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "1");
        // Collects the bytes the app writes, so the test can check the banner is not empty.
        ByteArrayOutputStream banner = new ByteArrayOutputStream();
        shadowOf(RuntimeEnvironment.getApplication().getContentResolver()).registerOutputStream(stored, banner);

        // AppTest granted the permissions, so the chooser starts without asking.
        Intent chooser = shadowOf(tapInvite()).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        assertEquals("Share with...", chooser.getStringExtra(Intent.EXTRA_TITLE));

        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // The stream is the same media store URI the banner was written to.
        assertEquals(stored, send.getParcelableExtra(Intent.EXTRA_STREAM));
        assertTrue(banner.size() > 0);
        assertEquals(RuntimeEnvironment.getApplication().getString(R.string.app_name),
                send.getStringExtra(Intent.EXTRA_SUBJECT));
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("https://play.google.com/store/apps/details?id="));
        // The read-grant flag lets the receiving app open that URI.
        assertTrue((send.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
    }

    @Test
    public void refusedPermissionSharesNothing() {
        // Overrides AppTest's grant for both storage permissions.
        shadowOf(RuntimeEnvironment.getApplication()).denyPermissions(
                Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        InviteAct invite = tapInvite();
        // The first started activity is the permissions library's own screen.
        Intent ask = shadowOf(invite).getNextStartedActivity();
        assertEquals(PermissionsActivity.class.getName(), ask.getComponent().getClassName());

        // That screen is built from the intent so its permission callback can be driven by hand.
        PermissionsActivity asking = Robolectric.buildActivity(PermissionsActivity.class, ask).setup().get();
        String[] requested = shadowOf(asking).getLastRequestedPermission().requestedPermissions;
        // Answers the request with both permissions denied.
        asking.onRequestPermissionsResult(6739, requested,
                new int[] {PackageManager.PERMISSION_DENIED, PackageManager.PERMISSION_DENIED});
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("Permission Denied.", ShadowToast.getTextOfLatestToast());
        assertTrue(asking.isFinishing());
        // Drains the remaining started intents; none may be a chooser.
        for (Intent started; (started = shadowOf(invite).getNextStartedActivity()) != null; ) {
            assertNotEquals(Intent.ACTION_CHOOSER, started.getAction()); // only the platform's permission request
        }
    }
}
