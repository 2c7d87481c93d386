/*
 * Immutable pair of a raw sound id and its length in seconds, fixed at construction and read only
 * through the getters.
 */
package com.galtalio.catsimulator.catsounds.models;

/**
 * A replay sound: its raw resource and its length in seconds.
 */
public class DogSay {

    private int idRaw;
    private float time;

    public DogSay(int idRaw, float time) {
        this.idRaw = idRaw;
        this.time = time;
    }

    public int getIdRaw() {
        return idRaw;
    }

    public float getTime() {
        return time;
    }
}
