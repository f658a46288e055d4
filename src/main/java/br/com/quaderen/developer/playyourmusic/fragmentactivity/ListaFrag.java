/*
 * Drives one list screen through a fixed cycle. onCreateView reads modo and card, carregar shows
 * the progress bar and runs buscar on a new thread, and mostrar, back on the UI thread, picks the
 * adapter for that modo. buscar and mostrar both switch on the same modo string, so a new modo
 * needs a case in each. The data comes from the device media store, the local database through
 * DAO, remote lists or a fixed string array. Song adapters are registered with Main while the view
 * lives, so their playing mark follows song changes.
 */
package br.com.quaderen.developer.playyourmusic.fragmentactivity;

import android.app.Activity;
import android.content.ContentResolver;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.Toast;

import androidx.appcompat.widget.Toolbar;
import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.Album;
import br.com.quaderen.developer.playyourmusic.models.Artista;
import br.com.quaderen.developer.playyourmusic.models.Card;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterADBig;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterAlbuns;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterArtistas;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterFavoritos;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterRecyclerView;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterTag;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterTop;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterVideos;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.JsonUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * One list screen for every list the home entries and the rows open. "modo" says what is loaded
 * (on a worker thread) and into which adapter; "card" is the album, artist or playlist it is of.
 */
public class ListaFrag extends Fragment {
    /**
     * The values modo can take; buscar and mostrar each switch on them.
     */
    public static final String DISCOGRAFIA_SD = "discografia_sd", DISCOGRAFIA_NET = "discografia_net",
            PLAYLIST = "playlist", ALBUM = "album", VIDEOS = "videos", GENEROS = "generos",
            PLAYLISTS = "playlists", FAVORITOS = "favoritos", ARTISTAS = "artistas", APPS = "apps";

    /**
     * Set to null in onDestroyView; mostrar checks it so a result that arrives after the view is
     * gone is dropped.
     */
    View view;
    public Activity activity;
    public FastScrollRecyclerView recyclerView;
    public FrameLayout flProgressBar;
    public NestedScrollView nsNoData;
    public SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * Replaced on every load; only adapters that are an AdapterRecyclerView are registered with
     * Main.
     */
    public RecyclerView.Adapter adapter;
    String modo;
    CardWithVersoes card;

    /**
     * For FAVORITOS, card.idAlbum holds the kind of favourites (a Constants tipo).
     */
    public static ListaFrag nova(String modo, String titulo, CardWithVersoes card) {
        ListaFrag fragment = new ListaFrag();
        Bundle bundle = new Bundle();
        bundle.putString("modo", modo);
        bundle.putString("titulo", titulo);
        bundle.putParcelable("card", card);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        view = inflater.inflate(R.layout.activity_historico, container, false);
        // Consumes touches so they don't fall through to the screen beneath, since Main adds
        // screens on top of one another.
        view.setOnClickListener(v -> {
        });
        activity = getActivity();
        modo = getArguments().getString("modo");
        // May be null, as for the lists opened from the home entries; only modes that read it need
        // it.
        card = getArguments().getParcelable("card");

        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(getArguments().getString("titulo"));
        toolbar.setNavigationIcon(R.drawable.ic_arrow_back_white_24dp);
        toolbar.setNavigationOnClickListener(v -> activity.onBackPressed());
        flProgressBar = view.findViewById(R.id.flProgressBar);
        nsNoData = view.findViewById(R.id.nsNoData);
        nsNoData.setVisibility(View.GONE);
        recyclerView = view.findViewById(R.id.recyclerView);
        recyclerView.setLayoutManager(new LinearLayoutManager(activity));
        mSwipeRefreshLayout = view.findViewById(R.id.swipeRefreshLayout);
        // Pull-to-refresh reloads the whole list through the same path as the first load.
        mSwipeRefreshLayout.setOnRefreshListener(this::carregar);

        if (PLAYLIST.equals(modo)) {
            // opening a playlist makes it the newest of the recent ones
            card.lancado = card.idMusica != null ? card.idMusica : card.lancado;
            // Whichever of idMusica and lancado holds the playlist id, both end up with the same
            // value, with idMusica preferred when it is set.
            card.idMusica = card.lancado;
            card.setSubTitulo(card.getTitulo());
            DAO dao = new DAO(activity);
            dao.insertPLaylistFavoOrRecent("tb_recente_play", card);
            dao.close();
        }
        carregar();
        return view;
    }

