/*
 * Each test writes through DAO's public methods and checks the result through DAO's readers or by
 * counting rows directly in dao.db. This fixes both what callers get back and how many rows each
 * table keeps. Assertions often join several fields into one string so that a single comparison
 * checks them all.
 */
package br.com.quaderen.developer.playyourmusic;

import android.database.DatabaseUtils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.models.Configuracao;
import br.com.quaderen.developer.playyourmusic.models.Letra;
import br.com.quaderen.developer.playyourmusic.models.RemoteEqualizer;
import br.com.quaderen.developer.playyourmusic.models.User;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.DAO;

import static org.junit.Assert.*;

/**
 * DAO's jobs on the app's own DataBase, each with its refused, unknown or empty case.
 */
@RunWith(RobolectricTestRunner.class)
public class DAOTest {
    /**
     * JUnit creates a new instance for each test method, so each test has its own DAO.
     */
    private final DAO dao = new DAO(RuntimeEnvironment.getApplication());

    private static CardWithVersoes card(String titulo, String sub) {
        CardWithVersoes c = new CardWithVersoes();
        c.setTitulo(titulo);
        c.setSubTitulo(sub);
        return c;
    }

    /**
     * A comma follows every title, so contains with commas on both sides matches whole titles
     * only: ",S5," would not match S50.
     */
    private static String titulos(List<CardWithVersoes> list) {
        StringBuilder s = new StringBuilder();
        for (CardWithVersoes c : list) s.append(c.getTitulo()).append(',');
        return s.toString();
    }

    /**
     * Counts rows straight from the table, bypassing DAO's readers, so it checks what is stored
     * and not what is returned.
     */
    private long linhas(String tabela) {
        return DatabaseUtils.queryNumEntries(dao.db, tabela);
    }

    @Test
    public void lyricsKeepOneRowPerKeyAndQuotes() {
        Letra l = new Letra();
        // Quotes of both kinds in every field check that the values reach SQL as data and come
        // back unchanged.
        l.letra = "It's \"here\"";
        l.traducao = "É 'aqui'";
        l.titulo = "Rock's";
        dao.insertLetra(l, "A - B");
        // The second insert under "A - B" adds no row, and the check below shows it does not
        // replace the first row's text either.
        dao.insertLetra(new Letra(), "A - B");
        l.traducao = null;
        dao.insertLetra(l, "C - D");
        assertEquals(2, linhas("table_letra"));
        Letra a = dao.getLetra("A - B"), c = dao.getLetra("C - D");
        // A non-null traducao at insert gives temTraducao true. Clearing traducao before storing
        // "C - D" gives false.
        assertEquals("It's \"here\"|É 'aqui'|Rock's|true", a.letra + "|" + a.traducao + "|" + a.titulo + "|" + a.temTraducao);
        assertEquals("null|false", c.titulo + "|" + c.temTraducao);
        // An unknown key gives null, not an empty Letra.
        assertNull(dao.getLetra("E - F"));
    }

    @Test
    public void settingsDefaultsLeaveOneRow() {
        Configuracao c = dao.getConfiguracoes();
        // Before any defaults are written, getConfiguracoes still returns an object, with
        // qtdDownload 3 and no download path.
        assertEquals("3 null", c.qtdDownload + " " + c.path_download);
        dao.configucacoesPadroes();
        // Called twice, yet one row remains, so the defaults replace the row instead of adding
        // another.
        dao.configucacoesPadroes();
        assertEquals(1, linhas("configuracoes"));
        c = dao.getConfiguracoes();
        // The stored defaults are menorTime 45000, the MEDIA theme, notifications on and lyric
        // loading off.
        assertEquals("45000 " + Constants.MEDIA + " true false", c.menorTime + " " + c.theme + " " + c.permitirNotificacao + " " + c.carregarLetra);
    }

    @Test
    public void equalizerKeepsBandsOnlyForCustomPreset() {
        // With nothing saved, the reader returns an empty band array, not null.
        assertEquals(0, dao.equalizerSettins().mBandLevels.length);
        dao.saveEqualize(new RemoteEqualizer(true, (short) -1, new short[]{300, -150, 0}));
        assertArrayEquals(new int[]{300, -150, 0}, dao.equalizerSettins().mBandLevels);
        // Saving with false and preset 2 keeps the preset but drops the bands, including those
        // stored before.
        dao.saveEqualize(new RemoteEqualizer(false, (short) 2, new short[]{1, 2, 3}));
        assertEquals(2, dao.equalizerSettins().mCurPreset);
        assertEquals(0, dao.equalizerSettins().mBandLevels.length);
    }

