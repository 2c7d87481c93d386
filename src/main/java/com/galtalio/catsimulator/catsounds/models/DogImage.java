/*
 * Immutable pair of resource ids for one grid cell, set once in the constructor and read only
 * through the getters.
 */
package com.galtalio.catsimulator.catsounds.models;

/**
 * One grid cell: the drawable it shows and the raw sound it plays.
 */
public class DogImage {

    private int idDrawable;
    private int idRaw;

    public DogImage(int idDrawable, int idRaw) {
        this.idDrawable = idDrawable;
        this.idRaw = idRaw;
    }

    public int getIdDrawable() {
        return idDrawable;
    }

    public int getIdRaw() {
        return idRaw;
    }
}
