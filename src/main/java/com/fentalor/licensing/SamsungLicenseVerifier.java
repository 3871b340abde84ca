/*
 * Drives checker through SamsungCallback and turns the codes it reports into either a
 * StatusListener notification or a fatal error dialog. startCheck stores the activity as the
 * listener, gives a SamsungCallback a Handler from the calling thread, and registers it on checker
 * before calling checker.a(false, false). Both callback methods post to that handler, so
 * handleResult and the listener run on that thread.
 */
package com.fentalor.licensing;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.os.Handler;
import android.view.KeyEvent;

import com.samsung.zirconia.b;
import com.samsung.zirconia.d;

public class SamsungLicenseVerifier {
	protected d checker;
	private Activity activity;

	protected StatusListener listener = null;

	/**
	 * Only code 0 reaches the listener, as notifyStatus(0). Codes 11, 50, 61, 62, 71 and 81 each
	 * show a specific message, and every other code shows a generic failure dialog.
	 */
	private void handleResult(int code) {
		switch (code) {
		case 0:
			listener.notifyStatus(code);
			break;

		case 11:
			showErrorDialog("사용자가 이 애플리케이션을 구매하지 않았음. ");
			break;

		case 50:
			showErrorDialog("서버 이상이나 저장장치 오류로 인해, 라이선스를 검증하거나 조회할 수 없음.");
			break;

		case 61:
			showErrorDialog("네트워크나 서버의 이상으로 서버로부터 라이선스를 조회할 수 없음.");
			break;

		case 62:
			showErrorDialog("네트워크나 서버의 이상으로 서버로부터 라이선스를 조회할 수 없음. ");
			break;

		case 71:
			showErrorDialog("서버의 이상으로 서버로부터 라이선스를 조회할 수 없음. ");
			break;

		case 81:
			showErrorDialog("디바이스에 라이선스를 저장할 수 없음. 저장장치나 라이선스 오류.");
			break;

		default:
			showErrorDialog("SAMSUNG ARM 인증 실패. ");
			break;
		}
	}

	public void startCheck(final Activity activity, String extraInfo) {
		this.activity = activity;
		this.listener = (StatusListener) activity;

		this.checker = new d(activity);
		final Handler handler = new Handler();

		SamsungCallback callback = new SamsungCallback();

		callback.handler = handler;
		this.checker.a(callback);
		this.checker.a(false, false);
	}

	/**
	 * This dialog does nothing with checker. The button and any key both finish the activity and
	 * exit the process.
	 */
	public void showErrorDialog(String text) {
		AlertDialog.Builder builder = new AlertDialog.Builder(activity);
		builder.setTitle("인증오류");
		builder.setMessage(text);
		builder.setCancelable(false);
		builder.setPositiveButton("확인", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				activity.finish();
				System.exit(0);
			}
		});
		builder.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
				activity.finish();
				System.exit(0);

				return false;
			}
		});
		builder.show();
	}

	class SamsungCallback implements b {
		Handler handler;

		@Override
		public void a() {
			handler.post(new Runnable() {
				public void run() {
					int code = checker.b();
					handleResult(code);
				}
			});
		}

		@Override
		public void b() {
			handler.post(new Runnable() {
				public void run() {
					listener.notifyStatus(1);
				}
			});
		}
	}
}
