/*
 * Screen that lists nine cat sounds in a three-column grid and has a back image that returns to
 * the menu. onCreateView inflates the layout and builds the item list with initListDog before it
 * creates the adapter, which keeps that same list. It then sets the heading text and font. The
 * back handler swaps this fragment in the fr_chose container for a new MenuFragment.
 */
package com.galtalio.catsimulator.catsounds.fragment;

import android.app.Fragment;
import android.app.FragmentTransaction;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galtalio.catsimulator.catsounds.R;
import com.galtalio.catsimulator.catsounds.adapter.RcvAdapterListDogs;
import com.galtalio.catsimulator.catsounds.customfont.EasyFonts;
import com.galtalio.catsimulator.catsounds.models.DogImage;

import java.util.ArrayList;

public class CatSoundsFragment extends Fragment {

    private RecyclerView rcvDogSounds;
    private ArrayList<DogImage> arrDogs;
    private TextView txtDogSounds;
    private ImageView imgBack;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_dog_sounds, container, false);
        rcvDogSounds = (RecyclerView) view.findViewById(R.id.rcv_dog_sounds);
        // Must run before the adapter is built: arrDogs is null until this call, and the adapter
        // keeps the reference it is given.
        initListDog();
        RcvAdapterListDogs adapter = new RcvAdapterListDogs(arrDogs,getActivity());
        // Tells RecyclerView that item changes do not change its own size, so it can skip a full
        // layout pass on updates.
        rcvDogSounds.setHasFixedSize(true);
        // Three columns, so the nine items fill three full rows.
        rcvDogSounds.setLayoutManager(new GridLayoutManager(getActivity(), 3));
        rcvDogSounds.setAdapter(adapter);
        txtDogSounds = (TextView) view.findViewById(R.id.text_fragment_sounds);
        txtDogSounds.setText("CAT SOUNDS");
        txtDogSounds.setTypeface(EasyFonts.robotoThin(getActivity()));

        imgBack = (ImageView) view.findViewById(R.id.img_back);
        imgBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // replace removes this fragment from fr_chose, and the transaction is not added to
                // the back stack.
                FragmentTransaction ft = getFragmentManager().beginTransaction();
                ft.replace(R.id.fr_chose, new MenuFragment(),"MenuFragment");
                ft.commit();
            }
        });
        return view;
    }


    /**
     * Each entry pairs an icon drawable with the sound played on tap. The order here is the grid
     * order, left to right and then down.
     */
    private void initListDog() {
        arrDogs = new ArrayList<DogImage>();
        arrDogs.add(new DogImage(R.drawable.ico_02, R.raw.cat1));
        arrDogs.add(new DogImage(R.drawable.ico_03, R.raw.cat2));
        arrDogs.add(new DogImage(R.drawable.ico_04, R.raw.cat3));
        arrDogs.add(new DogImage(R.drawable.ico_05, R.raw.cat4));
        arrDogs.add(new DogImage(R.drawable.ico_06, R.raw.cat5));
        arrDogs.add(new DogImage(R.drawable.ico_07, R.raw.cat6));
        arrDogs.add(new DogImage(R.drawable.ico_08, R.raw.cat7));
        arrDogs.add(new DogImage(R.drawable.ico_09, R.raw.cat8));
        arrDogs.add(new DogImage(R.drawable.ico_10, R.raw.cat9));

    }

}
