package com.norbelia.tlc.go.TLCRewardsHK.activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.Toast;

import com.norbelia.tlc.go.TLCRewardsHK.R;

/**
 * Shows the splash for a fixed time and then opens MainActivity. Without a network it shows a
 * toast and closes at once.
 */
public class SplashActivity extends TlcBaseActivity {
    /**
     * 5000 ms is 5 seconds.
     */
    protected int _splashTime = 5000; // time to display the splash screen in ms
    private Thread splashTread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splash);
        if(isNetworkAvailable()){

            final SplashActivity sPlashScreen = this;
            // thread for displaying the SplashScreen
            splashTread = new Thread() {
                @Override
                public void run() {
                    try {
                        // wait() needs the monitor of the object it is called on, here the thread
                        // itself; without it, an IllegalMonitorStateException is thrown.
                        synchronized (this) {
                            wait(_splashTime);
                        }
                    } catch (InterruptedException e) {
                        // onDestroy interrupts the wait when the splash is left before its time:
                        // MainActivity does not open then.
                        return;
                    }
                    // Finishing keeps the splash off the back stack.
                    finish();
                    Boolean isLogin=isNetworkAvailable();
                    Intent i ;
                        i = new Intent();
                        i.setClass(sPlashScreen, MainActivity.class);
                        startActivity(i);
                }
            };

            splashTread.start();

        }else{// no connection: show a message and close
            Toast.makeText(this, getResources().getString(R.string.toast_msg_no_internet), Toast.LENGTH_LONG).show();
            finish();
        }




    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (splashTread != null) {
            splashTread.interrupt();
        }
    }
}
