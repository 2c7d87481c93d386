/*
 * Starts the app. On the first creation it puts the menu fragment into fr_chose under the tag
 * MenuFragment, and on every creation it asks for microphone permission if that permission has not
 * been granted yet.
 */
package com.galtalio.catsimulator.catsounds;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.galtalio.catsimulator.catsounds.fragment.MenuFragment;

/**
 * Launcher: holds the fragment container fr_chose and opens on the menu.
 */
public class MainActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // After recreation the fragment manager restores the shown fragment by itself, so adding
        // the menu again would stack a second one in fr_chose.
        if (savedInstanceState == null) {
            getFragmentManager().beginTransaction()
                    .add(R.id.fr_chose, new MenuFragment(), "MenuFragment").commit();
        }
        // The translate screen records from the microphone. This package's own Manifest class
        // hides android.Manifest here.
        if (checkSelfPermission(android.Manifest.permission.RECORD_AUDIO)
                != PackageManager.PERMISSION_GRANTED) {
            requestPermissions(new String[]{android.Manifest.permission.RECORD_AUDIO}, 1);
        }
    }
}
