/*
 * Base for card adapters that mark the row of the currently playing song. addIconPlaying runs
 * during binding: it compares the row's card with the MusicService song of the Main activity, adds
 * or removes a "playing" tagged view, and records the marked position in tocandoP.
 * updateIconPlaying later refreshes the old and the new playing rows so their binds move the
 * marker.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.services.MusicService;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import java.util.List;

public abstract class AdapterRecyclerView extends RecyclerView.Adapter {

    /**
     * Position of the row last marked as playing; it starts at 0 and can become -1 when the
     * playing song is not in the list.
     */
    public int tocandoP;

    /**
     * The context must be a Main; with no music service, every row loses its marker.
     */
    public void addIconPlaying(Context mContext, LayoutInflater mLayoutInflater, View rowView, int position, CardWithVersoes card) {
        MusicService musicService = ((Main) mContext).musicService;
        if (musicService != null && Control.equals(musicService.getMusicPlaying(), card)) {

            AlertUtil.log("equals", musicService.getMusicPlaying().getTitulo()+""+musicService.getMusicPlaying().getSubTitulo()+" -- "+card.getTitulo()+""+card.getSubTitulo());
            // The marker is inflated without a parent, and the tag lets it be found and removed
            // again later.
            View view = mLayoutInflater.inflate(R.layout.playing_layout, null);
            view.setTag("playing");
            LinearLayout llRoot = rowView.findViewById(R.id.llRoot);
            // Any earlier marker is removed first, so a row bound twice never holds two.
            llRoot.removeView(llRoot.findViewWithTag("playing"));
            // The marker goes in just before the root's last child, e.g. at index 2 when the root
            // has three children.
            llRoot.addView(view, llRoot.getChildCount() - 1);
            tocandoP = position;


        } else {
            // A row whose song is not playing loses its marker, so the marker can move.
            LinearLayout llRoot = rowView.findViewById(R.id.llRoot);
            llRoot.removeView(llRoot.findViewWithTag("playing"));
        }
    }

    /**
     * The old playing row is refreshed first, then the playing song is looked up in mSongs and its
     * row is refreshed, so a bind with the new state moves the marker from one row to the other.
     */
    public void updateIconPlaying(Context context, List<CardWithVersoes> mSongs, RecyclerView.Adapter adapter) {
        AlertUtil.log("equals", tocandoP + "");
        updatePosition(tocandoP, adapter);
        MusicService musicService = ((Main) context).musicService;
        if (musicService != null) {
            tocandoP = Control.getItemPosition(mSongs, musicService.getMusicPlaying());
            updatePosition(tocandoP, adapter);
        }
    }

    public void updatePosition(int position, RecyclerView.Adapter adapter) {
        // -1 means no row to refresh, so no change is announced.
        if (position != -1) {
            adapter.notifyItemChanged(position);
        }
    }


}
