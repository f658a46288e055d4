/*
 * Stores the app's local SQLite data and turns rows into model objects: lyrics, settings,
 * equalizer state, play history, recommendations, cached lists, playlists and their songs,
 * favorites and recent items, ad clicks and the logged-in user. Every method works on the one
 * shared db handle, building ContentValues for writes and walking a Cursor from its first row for
 * reads, and each Cursor opened here is closed before a normal return. Most inserts first call
 * search to skip a row that already matches. Several tables are cleared before a write so that
 * they hold a single row, which the matching getter then reads. Many readers take a where argument
 * that is appended to the query text as raw SQL.
 */
package br.com.quaderen.developer.playyourmusic.utils;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.os.Environment;

import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.database.DataBase;
import br.com.quaderen.developer.playyourmusic.models.Card;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.models.Configuracao;
import br.com.quaderen.developer.playyourmusic.models.Letra;
import br.com.quaderen.developer.playyourmusic.models.MEqualizer;
import br.com.quaderen.developer.playyourmusic.models.RemoteEqualizer;
import br.com.quaderen.developer.playyourmusic.models.User;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.google.firebase.crashlytics.FirebaseCrashlytics;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

public class DAO {

	/**
	 * The open database every method uses. With the Context constructor it is writable; with the
	 * other constructor it is whatever the caller passed.
	 */
	public SQLiteDatabase db;
	/**
	 * Set only by the Context constructor. insertMusic needs it to read R.string.favorites, so a
	 * DAO built from a bare SQLiteDatabase leaves it null.
	 */
	public Context context;

	/**
	 * Opens a writable database through the DataBase helper and keeps the context for string
	 * resources.
	 */
	public DAO(Context context) {
		DataBase dataBase = new DataBase(context);
		db = dataBase.getWritableDatabase();
		this.context = context;
	}

	/**
	 * Wraps a database the caller already opened; no Context is kept.
	 */
	public DAO(SQLiteDatabase db) {
		this.db = db;
	}

	/**
	 * Closes db even when the caller passed it in, so later calls on this DAO would run against a
	 * closed database.
	 */
	public void close() {
		db.close();
	}

	/**
	 * Stores lyrics keyed by url in column search, at most once per url; an existing row is left
	 * untouched. Text fields pass through Control.semAspas on the way in and Control.colocarAspas
	 * in getLetra on the way out. The argument is returned unchanged either way.
	 */
	public Letra insertLetra(Letra letra, String url) {
		if (!search("select * from table_letra where search = ?;", new String[]{url})) {
			ContentValues contentValues = new ContentValues();
			contentValues.put("letra", Control.semAspas(letra.letra));
			contentValues.put("search", url);
			contentValues.put("title", Control.semAspas(letra.titulo));
			contentValues.put("traducao", Control.semAspas(letra.traducao));
			db.insert("table_letra", null, contentValues);
			AlertUtil.log("salvouL", "sim");
		} else {
			AlertUtil.log("salvouL", "nao");
		}
		return letra;
	}

	/**
	 * Returns null when no row has this url, and the last row read when several do. The title is
	 * only filled when the converted traducao is not null, and temTraducao is set in that case
	 * too.
	 */
	public Letra getLetra(String url) {
		Letra letra = null;
		Cursor cursor = db.rawQuery("select * from table_letra where search = ?;", new String[]{url});
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				letra = new Letra();
				String l = cursor.getString(cursor.getColumnIndex("letra"));
				letra.letra = Control.colocarAspas(l);

				String t = cursor.getString(cursor.getColumnIndex("traducao"));
				letra.traducao = Control.colocarAspas(t);
				if (letra.traducao != null) {
					letra.temTraducao = true;
					letra.titulo = Control.colocarAspas(cursor.getString(cursor.getColumnIndex("title")));
				}

			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return letra;
	}

