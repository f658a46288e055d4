/*
 * Builds request URLs, opens them over HttpURLConnection and turns the streamed JSON into lists of
 * CardWithVersoes. Every request goes through url() and then getInputStream, which rejects error
 * statuses before any parsing; get only adds a query string in front of that path. The list
 * readers walk the document with a pull JsonReader, descend only into the keys they need and skip
 * every other value whole. Each item is read by readLastFmItem or readDeezerTrack, which lean on
 * object and string for values whose JSON type varies. Every reader closes the stream it was
 * given.
 */
package br.com.quaderen.developer.playyourmusic.utils.helper;

import android.util.JsonReader;
import android.util.JsonToken;

import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Opens the outside services (Deezer, Last.fm, YouTube, lyrics) and parses their answers into
 * cards, with android.util.JsonReader.
 */
public class JsonUtil {

    /** System property that sends every request to a stand-in server, e.g. http://127.0.0.1:8080. */
    public static final String SERVER = "playyourmusic.server";
    /**
     * Applies both to connecting and to each read, in milliseconds. A server silent for longer
     * than ten seconds makes the call throw.
     */
    private static final int TIMEOUT = 10000;
    /** Last.fm image sizes, largest first. */
    private static final String[] SIZES = {"mega", "extralarge", "large", "medium", "small"};

    /**
     * The one place of the server setting: when {@link #SERVER} is set, the scheme and host of
     * the url are replaced by it (path and query kept); otherwise the url is returned as it is.
     */
    public static String url(String url) {
        String server = System.getProperty(SERVER);
        // No setting, an empty setting, a null url or a url without "://" all return the url
        // untouched, so every request can pass through here.
        if (server == null || server.isEmpty() || url == null) return url;
        int scheme = url.indexOf("://");
        if (scheme < 0) return url;
        int rest = url.length();
        for (char c : new char[]{'/', '?', '#'}) {
            int i = url.indexOf(c, scheme + 3);
            if (i >= 0 && i < rest) rest = i;
        }
        // The kept part already starts with '/', '?' or '#', so a trailing slash on the setting is
        // dropped to avoid "//chart".
        if (server.endsWith("/")) server = server.substring(0, server.length() - 1);
        return server + url.substring(rest);
    }

    /** GET on the url (after {@link #url(String)}); the body, or an IOException for status >= 400. */
    public static InputStream getInputStream(String url) throws IOException {
        String target = url(url);
        // The cast holds for http and https urls. openConnection does not connect yet; the first
        // network traffic happens at getResponseCode.
        HttpURLConnection connection = (HttpURLConnection) new URL(target).openConnection();
        connection.setConnectTimeout(TIMEOUT);
        connection.setReadTimeout(TIMEOUT);
        connection.setRequestMethod("GET");
        // getResponseCode sends the request and blocks until the status arrives or the timeout
        // passes. On Android this throws NetworkOnMainThreadException if called on the main
        // thread.
        int status = connection.getResponseCode();
        if (status >= 400) {
            // On an error status the connection is closed here, because the caller never receives
            // it. On success the caller owns the returned stream and must close it.
            connection.disconnect();
            throw new IOException("HTTP " + status + " for " + target);
        }
        return connection.getInputStream();
    }

    /** Appends the params, URL-encoded, to the query of the url and opens it as getInputStream. */
    public static InputStream get(String url, Map<String, String> params) throws IOException {
        StringBuilder sb = new StringBuilder(url);
        // sep picks the first joiner. It is "" when the url already ends in '?' or '&', "?" when
        // the url has no query, and "&" otherwise. So "u?a=1" with {b: "x y"} becomes
        // "u?a=1&b=x+y".
        String sep = url.endsWith("?") || url.endsWith("&") ? "" : url.indexOf('?') < 0 ? "?" : "&";
        if (params != null) {
            for (Map.Entry<String, String> e : params.entrySet()) {
                // Keys and values are both encoded. A null value is sent as an empty one, "k=",
                // not as the text "null".
                sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
                        .append(URLEncoder.encode(e.getValue() == null ? "" : e.getValue(), "UTF-8"));
                sep = "&";
            }
        }
        return getInputStream(sb.toString());
    }

