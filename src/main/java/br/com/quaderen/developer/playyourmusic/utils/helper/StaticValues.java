/*
 * A lazily created singleton holding the mutable values the app's screens share: the player queue,
 * the YouTube page token and the country. Its fields are public and have no locking, so whoever
 * assigns musics replaces the queue for every reader at once.
 */
package br.com.quaderen.developer.playyourmusic.utils.helper;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.models.Configuracao;
import br.com.quaderen.developer.playyourmusic.utils.DAO;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * Values shared by the whole app: the player queue, the YouTube page token and country.
 */
public class StaticValues {
    private static StaticValues instance;

    public String pageToken = "";
    public String country;
    public List<CardWithVersoes> musics = new ArrayList<>();
    private final Http http = new Http();
    /**
     * Bound to the main looper, so anything posted through it runs on the UI thread whatever
     * thread posts it.
     */
    private final Handler durationHandler = new Handler(Looper.getMainLooper());

    private StaticValues() {
        country = Locale.getDefault().getCountry();
        // A locale without a country, such as one with only a language, gives "", and then the
        // country falls back to "BR".
        if (country == null || country.isEmpty()) country = "BR";
    }

    /**
     * synchronized, so two threads calling for the first time together still create a single
     * instance.
     */
    public static synchronized StaticValues getInstance() {
        if (instance == null) instance = new StaticValues();
        return instance;
    }

    public Http getHttp() {
        return http;
    }

    public Handler getDurationHandler() {
        return durationHandler;
    }

    public Configuracao getConfiguracao(Context context) {
        // Each call opens a DAO and closes it before returning, so the Configuracao is a snapshot
        // taken at that moment.
        DAO dao = new DAO(context);
        Configuracao configuracao = dao.getConfiguracoes();
        dao.close();
        return configuracao;
    }
}
