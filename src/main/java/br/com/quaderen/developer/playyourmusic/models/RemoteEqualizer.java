/*
 * Holds an equalizer state and builds the platform Equalizer.Settings for it once, in the
 * constructor.
 */
package br.com.quaderen.developer.playyourmusic.models;

import android.media.audiofx.Equalizer;

/**
 * The equalizer state that DAO.saveEqualize stores: enabled, the preset (-1 is custom) and the
 * band levels.
 */
public class RemoteEqualizer {
    private final boolean enable;
    private final short currentPreset;
    private final Equalizer.Settings properties;

    public RemoteEqualizer(boolean enable, short currentPreset, short[] bandLevels) {
        this.enable = enable;
        this.currentPreset = currentPreset;
        properties = new Equalizer.Settings();
        // The preset is kept both in its own field and in the settings.
        properties.curPreset = currentPreset;
        properties.bandLevels = bandLevels;
        // numBands follows the array length, e.g. 5 levels give 5, and a null array gives 0.
        properties.numBands = (short) (bandLevels == null ? 0 : bandLevels.length);
    }

    public boolean isEnable() {
        return enable;
    }

    public short getCurrentPreset() {
        return currentPreset;
    }

    public Equalizer.Settings getProperties() {
        return properties;
    }
}
