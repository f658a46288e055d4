/*
 * Shows one genre in three tabs that share a single screen. Each TagTab loads one kind of list
 * (songs, albums or artists) for the genre's title. The tab bar only switches which of the three
 * frames is visible, so all three fragments stay alive and keep their state while the user moves
 * between tabs.
 */
package br.com.quaderen.developer.playyourmusic.fragmentactivity;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;

import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.fragmenttabs.TagTab;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;

import com.google.android.material.tabs.TabLayout;

/**
 * The genre screen: top tracks, albums and artists of the "genero" card's title, one TagTab each.
 */
public class GeneroFrag extends Fragment {

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.genero, container, false);
        // An empty click listener makes the root consume touches, so they don't reach the screen
        // Main leaves underneath it in the container.
        view.setOnClickListener(v -> {
        });
        String tag = ((CardWithVersoes) getArguments().getParcelable("genero")).getTitulo();
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(tag);
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> getActivity().onBackPressed());

        // Only on first creation: after recreation the child fragment manager restores the three
        // tabs itself, and adding them again would duplicate them.
        if (savedInstanceState == null) {
            getChildFragmentManager().beginTransaction()
                    .add(R.id.flMus, tab(tag, Constants.MUS))
                    .add(R.id.flAlb, tab(tag, Constants.ALB))
                    .add(R.id.flArt, tab(tag, Constants.ART))
                    .commit();
        }
        // Same order as the tabs added below, so a tab's position indexes its frame; position 1
        // shows flAlb and hides flMus and flArt.
        final View[] frames = {view.findViewById(R.id.flMus), view.findViewById(R.id.flAlb), view.findViewById(R.id.flArt)};
        TabLayout tabLayout = view.findViewById(R.id.tabLayout);
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_musicas));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_albuns));
        tabLayout.addTab(tabLayout.newTab().setText(R.string.tab_artistas));
        // Only selection changes the frames; unselect and reselect do nothing.
        tabLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab t) {
                for (int i = 0; i < frames.length; i++) {
                    frames[i].setVisibility(i == t.getPosition() ? View.VISIBLE : View.GONE);
                }
            }

            @Override
            public void onTabUnselected(TabLayout.Tab t) {
            }

            @Override
            public void onTabReselected(TabLayout.Tab t) {
            }
        });
        return view;
    }

    /**
     * Each tab receives the genre title and the Constants kind it lists.
     */
    private static Fragment tab(String tag, int tipo) {
        Fragment fragment = new TagTab();
        Bundle bundle = new Bundle();
        bundle.putString("tag", tag);
        bundle.putInt("tipo", tipo);
        fragment.setArguments(bundle);
        return fragment;
    }
}
