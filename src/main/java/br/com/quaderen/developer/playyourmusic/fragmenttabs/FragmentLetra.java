/*
 * Shows one song's lyric and, where present, its translation, taken from the "tab", "position" and
 * "letra" arguments. In landscape with a translation, two panes show the original and the
 * translation side by side. Otherwise a single scrolling view shows one text chosen by tab. Every
 * "search" label calls buscarLetraClick, which opens a search fragment through the hosting Main
 * activity. An ad view from Control.getAdView is inserted into a container that is also handed to
 * Main, and onDestroy detaches the ad and that container again.
 */
package br.com.quaderen.developer.playyourmusic.fragmenttabs;

import android.annotation.SuppressLint;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.Letra;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;

@SuppressLint("ValidFragment")
public class FragmentLetra extends Fragment {
    public TextView txtLetra, txtSearch;
    View view;
    /**
     * Read from the arguments in onCreateView: tab picks which text the single-pane layout shows,
     * and position is passed on to the search fragment.
     */
    public int tab = 0, position = 0;
    public Letra letra;
    /**
     * llAdmobLetra is assigned only in the single-pane layout and llPai only in the two-pane one,
     * so onDestroy has to cope with either being null.
     */
    LinearLayout llAdmobLetra,llPai;
    public FragmentLetra() {
    }
    /**
     * Both branches hide the bottom sheet. Only when Control.isOnline reports a connection is a
     * search fragment built from position and opened through the activity's itemClicado; otherwise
     * a disconnected alert is shown.
     */
    public void buscarLetraClick() {
        if (Control.isOnline(getActivity())) {
            ((Main) getActivity()).itemClicado(-1, Constants.SEARCHFRAG, FragControl.getSearchFrag(true,position), true, false,true);
            ((Main) getActivity()).setBottomSheetHidden();
        } else {
            Control.alert(this.getActivity(), getString(R.string.desconectado));
            ((Main) getActivity()).setBottomSheetHidden();
        }
    }

    @SuppressLint({"ValidFragment", "CutPasteId"})
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = null;
        // The arguments are required: the bundle and its letra are dereferenced with no null
        // check.
        Bundle b = this.getArguments();
        tab = b.getInt("tab");
        position = b.getInt("position");
        letra = b.getParcelable("letra");
        int orientation = getContext().getResources().getConfiguration().orientation;
        // Two panes appear only in landscape with temTraducao true. Portrait, or landscape with
        // temTraducao false, both fall through to the single scroll layout.
        if (orientation == Configuration.ORIENTATION_LANDSCAPE && letra.temTraducao) {
                view = inflater.inflate(R.layout.original_e_traducao, container, false);

                llPai = view.findViewById(R.id.llPai);
                LinearLayout llLetra = view.findViewById(R.id.llLetra);
                LinearLayout llTraducao = view.findViewById(R.id.llTraducao);
                try {
                    ((Main) getActivity()).llAdmobLetra = llPai;
                    // Index 0 puts the ad above both panes. Any failure here is swallowed so the
                    // lyrics still show.
                    llPai.addView(Control.getAdView(getActivity()), 0);
                } catch (Exception e) {}

                txtLetra = llLetra.findViewById(R.id.txtLetra);
                txtSearch = llLetra.findViewById(R.id.txtSearchLetra);

                // Both panes include the same ids, so each lookup is scoped to its own pane to
                // reach that pane's copy rather than the first match.
                TextView txtTradLetra = llTraducao.findViewById(R.id.txtLetra);
                TextView txtTradSearch = llTraducao.findViewById(R.id.txtSearchLetra);
                txtLetra.setText(letra.letra);
                txtTradLetra.setText(letra.traducao);
                txtSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buscarLetraClick();
                    }
                });
                txtTradSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buscarLetraClick();
                    }
                });
            } else {
                view = inflater.inflate(R.layout.letra_com_scroll, container, false);
                llAdmobLetra = view.findViewById(R.id.llAdmobLetra);
                if (((Main) getActivity()).logged != null && ((Main) getActivity()).logged.days > 0)
                    llAdmobLetra.setVisibility(View.GONE);
                txtLetra = view.findViewById(R.id.txtLetra);
                txtSearch = view.findViewById(R.id.txtSearchLetra);
                txtSearch.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        buscarLetraClick();
                    }
                });

                NestedScrollView svLetra = view.findViewById(R.id.svLetra);

                // Tab 1 shows the translation. Any other tab shows the original, and only that
                // case inserts an ad and hands the container to the activity.
                if (tab == 1) {
                    svLetra.setTag("svLetra1");
                    txtLetra.setText(letra.traducao);
                    llAdmobLetra.setVisibility(View.VISIBLE);
                } else {
                    svLetra.setTag("svLetra0");
                    try {
                        txtLetra.setText(letra.letra);
                        ((Main) getActivity()).llAdmobLetra = llAdmobLetra;
                        llAdmobLetra.setVisibility(View.VISIBLE);
                        llAdmobLetra.addView(Control.getAdView(getActivity()), 0);
                    } catch (Exception e) {
                    }
                }
        }
        // Setting a listener, even an empty one, makes the root clickable, so taps on blank space
        // are consumed here instead of reaching views behind the fragment.
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

            }
        });
        return view;
    }

    @Override
    public void onDestroy() {
        // Each cleanup step has its own try, so a null container from the other layout, or an ad
        // that is not there, does not stop the later steps.
        try {
            llAdmobLetra.removeView(((Main) getActivity()).adViewPlayer);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            llAdmobLetra.removeView(llAdmobLetra.findViewWithTag("adViewPlayer"));
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        try {
            // onDestroyView has dropped view by now; llRootLetra is the ad container's parent.
            LinearLayout llRootLetra = (LinearLayout) llAdmobLetra.getParent();
            llRootLetra.removeView(llAdmobLetra);
        } catch (Exception ex){

        }
        try {
            llPai.removeView(((Main) getActivity()).adViewPlayer);
            llPai.removeView(llPai.findViewWithTag("adViewPlayer"));
        } catch (Exception ex) {

        }
        super.onDestroy();
    }

    @Override
    public void onDestroyView() {
        letra = null;
        // Drawables are released while view is still held. Then letra and view are cleared so the
        // fragment keeps no reference to them after its view is gone.
        Control.unbindDrawables(view);
        view = null;

        super.onDestroyView();
    }
}