	/**
	 * Always returns an object. With no rows it keeps Configuracao's own defaults, and with
	 * several rows the last row's values win. configucacoesPadroes writes the single row this
	 * method reads.
	 */
	public Configuracao getConfiguracoes() {
		Configuracao configuracao = new Configuracao();
		Cursor cursor = db.rawQuery("select * from configuracoes;", null);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				configuracao.qtdDownload = cursor.getInt(cursor.getColumnIndex("qtd_download"));
				configuracao.qualidadeMusic = cursor.getInt(cursor.getColumnIndex("qualidade_music"));
				configuracao.qualidadeStream = cursor.getInt(cursor.getColumnIndex("qualidade_stream"));
				configuracao.menorTime = cursor.getInt(cursor.getColumnIndex("menor_time"));
				configuracao.path_download = cursor.getString(cursor.getColumnIndex("path_down"));
				// Flag columns hold integers, and only 1 counts as true, so 0, 2 or NULL all read
				// as false.
				if (cursor.getInt(cursor.getColumnIndex("carregar_letra")) == 1) {
					configuracao.carregarLetra = true;
				} else {
					configuracao.carregarLetra = false;
				}
				if (cursor.getInt(cursor.getColumnIndex("modo_d_m")) == 1) {
					configuracao.modoDadosMoveis = true;
				} else {
					configuracao.modoDadosMoveis = false;
				}
				if (cursor.getInt(cursor.getColumnIndex("permitir_no")) == 1) {
					configuracao.permitirNotificacao = true;
				} else {
					configuracao.permitirNotificacao = false;
				}
				configuracao.theme = cursor.getShort(cursor.getColumnIndex("theme"));

			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return configuracao;
	}

