package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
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
    public List<CardWithVersoes> paths;
    /** The music-file cards of paths, in the same order: the queue a tap hands to the player. */
    public List<CardWithVersoes> musics;
    public Activity mContext;
    public LayoutInflater mLayoutInflater;
    public AsyncResponse openDirListener;
    Fragment fragment;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View view;
        public TextView txtTitle, txtSubTitle;

        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.ivCard);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtSubTitle = v.findViewById(R.id.txtSubTitle);
            view = v;
        }
    }

    /**
     * The list is copied, so the caller may clear and refill its own list (as ListeFiles does on
     * refresh) without changing the rows shown here.
     */
    public AdapterFile(Activity context, Fragment fragment, List<CardWithVersoes> paths, AsyncResponse openDirListener) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.fragment = fragment;
        this.openDirListener = openDirListener;
        this.paths = paths == null ? new ArrayList<CardWithVersoes>() : new ArrayList<>(paths);
        musics = new ArrayList<>();
        for (CardWithVersoes card : this.paths) {
            if (!isFolder(card))
                musics.add(card);
        }
    }

    /**
     * Folders have no subTitulo; music files have their folder name there.
     */
    public static boolean isFolder(CardWithVersoes card) {
        return card.getSubTitulo() == null;
    }

    @Override
    public int getItemCount() {
        return paths.size();
    }

    public List<CardWithVersoes> getList() {
        return paths;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, int position) {
        final CardWithVersoes card = paths.get(position);

        holder.txtSubTitle.setText(card.getTitulo());
        // Rows are recycled between folders and files, so txtTitle is set or hidden every time.
        if (holder.txtTitle != null) {
            if (isFolder(card)) {
                holder.txtTitle.setText("");
                holder.txtTitle.setVisibility(View.GONE);
            } else {
                holder.txtTitle.setText(card.getSubTitulo());
                holder.txtTitle.setVisibility(View.VISIBLE);
            }
        }

        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                click(card);
            }
        });
    }

    /**
     * A folder opens through openDirListener (nothing happens without one). A music file opens
     * the player with this level's music files, at the tapped one.
     */
    public void click(CardWithVersoes card) {
        if (isFolder(card)) {
            if (openDirListener != null)
                openDirListener.processFinish(card.getLink());
        } else {
            // Found by identity, so two cards that compare equal still give the tapped row.
            int p = 0;
            for (int i = 0; i < musics.size(); i++) {
                if (musics.get(i) == card) {
                    p = i;
                    break;
                }
            }
            // The player gets its own copy of the queue.
            ((Main) mContext).itemClicado(-1, Constants.PLAYERFRAG,
                    FragControl.getPlayerFrag(mContext, new ArrayList<>(musics), p, Constants.MUS, null, false),
                    false, true, false);
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
        MyViewHolder vh = new MyViewHolder(view);
        return vh;
    }
}