    /**
     * Loads on a worker thread and shows the result on the UI thread; a failure shows the no-data
     * panel and the offline message.
     */
    public void carregar() {
        // Each call, pull-to-refresh included, starts a new thread, and nothing cancels one
        // already running.
        flProgressBar.setVisibility(View.VISIBLE);
        new Thread(() -> {
            List lista;
            try {
                lista = buscar();
            } catch (Exception e) {
                AlertUtil.log("ListaFrag", "" + e);
                // null, unlike an empty list, is what tells mostrar the load failed.
                lista = null;
            }
            final List resultado = lista;
            // The result is dropped if the activity is no longer running; mostrar drops it too if
            // the view is gone.
            if (AlertUtil.isRunning(activity)) activity.runOnUiThread(() -> mostrar(resultado));
        }).start();
    }

    /**
     * Runs on the worker thread. The element type depends on modo (Album, Artista,
     * CardWithVersoes, String or app entries), which is why a raw List is returned.
     */
    private List buscar() throws Exception {
        DAO dao;
        switch (modo) {
            case DISCOGRAFIA_SD:
                // Device albums whose artist id equals the card's idArtista.
                return albunsDoAparelho(MediaStore.Audio.Albums.ARTIST_ID + " = ?", "" + card.idArtista);
            case DISCOGRAFIA_NET:
                Map<String, String> params = new HashMap<>();
                // The artist name sent as a query parameter is the screen title.
                params.put("artist", getArguments().getString("titulo"));
                List<CardWithVersoes> albuns = JsonUtil.getTopAlbumsArtistLF(JsonUtil.get("https://ws.audioscrobbler.com/2.0/?method=artist.gettopalbums&api_key="
                        + Control.getKeyLastFM() + "&format=json", params), "topalbums");
                List<Album> lista = new ArrayList<>();
                // Remote albums are turned into Album objects so both discographies can use
                // AdapterAlbuns: title goes to nome, subtitle to artista and image to foto.
                for (CardWithVersoes c : albuns) {
                    Album album = new Album();
                    album.nome = c.getTitulo();
                    album.artista = c.getSubTitulo();
                    album.foto = c.getFoto();
                    lista.add(album);
                }
                return lista;
            case PLAYLIST:
                dao = new DAO(activity);
                // The playlist's songs come back as the versions of one card and are flattened
                // into separate cards.
                List<Card> musicas = dao.getMusicFromPlaylist(card).getVersoes();
                dao.close();
                return cards(musicas);
            case ALBUM:
                return musicasDoAlbum();
            case VIDEOS:
                // Up to 25 videos, searched by the card's title encoded as UTF-8.
                String json = StaticValues.getInstance().getHttp().getJson("https://www.googleapis.com/youtube/v3/search?part=snippet&type=video&maxResults=25&q="
                        + URLEncoder.encode(card.getTitulo(), "UTF-8") + "&key=" + Control.getKeyYoutube());
                return Control.getItemFromYoutubeSearch(json);
            case GENEROS:
                // Copied into an ArrayList so the result is an independent, growable list rather
                // than a view over the resource array.
                return new ArrayList<>(Arrays.asList(activity.getResources().getStringArray(R.array.tags)));
            case PLAYLISTS:
                dao = new DAO(activity);
                // Every playlist, with no filter.
                List<CardWithVersoes> playlists = dao.getPlaylists("", null, false);
                dao.close();
                return playlists;
            case FAVORITOS:
                return favoritos((int) card.idAlbum);
            case ARTISTAS:
                return artistasDoAparelho();
            case APPS:
                List<Object> ads = new ArrayList<>();
                ((Main) activity).api.loadAds(ads::addAll);
                return ads;
        }
        // An unknown modo loads an empty list, which shows the no-data panel.
        return new ArrayList<>();
    }

