/*
 * onCreateView reads the song index, and onViewCreated either hands the shared list to the bound
 * MusicService or shows the song at once. mostrarMusica fills the titles, writes a history row and
 * starts loadLetra. loadLetra queries the DAO cache and the lyrics server on a worker thread. It
 * returns on the UI thread through mostrarLetra, which swaps a FragmentLetra in through
 * mostrarTab. getMusica is the one source of the current song.
 */
package br.com.quaderen.developer.playyourmusic.fragmentactivity;

import android.app.Activity;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.fragmenttabs.FragmentLetra;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.models.Letra;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.JsonUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import org.json.JSONArray;
import org.json.JSONObject;

import java.net.URLEncoder;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Locale;

/**
 * The player in Main's bottom sheet: plays song "position" of StaticValues.musics through
 * MusicService, records it in the history, and shows its lyric (FragmentLetra tab 0, and tab 1
 * for the translation).
 */
public class PlayerFrag extends Fragment {
    /**
     * The lyric candidates of the last search, which the search screen lists.
     */
    public static List<CardWithVersoes> letras = new ArrayList<>();

    View view;
    TextView txtTitle, txtSubTitle;
    Button btnOriginal, btnTraducao;
    /**
     * The lyric on show; it is kept even without a view, so a later mostrarTab passes it on.
     */
    public Letra letra;
    /**
     * Index into StaticValues.musics; getMusica overwrites it with the service's index while the
     * service is playing.
     */
    public int position;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.player, container, false);
        // An empty listener still makes the sheet clickable, so taps on its blank areas stop here
        // instead of reaching the views behind it.
        view.setOnClickListener(v -> {
        });
        txtTitle = view.findViewById(R.id.txtTitlePlayer);
        txtSubTitle = view.findViewById(R.id.txtSubTitlePlayer);
        btnOriginal = view.findViewById(R.id.btnOriginal);
        btnTraducao = view.findViewById(R.id.btnTraducao);
        btnOriginal.setOnClickListener(v -> mostrarTab(0));
        btnTraducao.setOnClickListener(v -> mostrarTab(1));
        position = getArguments().getInt("position");
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        Main main = (Main) getActivity();
        if (main.musicService != null) {
            // the service tells Main, which calls mostrarMusica
            main.musicService.play(StaticValues.getInstance().musics, position);
        } else {
            mostrarMusica();
        }
    }

    public CardWithVersoes getMusica() {
        Main main = (Main) getActivity();
        // The service's song wins and position is synced to it, so after an automatic advance the
        // screen follows the song that is really playing.
        if (main.musicService != null && main.musicService.getMusicPlaying() != null) {
            position = main.musicService.position;
            return main.musicService.getMusicPlaying();
        }
        return StaticValues.getInstance().musics.get(position);
    }

    /**
     * Shows the song playing now, records it in the history and loads its lyric.
     */
    public void mostrarMusica() {
        CardWithVersoes card = getMusica();
        txtTitle.setText(card.getTitulo());
        txtSubTitle.setText(card.getSubTitulo());
        DAO dao = new DAO(getActivity());
        // The stamp puts the most significant part first and uses US digits, so these 14-character
        // values sort as text in time order whatever the device locale.
        dao.insertMusicHistorico(card, new SimpleDateFormat("yyyyMMddHHmmss", Locale.US).format(new Date()));
        dao.close();
        loadLetra(false);
    }

    /**
     * The stored lyric, unless forced; else the lyrics server's, by the chosen candidate's id when
     * there is one. Online, the candidates are searched again too.
     */
    public void loadLetra(final boolean force) {
        // Card and activity are taken on the UI thread before the worker starts, since getActivity
        // can turn null once the fragment detaches.
        final CardWithVersoes card = getMusica();
        final Activity activity = getActivity();
        new Thread(() -> {
            String key = card.getTitulo() + " - " + card.getSubTitulo();
            Letra l = null;
            DAO dao = new DAO(activity);
            try {
                // force skips the cache, so a forced call always downloads when online and ends
                // with null when offline.
                if (!force) l = dao.getLetra(key);
                if (Control.isOnline(activity)) {
                    // The candidate list is replaced on every online call; a failure here also
                    // skips the download below, since both share one try.
                    letras = buscarLetras(card);
                    if (l == null) {
                        l = baixarLetra(card);
                        if (l != null) dao.insertLetra(l, key);
                    }
                }
            } catch (Exception e) {
                AlertUtil.log("loadLetra", "" + e);
            }
            dao.close();
            final Letra resultado = l;
            if (AlertUtil.isRunning(activity)) activity.runOnUiThread(() -> mostrarLetra(resultado));
        }).start();
    }

    private static List<CardWithVersoes> buscarLetras(CardWithVersoes card) throws Exception {
        String q = URLEncoder.encode(card.getSubTitulo() + " " + card.getTitulo(), "UTF-8");
        JSONArray docs = new JSONObject(StaticValues.getInstance().getHttp().getJson("https://api.vagalume.com.br/search.excerpt?q=" + q + "&limit=10"))
                .getJSONObject("response").getJSONArray("docs");
        List<CardWithVersoes> lista = new ArrayList<>();
        for (int i = 0; i < docs.length(); i++) {
            CardWithVersoes c = new CardWithVersoes();
            c.setTitulo(docs.getJSONObject(i).getString("title"));
            c.setSubTitulo(docs.getJSONObject(i).getString("band"));
            // The server id travels in idMusica, so baixarLetra can fetch a chosen candidate by id
            // instead of by names.
            c.idMusica = docs.getJSONObject(i).getString("id");
            lista.add(c);
        }
        return lista;
    }

    private static Letra baixarLetra(CardWithVersoes card) throws Exception {
        // By id when known; else by artist and title, where "" + turns a null field into the text
        // null instead of failing the encode.
        String query = card.idMusica != null ? "musid=" + URLEncoder.encode(card.idMusica, "UTF-8")
                : "art=" + URLEncoder.encode("" + card.getSubTitulo(), "UTF-8") + "&mus=" + URLEncoder.encode("" + card.getTitulo(), "UTF-8");
        JSONObject json = new JSONObject(StaticValues.getInstance().getHttp().getJson("https://api.vagalume.com.br/search.php?" + query));
        // No "mus" key means the server found no song, reported as null.
        if (!json.has("mus")) return null;
        JSONObject mus = json.getJSONArray("mus").getJSONObject(0);
        Letra letra = new Letra();
        letra.titulo = mus.getString("name");
        letra.letra = mus.getString("text");
        JSONArray traducoes = mus.optJSONArray("translate");
        if (traducoes != null && traducoes.length() > 0) {
            letra.traducao = traducoes.getJSONObject(0).getString("text");
            letra.temTraducao = true;
        }
        return letra;
    }

    /**
     * Without a lyric the original tab stays, empty, so that another lyric can be searched.
     */
    public void mostrarLetra(Letra l) {
        if (l == null) {
            // The empty Letra has temTraducao false, so the translation button is hidden.
            l = new Letra();
            l.letra = "";
        }
        letra = l;
        if (view == null) return;
        btnTraducao.setVisibility(l.temTraducao ? View.VISIBLE : View.GONE);
        mostrarTab(0);
    }

    public void mostrarTab(int tab) {
        FragmentLetra fragmentLetra = new FragmentLetra();
        Bundle bundle = new Bundle();
        bundle.putInt("tab", tab);
        bundle.putInt("position", position);
        bundle.putParcelable("letra", letra);
        fragmentLetra.setArguments(bundle);
        // commitAllowingStateLoss lets the swap go through even after the activity saved its
        // state, when a late background result may arrive.
        getChildFragmentManager().beginTransaction().replace(R.id.flLetra, fragmentLetra).commitAllowingStateLoss();
    }

    @Override
    public void onDestroyView() {
        // Marks the view gone for mostrarLetra, which loadLetra's thread may still reach
        // afterwards.
        view = null;
        super.onDestroyView();
    }
}
