/*
 * Hosts the home screen, starts and binds the music service, and routes every screen through
 * itemClicado: lists are added to the container on the back stack, and the player goes into the
 * bottom sheet. Home entries either load a first page on a worker thread and hand it to Items, or
 * open a ListaFrag by modo. When the bound service reports a song change, musicaMudou walks the
 * adapters that list screens registered through addItemAdapter and refreshes the player.
 * musicService stays null until the binding connects and becomes null again after a disconnect, so
 * callers must check it.
 */
package br.com.quaderen.developer.playyourmusic;

import android.content.ComponentName;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Color;
import android.os.Bundle;
import android.os.IBinder;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import br.com.quaderen.developer.playyourmusic.fragmentactivity.Items;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.ListaFrag;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.PlayerFrag;
import br.com.quaderen.developer.playyourmusic.fragmenttabs.FtFIleAlert;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.models.User;
import br.com.quaderen.developer.playyourmusic.services.MusicService;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.DAO;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterFavoritos;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterRecyclerView;
import br.com.quaderen.developer.playyourmusic.utils.adapters_rv.AdapterTop;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.JsonUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.SaveFragment;
import br.com.quaderen.developer.playyourmusic.utils.helper.StaticValues;

import com.appnext.appnextsdk.API.AppnextAPI;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * The start: a home screen with one entry per list, a container the screens are shown in, and a
 * bottom sheet that holds the player.
 */
public class Main extends AppCompatActivity {
    /**
     * Set only while the service is bound: null before onServiceConnected runs and after
     * onServiceDisconnected.
     */
    public MusicService musicService;
    /**
     * The PlayerFrag last shown through itemClicado with player set; musicaMudou refreshes it only
     * while it has a view.
     */
    public PlayerFrag player;
    /**
     * Drives the llBottomSheet panel, which starts hidden and is expanded or collapsed by
     * itemClicado.
     */
    public BottomSheetBehavior<View> bottomSheetBehavior;
    public LinearLayout llAdmobLetra;
    public User logged;
    public View adViewPlayer;
    /**
     * Read by ListaFrag in APPS mode to load the app entries.
     */
    public AppnextAPI api;
    /**
     * ListaFrag adds an adapter when it shows a list and removes it in onDestroyView, so the
     * playing mark reaches only screens that still have a view.
     */
    private final List<AdapterRecyclerView> adapters = new ArrayList<>();