    /** Deezer chart: "data"[] with title, preview, artist.name and the album covers. */
    public static List<CardWithVersoes> getRankingFromDeezer(InputStream inputStream) throws IOException {
        List<CardWithVersoes> list = new ArrayList<>();
        JsonReader reader = reader(inputStream);
        try {
            // The root must be an object. Every key other than "data" is skipped whole, so extra
            // top-level fields do not disturb parsing.
            reader.beginObject();
            while (reader.hasNext()) {
                if (reader.nextName().equals("data")) {
                    reader.beginArray();
                    while (reader.hasNext()) {
                        // Each element must be an object, because readDeezerTrack begins with
                        // beginObject; a null element throws IllegalStateException.
                        list.add(readDeezerTrack(reader));
                    }
                    reader.endArray();
                } else {
                    reader.skipValue();
                }
            }
            // endObject confirms the document closed where expected. The close in finally also
            // closes the input stream underneath.
            reader.endObject();
        } finally {
            reader.close();
        }
        return list;
    }

    /** Last.fm tag.gettoptracks: "tracks"."track"[]; link is the Last.fm url of the track. */
    public static List<CardWithVersoes> getTracksTag(InputStream inputStream) throws IOException {
        return readLastFm(inputStream, "tracks", "track");
    }

    /** Last.fm album lists under rootKey ("albums" for tag.gettopalbums, "topalbums" for artist.gettopalbums). */
    public static List<CardWithVersoes> getTopAlbumsArtistLF(InputStream inputStream, String rootKey) throws IOException {
        return readLastFm(inputStream, rootKey, "album");
    }

    /** Last.fm artist lists under rootKey ("topartists", "similarartists"); titulo and subTitulo are the name. */
    public static List<CardWithVersoes> getArtistsSimilarLF(InputStream inputStream, String rootKey) throws IOException {
        return readLastFm(inputStream, rootKey, "artist");
    }

    private static JsonReader reader(InputStream inputStream) throws IOException {
        return new JsonReader(new InputStreamReader(inputStream, "UTF-8"));
    }

    /**
     * Reads {rootKey:{itemKey:[...]}}. An object where the array belongs makes beginArray throw
     * JsonReader's own IllegalStateException.
     */
    private static List<CardWithVersoes> readLastFm(InputStream inputStream, String rootKey, String itemKey) throws IOException {
        List<CardWithVersoes> list = new ArrayList<>();
        JsonReader reader = reader(inputStream);
        try {
            reader.beginObject();
            while (reader.hasNext()) {
                // Top-level keys other than rootKey are skipped. An answer without rootKey, such
                // as an error object, gives an empty list instead of throwing.
                if (!reader.nextName().equals(rootKey)) {
                    reader.skipValue();
                    continue;
                }
                reader.beginObject();
                while (reader.hasNext()) {
                    // Only the itemKey array is read; the other keys beside it under rootKey are
                    // skipped.
                    if (reader.nextName().equals(itemKey)) {
                        reader.beginArray();
                        while (reader.hasNext()) {
                            // The artist flag follows itemKey. In artist lists the name is copied
                            // into subTitulo, and any "artist" key inside an item falls through to
                            // skipValue.
                            list.add(readLastFmItem(reader, itemKey.equals("artist")));
                        }
                        reader.endArray();
                    } else {
                        reader.skipValue();
                    }
                }
                reader.endObject();
            }
            reader.endObject();
        } finally {
            reader.close();
        }
        return list;
    }

