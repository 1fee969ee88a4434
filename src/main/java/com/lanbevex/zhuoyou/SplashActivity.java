/*
 * Shows the SDK splash screen and, once it stops, gates entry to MainActivity on privacy consent.
 * When FlavorDefine requires consent, a stored agreement flag skips the SDK privacy dialog.
 * Otherwise the dialog either saves consent and opens the game or exits the process.
 */
package com.lanbevex.zhuoyou;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.util.Log;

import com.quicksdk.BaseCallBack;
import com.quicksdk.QuickSdkSplashActivity;
import com.quicksdk.Sdk;

public class SplashActivity extends QuickSdkSplashActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        //此处请勿调用SDK任何接口或依赖SDK的第3方SDK接口
        Log.d("lylx","SplashActivity===onCreate");
    }

    @Override
    public void onSplashStop() {
        // 展示隐私协议，同意后进入游戏，拒绝则退出
        if (FlavorDefine.needShowPrivace) { // 隐私协议
            final SharedPreferences sp = getSharedPreferences("myData", Context.MODE_PRIVATE);
            // A value of 0 means no recorded consent; 1 is written only after the user accepts.
            int agreeState = sp.getInt("agreeState", 0);
            Log.d("lylx","SplashActivity===onSplashStop===agreeState:"+agreeState);
            if (agreeState == 1) {
                StartMainActivity();
            }else {
                Sdk.getInstance().showPrivace(SplashActivity.this, new BaseCallBack() {
                        @Override public void onFailed(Object... results) {
                        Log.d("lylx","SplashActivity===onSplashStop==onFailed");
                        // Declining the privacy dialog ends the whole process.
                        System.exit(0);
                        }

                        @Override public void onSuccess(Object... results) {
                        Log.d("lylx","SplashActivity===onSplashStop==onSuccess");
                        // Stored before leaving, so later launches skip the dialog and go straight
                        // to the game.
                        sp.edit().putInt("agreeState", 1).apply();
                        StartMainActivity();
                        }
                        });
            }

        }
        else{
            StartMainActivity();
        }
    }
    private void StartMainActivity(){
        Log.d("lylx","SplashActivity===StartMainActivity");
        startActivity(new Intent(SplashActivity.this, MainActivity.class));
        // Finishing the splash keeps it off the back stack, so Back from MainActivity does not
        // return here.
        finish();
    }

    //闪屏页背景色，返回Color值
    @Override
    public int getBackgroundColor() {
        return Color.WHITE;
    }


}
