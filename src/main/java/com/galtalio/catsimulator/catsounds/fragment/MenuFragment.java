/*
 * Inflates the menu and gives both buttons one shared listener. The listener swaps whatever
 * fragment sits in fr_chose for the chosen screen.
 */
package com.galtalio.catsimulator.catsounds.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galtalio.catsimulator.catsounds.R;

/**
 * Menu: one button opens the cat sounds grid, the other the translate screen.
 */
public class MenuFragment extends Fragment {

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_menu, container, false);
        View.OnClickListener open = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Any clicked view other than btn_cat_sounds leads to the translate screen, so
                // another button given this listener would open it too.
                Fragment fragment = v.getId() == R.id.btn_cat_sounds
                        ? new CatSoundsFragment() : new TranslateFragment();
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                // replace removes the menu from the container, and this transaction is never added
                // to the back stack.
                ft.replace(R.id.fr_chose, fragment);
                ft.commit();
            }
        };
        view.findViewById(R.id.btn_cat_sounds).setOnClickListener(open);
        view.findViewById(R.id.btn_translate).setOnClickListener(open);
        return view;
    }
}
