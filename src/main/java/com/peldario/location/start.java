/*
 * Gate screen that makes sure the storage-read and audio-record runtime permissions are granted
 * before MainActivity opens. onCreate first requests whichever of the two is missing; if both are
 * already granted it starts MainActivity and finishes. Otherwise a Timer fires once a second on a
 * background thread, and TimerMethod posts Timer_Tick to the UI thread. Timer_Tick redraws two
 * status icons and switches the proceed button's label between "Launch App" and "Permissions". The
 * click handler decides by that label, so what the button does depends on the most recent tick;
 * onDestroy cancels the timer.
 */
package com.peldario.location;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class start extends Activity
{
    /**
     * These three are refreshed on every tick from the secure setting listing enabled notification
     * listeners and from the app's package name.
     */
    ContentResolver contentResolver;
    String enabledNotificationListeners;
    String packageName;

    /**
     * Counts ticks; it is reset to 0 in onCreate and incremented once per second in Timer_Tick.
     */
    int starttime=0;

    Button proceed;

    Button close1;

    static ImageView tickp1;
    static ImageView tickp2;
TextView text1;

    /**
     * The request code passed with the permission request; the grant result comes back tagged with
     * this code.
     */
    private static final int MULTIPLE_PERMISSIONS = 111;

    String[] perms = { "Manifest.permission.RECORD_AUDIO",
            "Manifest.permission.READ_EXTERNAL_STORAGE"};

    int permsRequestCode = 200;

    Timer timer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.start);

        String[] PERMISSIONS = {
                "Manifest.permission.RECORD_AUDIO",
                "Manifest.permission.READ_EXTERNAL_STORAGE"
        };

        // Requests only the permissions still missing; when both are granted no dialog is shown
        // and the check below opens the main screen.
        checkPermissions();

        // all permissions already granted: go straight to the main screen
        if(doesUserHavePermission("android.permission.READ_EXTERNAL_STORAGE") && (doesUserHavePermission("android.permission.RECORD_AUDIO")))
        {
            Intent t=new Intent(start.this, MainActivity.class);
            t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            startActivity(t);
            // Finishing removes this gate from the back stack, so pressing back from the main
            // screen does not return here.
            finish();
        }


        tickp1 = findViewById(R.id.tickp1);
        tickp2 = findViewById(R.id.tickp2);

        text1 = findViewById(R.id.text1);
        proceed = findViewById(R.id.proceed);

        close1 = findViewById(R.id.close1);

        close1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        contentResolver = getContentResolver();
        // Settings.Secure.getString returns null when the setting is not present.
        enabledNotificationListeners = Settings.Secure.getString( contentResolver, "enabled_notification_listeners");
        packageName = getPackageName();

        proceed.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {

                // Compares against the exact label that Timer_Tick sets; until the first tick
                // runs, the label is whatever the layout defines.
                if (proceed.getText().equals("Launch App"))
                {
                    Intent t=new Intent(start.this, MainActivity.class);
                    t.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    startActivity(t);
                    finish();
                }
                else
                {
                    // Asks again for whatever is still missing; the system may not show the dialog
                    // if the user previously chose not to be asked again.
                    checkPermissions();
                }
            }
        });

        // A zero delay makes the first tick run right after scheduling, then once every 1000 ms.
        int delay = 0; // delay for 0 sec.

        int period = 1000; // repeat every 1 sec.

        timer = new Timer();

        starttime = 0;

        timer.schedule(new TimerTask()
        {
            @Override
            public void run()
            {
                // Runs on the Timer's own thread, where views must not be touched, so the work is
                // handed to the UI thread.
                TimerMethod();
            }

        }, delay, period);
    }

    @Override
    protected void onDestroy()
    {
        super.onDestroy();
        // Stops future ticks; a Timer_Tick already posted to the UI queue may still run once.
        timer.cancel();
    }

    Runnable Timer_Tick = new Runnable() {
        @Override
        public void run() {

            // This method runs in the same thread as the UI.
            starttime=starttime+1;

            contentResolver = getContentResolver();
            enabledNotificationListeners = Settings.Secure.getString( contentResolver, "enabled_notification_listeners");
            packageName = getPackageName();

            // Each permission is checked separately, so every icon shows its own status: a tick
            // when granted, an error sign otherwise.
            if (doesUserHavePermission("android.permission.READ_EXTERNAL_STORAGE"))
            {
                tickp1.setImageResource(R.drawable.tick_ok_sign);
            }
            else
            {
                tickp1.setImageResource(R.drawable.sign_error);
            }

            if (doesUserHavePermission("android.permission.RECORD_AUDIO"))
            {
                tickp2.setImageResource(R.drawable.tick_ok_sign);
            }
            else
            {
                tickp2.setImageResource(R.drawable.sign_error);
            }

            // All three SDK branches apply the same rule: the label is "Launch App" only when both
            // permissions are granted.
            if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.M)
            {
                if(Build.VERSION.SDK_INT < Build.VERSION_CODES.O)
                {
                    if(doesUserHavePermission("android.permission.READ_EXTERNAL_STORAGE") && doesUserHavePermission("android.permission.RECORD_AUDIO"))
                    {
                        proceed.setText("Launch App");
                        text1.setText("Permission Screen - All Ok" );
                    }
                    else
                    {
                        proceed.setText("Permissions");
                        text1.setText("Permission Screen - All Not Ok" );
                    }
                }
                else
                {
                    if(doesUserHavePermission("android.permission.READ_EXTERNAL_STORAGE") && (doesUserHavePermission("android.permission.RECORD_AUDIO")))
                    {
                        proceed.setText("Launch App");
                        text1.setText("Permission Screen - All Ok" );
                    }
                    else
                    {
                        proceed.setText("Permissions");
                        text1.setText("Permission Screen - All Not Ok" );
                    }

                }
            }
            else
            {
                if(doesUserHavePermission("android.permission.READ_EXTERNAL_STORAGE") && doesUserHavePermission("android.permission.RECORD_AUDIO"))
                {
                    proceed.setText("Launch App");
                    text1.setText("Permission Screen - All Ok" );
                }
                else
                {
                    proceed.setText("Permissions");
                    text1.setText("Permission Screen - All Not Ok" );
                }
            }


        }
    };

    private void TimerMethod()
    {
        //This method is called directly by the timer
        //and runs in the same thread as the timer.
        //We call the method that will work with the UI
        //through the runOnUiThread method.
        this.runOnUiThread(Timer_Tick);
    }

    /**
     * Expects full permission names such as "android.permission.RECORD_AUDIO"; returns true only
     * for PERMISSION_GRANTED.
     */
    public boolean doesUserHavePermission(String p)
    {
        int result = this.checkCallingOrSelfPermission(p);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Full permission names that checkPermissions checks and requests.
     */
    String[] permissions = new String[]

            {
                    "android.permission.RECORD_AUDIO",

                    "android.permission.READ_EXTERNAL_STORAGE"

            };


    /**
     * Collects only the permissions not yet granted; for example, with storage granted but audio
     * denied, only RECORD_AUDIO is requested.
     */
    private void checkPermissions() {
        List<String> listPermissionsNeeded = new ArrayList<>();
        for (String p : permissions) {
            int result = ContextCompat.checkSelfPermission(getApplicationContext(), p);
            if (result != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add(p);
            }
        }
        // When nothing is missing, no request is made and no dialog appears.
        if (!listPermissionsNeeded.isEmpty()) {
            ActivityCompat.requestPermissions(this, listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]), MULTIPLE_PERMISSIONS);
        }
    }
}