    @Test
    public void historyRefreshesKnownSongsAndEvictsOldestDate() {
        CardWithVersoes a = card("A", "X");
        a.setLinkArtista(Constants.VIDEO_YOUTUBE + "vid1");
        dao.insertMusicHistorico(a, "500");
        dao.insertMusicHistorico(a, "600");
        assertEquals(2, DatabaseUtils.longForQuery(dao.db, "select sum(qtd_tocado) from historico", null));
        // Two plays of the same YouTube song give play counts summing to 2. getLink returns the id
        // without the VIDEO_YOUTUBE prefix.
        assertEquals("vid1", dao.getHistorico("").get(0).getLink());
        // 199 more songs fill the table to 200 rows. S50 gets date "1", the oldest, and the rest
        // get 1001 to 1199.
        for (int i = 1; i < 200; i++) dao.insertMusicHistorico(card("S" + i, "Y"), "" + (i == 50 ? 1 : 1000 + i));
        // The 201st insert pushes out the row with the smallest date, S50, so the count stays at
        // 200 and Nova is the newest.
        dao.insertMusicHistorico(card("Nova", "Z"), "2000");
        List<CardWithVersoes> h = dao.getHistorico("order by data desc");
        assertEquals(200, h.size());
        assertEquals("Nova", h.get(0).getTitulo());
        assertFalse(titulos(h).contains(",S50,"));
    }

    @Test
    public void recommendedStoresEveryThirdCardNewestFirst() {
        List<CardWithVersoes> l = new ArrayList<>();
        for (int i = 0; i < 5; i++) l.add(card("s" + i, "X"));
        dao.insertMusicRecomendado(l);
        dao.insertMusicRecomendado(l);
        // Of s0 to s4, only indices 1 and 4 are stored. Repeating the insert with the same list
        // still leaves those two, listed newest first.
        assertEquals("s4,s1,", titulos(dao.getRecomendado("")));
        l.clear();
        for (int i = 0; i < 605; i++) l.add(card("b" + i, "Y"));
        dao.insertMusicRecomendado(l);
        // 605 cards store indices 1, 4, … 604, which is 202 cards. Newest first, b(604 − 3k) sits
        // at position k.
        assertEquals("b604,b601,b598,", titulos(dao.getRecomendado("limit 10")).substring(0, 15));
        // Position 199 is therefore b7. That it is the only row at OFFSET 199 shows the table
        // keeps 200 rows, dropping b4, b1 and the earlier s cards.
        assertEquals("b7,", titulos(dao.getRecomendado("limit 10 OFFSET 199")));
    }

    @Test
    public void adClicksKeepOneRowPerPackage() {
        assertEquals(0, dao.getAdCount());
        dao.insertAdClick("a.b");
        // antes is read between the two clicks, so only a time refreshed by the second click can
        // pass the >= check.
        long antes = System.currentTimeMillis();
        dao.insertAdClick("a.b");
        dao.insertAdClick("c.d");
        // Two clicks on "a.b" plus one on "c.d" count 2 packages, not 3.
        assertEquals(2, dao.getAdCount());
        assertTrue(dao.getDataAdClicked("a.b") >= antes);
        // An unknown package gives -1.
        assertEquals(-1L, (long) dao.getDataAdClicked("x.y"));
    }

    @Test
    public void dailyCacheReplacesRowsUnderTodaysKey() {
        // An empty cache answers with an empty list.
        assertTrue(dao.getCache("cache_top", true, "").isEmpty());
        List<CardWithVersoes> l = new ArrayList<>();
        for (int i = 0; i < 3; i++) l.add(card("c" + i, "X"));
        dao.insertCache(l, "cache_top");
        l.set(0, card("It's", "\"Y\""));
        // The second insert under today's key replaces all rows. c2 is gone and the changed first
        // card is present, so old and new rows are not merged.
        dao.insertCache(l.subList(0, 2), "cache_top");
        List<CardWithVersoes> c = dao.getCache("cache_top", true, "order by title");
        assertEquals("It's,c1,", titulos(c));
        assertEquals("\"Y\"", c.get(0).getSubTitulo());
    }