    private final ServiceConnection conexao = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            // Any other binder is ignored, which leaves musicService null.
            if (service instanceof MusicService.LocalBinder) {
                musicService = ((MusicService.LocalBinder) service).getService();
                // The change may be reported off the UI thread; posting it keeps musicaMudou,
                // which touches views and the adapter list, on the UI thread.
                musicService.musicaMudouListener = output -> runOnUiThread(() -> musicaMudou());
            }
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            // Runs when the service's process is lost unexpectedly; later uses must check for
            // null.
            musicService = null;
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // the store exists before any screen saves its state into it
        getSaveFragment();
        bottomSheetBehavior = BottomSheetBehavior.from(findViewById(R.id.llBottomSheet));
        // Only a hideable sheet accepts the hidden state, so this has to come before the next
        // line.
        bottomSheetBehavior.setHideable(true);
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);

        // a plain placeholder banner where the lyrics show an ad
        TextView banner = new TextView(this);
        banner.setText("Anúncio");
        banner.setGravity(Gravity.CENTER);
        banner.setBackgroundColor(Color.LTGRAY);
        banner.setTag("adViewPlayer");
        adViewPlayer = banner;
        api = new AppnextAPI(this, "playyourmusic");

        DAO dao = new DAO(this);
        // A null download path is taken to mean there are no settings yet, so the defaults are
        // written on first start.
        if (dao.getConfiguracoes().path_download == null) dao.configucacoesPadroes();
        // Read once here; nothing in this class refreshes it after a later login.
        logged = dao.getLogged();
        dao.close();

        Intent intent = new Intent(this, MusicService.class);
        // Started as well as bound, so the service keeps running after onDestroy unbinds it; a
        // service that is only bound ends when its last client unbinds.
        startService(intent);
        // BIND_AUTO_CREATE creates the service if needed; musicService is set later,
        // asynchronously, in onServiceConnected.
        bindService(intent, conexao, Context.BIND_AUTO_CREATE);

        // Fetches eight tracks from the first page of the top chart and also stores them through
        // insertMusicRecomendado, which is where the Recomendado entry reads from.
        findViewById(R.id.btnTop).setOnClickListener(v -> abrirItems(Constants.TOP_DEEZER, () -> {
            List<CardWithVersoes> list = JsonUtil.getRankingFromDeezer(JsonUtil.getInputStream("https://api.deezer.com/chart/0/tracks?limit=8&index=0"));
            DAO d = new DAO(this);
            d.insertMusicRecomendado(list);
            d.close();
            return list;
        }));
        // Fetches six of the most popular music videos for values.country; the next page token is
        // kept in StaticValues, and an empty string is stored when the response has none.
        findViewById(R.id.btnVideos).setOnClickListener(v -> abrirItems(Constants.TOP_YOUT, () -> {
            StaticValues values = StaticValues.getInstance();
            String json = values.getHttp().getJson("https://www.googleapis.com/youtube/v3/videos?part=snippet&pageToken=&chart=mostPopular&maxResults=6&regionCode="
                    + values.country + "&videoCategoryId=10&key=" + Control.getKeyYoutube());
            JSONObject jsonObject = new JSONObject(json);
            values.pageToken = jsonObject.has("nextPageToken") ? jsonObject.getString("nextPageToken") : "";
            return Control.getItemFromYoutubeSearch(json);
        }));
        findViewById(R.id.btnRecomendado).setOnClickListener(v -> abrirItems(Constants.RECOMENDADO, () -> {
            DAO d = new DAO(this);
            // Only ten recommended songs are shown here.
            List<CardWithVersoes> list = d.getRecomendado("limit 10");
            d.close();
            return list;
        }));
        findViewById(R.id.btnHistorico).setOnClickListener(v -> abrirItems(Constants.HISTORICO, () -> {
            DAO d = new DAO(this);
            // History newest first, ordered by the numeric data column.
            List<CardWithVersoes> list = d.getHistorico("order by data desc");
            d.close();
            return list;
        }));
        // These entries fetch nothing up front and open a ListaFrag directly; a null card means
        // the list belongs to no album, artist or playlist.
        findViewById(R.id.btnGeneros).setOnClickListener(v -> abrirLista(ListaFrag.GENEROS, R.string.home_generos, null));
        findViewById(R.id.btnPlaylists).setOnClickListener(v -> abrirLista(ListaFrag.PLAYLISTS, R.string.home_playlists, null));
        findViewById(R.id.btnFavoritos).setOnClickListener(v -> escolherFavoritos());
        findViewById(R.id.btnArtistas).setOnClickListener(v -> abrirLista(ListaFrag.ARTISTAS, R.string.home_artistas, null));
        findViewById(R.id.btnMaisApps).setOnClickListener(v -> abrirLista(ListaFrag.APPS, R.string.home_mais_apps, null));
        findViewById(R.id.btnArquivos).setOnClickListener(v -> new FtFIleAlert().show(getSupportFragmentManager(), "arquivos"));
        findViewById(R.id.btnPastaDownload).setOnClickListener(v -> escolherPastaDownload());
    }

    @Override
    protected void onDestroy() {
        unbindService(conexao);
        super.onDestroy();
    }

    /**
     * Loads the first page off the UI thread, then shows it in Items, which pages by tipo.
     */
    private void abrirItems(final int tipo, final Callable<List<CardWithVersoes>> carregar) {
        new Thread(() -> {
            try {
                // Copied into an ArrayList because the bundle takes parcelable lists only as
                // ArrayList; a null result throws here and ends up in the catch.
                final ArrayList<CardWithVersoes> musics = new ArrayList<>(carregar.call());
                runOnUiThread(() -> {
                    Fragment fragment = new Items();
                    Bundle bundle = new Bundle();
                    bundle.putParcelableArrayList("musics", musics);
                    bundle.putInt("tipo", tipo);
                    fragment.setArguments(bundle);
                    // -1 is a position that itemClicado never reads; the screen goes on the back
                    // stack under Constants.ITEMSFRAG and collapses an expanded player.
                    itemClicado(-1, Constants.ITEMSFRAG, fragment, true, false, true);
                });
            } catch (Exception e) {
                AlertUtil.log("abrirItems", "" + e);
                runOnUiThread(() -> AlertUtil.showAlert(Toast.makeText(this, getString(R.string.desconectado), Toast.LENGTH_LONG), this));
            }
        }).start();
    }

    private void abrirLista(String modo, int titulo, CardWithVersoes card) {
        // Every list screen shares the name DISCOGRAFIAFRAG, so popupItemBackState with that id
        // pops back through them.
        itemClicado(-1, Constants.DISCOGRAFIAFRAG, ListaFrag.nova(modo, getString(titulo), card), true, false, true);
    }

    /**
     * One list per kind of favourite; the kind travels in the card's idAlbum.
     */
    private void escolherFavoritos() {
        // tipos and nomes are parallel arrays, so the picked index selects both: which = 1 opens
        // the favourite artists with tipo Constants.ART and the title artistas_fav.
        final int[] tipos = {Constants.MUS, Constants.ART, Constants.GENERO, Constants.PLAYLISTS, Constants.ALBNET};
        final int[] nomes = {R.string.favorites, R.string.artistas_fav, R.string.generos_fav, R.string.playlists_recentes, R.string.albuns_fav};
        String[] itens = new String[nomes.length];
        for (int i = 0; i < nomes.length; i++) itens[i] = getString(nomes[i]);
        AlertUtil.showAlert(new androidx.appcompat.app.AlertDialog.Builder(this).setItems(itens, (dialog, which) -> {
            CardWithVersoes card = new CardWithVersoes();
            card.idAlbum = tipos[which];
            abrirLista(ListaFrag.FAVORITOS, nomes[which], card);
        }), this);
    }

    /**
     * The folder chosen in the browser becomes the download folder of the settings.
     */
    private void escolherPastaDownload() {
        final FtFIleAlert ftFIleAlert = new FtFIleAlert();
        ftFIleAlert.setSelecionarPath(true);
        ftFIleAlert.setFilePathListener(path -> {
            ContentValues contentValues = new ContentValues();
            contentValues.put("path_down", path);
            DAO dao = new DAO(this);
            // A null where clause updates every row of configuracoes.
            dao.update("configuracoes", contentValues, null);
            dao.close();
            // The browser is dismissed only after the new path is saved.
            ftFIleAlert.dismiss();
        });
        ftFIleAlert.show(getSupportFragmentManager(), "pastaDownload");
    }

    /**
     * With player, the fragment becomes the player in the bottom sheet, expanded. Otherwise it is
     * shown in the container under the name "" + id, on the back stack when backStack is set; with
     * recolher an expanded player sheet is collapsed so that the screen shows.
     */
    public void itemClicado(int position, int id, Fragment fragment, boolean backStack, boolean player, boolean recolher) {
        // When player is set, the fragment must be a PlayerFrag or the cast fails; it replaces
        // whatever was in flPlayer, and backStack and recolher are ignored.
        if (player) {
            this.player = (PlayerFrag) fragment;
            getSupportFragmentManager().beginTransaction().replace(R.id.flPlayer, fragment, "" + id).commit();
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
            return;
        }
        // add, not replace: earlier screens stay in the container underneath the new one.
        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction().add(R.id.container, fragment, "" + id);
        // The back-stack entry is named like the tag, which is what lets popupItemBackState(id)
        // find it.
        if (backStack) transaction.addToBackStack("" + id);
        transaction.commit();
        // Only an expanded sheet is collapsed; a hidden one stays hidden.
        if (recolher && bottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED)
            bottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }

    public void popupItemBackState(int id) {
        // Inclusive, so the entry named by id is popped along with everything above it.
        getSupportFragmentManager().popBackStack("" + id, FragmentManager.POP_BACK_STACK_INCLUSIVE);
    }

    public void setBottomSheetHidden() {
        bottomSheetBehavior.setState(BottomSheetBehavior.STATE_HIDDEN);
    }

    public SaveFragment getSaveFragment() {
        FragmentManager manager = getSupportFragmentManager();
        // Looked up by tag, so after the activity is recreated the fragment the manager restored
        // is reused rather than a second one being added.
        SaveFragment saveFragment = (SaveFragment) manager.findFragmentByTag("saveFragment");
        if (saveFragment == null) {
            saveFragment = new SaveFragment();
            // Committed now so the next call finds it by tag right away; allowing state loss lets
            // the add go through even after state has been saved.
            manager.beginTransaction().add(saveFragment, "saveFragment").commitNowAllowingStateLoss();
        }
        return saveFragment;
    }

    public void addItemAdapter(AdapterRecyclerView adapter) {
        adapters.add(adapter);
    }

    public void removeItemAdapter(AdapterRecyclerView adapter) {
        adapters.remove(adapter);
    }

    /**
     * The playing song changed: every live list moves its playing mark, and the player shows it.
     */
    public void musicaMudou() {
        for (AdapterRecyclerView adapter : adapters) {
            // Any adapter that is not an AdapterTop must be an AdapterFavoritos for this cast to
            // succeed; each one supplies the list it shows.
            List<CardWithVersoes> list = adapter instanceof AdapterTop ? ((AdapterTop) adapter).mListMostrado : ((AdapterFavoritos) adapter).list;
            adapter.updateIconPlaying(this, list, adapter);
        }
        // The player is updated only while its view exists.
        if (player != null && player.getView() != null) player.mostrarMusica();
    }
}
