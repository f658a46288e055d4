/*
 * Plain equalizer state; band levels start as an empty array, not null.
 */
package br.com.quaderen.developer.playyourmusic.models;

public class MEqualizer {
    public boolean enable = false;
    public short mCurPreset = 0;
    public int[] mBandLevels = new int[0];
}
