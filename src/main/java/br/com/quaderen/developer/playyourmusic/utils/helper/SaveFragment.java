/*
 * Holds objects keyed by int in a fragment with no view that the fragment manager keeps across
 * configuration changes, so screens can store lists and find them again after the activity is
 * recreated.
 */
package br.com.quaderen.developer.playyourmusic.utils.helper;

import android.os.Bundle;

import androidx.collection.SparseArrayCompat;
import androidx.fragment.app.Fragment;

/**
 * A retained fragment without a view: the lists the screens keep across recreation.
 */
public class SaveFragment extends Fragment {
    public SparseArrayCompat<Object> lists = new SparseArrayCompat<>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retaining is turned on at creation, so the instance and its lists survive the next
        // recreation instead of being rebuilt empty.
        setRetainInstance(true);
    }
}
