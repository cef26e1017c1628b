package com.peldario.location;

import android.app.Activity;
import android.os.Bundle;

/**
 * The main screen that start opens: it shows the browse fragment TVFragment.
 */
public class MainActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new TVFragment()).commit();
        }
    }
}
