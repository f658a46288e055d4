package br.com.quaderen.developer.playyourmusic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Opens playyourmusic.db and creates every table DAO reads and writes. DAO reads rows with
 * select * and getColumnIndex, so each column name here must match DAO exactly. Uniqueness is
 * kept by DAO's own checks, so no UNIQUE constraints are declared.
 */
public class DataBase extends SQLiteOpenHelper {

    public static final String NOME = "playyourmusic.db";
    public static final int VERSAO = 1;

    /**
     * Favourite and recent playlist tables; the callers pass these names.
     */
    public static final String[] TABLES_PLAYLIST = {"tb_recente_play", "tb_f_playlist"};

    /**
     * Favourite and recent artist tables; the callers pass these names.
     */
    public static final String[] TABLES_ARTISTA = {"tb_f_artista", "tb_recente_artista"};

    /**
     * Cache tables named by the callers of DAO.cache and getCache.
     */
    public static final String[] TABLES_CACHE = {"cache_top"};

    /**
     * Lyrics, one row per search key ("title - artist"); traducao is null when there is none.
     */
    private static final String TABLE_LETRA = "create table if not exists table_letra ("
            + "search TEXT, "
            + "letra TEXT, "
            + "traducao TEXT, "
            + "title TEXT);";

    /**
     * The single settings row. theme receives a Double, so it is NUMERIC.
     */
    private static final String CONFIGURACOES = "create table if not exists configuracoes ("
            + "carregar_letra INTEGER, "
            + "permitir_no INTEGER, "
            + "modo_d_m INTEGER, "
            + "qtd_download INTEGER, "
            + "theme NUMERIC, "
            + "path_down TEXT, "
            + "qualidade_music INTEGER, "
            + "qualidade_stream INTEGER, "
            + "menor_time INTEGER);";

    /**
     * The single equalizer row; bands_v holds the Arrays.toString form, only for preset -1.
     */
    private static final String TABLE_EQUALIZER = "create table if not exists table_equalizer ("
            + "enable INTEGER, "
            + "estilo_equalizer INTEGER, "
            + "bands_v TEXT);";

    /**
     * Played songs. data is NUMERIC so numeric date keys order as numbers (eviction orders by
     * data).
     */
    private static final String HISTORICO = "create table if not exists historico ("
            + "_id_music INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT, "
            + "artista TEXT, "
            + "image TEXT, "
            + "data NUMERIC, "
            + "path TEXT, "
            + "qtd_tocado INTEGER);";

    /**
     * Recommended songs. _id_music grows monotonically: readers order by it and the cap removes
     * the smallest.
     */
    private static final String RECOMENDADO = "create table if not exists recomendado ("
            + "_id_music INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "title TEXT, "
            + "artista TEXT, "
            + "image TEXT, "
            + "path TEXT);";

    /**
     * One row per clicked package; data is the click time in epoch milliseconds.
     */
    private static final String TABLE_AD_CLICKED = "create table if not exists TABLE_AD_CLICKED ("
            + "PACKAGE TEXT, "
            + "data INTEGER);";

