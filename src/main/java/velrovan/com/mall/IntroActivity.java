package velrovan.com.mall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;

import android.util.Log;

public class IntroActivity extends Activity {
    private Runnable mRunnable;
    private Handler mHandler;
    private String link_url = "";
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_intro);

        if(getIntent() != null) {
            // getStringExtra returns null when the extra is absent, so link_url may end up null
            // rather than the empty default and is forwarded as null.
            link_url = getIntent().getStringExtra("link_url");
            Log.d("IntroActivity","Introactivity link url >> " + link_url);
        }

        // Opens the main screen after the splash delay, forwarding the link url
        mRunnable = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(getApplicationContext(),MainActivity.class);
                intent.putExtra("link_url",link_url);
                startActivity(intent);
                finish();
            }
        };

        mHandler = new Handler();
        // The main screen opens 2000 ms after creation, unless this activity is destroyed before then.
        mHandler.postDelayed(mRunnable,2000);
    }

    @Override
    protected void onDestroy() {
        mHandler.removeCallbacks(mRunnable);
        super.onDestroy();
    }
}