    /**
     * Each kind reads its own table; any tipo not matched here, Constants.ALBNET included, falls
     * through to the favourite albums.
     */
    private List<CardWithVersoes> favoritos(int tipo) {
        DAO dao = new DAO(activity);
        List<CardWithVersoes> lista = new ArrayList<>();
        if (tipo == Constants.MUS) {
            // Favourite songs are the playlist named by the favorites string; if there is no such
            // playlist, the list stays empty.
            List<CardWithVersoes> favoritos = dao.getPlaylists("where nome_playlist = ?", new String[]{activity.getString(R.string.favorites)}, true);
            if (favoritos.size() > 0) lista = cards(favoritos.get(0).getVersoes());
        } else if (tipo == Constants.ART) {
            lista = dao.getArtistaFavoOrRecent("tb_f_artista", "", null);
        } else if (tipo == Constants.GENERO) {
            lista = dao.getGeneroFavorito("", null);
        } else if (tipo == Constants.PLAYLISTS) {
            // Recent playlists stand in for the favourite ones here, newest first.
            lista = dao.getPlaylistFavoOrRecent("tb_recente_play", "order by _id desc", null);
        } else {
            lista = dao.getAlbumFavorito("", null);
        }
        dao.close();
        return lista;
    }

    /**
     * A playlist's songs as the cards the song lists take.
     */
    private static List<CardWithVersoes> cards(List<Card> musicas) {
        // Title, subtitle, both links, both images and idMusica are carried over; every other
        // field keeps its default.
        List<CardWithVersoes> cards = new ArrayList<>();
        for (Card m : musicas) {
            CardWithVersoes c = new CardWithVersoes();
            c.setTitulo(m.getTitulo());
            c.setSubTitulo(m.getSubTitulo());
            c.setLink(m.getLink());
            c.setLinkArtista(m.getLinkArtista());
            c.setFoto(m.getFoto());
            c.setFotoSmall(m.getFotoSmall());
            c.idMusica = m.idMusica;
            cards.add(c);
        }
        return cards;
    }

