/*
 * Shows a full-screen, title-less screen with the text passed under "belongs", centered in white
 * 20sp type. On creation it writes the "heartland" value to "festivals", which crush reads as
 * returnState when it resumes, so a crush screen underneath stays open. When a positive delay in
 * milliseconds arrives under "yielded", a CountDownTimer waits that long and then returns
 * RESULT_OK with an empty extra whose key is the "lighter" preference before finishing. Otherwise
 * no result is set and the screen stays until it is left.
 */
package com.zenvidor.purplebackgrounds.purplepictureapp;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.util.TypedValue;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class dinapati extends Activity {
        long millis;
        CountDownTimer timer;
        Bundle extras;
        String message;
        @Override
        public void onCreate(Bundle icicle)
        {
                super.onCreate(icicle);

                extras = getIntent().getExtras();
                // Without extras the delay is 0, so no timer is started and no result is returned.
                if (extras == null) {
                        millis = 0;
                        message = "";
                } else {
                        // Bundle.getLong returns 0 when "yielded" is absent, which also means no
                        // timer.
                        millis = extras.getLong("yielded");
                        message = extras.getString("belongs");

                }

                prefs = getSharedPreferences("firefly", Context.MODE_PRIVATE);
                resultKey = prefs.getString("lighter", "");


                SharedPreferences.Editor settings = getSharedPreferences("firefly", Context.MODE_PRIVATE).edit();
                // Marks the return so that crush's onResume, comparing "festivals" with its
                // "heartland" value, keeps its screen open.
                settings.putString("festivals", prefs.getString("heartland", ""));
                settings.apply();
                // Must come before setContentView; requesting a window feature after content is
                // set throws.
                requestWindowFeature(Window.FEATURE_NO_TITLE);
                getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                        WindowManager.LayoutParams.FLAG_FULLSCREEN);

            RelativeLayout layout = new RelativeLayout(this);
            TextView txt = new TextView(this);
            layout.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT));
            txt.setText(message);
            txt.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);

            txt.setTextColor(Color.WHITE);

            RelativeLayout.LayoutParams relParams = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
            relParams.addRule(RelativeLayout.CENTER_IN_PARENT,RelativeLayout.TRUE);
            layout.addView(txt,relParams);

            setContentView(layout);

            // Return a result after the given delay
            if (millis > 0) {
                    // The tick interval equals the full delay, so onTick does nothing useful and
                    // only onFinish acts, for example once after 5000 ms.
                    timer = new CountDownTimer(millis,millis)
                    {
                    public void onTick(long millisUntilFinished) {
                    }

                    public void onFinish() {
                    Intent intent = new Intent();


                    // The value is always empty, so the caller can only check whether the key is
                    // present.
                    intent.putExtra(resultKey, "");

                    setResult(RESULT_OK, intent);
                    finish();
                    }
                    }.start();
                }
        }

        @Override
        protected void onDestroy()
        {
                super.onDestroy();
                // A screen left before the delay returns no result.
                if (timer != null)
                        timer.cancel();

        }

        @Override
        protected void onResume()
        {
                super.onResume();


        }

        String resultKey;
        SharedPreferences prefs;

}
