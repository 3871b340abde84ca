/*
 * Shows a web-hosted privacy policy when a Wi-Fi or mobile network is up. Otherwise it shows a
 * toast and a local message panel whose web addresses are made tappable. The check runs only once,
 * in initViews during onCreate, so the screen must be reopened to pick up a later connection.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.text.util.Linkify;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fentalor.util.DisplayUtils;
import com.fentalor.vrplayerFree.R;

public class PrivacyPage extends Activity{
    /**
     * Each of these views is looked up once in initViews and kept for the life of the activity.
     */
    private WebView webView = null;
    private TextView notNetworkText = null;
    private TextView notNetworkTitle = null;
    private LinearLayout notNetworkGroup = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_privacy_page);

        initViews();
    }

    private void initViews() {
        webView = (WebView)findViewById(R.id.privacy_web);
        WebSettings setting = webView.getSettings();
        // Wide viewport together with overview mode loads the page zoomed out to fit the screen
        // width. With caching off, each visit fetches the page again.
        setting.setUseWideViewPort(true);
        setting.setLoadWithOverviewMode(true);
        setting.setJavaScriptEnabled(true);
        setting.setCacheMode(WebSettings.LOAD_NO_CACHE);
        setting.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        setting.setDefaultZoom(WebSettings.ZoomDensity.FAR);

        notNetworkGroup = (LinearLayout)findViewById(R.id.not_network_group);

        notNetworkTitle = (TextView)findViewById(R.id.not_network_title);
        notNetworkTitle.setTextSize(TypedValue.COMPLEX_UNIT_PX, (int)DisplayUtils.scale(45));

        notNetworkText = (TextView)findViewById(R.id.not_network);
        notNetworkText.setTextSize(TypedValue.COMPLEX_UNIT_PX,(int)DisplayUtils.scale(35));

        // After this branch, exactly one of the web view and the offline panel is visible.
        if(isNetworkAvailable()){
            webView.loadUrl("https://privacy.example/AndroidPrivacyPolicy/privacy_policy_android_vr.html");
            webView.setVisibility(View.VISIBLE);
            notNetworkGroup.setVisibility(View.GONE);
        }else{
            Toast.makeText(this, "네트워크에 연결되어 있지 않습니다.\n정책을 확인하시려면 네트워크를 연결해주세요.", Toast.LENGTH_SHORT).show();
            notNetworkGroup.setVisibility(View.VISIBLE);
            webView.setVisibility(View.GONE);
            // Linkify turns any web address in the offline text into a clickable link, giving the
            // user a way to reach the policy from this panel.
            Linkify.addLinks(notNetworkText,Linkify.WEB_URLS);
        }
    }

    /**
     * Returns true when Wi-Fi or mobile is both available and connected or connecting. A null
     * NetworkInfo, as on a device without a mobile radio, counts as unavailable for that type.
     */
    private Boolean isNetworkAvailable(){
        ConnectivityManager connectivityManager = (ConnectivityManager)getSystemService(CONNECTIVITY_SERVICE);
        NetworkInfo mobileInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        boolean isMobileAvailable = mobileInfo != null && mobileInfo.isAvailable();
        boolean isMobileConnect  = mobileInfo != null && mobileInfo.isConnectedOrConnecting();
        boolean isWifiAvailable = wifiInfo != null && wifiInfo.isAvailable();
        boolean isWifiConnect = wifiInfo != null && wifiInfo.isConnectedOrConnecting();
        if((isWifiAvailable && isWifiConnect) || (isMobileAvailable && isMobileConnect))
            return true;
            //네트워크 상태 사용가능.
        else
            return false;
            //사용불가.
    }
}
