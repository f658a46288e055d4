/*
 * Static helpers with no shared state: image loading through Glide, the network check, dialogs and
 * the ad view handoff. There are also input checks, song matching, text normalizing and quote
 * escaping, and the parser that turns a YouTube answer into CardWithVersoes. setFoto and
 * setFotoCrop share load, which picks the request manager and the source.
 */
package br.com.quaderen.developer.playyourmusic.utils;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.RequestManager;
import com.google.android.material.textfield.TextInputLayout;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.Normalizer;
import java.util.ArrayList;
import java.util.List;

/**
 * Helpers shared by the screens: images, network state, text rules, and the YouTube parser.
 */
public class Control {

    /**
     * Drops the drawable callbacks of a view tree that is going away.
     */
    public static void unbindDrawables(View view) {
        if (view == null) return;
        // Clearing a background's callback means the drawable no longer refers back to this view.
        if (view.getBackground() != null) view.getBackground().setCallback(null);
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            // Recurses depth first into every child; a leaf stops after its own background.
            for (int i = 0; i < group.getChildCount(); i++) {
                unbindDrawables(group.getChildAt(i));
            }
        }
    }

    /**
     * The keys are settings (Java system properties); none is written in the code.
     */
    public static String getKeyYoutube() {
        return System.getProperty("playyourmusic.key.youtube", "");
    }

    public static String getKeyLastFM() {
        return System.getProperty("playyourmusic.key.lastfm", "");
    }

    /**
     * Reads the items of a YouTube videos.list or search.list answer: the id is a string in the
     * first and an object holding videoId in the second. link is the thumbnail (the video lists
     * show it), linkArtista the video's address.
     */
    public static List<CardWithVersoes> getItemFromYoutubeSearch(String json) throws Exception {
        List<CardWithVersoes> cards = new ArrayList<>();
        // An answer without "items" throws, and the caller must handle it.
        JSONArray items = new JSONObject(json).getJSONArray("items");
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            // optJSONObject gives null when id is a string, e.g. "abc" in videos.list, while
            // {"videoId":"abc"} in search.list is read as an object.
            JSONObject id = item.optJSONObject("id");
            String videoId = id != null ? id.getString("videoId") : item.getString("id");
            JSONObject snippet = item.getJSONObject("snippet");
            JSONObject thumbnails = snippet.getJSONObject("thumbnails");
            CardWithVersoes card = new CardWithVersoes();
            card.setTitulo(snippet.getString("title"));
            // optString keeps an item without a channel title from failing.
            card.setSubTitulo(snippet.optString("channelTitle"));
            // Falls back to the default thumbnail, which must exist or the whole parse throws.
            card.setFoto(thumbnails.getJSONObject(thumbnails.has("high") ? "high" : "default").getString("url"));
            card.setFotoSmall(thumbnails.getJSONObject(thumbnails.has("medium") ? "medium" : "default").getString("url"));
            card.setLink(card.getFoto());
            card.setLinkArtista(Constants.VIDEO_YOUTUBE + videoId);
            cards.add(card);
        }
        return cards;
    }

    public static void setFoto(String url, ImageView imageView, Fragment fragment, boolean placeholder) {
        RequestBuilder<?> request = load(url, imageView, fragment, placeholder);
        // Nothing is loaded when load returns null.
        if (request != null) request.into(imageView);
    }

    public static void setFotoCrop(String url, ImageView imageView, Fragment fragment, boolean placeholder) {
        RequestBuilder<?> request = load(url, imageView, fragment, placeholder);
        if (request != null) request.centerCrop().into(imageView);
    }

    /**
     * A number stands for a device album id, whose art the media store serves.
     */
    private static RequestBuilder<?> load(String url, ImageView imageView, Fragment fragment, boolean placeholder) {
        if (imageView == null) return null;
        try {
            // Bound to the fragment's lifecycle when one is given, else to the view's.
            RequestManager manager = fragment != null ? Glide.with(fragment) : Glide.with(imageView);
            // Digits only, e.g. "42", become the media store's album-art URI for album 42;
            // anything else, null included, is loaded as given.
            Object source = url != null && url.matches("\\d+") ? Uri.parse("content://media/external/audio/albumart/" + url) : url;
            RequestBuilder<?> request = manager.load(source);
            return placeholder ? request.placeholder(R.drawable.ic_placeholder) : request;
        } catch (Exception e) {
            AlertUtil.log("setFoto", "" + e);
            return null;
        }
    }

    public static boolean isOnline(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A missing service and no active network both read as offline.
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public static void alert(Context context, String message) {
        // A null listener on OK just closes the dialog.
        AlertUtil.showAlert(new AlertDialog.Builder(context).setMessage(message).setPositiveButton(android.R.string.ok, null), context);
    }

    /**
     * The player's banner, taken out of whatever container held it, so another can take it.
     */
    public static View getAdView(Activity activity) {
        // Casts to Main, so any other activity fails here.
        View adView = ((Main) activity).adViewPlayer;
        // A view with a parent can't be added elsewhere, so it is detached first.
        if (adView.getParent() != null) ((ViewGroup) adView.getParent()).removeView(adView);
        return adView;
    }

    /**
     * False, with the message on the field, while the trimmed text is shorter than min.
     */
    public static boolean check(TextInputLayout textInputLayout, EditText editText, int min, String message) {
        // E.g. "  ab " has trimmed length 2, failing min 3.
        if (editText.getText().toString().trim().length() < min) {
            textInputLayout.setError(message);
            return false;
        }
        // Success clears an earlier error.
        textInputLayout.setError(null);
        return true;
    }

    /**
     * The same song: same title and same artist.
     */
    public static boolean equals(CardWithVersoes a, CardWithVersoes b) {
        // TextUtils.equals counts two nulls as equal, so two cards with null titles and artists
        // match; a null card never matches.
        return a != null && b != null && TextUtils.equals(a.getTitulo(), b.getTitulo())
                && TextUtils.equals(a.getSubTitulo(), b.getSubTitulo());
    }

    public static int getItemPosition(List<CardWithVersoes> list, CardWithVersoes card) {
        // A null list is treated as empty; the first match wins, and -1 means none.
        for (int i = 0; list != null && i < list.size(); i++) {
            if (equals(list.get(i), card)) return i;
        }
        return -1;
    }

    public static String removerAcentos(String s) {
        // NFD splits an accented letter into its base letter plus a combining mark, and the marks
        // are dropped: "ação" becomes "acao".
        return Normalizer.normalize(s, Normalizer.Form.NFD).replaceAll("\\p{InCombiningDiacriticalMarks}+", "");
    }

    /**
     * Quotes are stored as entities, which colocarAspas turns back. Null stays null.
     */
    public static String semAspas(String s) {
        // E.g. It's becomes It&#39;s.
        return s == null ? null : s.replace("'", "&#39;").replace("\"", "&#34;");
    }

    public static String colocarAspas(String s) {
        return s == null ? null : s.replace("&#39;", "'").replace("&#34;", "\"");
    }
}
