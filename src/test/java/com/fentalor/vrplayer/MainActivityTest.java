/*
 * Drives the startup activity under Robolectric through its permission requests, its licence
 * check, its saved display and subtitle settings and the timed hand-off to the home screen.
 * Results are checked through shadow objects and the static AppSettings fields. Permission prompts
 * come in a fixed order, phone state first and storage second. Each test builds its own activity,
 * but AppSettings is static, so values written by one test stay visible to later ones unless
 * overwritten. A small listening activity at the end records any status codes a licence check
 * passes to it.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Looper;
import android.widget.ImageView;

import com.fentalor.config.AppSettings;
import com.fentalor.licensing.SamsungLicenseVerifier;
import com.fentalor.licensing.StatusListener;
import com.fentalor.vrplayerFree.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
	/**
	 * The Robolectric application shared by the tests; permissions granted on it and preferences
	 * written to it decide what the activity does during setup.
	 */
	private final Application app = RuntimeEnvironment.getApplication();

	@Test
	public void startWithBothPermissionsEndsInTheLicenceRefusal() {
		// Granting both permissions before setup means no prompt is raised, so startup runs on to
		// the licence check.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE,
				Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Robolectric.buildActivity(MainActivity.class).setup();
		// Runs the work queued on the main looper so the licence result has been delivered before
		// the latest dialog is read.
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("인증오류", shadowOf(dialog).getTitle());
		assertEquals("애플리케이션의 사용권한을 확인할 수 없습니다.", shadowOf(dialog).getMessage());
	}

	@Test
	public void phoneStateDeniedShowsItsMessageAndCloses() {
		// With nothing granted, setup asks for phone state first; requestedPermissions[0] is the
		// first entry of the most recent request.
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		assertEquals(Manifest.permission.READ_PHONE_STATE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		TestVideos.answer(activity, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_DENIED);

		assertEquals("오디오, 비디오 제어를 위해 핸드폰 접근 권한을 허용해 주세요.", ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
		// No dialog at all shows the licence check was never reached after the denial.
		assertNull(ShadowAlertDialog.getLatestAlertDialog());
	}

	@Test
	public void storageIsAskedOnlyAfterPhoneStateAndItsDenialCloses() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Grants phone state on the application as well as answering the request, so the activity
		// finds it held when it moves on to ask for storage.
		shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
		TestVideos.answer(activity, Manifest.permission.READ_PHONE_STATE, PackageManager.PERMISSION_GRANTED);
		assertEquals(Manifest.permission.WRITE_EXTERNAL_STORAGE,
				shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);

		TestVideos.answer(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE, PackageManager.PERMISSION_DENIED);

		assertEquals("영상 재생을 위한 파일 접근 권한이 필요합니다. 파일 저장 권한을(읽기 권한 포함) 허용해 주세요.",
				ShadowToast.getTextOfLatestToast());
		assertTrue(activity.isFinishing());
	}

	@Test
	@Config(qualifiers = "w640dp-h360dp-land-mdpi")
	public void storesTheShortSideAsWidthAndTheSavedSubtitleSettings() {
		// Writes the subtitle offsets and font size to the "VR" preferences before setup; commit
		// writes synchronously, so the values are in place when the activity loads them.
		app.getSharedPreferences("VR", Context.MODE_PRIVATE).edit().putInt("SMI_LEFT", 100)
				.putInt("SMI_RIGHT", 40).putInt("SMI_TOP", -20).putFloat("SMI_FONTSIZE", 9f).commit();

		Robolectric.buildActivity(MainActivity.class).setup();

		// The qualifiers give a 640 by 360 dp landscape screen at mdpi, so 640 by 360 pixels; the
		// shorter side, 360, is stored as screenWidth and the longer, 640, as screenHeight.
		assertEquals(360, AppSettings.screenWidth);
		assertEquals(640, AppSettings.screenHeight);
		assertEquals(100, AppSettings.smiLeft);
		assertEquals(40, AppSettings.smiRight);
		assertEquals(-20, AppSettings.smiTop);
		assertEquals(9f, AppSettings.smiFontSize, 0f);
	}

	@Test
	public void loadingAnimationOpensHomeAndCloses() {
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();

		// Drops any activities started during setup so the checks below see only what the status
		// call starts.
		shadowOf(activity).clearNextStartedActivities();
		// Status 1 starts the loading animation but does not start the home screen at once, as the
		// null next-started activity shows.
		activity.notifyStatus(1);
		assertNotNull(((ImageView) activity.findViewById(R.id.loading)).getAnimation());
		assertNull(shadowOf(activity).getNextStartedActivity());
		// Advancing the main looper clock by three seconds runs the delayed step that opens the
		// home screen, finishes this activity and sets useDefaultMode.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));

		assertEquals(VR_Player.class.getName(),
				shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		assertTrue(activity.isFinishing());
		assertTrue(AppSettings.useDefaultMode);
	}

	@Test
	public void samsungCheckIsRefusedWithCode11AndTheListenerHearsNothing() {
		Listening activity = Robolectric.buildActivity(Listening.class).setup().get();

		// Runs the licence check with a null listener; the refusal still surfaces as a dialog, and
		// the listening activity records no code.
		new SamsungLicenseVerifier().startCheck(activity, null);
		shadowOf(Looper.getMainLooper()).idle();

		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(dialog.isShowing());
		assertEquals("사용자가 이 애플리케이션을 구매하지 않았음. ", shadowOf(dialog).getMessage());
		assertTrue(activity.heard.isEmpty());
	}

	/**
	 * Minimal activity that also implements StatusListener, keeping in order each code passed to
	 * notifyStatus so a test can see whether any arrived.
	 */
	public static class Listening extends Activity implements StatusListener {
		final List<Integer> heard = new ArrayList<Integer>();

		@Override
		public void notifyStatus(int code) {
			heard.add(code);
		}
	}
}