    @Test
    public void playlistsRefuseTakenNamesAndHoldSongsOnce() {
        assertTrue(dao.insert("Rock") && dao.insert("Pop"));
        // insert refuses a name already taken.
        assertFalse(dao.insert("Rock"));
        // The playlist's id comes back in idMusica. Renaming it to the taken name Pop is refused,
        // while Jazz is accepted.
        String rock = dao.getPlaylists("where nome_playlist = ?", new String[]{"Rock"}, false).get(0).idMusica;
        assertFalse(dao.updatePlaylist("Pop", rock));
        assertTrue(dao.updatePlaylist("Jazz", rock));
        assertTrue(dao.insertMusic(card("M1", "X"), "Jazz") && dao.insertMusic(card("M2", "X"), "Jazz"));
        // An equal card added twice to the same playlist is refused.
        assertFalse(dao.insertMusic(card("M1", "X"), "Jazz"));
        String fav = dao.context.getString(R.string.favorites);
        // The favorites playlist needs no insert call first: a song can be added under its name
        // directly, and salvoNaPlaylist answers per playlist.
        assertTrue(dao.insertMusic(card("M3", "X"), fav));
        assertTrue(dao.salvoNaPlaylist(card("M3", "X"), fav));
        assertFalse(dao.salvoNaPlaylist(card("M3", "X"), "Jazz"));
        List<CardWithVersoes> ps = dao.getPlaylists("", null, true);
        assertEquals(fav + ",Jazz,Pop,", titulos(ps));
        // Rock no longer appears because it was renamed to Jazz, and Jazz holds M1 and M2 in
        // getVersoes.
        assertEquals(2, ps.get(1).getVersoes().size());
        dao.deleteItemPlayliste(card("M1", "X"), "Jazz", false);
        CardWithVersoes m2 = card("M2", "X");
        m2.idMusica = rock;
        dao.deleteItemPlayliste(m2, null, true);
        // Deleting M1 from Jazz by name and M2 by the playlist id leaves only M3, the favorite, in
        // the music table.
        assertEquals(1, linhas("music"));
    }

    @Test
    public void favoritesAndRecentsListAsReadersExpect() {
        CardWithVersoes a = card("PA", "X"), b = card("PB", "Y");
        a.lancado = "1";
        b.lancado = "2";
        assertTrue(dao.insertPLaylistFavoOrRecent("tb_recente_play", a) && dao.insertPLaylistFavoOrRecent("tb_recente_play", b));
        assertTrue(dao.insertPLaylistFavoOrRecent("tb_recente_play", a));
        // Re-adding PA succeeds and moves it to a newer _id. Ordered by _id desc, PA now comes
        // before PB, where first it came after.
        assertEquals("PA,PB,", titulos(dao.getPlaylistFavoOrRecent("tb_recente_play", "order by _id desc", null)));
        CardWithVersoes z = card("Zeca", null), n = card("Ana", null);
        z.idArtista = 5;
        n.idArtista = 7;
        assertTrue(dao.insertArtistaFavoOrRecente("tb_f_artista", z, Constants.ART) && dao.insertArtistaFavoOrRecente("tb_f_artista", n, 1));
        // Favorite artists refuse a repeat, unlike recents.
        assertFalse(dao.insertArtistaFavoOrRecente("tb_f_artista", z, Constants.ART));
        List<CardWithVersoes> art = dao.getArtistaFavoOrRecent("tb_f_artista", "", null);
        assertEquals("Ana,Zeca,", titulos(art));
        // Ana is listed before Zeca though Zeca was stored first. The type passed at insert, 1 for
        // Ana, comes back in linkArtista.
        assertEquals("7 1", art.get(0).idArtista + " " + art.get(0).getLinkArtista());
        a.idAlbum = 9;
        assertTrue(dao.insertAlbumFavorito(a, Constants.ALB));
        // Albums refuse a repeat too, and idAlbum 9 is read back.
        assertFalse(dao.insertAlbumFavorito(a, Constants.ALB));
        assertEquals(9, dao.getAlbumFavorito("", null).get(0).idAlbum);
        z.idAlbum = 42;
        assertTrue(dao.insertGeneroFavorito(z));
        assertFalse(dao.insertGeneroFavorito(z));
        // Genres also refuse a repeat, and the card's idAlbum 42 is stored and read back.
        assertEquals(42, dao.getGeneroFavorito("", null).get(0).idAlbum);
    }

    @Test
    public void loginKeepsOneRowAndSplitsThePlan() {
        // Before any login, getLogged gives null.
        assertNull(dao.getLogged());
        User u = new User();
        u.id = "u1";
        dao.login(u);
        u.id = "u2";
        u.plano = "gold";
        u.idTransacao = "tx9";
        dao.login(u);
        // A second login replaces the first row instead of adding one, and the new id, plan and
        // transaction come back as given.
        assertEquals(1, linhas("logged"));
        User l = dao.getLogged();
        assertEquals("u2 gold tx9", l.id + " " + l.plano + " " + l.idTransacao);
    }
}
