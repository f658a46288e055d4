/*
 * Lists lyric candidates passed in the arguments as tappable rows and applies the chosen one to a
 * song in the shared music list. onCreateView reads the "letras" list and the "positionLetra"
 * index, then setListView inflates one row per card into llItems through createView. Tapping a row
 * copies that card's idMusica onto the StaticValues musics entry at the stored index and deletes
 * the matching table_letra row. It then has the player reload lyrics, expands the bottom sheet and
 * pops this fragment's back state.
 */
package br.com.quaderen.developer.playyourmusic.fragmentactivity;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

public class SearchLetraFrg extends Fragment {

    private FrameLayout frameLayout;
    private NestedScrollView llNoData;
    private NestedScrollView nsvPesquisa;
    private LinearLayout llItems;
    View view;

    private Activity activity;
    private List<CardWithVersoes> letras;
    private int position;

    private void instance(View view) {
        nsvPesquisa = view.findViewById(R.id.nsvPesquisa);
        llNoData = view.findViewById(R.id.nsNoData);
        llItems = view.findViewById(R.id.llItems);
        frameLayout = view.findViewById(R.id.flProgressBar);
    }

    int tipo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity) {
            if (context != null) activity = (FragmentActivity) context;
        }

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_pesquisa, container, false);
        // Keeps the fragment instance across configuration changes, yet the list is read again
        // from the arguments on each view creation.
        setRetainInstance(true);

        Bundle bundle = getArguments();

        letras = bundle.getParcelableArrayList("letras");
        position = bundle.getInt("positionLetra");

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });

        activity = getActivity();
        instance(view);

        setListView(letras, tipo, 0);

        return view;
    }

    @Override
    public void onDestroyView() {
        Control.unbindDrawables(view);
        view = null;
        super.onDestroyView();
    }

    /**
     * Replaces every row in llItems with one per card. A null list changes nothing, not even the
     * progress overlay; an empty one hides the overlay but leaves the result and no-data views as
     * they were.
     */
    public void setListView(final List<CardWithVersoes> cardList, final int tipo, int page) {
        if (cardList != null) {
            llItems.removeAllViews();
            for (int i = 0; i < cardList.size(); i++) {
                View view = createView(cardList.get(i));
                if (view != null) {
                    llItems.addView(view);
                }
            }

            frameLayout.setVisibility(View.GONE);

            if (cardList.size() > 0) {
                llNoData.setVisibility(View.GONE);
                nsvPesquisa.setVisibility(View.VISIBLE);
            }

        }

    }

    public View createView(final CardWithVersoes card) {

        // Inflated without a parent; setListView adds it to llItems.
        View view = activity.getLayoutInflater().inflate(R.layout.item_music_suggested, null);
        final TextView txtTitle;
        final TextView txtSubTitle;
        ImageView ivCard;

        txtTitle = view.findViewById(R.id.txtTitle);
        txtSubTitle = view.findViewById(R.id.txtSubTitle);
        ivCard = view.findViewById(R.id.ivCard);

        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                try {
                    // The tapped card's index in letras, used only to read its idMusica; the song
                    // that receives it is the musics entry at the index from the arguments.
                    int position = letras.indexOf(card);
                    CardWithVersoes c = StaticValues.getInstance().musics.get(SearchLetraFrg.this.position);
                    c.idMusica = letras.get(position).idMusica;
                    try {
                        AlertUtil.log("letraDelete", c.getTitulo() + " - " + c.getSubTitulo());
                        DAO dao = new DAO(activity);
                        // Deletes the stored lyrics row keyed by "Title - Subtitle" of that song;
                        // a failure is only logged and the player update below still runs.
                        dao.delete("table_letra", "search = ?", new String[]{c.getTitulo() + " - " + c.getSubTitulo()});
                        dao.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    ((Main) activity).player.loadLetra(true);
                    ((Main) activity).bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);

                    ((Main) activity).popupItemBackState(Constants.SEARCHFRAG);

                } catch (Exception e) {
                    e.printStackTrace();
                }

            }
        });

        Control.setFoto(card.getFotoSmall(), ivCard, this, true);
        txtTitle.setText(card.getTitulo());
        txtSubTitle.setText(card.getSubTitulo());

        return view;
    }

}
