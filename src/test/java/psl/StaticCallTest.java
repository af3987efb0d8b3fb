/*
 * Robolectric tests of the StaticCall methods that native code calls for device info, the browser,
 * sharing and saving images. Each test sets up a fresh PslActivity and keeps its ShadowActivity,
 * whose queue of started intents shows what each call launched. Null from getNextStartedActivity
 * means nothing was started. Installed apps, storage state and free space are faked through
 * Robolectric shadows of the package manager, Environment and StatFs.
 */
package psl;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;

import java.io.File;
import java.nio.file.Files;
import java.util.UUID;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;

@RunWith(RobolectricTestRunner.class)
public class StaticCallTest {

	PslActivity activity;
	ShadowActivity started;

	@Before
	public void start() {
		activity = Robolectric.buildActivity(PslActivity.class).setup().get();
		started = shadowOf(activity);
	}

	@Test
	public void deviceAndAppInfo() {
		assertEquals("pemo_name=psl.app,pemo_lang=en,pemo_os=" + Build.VERSION.RELEASE + ",pemo_hard=" + Build.MODEL
			+ ",pemo_ver=1.0", StaticCall.GetAppInfo());
		assertEquals("35", StaticCall.GetBuildSDK());
		// GetUUID's text parses as a UUID yet differs from the canonical form that toString gives
		// back.
		assertNotEquals(StaticCall.GetUUID(), UUID.fromString(StaticCall.GetUUID()).toString());
	}

	@Test
	public void openBrowserStartsView() {
		StaticCall.openBrowser("https://example.com/");
		Intent intent = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, intent.getAction());
		assertEquals(Uri.parse("https://example.com/"), intent.getData());
	}

	/**
	 * Registers a fake app that answers ACTION_SEND for image/png; after this, isAppInstall and
	 * the share calls treat that package as installed.
	 */
	static void install(String pkg) {
		ResolveInfo info = new ResolveInfo();
		info.activityInfo = new ActivityInfo();
		info.activityInfo.packageName = pkg;
		shadowOf(Status.CONTEXT.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_SEND).setType("image/png"), info);
	}

	@Test
	public void sharingStartsOnlyInstalledApps() throws Exception {
		File shot = new File(Status.DATA_DIR, "shot.png");
		shot.createNewFile();
		// With nothing registered, none of the three share calls starts any activity.
		assertFalse(StaticCall.isAppInstall("twitter"));
		StaticCall.shareWith("twitter", "text", shot.getPath());
		StaticCall.openTwitter("text", shot.getPath());
		StaticCall.openFacebook("text", shot.getPath());
		assertNull(started.getNextStartedActivity());

		install("com.twitter.android");
		install("com.facebook.katana");
		assertTrue(StaticCall.isAppInstall("twitter"));
		StaticCall.shareWith("twitter", "text", shot.getPath());
		// shareWith wraps the send intent in a chooser. The inner intent is pinned to the app's
		// package and carries the file as a content URI from the app's FileProvider, with the data
		// dir mapped to "files/".
		Intent chooser = started.getNextStartedActivity();
		assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
		Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		assertEquals("com.twitter.android", share.getPackage());
		assertEquals(Uri.parse("content://psl.app.fileprovider/files/shot.png"), share.getParcelableExtra(Intent.EXTRA_STREAM));

		// openTwitter sends only text/plain with the text. openFacebook sends the image under the
		// same content URI, which the content resolver types as image/png.
		StaticCall.openTwitter("text", shot.getPath());
		Intent twitter = started.getNextStartedActivity();
		assertEquals("com.twitter.android", twitter.getPackage());
		assertEquals("text/plain", twitter.getType());
		assertEquals("text", twitter.getStringExtra(Intent.EXTRA_TEXT));

		StaticCall.openFacebook("text", shot.getPath());
		Intent facebook = started.getNextStartedActivity();
		assertEquals("com.facebook.katana", facebook.getPackage());
		assertEquals("image/png", facebook.getType());
		Uri stream = facebook.getParcelableExtra(Intent.EXTRA_STREAM);
		assertEquals(share.getParcelableExtra(Intent.EXTRA_STREAM), stream);
		assertEquals("image/png", activity.getContentResolver().getType(stream));
	}

	@Test
	public void saveImageCopiesOnlyWithPermissionStorageAndSpace() throws Exception {
		File original = new File(Status.DATA_DIR, "shot.png");
		Files.write(original.toPath(), new byte[] {1, 2, 3});
		String sd = Environment.getExternalStorageDirectory().getAbsolutePath();
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// The arguments are path, total, free and available blocks. Saving works with 20 free
		// blocks and fails with 19, so these stats put the limit exactly at 20 blocks.
		ShadowStatFs.registerStats(sd, 100, 20, 20);

		// saveImage returns "" on each failure. Without write permission it asks for it with
		// request code 1000 and saves nothing.
		assertEquals("", StaticCall.saveImage(original.getPath()));
		assertEquals(1000, started.getLastRequestedPermission().requestCode);
		shadowOf(activity.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);

		String saved = StaticCall.saveImage(original.getPath());
		// The copy lands in a TrainStation folder under external storage with a .jpg name, and its
		// bytes match the original.
		assertTrue(saved, saved.startsWith(sd + "/TrainStation/") && saved.endsWith(".jpg"));
		assertArrayEquals(new byte[] {1, 2, 3}, Files.readAllBytes(new File(saved).toPath()));

		ShadowStatFs.registerStats(sd, 100, 19, 19);
		assertEquals("", StaticCall.saveImage(original.getPath()));
		ShadowStatFs.registerStats(sd, 100, 20, 20);
		// A removed card fails the save even with enough space.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
		assertEquals("", StaticCall.saveImage(original.getPath()));
	}
}
