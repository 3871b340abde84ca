/*
 * Checks the screens around playback: the home screen's buttons and the intents they start, the
 * help layout's sizes and orientation, the privacy page's switch between a web view and an offline
 * notice, and both answers to the purchase prompt. The privacy page's choice depends on the
 * network state reported by the shadow connectivity manager. Each test builds its own activity and
 * reads started intents, dialogs and toasts back through Robolectric shadows. screenWidth is fixed
 * at 1080 before each test, so every screen is built with the same stored width.
 */
package com.fentalor.vrplayer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Looper;
import android.text.Spanned;
import android.text.style.URLSpan;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.fentalor.config.AppSettings;
import com.fentalor.vrplayerFree.R;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

/** Home, help, privacy policy and the purchase prompt. */
@RunWith(RobolectricTestRunner.class)
public class ScreensTest {
	/**
	 * The address the privacy page is expected to load when online and to link to when offline.
	 */
	private static final String POLICY =
			"https://privacy.example/AndroidPrivacyPolicy/privacy_policy_android_vr.html";

	@Before
	public void storedMetrics() {
		AppSettings.screenWidth = 1080;
	}

	/**
	 * Returns the class name of the next activity the given one started; getNextStartedActivity
	 * consumes that entry, so a later call sees the following start.
	 */
	private static String started(android.app.Activity activity) {
		return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
	}

	@Test
	public void homeOpensVideoChoiceHelpAndPrivacy() {
		VR_Player home = Robolectric.buildActivity(VR_Player.class).setup().get();

		// Each click's intent is taken off the queue in turn by started(), so the checks must
		// follow the click order.
		home.findViewById(R.id.btn_select_video).performClick();
		assertEquals(SelectVideo.class.getName(), started(home));
		assertEquals("?", ((TextView) home.findViewById(R.id.help)).getText().toString());
		home.findViewById(R.id.help).performClick();
		assertEquals(HelpActivity.class.getName(), started(home));
		home.findViewById(R.id.btn_privicy).performClick();
		Intent privacy = shadowOf(home).getNextStartedActivity();
		assertEquals(PrivacyPage.class.getName(), privacy.getComponent().getClassName());
		// getFlags is compared for equality, so the privacy intent must carry exactly these two
		// flags and no others.
		assertEquals(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP, privacy.getFlags());
	}

	@Test
	public void helpShowsSevenGroupsOfImageAndTextInLandscape() {
		HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();

		assertEquals(ActivityInfo.SCREEN_ORIENTATION_SENSOR_LANDSCAPE, help.getRequestedOrientation());
		// Seven groups are checked, numbered 1 to 6 and then 8; each row lists a layout id, an
		// image id and a text id.
		int[][] groups = { { R.id.help_group1, R.id.img_help1, R.id.tv_1 },
				{ R.id.help_group2, R.id.img_help2, R.id.tv_2 }, { R.id.help_group3, R.id.img_help3, R.id.tv_3 },
				{ R.id.help_group4, R.id.img_help4, R.id.tv_4 }, { R.id.help_group5, R.id.img_help5, R.id.tv_5 },
				{ R.id.help_group6, R.id.img_help6, R.id.tv_6 }, { R.id.help_group8, R.id.img_help8, R.id.tv_8 } };
		for (int[] group : groups) {
			LinearLayout layout = help.findViewById(group[0]);
			ImageView image = help.findViewById(group[1]);
			TextView text = help.findViewById(group[2]);
			// Every group is 600 wide and its image 550 wide with a drawable set; getTextSize
			// returns pixels, so the text is 25 px.
			assertEquals(600, layout.getLayoutParams().width);
			assertNotNull(image.getDrawable());
			assertEquals(550, image.getLayoutParams().width);
			assertFalse(text.getText().toString().isEmpty());
			assertEquals(25f, text.getTextSize(), 0f);
		}
	}

	@Test
	public void privacyOnlineLoadsThePolicyPage() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		// Clears the mobile network and reports a connected wifi network, so the page treats the
		// device as online.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true,
				NetworkInfo.State.CONNECTED));

		PrivacyPage page = Robolectric.buildActivity(PrivacyPage.class).setup().get();

		WebView web = page.findViewById(R.id.privacy_web);
		assertEquals(POLICY, shadowOf(web).getLastLoadedUrl());
		assertEquals(View.VISIBLE, web.getVisibility());
		assertEquals(View.GONE, page.findViewById(R.id.not_network_group).getVisibility());
	}

	@Test
	public void privacyOfflineShowsToastAndTheLinkedAddress() {
		ConnectivityManager connectivity = RuntimeEnvironment.getApplication()
				.getSystemService(ConnectivityManager.class);
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, null);
		// With both networks null the page finds no connection, shows a toast and swaps the web
		// view for the offline group.
		shadowOf(connectivity).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);

		PrivacyPage page = Robolectric.buildActivity(PrivacyPage.class).setup().get();

		assertEquals("네트워크에 연결되어 있지 않습니다.\n정책을 확인하시려면 네트워크를 연결해주세요.",
				ShadowToast.getTextOfLatestToast());
		assertEquals(View.GONE, page.findViewById(R.id.privacy_web).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.not_network_group).getVisibility());
		TextView address = page.findViewById(R.id.not_network);
		// The offline text must carry exactly one link span, and it points at the policy address.
		URLSpan[] links = ((Spanned) address.getText()).getSpans(0, address.length(), URLSpan.class);
		assertEquals(1, links.length);
		assertEquals(POLICY, links[0].getURL());
	}

	@Test
	public void purchasePromptYesOpensTheStorePage() {
		CFViewActivity prompt = Robolectric.buildActivity(CFViewActivity.class).setup().get();
		// The prompt dialog is already showing once setup returns.
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("Free 버전의 시청가능 시간이 초과하여 유료 APP 다운로드 페이지로 이동합니다.",
				shadowOf(dialog).getMessage());

		dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		// Drains the main looper so the positive button's handler has run before the started
		// intent is read.
		shadowOf(Looper.getMainLooper()).idle();

		Intent store = shadowOf(prompt).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		// The store page is opened as a plain view action on a store details address.
		assertEquals("market://details?id=com.example.vrplayer", store.getDataString());
	}

	@Test
	public void purchasePromptNoCloses() {
		CFViewActivity prompt = Robolectric.buildActivity(CFViewActivity.class).setup().get();
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();

		dialog.getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();

		assertFalse(dialog.isShowing());
		assertTrue(prompt.isFinishing());
		// Choosing the negative button dismisses the dialog and finishes the activity without
		// starting anything.
		assertEquals(null, shadowOf(prompt).getNextStartedActivity());
	}
}
