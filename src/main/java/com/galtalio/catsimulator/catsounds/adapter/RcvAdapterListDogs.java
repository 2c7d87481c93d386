/*
 * Shows one image cell per DogImage in a list and plays that item's raw sound when its image is
 * tapped. onCreateViewHolder inflates a cell, onBindViewHolder loads the item's drawable through
 * Glide and attaches the tap listener, and getItemCount reports the list size. The constructor
 * stores the list reference itself, so later changes to that list show up in the adapter.
 */
package com.galtalio.catsimulator.catsounds.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galtalio.catsimulator.catsounds.R;
import com.galtalio.catsimulator.catsounds.models.DogImage;

import java.util.ArrayList;

public class RcvAdapterListDogs extends RecyclerView.Adapter<RcvAdapterListDogs.DogViewHolder> {

    ArrayList<DogImage> arrDogs;
    Context context;

    public RcvAdapterListDogs(ArrayList<DogImage> arrDogs, Context context) {
        this.arrDogs = arrDogs;
        this.context = context;
    }

    @Override
    public DogViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // attachToRoot is false because the RecyclerView adds the item view to its parent itself.
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_recycleview, parent, false);
        return new DogViewHolder(v);
    }

    @Override
    public void onBindViewHolder(DogViewHolder holder, final int position) {
        final DogImage dogImage = arrDogs.get(position);
        try{
            // If loading throws IllegalArgumentException, the stack trace is printed and binding
            // goes on, so the tap listener below is still set.
            Glide.with(context).load(dogImage.getIdDrawable()).into(holder.imageView);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        // Each bind sets a new listener that replaces the old one, so a recycled cell plays the
        // sound of the item it now shows.
        holder.imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Reads the item at the position captured when this holder was bound, and creates
                // a new player on every tap, released when its sound ends.
                MediaPlayer mediaPlayer = MediaPlayer.create(context, arrDogs.get(position).getIdRaw() );
                mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                mediaPlayer.start();
            }
        });

    }

    @Override
    public int getItemCount() {
        return arrDogs.size();
    }

    /**
     * Looks up the cell's single ImageView once, when the holder is created, so binding does not
     * search the view tree again.
     */
    class DogViewHolder extends RecyclerView.ViewHolder {
        ImageView imageView;

        public DogViewHolder(View itemView) {
            super(itemView);
            imageView = (ImageView) itemView.findViewById(R.id.btn_view_dogs);
        }

    }
}
