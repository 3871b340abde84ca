/*
 * Runs a Google Play license check for an activity and reports the outcome. startCheck must come
 * first: it stores the activity, casts it to StatusListener, creates a Handler on the calling
 * thread and starts an asynchronous LicenseChecker query whose answers arrive in LicenseCallback.
 * A grant is posted to that handler and delivered as notifyStatus(1). A refusal or a recognised
 * error opens a non-cancelable dialog whose button or any key finishes the activity and exits the
 * process.
 */
package com.fentalor.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.provider.Settings;
import android.util.Log;
import android.view.KeyEvent;

import com.google.android.vending.licensing.AESObfuscator;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;
import com.google.android.vending.licensing.ServerManagedPolicy;

public class LicenseVerifier {
	
	private LicenseCallback callback;
	private LicenseChecker checker;
	private Handler handler;
	private String extraInfo = "";
	private static final byte[] obfuscationSalt = new byte[] { 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 0 };
	private Activity activity = null;
	
	protected StatusListener listener = null;
	
	private void notifyLicensed()
	{
		handler.post(new Runnable() {
			public void run() {
				listener.notifyStatus(1);
			}
		});
	}
	
	public void startCheck(Activity activity, String extraInfo)
	{    
		this.activity = activity;
		// This throws ClassCastException if the activity does not implement StatusListener.
		this.listener = (StatusListener) activity;
	    this.extraInfo = extraInfo;
		// new Handler() binds to the calling thread's Looper, so startCheck must run on a thread
		// that has one.
		this.handler = new Handler();
		String deviceId = Settings.Secure.getString(this.activity.getContentResolver(), Settings.Secure.ANDROID_ID);
		callback = new LicenseCallback();
		checker = new LicenseChecker(
				this.activity,
				new ServerManagedPolicy(
						this.activity,
						new AESObfuscator(obfuscationSalt, this.activity.getPackageName(), deviceId)),
						"YOUR_LICENSE_PUBLIC_KEY");
		checker.checkAccess(callback);
	}
	
	private class LicenseCallback implements LicenseCheckerCallback {
		
		@Override
		public void allow(int reason) {
			if (activity.isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			
			Log.e("message", "OK");
			
			notifyLicensed();
		}

		@Override
		public void dontAllow(int reason) {
			if (activity.isFinishing()) {
				// Don't update UI if Activity is finishing.
				return;
			}
			
			Log.e("message", "Don't Allow");
			showErrorDialog("애플리케이션의 사용권한을 확인할 수 없습니다.");
		}

		@Override
		public void applicationError(int reason) {
			Log.e("error", reason+"");
		
			// Codes 1 to 6 each show their own message. Any other error code is only logged, no
			// status is sent and the app keeps running.
			if (reason == 1) {
				showErrorDialog("패키지가 설치되어 있지 않습니다.");
			}
			else if (reason == 2) {
				showErrorDialog("현재 애플리케이션이 아닌 패키지 요청입니다.");
			}
			else if (reason == 3)
			{
				showErrorDialog("마켓에 등록되지 않은 애플리케이션입니다.");
			}
			else if (reason == 4)
			{
				showErrorDialog("애플리케이션의 사용권한을 확인 중입니다.");
			}
			else if (reason == 5)
			{
				showErrorDialog("공개키가 유효하지 않습니다.");
			}
			else if (reason == 6)
			{
				showErrorDialog("com.android.vending.CHECK_LICENSE 권한이 필요합니다.");
			}
		}
	}

	public void showErrorDialog(String text)
	{
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("인증오류");
		builder.setMessage(text);
		builder.setCancelable(false);
	
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				activity.finish();
				System.exit(0);
				checker.onDestroy();
				
				return false;
			}
		});
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() { 
			public void onClick(DialogInterface dialog, int which)
			{
				activity.finish();
				System.exit(0);
				checker.onDestroy();
			}
		});
	
		builder.show();
	}
}
