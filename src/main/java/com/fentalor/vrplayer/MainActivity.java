/*
 * Acts as the launch screen. onCreate records display metrics and saved subtitle settings into the
 * static AppSettings fields. It then asks for the phone-state and storage permissions, in that
 * order, before starting a license check. Each permission result re-enters
 * checkAndRequestPermissions, which repeats the chain until both permissions are granted or one is
 * refused. A refusal ends the activity with a toast. The verifier receives this activity, which
 * implements StatusListener, and a notifyStatus call with code 1 starts the loading animation and
 * sets the playback mode flag.
 */
package com.fentalor.vrplayer;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.Toast;

import com.fentalor.animation.AnimationStarter;
import com.fentalor.config.AppSettings;
import com.fentalor.licensing.LicenseVerifier;
import com.fentalor.licensing.SamsungLicenseVerifier;
import com.fentalor.licensing.StatusListener;
import com.fentalor.vrplayerFree.R;

public class MainActivity extends Activity implements StatusListener {
    /**
     * Assigned in onCreate, so it refers to the most recently created activity.
     */
    public static MainActivity instance = null;

    /**
     * These request codes let onRequestPermissionsResult and getPermissionMessage tell which
     * permission a result belongs to. They are final int constants, so they can serve as switch
     * case labels.
     */
    public final int phoneStateRequestCode = 9365;
    public final int storageRequestCode = 9465;

    private void initDisplayMetrics() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        AppSettings.densityDpi = metrics.densityDpi;
        AppSettings.density = metrics.density;

        // Width is always stored as the shorter side and height as the longer, whatever the
        // current orientation. For example, a 1920x1080 landscape report gives screenWidth 1080
        // and screenHeight 1920.
        if(metrics.widthPixels < metrics.heightPixels) {
            AppSettings.screenWidth = metrics.widthPixels;
            AppSettings.screenHeight = metrics.heightPixels;
        } else {
            AppSettings.screenWidth = metrics.heightPixels;
            AppSettings.screenHeight = metrics.widthPixels;
        }

        // The subtitle offsets and font size come from the private "VR" preferences. When no value
        // has been saved, they default to 60, 60, 0 and 6.0.
        SharedPreferences shared_pref = getSharedPreferences("VR", Context.MODE_PRIVATE);
        AppSettings.smiLeft = shared_pref.getInt("SMI_LEFT", 60);
        AppSettings.smiRight = shared_pref.getInt("SMI_RIGHT", 60);
        AppSettings.smiTop = shared_pref.getInt("SMI_TOP", 0);
        AppSettings.smiFontSize = shared_pref.getFloat("SMI_FONTSIZE", 6.0f);
    }

    /**
     * Returns true only if the permission is already granted. Otherwise it starts an asynchronous
     * request and returns false, and onRequestPermissionsResult handles the follow-up.
     */
    private boolean requestPermission(String permission, int requestCode) {
        boolean passed = false;
        int permissionResult = ContextCompat.checkSelfPermission(this, permission);
        if (permissionResult == PackageManager.PERMISSION_DENIED) {

            if (ActivityCompat.shouldShowRequestPermissionRationale(this, permission)) {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            } else {
                ActivityCompat.requestPermissions(this, new String[]{permission}, requestCode);
            }
        } else {
            passed = true;
        }

        return passed;
    }

    private String getPermissionMessage(int requestCode) {
        String message = "";
        // The phone-state code gets the audio and video control message. The storage code, or any
        // other value, falls through to the file-access message.
        switch (requestCode) {
            case phoneStateRequestCode:
                message = "오디오, 비디오 제어를 위해 핸드폰 접근 권한을 허용해 주세요.";
                break;
            default:
                message = "영상 재생을 위한 파일 접근 권한이 필요합니다. 파일 저장 권한을(읽기 권한 포함) 허용해 주세요.";
                break;
        }

        return message;
    }

    private void showLoadingAnimation() {
        ImageView loadingImage = (ImageView) findViewById(R.id.loading);
        new AnimationStarter().animateAndLaunch(AnimationUtils.loadAnimation(this, R.anim.loading), loadingImage, this);

        String version = Build.VERSION.RELEASE;
        String brand = Build.BRAND;

        Log.e("VERSION", version);
        Log.e("BRAND", brand);

        // Samsung devices on Android 6.0.1 are handled separately
        if(version.equals("6.0.1") && brand.equals("samsung")) {
            // Both strings must match exactly, case included. A release such as "6.0", or any
            // other brand value, sets the flag to true.
            AppSettings.useDefaultMode = false;
        }
        else {
            AppSettings.useDefaultMode = true;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        instance = this;

        initDisplayMetrics();

        // Runtime permissions exist only from API 23 (M). Older versions grant them at install
        // time and go straight to the license check.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            // Storage is requested only once phone state is already granted, so at most one
            // permission request is pending at a time.
            if (requestPermission(Manifest.permission.READ_PHONE_STATE, phoneStateRequestCode) == true) {
                if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageRequestCode) == true) {
                    launchNextScreen();
                }
            }
        }
        else
        {
            launchNextScreen();
        }
    }

    /**
     * Runs the same chain as onCreate, again after each grant. After the first grant it requests
     * storage; after the second it finds both granted and launches.
     */
    private void checkAndRequestPermissions() {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            if (requestPermission(Manifest.permission.READ_PHONE_STATE, phoneStateRequestCode) == true) {
                if (requestPermission(Manifest.permission.WRITE_EXTERNAL_STORAGE, storageRequestCode) == true) {
                    launchNextScreen();
                }
            }
        }
        else {
            launchNextScreen();
        }
    }

    private void launchNextScreen() {
        // 0 -> 로딩 애니매이션 실행
        // 1 -> 라이선스 체크
        int checkType = 3;

        // checkType is fixed at 3, so only the LicenseVerifier branch runs. There is no case 2,
        // and any unlisted value would start nothing.
        switch (checkType) {
            case 0: {
                showLoadingAnimation();
            }
            break;
            case 1: {
                SamsungLicenseVerifier clientSample = new SamsungLicenseVerifier();
                clientSample.startCheck(this, null);
            }
            break;
            case 3: {
                LicenseVerifier licenseVerifier = new LicenseVerifier();
                licenseVerifier.startCheck(this, null);
            }
            break;
        }
    }

    @Override
    public void notifyStatus(int code) {
        // Only code 1 starts the loading animation; this method ignores every other code.
        if(code == 1) {
            showLoadingAnimation();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // An empty grantResults array skips the loop and leaves the flag true, so it counts as all
        // granted.
        boolean isAllPermissionGranted = false;
        switch(requestCode) {
            case phoneStateRequestCode:
            case storageRequestCode:
                isAllPermissionGranted = true;

                for (int permissionResult : grantResults) {
                    if (permissionResult != PackageManager.PERMISSION_GRANTED) {
                        isAllPermissionGranted = false;
                    }
                }

                if(isAllPermissionGranted) {
                    // Re-entering the chain asks for the next missing permission, or launches when
                    // none remain.
                    checkAndRequestPermissions();
                } else {
                    Toast.makeText(this, getPermissionMessage(requestCode), Toast.LENGTH_SHORT).show();
                    // Any single denial ends the activity right after the toast.
                    finish();
                }
                break;
        }

        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }
}