    private List<Artista> artistasDoAparelho() {
        List<Artista> artistas = new ArrayList<>();
        // Sorted by artist name; a null cursor gives an empty list.
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Artists.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Artists._ID, MediaStore.Audio.Artists.ARTIST}, null, null, MediaStore.Audio.Artists.ARTIST);
        // Columns are read by their position in the projection: 0 is the id and 1 the name.
        while (cursor != null && cursor.moveToNext()) {
            Artista artista = new Artista();
            artista.idArtista = cursor.getLong(0);
            artista.nome = cursor.getString(1);
            artistas.add(artista);
        }
        if (cursor != null) cursor.close();
        return artistas;
    }

    private List<Album> albunsDoAparelho(String selection, String arg) {
        List<Album> albuns = new ArrayList<>();
        Cursor cursor = activity.getContentResolver().query(MediaStore.Audio.Albums.EXTERNAL_CONTENT_URI,
                new String[]{MediaStore.Audio.Albums._ID, MediaStore.Audio.Albums.ALBUM, MediaStore.Audio.Albums.ARTIST, MediaStore.Audio.Albums.ALBUM_ART},
                selection, new String[]{arg}, MediaStore.Audio.Albums.ALBUM);
        while (cursor != null && cursor.moveToNext()) {
            Album album = new Album();
            album.albumId = cursor.getLong(0);
            album.nome = cursor.getString(1);
            album.artista = cursor.getString(2);
            album.foto = cursor.getString(3);
            albuns.add(album);
        }
        if (cursor != null) cursor.close();
        return albuns;
    }

    private List<CardWithVersoes> musicasDoAlbum() {
        List<CardWithVersoes> musicas = new ArrayList<>();
        ContentResolver resolver = activity.getContentResolver();
        Uri uri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
        String[] colunas = {MediaStore.Audio.Media.TITLE, MediaStore.Audio.Media.ARTIST, MediaStore.Audio.Media.DATA, MediaStore.Audio.Media.ALBUM_ID};
        // A positive idAlbum selects the device album by id; otherwise the album is matched by the
        // card's title. Either way the songs come in track-number order.
        Cursor cursor = card.idAlbum > 0
                ? resolver.query(uri, colunas, MediaStore.Audio.Media.ALBUM_ID + " = ?", new String[]{"" + card.idAlbum}, MediaStore.Audio.Media.TRACK)
                : resolver.query(uri, colunas, MediaStore.Audio.Media.ALBUM + " = ?", new String[]{card.getTitulo()}, MediaStore.Audio.Media.TRACK);
        while (cursor != null && cursor.moveToNext()) {
            CardWithVersoes c = new CardWithVersoes();
            c.setTitulo(cursor.getString(0));
            c.setSubTitulo(cursor.getString(1));
            // The file path (DATA) is stored both as the link and as the artist link.
            c.setLink(cursor.getString(2));
            c.setLinkArtista(cursor.getString(2));
            // The album id, written as text, goes into the small-image field.
            c.setFotoSmall("" + cursor.getLong(3));
            musicas.add(c);
        }
        if (cursor != null) cursor.close();
        return musicas;
    }

    private void mostrar(List lista) {
        if (view == null) return;
        flProgressBar.setVisibility(View.GONE);
        mSwipeRefreshLayout.setRefreshing(false);
        // A failed load shows the no-data panel and the offline message and keeps whatever adapter
        // was already set.
        if (lista == null) {
            nsNoData.setVisibility(View.VISIBLE);
            AlertUtil.showAlert(Toast.makeText(activity, activity.getString(R.string.desconectado), Toast.LENGTH_LONG), activity);
            return;
        }
        // An empty result shows the no-data panel but still builds an empty adapter.
        nsNoData.setVisibility(lista.isEmpty() ? View.VISIBLE : View.GONE);
        switch (modo) {
            case DISCOGRAFIA_SD:
            case DISCOGRAFIA_NET:
                adapter = new AdapterAlbuns(activity, this, lista);
                break;
            case PLAYLIST:
                // Playlist songs can be reordered by vertical drag; because long-press dragging is
                // off, a drag starts only through the adapter's startDragListener.
                AdapterTop adapterTop = new AdapterTop(activity, this, lista, 1932);
                ItemTouchHelper touchHelper = new ItemTouchHelper(new ItemTouchHelper.SimpleCallback(ItemTouchHelper.UP | ItemTouchHelper.DOWN, 0) {
                    @Override
                    public boolean onMove(RecyclerView rv, RecyclerView.ViewHolder from, RecyclerView.ViewHolder to) {
                        // Swaps the two positions in the list the adapter shows, then reports the
                        // move, so the rows and the data stay in step.
                        Collections.swap(lista, from.getAdapterPosition(), to.getAdapterPosition());
                        adapterTop.notifyItemMoved(from.getAdapterPosition(), to.getAdapterPosition());
                        return true;
                    }

                    // The callback was given no swipe directions, so this is never called.
                    @Override
                    public void onSwiped(RecyclerView.ViewHolder viewHolder, int direction) {
                    }

                    @Override
                    public boolean isLongPressDragEnabled() {
                        return false;
                    }
                });
                touchHelper.attachToRecyclerView(recyclerView);
                // The adapter starts drags itself through this listener.
                adapterTop.startDragListener = touchHelper::startDrag;
                adapter = adapterTop;
                break;
            case ALBUM:
                adapter = new AdapterTop(activity, this, lista, Constants.MUS);
                break;
            case VIDEOS:
                adapter = new AdapterVideos(this, lista);
                break;
            case GENEROS:
                adapter = new AdapterTag(activity, this, lista);
                break;
            case PLAYLISTS:
                adapter = new AdapterTop(activity, this, lista, Constants.PLAYLISTS);
                break;
            case FAVORITOS:
                // The kind of favourites, taken from idAlbum, tells the adapter which rows it
                // holds.
                adapter = new AdapterFavoritos(activity, this, lista, (int) card.idAlbum);
                break;
            case ARTISTAS:
                adapter = new AdapterArtistas(activity, this, lista);
                break;
            case APPS:
                adapter = new AdapterADBig(activity, this, lista);
                break;
        }
        // Registered so that Main.musicaMudou can move the playing mark in this list.
        if (adapter instanceof AdapterRecyclerView) ((Main) activity).addItemAdapter((AdapterRecyclerView) adapter);
        recyclerView.setAdapter(adapter);
    }

    @Override
    public void onDestroyView() {
        // Unregistered before the view goes, so musicaMudou stops updating this list.
        if (adapter instanceof AdapterRecyclerView) ((Main) activity).removeItemAdapter((AdapterRecyclerView) adapter);
        // Detaching the adapter lets the RecyclerView release its view holders along with the
        // view.
        recyclerView.setAdapter(null);
        Control.unbindDrawables(view);
        view = null;
        super.onDestroyView();
    }
}
