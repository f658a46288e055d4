/*
 * Checks that JsonUtil's requests reach the local stub server that Apps.startServer brings up, and
 * that the responses parse into cards. Each test starts the server first, and the system property
 * playyourmusic.server alone decides whether JsonUtil.url rewrites an address to that server.
 */
package br.com.quaderen.developer.playyourmusic;

import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.helper.JsonUtil;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.IOException;
import java.util.Collections;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    @Test
    public void secondChartPageHoldsTracksNineToSixteen() throws Exception {
        Apps.startServer();
        // limit=8 with index=8 skips the first eight chart entries, so the eight cards returned
        // are entries 9 to 16.
        List<CardWithVersoes> page = JsonUtil.getRankingFromDeezer(JsonUtil.getInputStream("https://api.deezer.com/chart/0/tracks?limit=8&index=8"));
        assertEquals(8, page.size());
        assertEquals("Salt in the Wires", page.get(0).getTitulo());
        assertEquals("Varanda de Domingo", page.get(7).getTitulo());
    }

    @Test
    public void unknownTagAndPagePastTheEndGiveEmptyLists() throws Exception {
        Apps.startServer();
        String url = "https://ws.audioscrobbler.com/2.0/?method=tag.gettoptracks&api_key=&format=json&limit=10";
        // At ten tracks a page, the rock tag holds fourteen: page 2 has the last 4 and page 3 has
        // none.
        assertEquals(4, JsonUtil.getTracksTag(JsonUtil.get(url + "&page=2", Collections.singletonMap("tag", "rock"))).size());
        assertTrue(JsonUtil.getTracksTag(JsonUtil.get(url + "&page=3", Collections.singletonMap("tag", "rock"))).isEmpty());
        assertTrue(JsonUtil.getTracksTag(JsonUtil.get(url, Collections.singletonMap("tag", "no such tag"))).isEmpty());
    }

    @Test(expected = IOException.class)
    public void anUnknownPathIsAnError() throws Exception {
        Apps.startServer();
        // The query starts with & instead of ?, so the server doesn't know the path and the call
        // must throw IOException.
        JsonUtil.getInputStream("https://api.deezer.com/chart/0/tracks&limit=8&index=0");
    }

    @Test
    public void theSettingAloneSendsRequestsToTheServer() throws Exception {
        Apps.startServer();
        String server = System.getProperty("playyourmusic.server");
        // The host is swapped for the server address, while the path and the query, with %20 left
        // encoded, stay as they are.
        assertEquals(server + "/2.0/?tag=a%20b", JsonUtil.url("https://ws.audioscrobbler.com/2.0/?tag=a%20b"));
        System.clearProperty("playyourmusic.server");
        try {
            assertEquals("https://api.deezer.com/chart/0/tracks", JsonUtil.url("https://api.deezer.com/chart/0/tracks"));
        } finally {
            // Restored in finally so the property is back even when the assertion fails.
            System.setProperty("playyourmusic.server", server);
        }
    }
}
