package com.peldario.location;

import android.app.Activity;
import android.os.Bundle;

/**
 * The folder search that the browse screen's search icon opens: it shows TVSearchFragment.
 */
public class TVSearchActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction().replace(android.R.id.content, new TVSearchFragment()).commit();
        }
    }
}
