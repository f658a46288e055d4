/*
 * Builds the schema from a single list of table definitions, so creation and upgrade always cover
 * the same tables. onCreate runs each definition as create table if not exists. onUpgrade drops
 * every table, taking its name as the text before the first space, and then recreates them all, so
 * every stored row is lost.
 */
package br.com.quaderen.developer.playyourmusic.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * Opens playyourmusic.db and creates every table DAO reads and writes, with the column names DAO
 * uses. DAO keeps names and rows unique by its own checks. Date keys (data) are numbers, so they
 * compare and order as numbers; playlist has no title or artista, so DAO's joins stay unambiguous.
 */
public class DataBase extends SQLiteOpenHelper {

    /**
     * Each entry is a table name, one space, then the column list in parentheses; onUpgrade relies
     * on that first space to cut out the name.
     */
    private static final String[] TABELAS = {
            "table_letra (search TEXT, letra TEXT, traducao TEXT, title TEXT)",
            "configuracoes (carregar_letra INTEGER, permitir_no INTEGER, modo_d_m INTEGER, qtd_download INTEGER, theme NUMERIC,"
                    + " path_down TEXT, qualidade_music INTEGER, qualidade_stream INTEGER, menor_time INTEGER)",
            "table_equalizer (enable INTEGER, estilo_equalizer INTEGER, bands_v TEXT)",
            "historico (_id_music INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artista TEXT, image TEXT, data NUMERIC, path TEXT, qtd_tocado INTEGER)",
            "recomendado (_id_music INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artista TEXT, image TEXT, path TEXT)",
            "TABLE_AD_CLICKED (PACKAGE TEXT, data INTEGER)",
            "playlist (_id_playlist INTEGER PRIMARY KEY AUTOINCREMENT, nome_playlist TEXT)",
            "music (_id_playlist INTEGER, title TEXT, artista TEXT, image TEXT, path TEXT, online INTEGER)",
            // recent playlists: a reopened one is inserted again, so _id orders them newest first
            "tb_recente_play (_id INTEGER PRIMARY KEY AUTOINCREMENT, nome TEXT, artista TEXT, image TEXT, _id_da_playlist TEXT)",
            "tb_f_artista (nome TEXT, image TEXT, tipo INTEGER, _id_do_artista INTEGER)",
            "tb_f_album (nome TEXT, artista TEXT, image TEXT, tipo INTEGER, _id_do_album INTEGER)",
            "table_f_genero (nome TEXT, image TEXT, id_do_genero INTEGER)",
            "logged (_id_logged TEXT, nome TEXT, email TEXT, days INTEGER, qtd_down INTEGER, foto TEXT, confirmada INTEGER, plano TEXT)",
            // the daily cache of DAO.insertCache and getCache
            "cache_top (_id_music INTEGER PRIMARY KEY AUTOINCREMENT, title TEXT, artista TEXT, image TEXT, data INTEGER, path TEXT, qtd_tocado INTEGER)"
    };

    public DataBase(Context context) {
        // Version 1; raising it makes onUpgrade drop and rebuild every table.
        super(context, "playyourmusic.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        for (String tabela : TABELAS) {
            // if not exists lets this run over tables that already exist without throwing.
            db.execSQL("create table if not exists " + tabela + ";");
        }
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        for (String tabela : TABELAS) {
            // For example, "playlist (_id_playlist INTEGER ...)" is cut to "playlist"; history,
            // playlists, favourites and settings are all dropped together.
            db.execSQL("drop table if exists " + tabela.substring(0, tabela.indexOf(' ')) + ";");
        }
        onCreate(db);
    }
}
