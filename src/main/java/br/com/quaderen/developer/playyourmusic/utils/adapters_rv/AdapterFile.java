/*
 * Shows one directory level as rows and turns taps into navigation or playback. The constructor
 * splits the rows once into all rows and the music-only queue. Binding decides folder versus file
 * by a null subTitulo, the same test the constructor used, so a file row is always present in
 * musics. Navigation leaves the adapter through openDirListener, while playback goes straight to
 * Main with a player built by FragControl.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.interfaces.AsyncResponse;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;

import java.util.ArrayList;
import java.util.List;

/**
 * One directory level of the file pickers. A row is a folder (subTitulo null, link its path) or a
 * music file from SDCardUtil (subTitulo its folder name). A folder tap passes the folder path to
 * openDirListener; a music tap plays the music files of this level from the tapped one. The
 * Activity must be a Main, because a music tap calls itemClicado on it.
 */
public class AdapterFile extends RecyclerView.Adapter<AdapterFile.MyViewHolder> {
    /**
     * All rows in display order, folders and files mixed, held as this adapter's own copy.
     */
    List<CardWithVersoes> paths;
    /** The music-file cards of paths, in the same order: the queue a tap hands to the player. */
    List<CardWithVersoes> musics = new ArrayList<>();
    /**
     * Used to inflate rows and, cast to Main, to open the player.
     */
    Activity mContext;
    /**
     * Receives a tapped folder's path. This adapter has no way to change its rows, so the listener
     * must supply a new list for the next level.
     */
    AsyncResponse openDirListener;

    public class MyViewHolder extends RecyclerView.ViewHolder {
        TextView txtTitle, txtSubTitle;

        public MyViewHolder(View v) {
            super(v);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtSubTitle = v.findViewById(R.id.txtSubTitle);
        }
    }

    /**
     * The list is copied, so the caller may clear and refill its own list (as ListeFiles does on
     * refresh) without changing the rows shown here.
     */
    public AdapterFile(Activity context, Fragment fragment, List<CardWithVersoes> paths, AsyncResponse openDirListener) {
        mContext = context;
        this.openDirListener = openDirListener;
        this.paths = new ArrayList<>(paths);
        // The split uses the same rule as onBindViewHolder: a non-null subTitulo marks a music
        // file. musics therefore holds exactly the file rows, in display order.
        for (CardWithVersoes card : this.paths) {
            if (card.getSubTitulo() != null)
                musics.add(card);
        }
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CardWithVersoes card = paths.get(position);
        // Captured as final for the click listener. Each bind sets a new listener, so a recycled
        // row never acts on the card it showed before.
        final boolean pasta = card.getSubTitulo() == null;

        // The name (titulo) goes into txtSubTitle and the folder name into txtTitle, so the
        // layout's two text views are used the opposite way from their ids.
        holder.txtSubTitle.setText(card.getTitulo());
        // Rows are recycled between folders and files, so txtTitle is set or hidden every time.
        holder.txtTitle.setText(card.getSubTitulo());
        holder.txtTitle.setVisibility(pasta ? View.GONE : View.VISIBLE);

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // For a file, the queue index comes from musics and not from position. With two
                // folders listed before the files, row 2 is queue index 0.
                if (pasta) {
                    openDirListener.processFinish(card.getLink());
                    return;
                }
                // The player gets its own copy of the queue, at the tapped card.
                ((Main) mContext).itemClicado(-1, Constants.PLAYERFRAG,
                        FragControl.getPlayerFrag(mContext, new ArrayList<>(musics), musics.indexOf(card), Constants.MUS, null, false),
                        false, true, false);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // item_playlist serves for both folders and files; only its txtTitle and txtSubTitle are
        // touched.
        return new MyViewHolder(LayoutInflater.from(mContext).inflate(R.layout.item_playlist, parent, false));
    }
}