	/**
	 * Builds the equalizer state from table_equalizer, which saveEqualize keeps at one row. With
	 * no row, the MEqualizer is returned as constructed.
	 */
	public MEqualizer equalizerSettins() {
		Cursor cursor = db.rawQuery("select * from table_equalizer;", null);
		MEqualizer mEqualizer = new MEqualizer();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {

				mEqualizer.enable = cursor.getInt(cursor.getColumnIndex("enable")) > 0;
				mEqualizer.mCurPreset = cursor.getShort(cursor.getColumnIndex("estilo_equalizer"));
				try {
					// bands_v holds Arrays.toString output from saveEqualize. For example, "[300,
					// -150, 0]" becomes "300,-150,0" after the replaces and {300, -150, 0} after
					// the split. saveEqualize only writes bands_v for preset -1, so for other
					// presets getString returns null and replace throws. The catch then leaves
					// mBandLevels as it was, with enable and mCurPreset already set.
					String bandsV = cursor.getString(cursor.getColumnIndex("bands_v")).replace("[", "").replace("]", "").replace(" ", "");
					String[] levels = bandsV.split(",");
					int[] data = new int[levels.length];
					for (int i = 0; i < levels.length; i++) {
						// parseShort rejects pieces outside -32768 to 32767 and empty pieces,
						// which also ends in the catch.
						data[i] = Short.parseShort(levels[i]);
					}
					mEqualizer.mBandLevels = data;

					AlertUtil.log("equalizer", cursor.getInt(cursor.getColumnIndex("enable")) + " " + cursor.getShort(cursor.getColumnIndex("estilo_equalizer")) + " " + data);

				} catch (Exception e) {
					e.printStackTrace();
				}

			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return mEqualizer;
	}

	/**
	 * Records a play of card at date, matching rows on title and artista. A matching row gets the
	 * new date; otherwise a new row is added with a count of 1.
	 */
	public void insertMusicHistorico(CardWithVersoes card, String date) {
		if (search("select * from historico where title = ? and artista = ?;", new String[]{card.getTitulo(), card.getSubTitulo()})) {
			// the play count is incremented by SQLite itself
			db.execSQL("update historico set data = ?, qtd_tocado = qtd_tocado + 1 where title = ? and artista = ?;",
					new Object[]{"" + date, card.getTitulo(), card.getSubTitulo()});
		} else {

			Cursor cursor = db.rawQuery("select * from historico;", null);
			// Caps the history. When it holds exactly 200 rows, the row with the smallest data
			// value is removed first, so the insert below brings it back to 200.
			if (cursor.getCount() == 200) {
				delete("historico", "_id_music IN (SELECT _id_music FROM historico ORDER BY data LIMIT 1);", null);
			}
			cursor.close();

			ContentValues contentValues = new ContentValues();
			contentValues.put("title", card.getTitulo());
			contentValues.put("artista", card.getSubTitulo());
			contentValues.put("image", card.getFoto());
			contentValues.put("data", date);
			if (card.getLinkArtista() != null) {
				// Any Constants.VIDEO_YOUTUBE text is removed from the link before storing; the
				// readers hand the path back unchanged.
				contentValues.put("path", card.getLinkArtista().replace(Constants.VIDEO_YOUTUBE, ""));
			} else {
				contentValues.put("path", "");
			}
			contentValues.put("qtd_tocado", "" + 1);
			db.insert("historico", null, contentValues);
			AlertUtil.log("salvou", "salvo");
		}
	}

	/**
	 * Resets settings to defaults. Clearing the table first leaves exactly this one row for
	 * getConfiguracoes. The flags are 0 or 1, as getConfiguracoes expects, and the download path
	 * is the external storage root.
	 */
	public void configucacoesPadroes() {
		AlertUtil.log("configucacoesPadroes", "configucacoesPadroes");

		delete("configuracoes", "", null);


		ContentValues contentValues = new ContentValues();
		contentValues.put("carregar_letra", 0);
		contentValues.put("permitir_no", 1);
		contentValues.put("modo_d_m", 0);
		contentValues.put("qtd_download", 3);
		contentValues.put("theme", Double.valueOf(Constants.MEDIA));
		contentValues.put("path_down", Environment.getExternalStorageDirectory().getPath());
		contentValues.put("qualidade_music", 128);
		contentValues.put("qualidade_stream", 128);
		contentValues.put("menor_time", 45000);

		db.insert("configuracoes", null, contentValues);
	}

	/**
	 * where is appended after the table name as raw SQL, for example "order by data desc limit
	 * 20", and an empty string returns every row. On each card, link and linkArtista are both set
	 * from path, and foto and fotoSmall are both set from image.
	 */
	public List<CardWithVersoes> getHistorico(String where) {
		Cursor cursor = db.rawQuery("select * from historico " + where + ";", null);
		List<CardWithVersoes> mCards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes model = new CardWithVersoes();
				model.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("title"))));
				model.setSubTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("artista"))));

				model.setLinkArtista(getURlYout(cursor.getString(cursor.getColumnIndex("path"))));
				model.setLink(model.getLinkArtista());

				model.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				model.setFotoSmall(model.getFoto());

				mCards.add(model);
			} while ((cursor.moveToNext()));
		}
		cursor.close();

		return mCards;


	}

	public List<CardWithVersoes> getRecomendado(String where) {
		// Here where comes after ORDER BY, so it can only hold clauses that may follow it, such as
		// "limit 10". Rows come back with the highest _id_music first.
		Cursor cursor = db.rawQuery("select * from recomendado order by _id_music desc " + where + ";", null);
		List<CardWithVersoes> mCards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes card = new CardWithVersoes();
				card.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("title"))));
				card.setSubTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("artista"))));

				card.setLinkArtista(getURlYout(cursor.getString(cursor.getColumnIndex("path"))));
				card.setLink(card.getLinkArtista());

				card.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				card.setFotoSmall(card.getFoto());

				mCards.add(card);


			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return mCards;
	}


	/**
	 * Saves every third card, starting at index 4 when the list has 6 or more cards and at index 1
	 * otherwise. A list of 10 stores indices 4 and 7, a list of 5 stores 1 and 4, and a list of 1
	 * stores none. Cards already present by title and artista are skipped.
	 */
	public void insertMusicRecomendado(List<CardWithVersoes> list) {
		int size = 1;
		if (list.size() >= 6) {
			size = 4;
		}
		for (int i = size; i < list.size(); i = i + 3) {
			CardWithVersoes c = list.get(i);
			AlertUtil.log("salvou", "" + c.getTitulo() + " - " + c.getSubTitulo());
			if (search("select * from recomendado where title = ? and artista = ?;", new String[]{c.getTitulo(), c.getSubTitulo()})) {
				AlertUtil.log("salvou", "nao");
			} else {
				Cursor cursor = db.rawQuery("select * from recomendado;", null);
				// At exactly 200 rows the lowest _id_music is dropped before the insert, which
				// keeps the table at 200 once it fills.
				if (cursor.getCount() == 200) {
					delete("recomendado", "_id_music IN (SELECT _id_music FROM recomendado ORDER BY _id_music LIMIT 1);", null);
				}
				cursor.close();
				ContentValues contentValues = new ContentValues();
				contentValues.put("title", c.getTitulo());
				contentValues.put("artista", c.getSubTitulo());
				contentValues.put("image", c.getFoto());
				if (c.getLinkArtista() != null) {
					contentValues.put("path", c.getLinkArtista().replace(Constants.VIDEO_YOUTUBE, ""));
				} else {
					// Without an artist link, the card's own link is stored as it is.
					contentValues.put("path", c.getLink());
				}
				db.insert("recomendado", null, contentValues);
				AlertUtil.log("salvou", "salvo");
			}
		}
	}

	/**
	 * Keeps one row per package, holding the click time in epoch milliseconds: an existing row is
	 * updated, otherwise a row is added. getDataAdClicked reads the time back and getAdCount
	 * counts the rows.
	 */
	public void insertAdClick(String packageName) {
		ContentValues contentValues = new ContentValues();
		contentValues.put("PACKAGE", packageName);
		contentValues.put("data", new Date().getTime());
		if (search("select * from TABLE_AD_CLICKED where PACKAGE == ?;", new String[]{packageName})) {
			db.update("TABLE_AD_CLICKED", contentValues, "PACKAGE == ?", new String[]{packageName});
			AlertUtil.log("salvou", "update");
		} else {
			db.insert("TABLE_AD_CLICKED", null, contentValues);
			AlertUtil.log("salvou", "add");
		}
	}

	/**
	 * Runs the query only to learn whether it returns at least one row; args bind the ?
	 * placeholders in order. The cursor is closed on both paths.
	 */
	public boolean search(String query, String[] args) {
		Cursor cursor = db.rawQuery(query, args);
		AlertUtil.log("dbSize", cursor.getCount() + "");
		if (cursor.getCount() > 0) {
			cursor.close();
			return true;
		}
		cursor.close();
		return false;
	}

	/**
	 * An empty where removes every row of the table. cache, login, configucacoesPadroes and
	 * saveEqualize rely on this to start from an empty table.
	 */
	public void delete(String table, String where, String[] args) {
		db.delete(table, where, args);
	}

	/**
	 * Replaces the whole table with listCards in list order, stamping each row with date and a
	 * play count of 0, so getCache can filter rows by that date key.
	 */
	public void cache(String table, List<CardWithVersoes> listCards, String date) {
		delete(table, "", null);
		for (int i = 0; i < listCards.size(); i++) {
			CardWithVersoes card = listCards.get(i);
			ContentValues contentValues = new ContentValues();
			contentValues.put("title", Control.semAspas(card.getTitulo()));
			contentValues.put("artista", Control.semAspas(card.getSubTitulo()));
			contentValues.put("image", card.getFoto());
			contentValues.put("data", date);
			if (card.getLinkArtista() != null) {
				contentValues.put("path", card.getLinkArtista().replace(Constants.VIDEO_YOUTUBE, ""));
			} else {
				contentValues.put("path", card.getLink());
			}
			contentValues.put("qtd_tocado", "0");
			db.insert(table, null, contentValues);
		}
	}

	/**
	 * The date key is year, zero-based month and day as one number, month and day two digits each.
	 * Month index 11 and day 25 give the suffix "1125". Month index 0 and day 9 give "0009".
	 */
	public void insertCache(List<CardWithVersoes> list, String table) {
		Date c = new Date();
		Calendar cal = Calendar.getInstance();
		cal.setTime(c);
		int year = cal.get(Calendar.YEAR);
		int month = cal.get(Calendar.MONTH);
		int day = cal.get(Calendar.DATE);
		String dataA = "" + (year * 10000 + month * 100 + day);
		// cache clears the table as well, so the table ends up holding only this list.
		delete(table, "", null);
		cache(table, list, dataA);
	}

	/**
	 * With tudo true, only rows whose date key lies between two days ago and today are read. where
	 * is then appended after those conditions, so it must continue them, for example "and title =
	 * 'x'" or "limit 5". With tudo false, where is the whole clause after the table name.
	 */
	public List<CardWithVersoes> getCache(String tabela, boolean tudo, String where) {
		String s;
		if (tudo) {
			// dates are stored as year, month and day, two digits each for month and day
			Date c = new Date();
			Calendar cal = Calendar.getInstance();
			cal.setTime(c);
			int year = cal.get(Calendar.YEAR);
			int month = cal.get(Calendar.MONTH);
			int day = cal.get(Calendar.DATE);
			String dataA = "" + (year * 10000 + month * 100 + day);
			// The date keys are unquoted, so rows are compared numerically against today's key and
			// the key of two days before. Day 9 gives the range from day 7 to day 9, and day 1 from
			// the previous month's second to last day.
			cal.add(Calendar.DATE, -2);
			String dataB = "" + (cal.get(Calendar.YEAR) * 10000 + cal.get(Calendar.MONTH) * 100 + cal.get(Calendar.DATE));
			s = "select * from " + tabela + " where data <= " + dataA + " and data >= " + dataB + " " + where + ";";
		} else {
			s = "select * from " + tabela + " " + where + ";";
		}
		Cursor cursor = db.rawQuery(s, null);
		List<CardWithVersoes> cards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes c = new CardWithVersoes();
				c.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("title"))));
				c.setSubTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("artista"))));
				c.setLinkArtista(getURlYout(cursor.getString(cursor.getColumnIndex("path"))));
				c.setLink(c.getLinkArtista());
				c.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				c.setFotoSmall(c.getFoto());
				cards.add(c);

			} while ((cursor.moveToNext()));

		}
		cursor.close();
		return cards;
	}

	/**
	 * Returns path unchanged, so links read back lack any Constants.VIDEO_YOUTUBE text that the
	 * insert methods removed.
	 */
	public String getURlYout(String path) {
		return path;
	}

	/**
	 * Lists playlists ordered by name; where is placed before that ORDER BY and args bind its
	 * placeholders. Each card's idMusica holds the playlist's _id_playlist, which
	 * getMusicFromPlaylist and insertMusic use as the key. With getMusics true, every playlist is
	 * filled with its songs, one query per playlist.
	 */
	public List<CardWithVersoes> getPlaylists(String where, String[] args, boolean getMusics) {
		List<CardWithVersoes> list = new ArrayList<>();
		Cursor cursor = db.rawQuery("select * from playlist " + where + " order by nome_playlist;", args);
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes model = new CardWithVersoes();
				model.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("nome_playlist"))));
				model.idMusica = cursor.getString(cursor.getColumnIndex("_id_playlist"));
				list.add(model);
			} while ((cursor.moveToNext()));
		}
		cursor.close();
		if (getMusics)
			for (int i = 0; i < list.size(); i++) {
				CardWithVersoes m = list.get(i);
				getMusicFromPlaylist(m);
			}
		return list;
	}

	public CardWithVersoes getMusicFromPlaylist(CardWithVersoes m) {
		// Songs come back ordered by title and are set as m's versoes, and m itself is returned.
		Cursor cursor = db.rawQuery("select * from music where _id_playlist == '" + m.idMusica + "' order by title;", null);
		AlertUtil.log("sizeBd", cursor.getCount() + " " + m.idMusica);
		List<Card> cards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				Card model = new Card();
				model.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("title"))));
				model.setSubTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("artista"))));
				model.setLinkArtista(getURlYout(cursor.getString(cursor.getColumnIndex("path"))));
				model.setLink(model.getLinkArtista());
				model.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				model.setFotoSmall(model.getFoto());
				String online = cursor.getString(cursor.getColumnIndex("online"));
				// A NULL online value becomes "0", the same value insertMusic writes.
				if (online == null) {
					online = "0";
				}
				model.setLancado(online);

				// Each song's idMusica is the playlist id, not a song id; deleteItemPlayliste with
				// getId true relies on this.
				model.setIdMusica(cursor.getString(cursor.getColumnIndex("_id_playlist")));

				cards.add(model);
				AlertUtil.log("sizeBd", model.getTitulo() + " " + model.idMusica);


			} while ((cursor.moveToNext()));


		}
		cursor.close();
		m.setVersoes(cards);
		return m;
	}

	/**
	 * Creates a playlist with this name, returning false without writing when the name already
	 * exists.
	 */
	public boolean insert(String playlist) {
		if (search("select * from playlist where nome_playlist == ?;", new String[]{playlist})) {
			return false;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nome_playlist", playlist);
			db.insert("playlist", null, contentValues);
		}
		return true;
	}

	/**
	 * Adds card to the playlist with that name, returning false if the same title and artista is
	 * already in it. The playlist id comes from getPlaylists. An IndexOutOfBoundsException from
	 * that lookup is reported to Crashlytics and turned into false.
	 */
	public boolean insertMusic(Card card, String playlist) {
		try {
			if (search("select * from music,playlist where music._id_playlist = playlist._id_playlist and nome_playlist = ? and title = ? and artista = ?;", new String[]{playlist, card.getTitulo(), card.getSubTitulo()})) {
				AlertUtil.log("salvou", "nao");
				return false;
			} else {
				ContentValues contentValues = new ContentValues();
				contentValues.put("title", card.getTitulo());
				contentValues.put("artista", card.getSubTitulo());
				contentValues.put("image", card.getFoto());
				contentValues.put("online", 0);
				if (card.getLinkArtista() != null) {
					contentValues.put("path", card.getLinkArtista().replace(Constants.VIDEO_YOUTUBE, ""));
				} else {
					contentValues.put("path", card.getLink());
				}
				List<CardWithVersoes> list = getPlaylists("where nome_playlist = ?", new String[]{playlist}, false);
				// When no playlist has this name, the favorites playlist is created and the lookup
				// is repeated with the same name. The repeated lookup finds a row only when
				// playlist equals the favorites name; otherwise list.get(0) throws and the catch
				// returns false.
				if (list.size() == 0) {
					insert(context.getString(R.string.favorites));
					list = getPlaylists("where nome_playlist = ?", new String[]{playlist}, false);
				}
				CardWithVersoes m = list.get(0);
				contentValues.put("_id_playlist", m.idMusica);
				db.insert("music", null, contentValues);
				AlertUtil.log("salvou", "salvo " + m.idMusica);
				return true;
			}
		} catch (IndexOutOfBoundsException e) {
			e.printStackTrace();
			FirebaseCrashlytics.getInstance().recordException(new Exception(e.getMessage() + " " + playlist));
			return false;
		}
	}

	/**
	 * where is raw SQL with no bound arguments.
	 */
	public void update(String tabela, ContentValues c, String where) {
		db.update(tabela, c, where, null);
	}

	/**
	 * Renames playlist id to name, returning false when any playlist already has that name,
	 * including the same playlist.
	 */
	public boolean updatePlaylist(String name, String id) {
		if (search("select * from playlist where nome_playlist == ?;", new String[]{name})) {
			return false;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nome_playlist", "" + name);
			update("playlist", contentValues, "_id_playlist = " + id);
		}
		return true;
	}

	/**
	 * True when a song with this title and artista is in the playlist with that name.
	 */
	public boolean salvoNaPlaylist(CardWithVersoes cardWithVersoes, String playlist) {
		return search("select * from music,playlist where music._id_playlist = playlist._id_playlist and nome_playlist = ? and title = ? and artista = ?;", new String[]{playlist, cardWithVersoes.getTitulo(), cardWithVersoes.getSubTitulo()});
	}

	/**
	 * Returns the last click time stored for packageName, in epoch milliseconds, or -1 when there
	 * is none.
	 */
	public Long getDataAdClicked(String packageName) {
		Cursor cursor = db.rawQuery("select * from TABLE_AD_CLICKED where PACKAGE == ?;", new String[]{packageName});
		AlertUtil.log("sizeBd", cursor.getCount() + "");
		long time = -1;
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				time = cursor.getLong(cursor.getColumnIndex("data"));
			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return time;
	}

	/**
	 * Adds a playlist reference to table tipo, with card.lancado as the playlist id and the title
	 * as nome. Returns true only when a row was written. getPlaylistFavoOrRecent reads lancado
	 * back from the same column.
	 */
	public boolean insertPLaylistFavoOrRecent(String tipo, CardWithVersoes card) {
		boolean insert = false;
		if (tipo.equals("tb_recente_play")) {
			// For the recent table a matching row is removed first, so the search below finds
			// nothing and the entry is written again as a new row. Other tables keep an existing
			// match and return false.
			delete(tipo, "_id_da_playlist = ? and nome = ?;", new String[]{String.valueOf(card.lancado), card.getTitulo()});
		}
		if (search("select * from " + tipo + " where _id_da_playlist = ? and nome = ?;", new String[]{String.valueOf(card.lancado), card.getTitulo()})) {
			AlertUtil.log("salvou", "nao");
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nome", card.getTitulo());
			contentValues.put("artista", card.getSubTitulo());
			contentValues.put("image", card.getFoto());

			contentValues.put("_id_da_playlist", card.lancado);
			db.insert(tipo, null, contentValues);
			insert = true;
			AlertUtil.log("salvou", "salvo");

		}
		return insert;
	}

	/**
	 * Adds an artist to table tipo unless a row with the same id and name exists. tipoFavo goes
	 * into column tipo, which getArtistaFavoOrRecent returns through linkArtista.
	 */
	public boolean insertArtistaFavoOrRecente(String tipo, CardWithVersoes card, int tipoFavo) {
		if (search("select * from " + tipo + " where _id_do_artista = '" + card.idArtista + "' and nome = ?;", new String[]{card.getTitulo()})) {
			AlertUtil.log("salvou", "nao");
			return false;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nome", card.getTitulo());
			contentValues.put("image", card.getFoto());
			contentValues.put("tipo", tipoFavo);
			contentValues.put("_id_do_artista", Long.valueOf(card.idArtista));

			db.insert(tipo, null, contentValues);
			AlertUtil.log("salvou", "salvo");
		}
		return true;
	}

	/**
	 * Follows the same pattern for albums in tb_f_album, keyed on idAlbum and name. tipo is read
	 * back by getAlbumFavorito through linkArtista.
	 */
	public boolean insertAlbumFavorito(CardWithVersoes card, int tipoFavo) {
		if (search("select * from tb_f_album where _id_do_album = '" + card.idAlbum + "' and nome = ?;", new String[]{card.getTitulo()})) {
			AlertUtil.log("salvou", "nao");
			return false;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nome", card.getTitulo());
			contentValues.put("artista", card.getSubTitulo());
			contentValues.put("image", card.getFoto());
			contentValues.put("tipo", tipoFavo);
			contentValues.put("_id_do_album", Long.valueOf(card.idAlbum));

			db.insert("tb_f_album", null, contentValues);
			AlertUtil.log("salvou", "salvo");
		}
		return true;
	}

	/**
	 * Genres reuse card.idAlbum as the genre id, which getGeneroFavorito fills back from
	 * id_do_genero.
	 */
	public boolean insertGeneroFavorito(CardWithVersoes card) {
		if (search("select * from table_f_genero where id_do_genero = '" + card.idAlbum + "' and nome = ?;", new String[]{card.getTitulo()})) {
			AlertUtil.log("salvou", "nao");
			return false;
		} else {
			ContentValues contentValues = new ContentValues();
			contentValues.put("nome", card.getTitulo());
			contentValues.put("image", card.getFoto());
			contentValues.put("id_do_genero", Long.valueOf(card.idAlbum));

			db.insert("table_f_genero", null, contentValues);
			AlertUtil.log("salvou", "salvo");
		}
		return true;
	}

	/**
	 * For tb_f_artista, " order by nome" is appended to where, so where must be something that can
	 * come before ORDER BY. No semicolon is added. Names come back without Control.colocarAspas,
	 * matching the inserts, which store them without Control.semAspas.
	 */
	public List<CardWithVersoes> getArtistaFavoOrRecent(String tipo, String where, String[] args) {
		if (tipo != null && tipo.equals("tb_f_artista")) {
			where += " order by nome";
		}
		Cursor cursor = db.rawQuery("select * from " + tipo + " " + where, args);
		AlertUtil.log("sizeBd", cursor.getCount() + "");
		List<CardWithVersoes> cards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes model = new CardWithVersoes();
				model.setLinkArtista(cursor.getString(cursor.getColumnIndex("tipo")));
				model.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				model.setTitulo(cursor.getString(cursor.getColumnIndex("nome")));
				model.idArtista = cursor.getInt(cursor.getColumnIndex("_id_do_artista"));
				cards.add(model);

			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return cards;
	}

	public List<CardWithVersoes> getGeneroFavorito(String where, String[] args) {
		Cursor cursor = db.rawQuery("select * from table_f_genero " + where + ";", args);
		AlertUtil.log("sizeBd", cursor.getCount() + "");
		List<CardWithVersoes> cards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes model = new CardWithVersoes();
				model.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("nome"))));
				model.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				model.idAlbum = cursor.getInt(cursor.getColumnIndex("id_do_genero"));
				cards.add(model);

			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return cards;
	}

	public List<CardWithVersoes> getAlbumFavorito(String where, String[] args) {
		Cursor cursor = db.rawQuery("select * from tb_f_album " + where + ";", args);
		AlertUtil.log("sizeBd", cursor.getCount() + "");
		List<CardWithVersoes> cards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes model = new CardWithVersoes();
				model.setLinkArtista(cursor.getString(cursor.getColumnIndex("tipo")));
				model.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("nome"))));
				model.setSubTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("artista"))));
				model.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				model.idAlbum = cursor.getInt(cursor.getColumnIndex("_id_do_album"));
				cards.add(model);
			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return cards;
	}

	/**
	 * Reads rows written by insertPLaylistFavoOrRecent; the playlist id comes back in lancado, the
	 * field it was taken from on insert.
	 */
	public List<CardWithVersoes> getPlaylistFavoOrRecent(String table, String where, String[] args) {
		Cursor cursor = db.rawQuery("select * from " + table + " " + where + ";", args);
		AlertUtil.log("sizeBd", cursor.getCount() + "");
		List<CardWithVersoes> cards = new ArrayList<>();
		if (cursor.getCount() > 0) {
			cursor.moveToFirst();
			do {
				CardWithVersoes model = new CardWithVersoes();
				model.setTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("nome"))));
				model.setSubTitulo(Control.colocarAspas(cursor.getString(cursor.getColumnIndex("artista"))));
				model.setFoto(cursor.getString(cursor.getColumnIndex("image")));
				model.setFotoSmall(model.getFoto());
				model.lancado = cursor.getString(cursor.getColumnIndex("_id_da_playlist"));

				cards.add(model);
			} while ((cursor.moveToNext()));
		}
		cursor.close();
		return cards;
	}

	/**
	 * Keeps exactly one logged-in user by clearing the table first. plano and idTransacao are
	 * joined with "#" into one column, which getLogged splits, and confirmada is stored as "1" or
	 * "0".
	 */
	public User login(User user) {
		delete("logged", "", null);
		ContentValues contentValues = new ContentValues();

		contentValues.put("_id_logged", user.id);
		contentValues.put("nome", user.nome);
		contentValues.put("email", user.email);
		contentValues.put("days", user.days);
		contentValues.put("qtd_down", user.qtd_down);
		contentValues.put("foto", user.foto);
		contentValues.put("confirmada", "" + (user.confirmada ? 1 : 0));
		contentValues.put("plano", user.plano + "#" + user.idTransacao);


		db.insert("logged", null, contentValues);
		return user;
	}

	/**
	 * Returns null when no user is logged in; otherwise returns the last row read.
	 */
	public User getLogged() {
		User user = null;
		Cursor cursor = db.rawQuery("select * from logged;", null);
		if (cursor.getCount() > 0) {
			AlertUtil.log("getLogged", "ok");
			cursor.moveToFirst();
			do {

				user = new User();
				user.id = cursor.getString(cursor.getColumnIndex("_id_logged"));
				user.nome = cursor.getString(cursor.getColumnIndex("nome"));
				user.days = cursor.getInt(cursor.getColumnIndex("days"));
				user.qtd_down = cursor.getInt(cursor.getColumnIndex("qtd_down"));
				user.email = cursor.getString(cursor.getColumnIndex("email"));
				user.foto = cursor.getString(cursor.getColumnIndex("foto"));

				user.confirmada = cursor.getInt(cursor.getColumnIndex("confirmada")) > 0;

				try {
					String plano = cursor.getString(cursor.getColumnIndex("plano"));
					AlertUtil.log("getLogged", "" + plano);
					if (plano != null) {
						// stored as "plan#transactionId"
						String[] split = plano.split("#");
						user.plano = split[0];
						// split drops trailing empty strings, so a stored "gold#" gives one part
						// and an empty idTransacao, while "gold#42" gives "gold" and "42".
						if (split.length > 1) {
							user.idTransacao = split[1];
						} else {
							user.idTransacao = "";
						}
					}
				} catch (Exception e) {
					e.printStackTrace();
					FirebaseCrashlytics.getInstance().recordException(e);
				}
			} while ((cursor.moveToNext()));
		}
		cursor.close();
		AlertUtil.log("getLogged", "" + user);
		return user;
	}

	/**
	 * Removes one song, by title and artista, from a playlist. With getId false, idPlayList is a
	 * playlist name looked up through getPlaylists, and get(0) throws if no playlist has it. With
	 * getId true, the card's idMusica is taken as the playlist id, as getMusicFromPlaylist sets
	 * it.
	 */
	public void deleteItemPlayliste(CardWithVersoes cardWithVersoes, String idPlayList, boolean getId) {
		String idPlaylist;
		if (!getId) {
			List<CardWithVersoes> listaPlaylistLocal = getPlaylists("where nome_playlist = ?", new String[]{idPlayList}, false);
			CardWithVersoes playlist = listaPlaylistLocal.get(0);
			idPlaylist = playlist.idMusica;
		} else {
			idPlaylist = cardWithVersoes.idMusica;
		}
		AlertUtil.log("idPlaylit", "" + idPlaylist);
		db.execSQL("delete from music where _id_playlist = ? and title = ? and artista = ?;", new String[]{idPlaylist, cardWithVersoes.getTitulo(), cardWithVersoes.getSubTitulo()});

	}

	/**
	 * Counts the rows in TABLE_AD_CLICKED, which insertAdClick keeps at one per package.
	 */
	public int getAdCount() {
		Cursor cursor = db.rawQuery("select * from TABLE_AD_CLICKED", null);
		AlertUtil.log("sizeBd", cursor.getCount() + "");
		int count = cursor.getCount();
		cursor.close();
		return count;
	}

	/**
	 * Keeps table_equalizer at one row by clearing the old settings first. Band levels are saved
	 * only for preset -1, and only when they exist, as Arrays.toString text that equalizerSettins
	 * parses back. Other presets leave bands_v NULL.
	 */
	public void saveEqualize(RemoteEqualizer equalizer) {
		AlertUtil.log("configucacoesPadroes", "configucacoesPadroes");

		delete("table_equalizer", "", null);

		ContentValues contentValues = new ContentValues();
		contentValues.put("enable", equalizer.isEnable());
		contentValues.put("estilo_equalizer", Integer.valueOf(equalizer.getCurrentPreset()));
		if (equalizer.getCurrentPreset() == -1 && equalizer.getProperties().bandLevels != null) {
			contentValues.put("bands_v", Arrays.toString(equalizer.getProperties().bandLevels));
		}

		db.insert("table_equalizer", null, contentValues);
		AlertUtil.log("equalizerSave", equalizer.isEnable() + "");

	}

}