    /**
     * Reads one track, album or artist object. Image links are collected by size while reading and
     * resolved only after endObject, because "image" may come before or after the other keys.
     */
    private static CardWithVersoes readLastFmItem(JsonReader reader, boolean artist) throws IOException {
        CardWithVersoes card = new CardWithVersoes();
        Map<String, String> images = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("name")) {
                card.setTitulo(string(reader));
                if (artist) card.setSubTitulo(card.getTitulo());
            } else if (name.equals("url")) {
                card.setLink(string(reader));
            } else if (name.equals("artist") && !artist) {
                // The artist may be an object, in which case its "name" is used, or a plain
                // string. peek chooses the matching read, so both shapes end up in subTitulo.
                card.setSubTitulo(reader.peek() == JsonToken.BEGIN_OBJECT ? object(reader).get("name") : string(reader));
            } else if (name.equals("image") && reader.peek() == JsonToken.BEGIN_ARRAY) {
                reader.beginArray();
                while (reader.hasNext()) {
                    Map<String, String> image = object(reader);
                    String link = image.get("#text");
                    // Empty links are left out, so a size sent with "#text" "" gives way to the
                    // next size in SIZES.
                    if (link != null && !link.isEmpty()) images.put(image.get("size"), link);
                }
                reader.endArray();
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // The first size in SIZES order that has a link wins, since later passes find foto already
        // set. With only "large" and "small" present, foto is the large link.
        for (String size : SIZES) {
            if (card.getFoto() == null) card.setFoto(images.get(size));
        }
        // The small picture prefers "medium", then "small", then whatever foto became. With only
        // "mega" present, both fields hold the mega link.
        card.setFotoSmall(images.containsKey("medium") ? images.get("medium")
                : images.containsKey("small") ? images.get("small") : card.getFoto());
        return card;
    }

    private static CardWithVersoes readDeezerTrack(JsonReader reader) throws IOException {
        CardWithVersoes card = new CardWithVersoes();
        // An empty map by default, so a track without "album" gets null covers instead of failing.
        Map<String, String> album = new HashMap<>();
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            if (name.equals("title")) {
                card.setTitulo(string(reader));
            } else if (name.equals("preview")) {
                card.setLink(string(reader));
            } else if (name.equals("artist")) {
                // object() turns a JSON null artist into an empty map, so subTitulo becomes null
                // instead of the read throwing.
                card.setSubTitulo(object(reader).get("name"));
            } else if (name.equals("album")) {
                album = object(reader);
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        // cover_big is preferred for the large picture and cover_medium for the small one, each
        // falling back one size. An album with only cover_medium uses it for both.
        card.setFoto(album.containsKey("cover_big") ? album.get("cover_big") : album.get("cover_medium"));
        card.setFotoSmall(album.containsKey("cover_medium") ? album.get("cover_medium") : album.get("cover_small"));
        return card;
    }

    /** The plain values of an object (nested ones skipped); null gives an empty map. */
    private static Map<String, String> object(JsonReader reader) throws IOException {
        Map<String, String> map = new HashMap<>();
        if (reader.peek() == JsonToken.NULL) {
            reader.nextNull();
            return map;
        }
        reader.beginObject();
        while (reader.hasNext()) {
            String name = reader.nextName();
            // nextString reads numbers as text, so 12 is stored as "12". Booleans, nulls and
            // nested values are skipped and are absent from the map.
            JsonToken token = reader.peek();
            if (token == JsonToken.STRING || token == JsonToken.NUMBER) {
                map.put(name, reader.nextString());
            } else {
                reader.skipValue();
            }
        }
        reader.endObject();
        return map;
    }

    /** A string or number as text; null for JSON null or any other value. */
    private static String string(JsonReader reader) throws IOException {
        JsonToken token = reader.peek();
        if (token == JsonToken.STRING || token == JsonToken.NUMBER) return reader.nextString();
        // skipValue consumes the whole value, including a nested object or array, so the reader is
        // left at the next name.
        reader.skipValue();
        return null;
    }
}
