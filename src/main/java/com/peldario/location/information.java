/*
 * Shows a read-only summary of the app's stored settings: picture and music paths, storage root,
 * slide duration and background set, all read from the default shared preferences, alongside fixed
 * credits and version text. onCreate reads each preference with a fallback and writes one labelled
 * line per text view. It then picks one of five wallpaper drawables by the exact theme string and
 * resizes the background layout to a share of the screen. Nothing is written back to preferences;
 * the exit button only closes the screen.
 */
package com.peldario.location;

import android.app.Activity;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

public class information extends Activity {
    boolean vshowpath = false;

    boolean vshowfiles = false;

    boolean vshufflemus = true;

    boolean vshufflepic = false;

    boolean vstretch = false;

    //-----------------------------------------------------------------------
    // on create
    //-----------------------------------------------------------------------
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The layout must be inflated before the findViewById calls below, otherwise they find no
        // views.
        setContentView(R.layout.information);

        //---------------------------------------------------------------
        // read shared preferences values
        //---------------------------------------------------------------
        final SharedPreferences pref2 = PreferenceManager.getDefaultSharedPreferences(information.this);

        //---------------------------------------------------------------
        // link to controls
        //---------------------------------------------------------------
        final TextView txtv1 = findViewById(R.id.picturepath);
        final TextView txtv2 = findViewById(R.id.musicpath);
        final TextView txtv3 = findViewById(R.id.createdby);
        final TextView txtv4 = findViewById(R.id.version_no);
        final TextView txtv5 = findViewById(R.id.device);
        final TextView txtv6 = findViewById(R.id.duration);
        final TextView txtv7 = findViewById(R.id.theme);

        //---------------------------------------------------------------
        // read values corresponding to shared preferences values
        //---------------------------------------------------------------
        final String v1 = pref2.getString("path", "/");
        // When a key was never saved, the fallback is used: the picture path shows "/" and the
        // music path shows an empty string.
        final String v2 = pref2.getString("patha", "");
final String device = pref2.getString("storage", "/storage/emulated/0");
final String s_duration = pref2.getString("duration", "1 sec");
// The theme fallback equals the first branch below, so a user who never picked a background gets
// wall1.
final String theme = pref2.getString("theme", "Set 1 Selected");

        //---------------------------------------------------------------
        // set values to controls
        // picture path
        // music path
        // created by
        // version
        // storage
        // duration of slide show
        // background
        //---------------------------------------------------------------
        txtv1.setText("      1. Picture path selected = \"" + v1 + "\"");
        txtv2.setText("      2. Music path selected = \"" + v2 + "\"");
        //---------------------------------------------------------------
        txtv3.setText("      3. Created by : Sample Works (Developer : Alex Morgan)");
        // The version shown is fixed text, not read from the installed package.
        txtv4.setText("      4. Application Name : Location Slide Show - v" + "16.0");
        //---------------------------------------------------------------
        txtv5.setText("      5. Storage selected = \"" + device + "\"");
        txtv6.setText("      6. Duration of Picture in slideshow = \"" + s_duration+ "\"");
        txtv7.setText("      7. Background selected = \"" + theme+ "\"");
        //---------------------------------------------------------------

        //---------------------------------------------------------------
        // layout that holds the background image
        //---------------------------------------------------------------
        LinearLayout myimg = findViewById(R.id.linear);

        //---------------------------------
        // update theme
        //---------------------------------
        if(theme.contentEquals("Set 1 Selected")) {
            myimg.setBackgroundResource(R.drawable.wall1);
        }
        else if(theme.contentEquals("Set 2 Selected")) {
            myimg.setBackgroundResource(R.drawable.wall2);
        }
        else if(theme.contentEquals("Set 3 Selected")) {
            myimg.setBackgroundResource(R.drawable.wall3);
        }
        else if(theme.contentEquals("Set 4 Selected")) {
            myimg.setBackgroundResource(R.drawable.wall4);
        }
        else if(theme.contentEquals("Set 5 Selected")) {
            myimg.setBackgroundResource(R.drawable.wall5);
        }

        myimg.getLayoutParams();

        //---------------------------------
        // screen dimensions
        //---------------------------------
        DisplayMetrics displaymetrics = getResources().getDisplayMetrics();
        // Pixel sizes are for the current orientation, so height and width swap when the device is
        // rotated.
        int height = displaymetrics.heightPixels;
        int width = displaymetrics.widthPixels;

        //---------------------------------
        // params lp
        //---------------------------------
        ViewGroup.LayoutParams lp = myimg.getLayoutParams();

        // layout takes 62.5 % of the screen height
        float fheight = (float) height * 62.5F / 100.0F;

        // layout takes the full screen width
        float fwidth = (float) (width * 100) / 100;

        // The cast drops the fraction, e.g. a 1281 px screen gives 800.625 and a height of 800.
        lp.height = (int)fheight;
        lp.width = (int)fwidth;

        // set params
        myimg.setLayoutParams(lp);

        //---------------------------------
        // exit
        //---------------------------------
        final Button b_exit = findViewById(R.id.exit);

        b_exit.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View v) {
                // Closing the activity returns to the screen that opened it.
                finish();
            }
        });
        //---------------------------------
    }
    //-----------------------------------------------------------------------------
}
