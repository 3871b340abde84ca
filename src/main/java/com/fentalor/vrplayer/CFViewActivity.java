/*
 * Shows a dialog as soon as the activity is created, telling the user the free version's viewing
 * time has run out. Yes opens a store page through an ACTION_VIEW market intent, and No closes the
 * activity. Any pause, including leaving for the store, also finishes it.
 */
package com.fentalor.vrplayer;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

public class CFViewActivity extends Activity {

    private void showPurchaseDialog(){
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        // setCancelable(false) blocks dismissal by the back key or an outside touch, so the user
        // must press one of the two buttons.
        builder.setMessage("Free 버전의 시청가능 시간이 초과하여 유료 APP 다운로드 페이지로 이동합니다.").setCancelable(false).setPositiveButton("예",
                new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        Intent intent_goMarket = new Intent(Intent.ACTION_VIEW);
                        intent_goMarket.setData(Uri
                                .parse("market://details?id=com.example.vrplayer"));
                        startActivity(intent_goMarket);
                    }
                }).setNegativeButton("아니요", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                dialogInterface.dismiss();
                finish();
            }
        });
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);


        showPurchaseDialog();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Finishing on pause closes the screen once the store opens or the user switches away, so
        // returning does not bring the dialog back.
        finish();
    }
}