    /**
     * Playlists. It must have no title or artista columns, or the unqualified names in DAO's
     * music/playlist joins become ambiguous. AUTOINCREMENT keeps a deleted id from being reused.
     */
    private static final String PLAYLIST = "create table if not exists playlist ("
            + "_id_playlist INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "nome_playlist TEXT);";

    /**
     * Songs inside playlists. _id_playlist has INTEGER affinity because DAO writes it as a
     * String and compares it quoted.
     */
    private static final String MUSIC = "create table if not exists music ("
            + "_id_playlist INTEGER, "
            + "title TEXT, "
            + "artista TEXT, "
            + "image TEXT, "
            + "path TEXT, "
            + "online INTEGER);";

    /**
     * Favourite albums. _id_do_album has INTEGER affinity: a Long is written and compared quoted.
     */
    private static final String TB_F_ALBUM = "create table if not exists tb_f_album ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "nome TEXT, "
            + "artista TEXT, "
            + "image TEXT, "
            + "tipo INTEGER, "
            + "_id_do_album INTEGER);";

    /**
     * Favourite genres. id_do_genero has INTEGER affinity: a Long is written and compared quoted.
     */
    private static final String TABLE_F_GENERO = "create table if not exists table_f_genero ("
            + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
            + "nome TEXT, "
            + "image TEXT, "
            + "id_do_genero INTEGER);";

    /**
     * The logged user (zero or one row). _id_logged is TEXT because the user id is a String.
     */
    private static final String LOGGED = "create table if not exists logged ("
            + "_id_logged TEXT, "
            + "nome TEXT, "
            + "email TEXT, "
            + "days INTEGER, "
            + "qtd_down INTEGER, "
            + "foto TEXT, "
            + "confirmada INTEGER, "
            + "plano TEXT);";

    public DataBase(Context context) {
        super(context, NOME, null, VERSAO);
    }

    /**
     * A favourite/recent playlist table. _id keeps insertion order, so readers can pass
     * "order by _id desc"; _id_da_playlist holds the String DAO writes from card.lancado.
     */
    private static String tablePlaylist(String nome) {
        return "create table if not exists " + nome + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nome TEXT, "
                + "artista TEXT, "
                + "image TEXT, "
                + "_id_da_playlist TEXT);";
    }

    /**
     * A favourite/recent artist table. _id keeps insertion order; _id_do_artista has INTEGER
     * affinity because a Long is written and compared quoted.
     */
    private static String tableArtista(String nome) {
        return "create table if not exists " + nome + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "nome TEXT, "
                + "image TEXT, "
                + "tipo INTEGER, "
                + "_id_do_artista INTEGER);";
    }

    /**
     * A cache table, shaped like historico. data is INTEGER because getCache compares it with
     * unquoted numbers.
     */
    private static String tableCache(String nome) {
        return "create table if not exists " + nome + " ("
                + "_id_music INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "title TEXT, "
                + "artista TEXT, "
                + "image TEXT, "
                + "data INTEGER, "
                + "path TEXT, "
                + "qtd_tocado INTEGER);";
    }

    /**
     * Every table name, in the order onUpgrade drops them.
     */
    private static List<String> todasTabelas() {
        List<String> todas = new ArrayList<>(Arrays.asList("table_letra", "configuracoes", "table_equalizer",
                "historico", "recomendado", "TABLE_AD_CLICKED", "playlist", "music", "tb_f_album",
                "table_f_genero", "logged"));
        todas.addAll(Arrays.asList(TABLES_PLAYLIST));
        todas.addAll(Arrays.asList(TABLES_ARTISTA));
        todas.addAll(Arrays.asList(TABLES_CACHE));
        return todas;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(TABLE_LETRA);
        db.execSQL(CONFIGURACOES);
        db.execSQL(TABLE_EQUALIZER);
        db.execSQL(HISTORICO);
        db.execSQL(RECOMENDADO);
        db.execSQL(TABLE_AD_CLICKED);
        db.execSQL(PLAYLIST);
        db.execSQL(MUSIC);
        db.execSQL(TB_F_ALBUM);
        db.execSQL(TABLE_F_GENERO);
        db.execSQL(LOGGED);
        for (String nome : TABLES_PLAYLIST) {
            db.execSQL(tablePlaylist(nome));
        }
        for (String nome : TABLES_ARTISTA) {
            db.execSQL(tableArtista(nome));
        }
        for (String nome : TABLES_CACHE) {
            db.execSQL(tableCache(nome));
        }
    }

    /**
     * Drops every table and creates them again; stored data is lost.
     */
    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String nome : todasTabelas()) {
            db.execSQL("drop table if exists " + nome + ";");
        }
        onCreate(db);
    }
}
