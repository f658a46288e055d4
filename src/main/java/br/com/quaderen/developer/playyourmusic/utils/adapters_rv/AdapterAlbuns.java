/*
 * Lists albums as cards from the item_album_memory layout, with artist and album name, a cover
 * image and a fast-scroll section letter taken from the album name. Tapping a card asks the Main
 * activity to open that album's song list through FragControl.getMusicasPlaylist. The album list
 * is shared with the caller: add inserts into it directly and notifies the RecyclerView.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.Album;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AdapterAlbuns extends RecyclerView.Adapter<AdapterAlbuns.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Nothing in this adapter reads this flag.
     */
    public boolean playlist = false;
    public List<Album> albuns;
    public Activity mContext;
    public LayoutInflater mLayoutInflater;
    Fragment fragment;


    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View view;
        public Toolbar toolbar;
        public TextView txtTitle, txtSubTitle;

        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.ivCard);
            toolbar = v.findViewById(R.id.tbCard);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtSubTitle = v.findViewById(R.id.txtSubTitle);
            view = v;

        }
    }

    public AdapterAlbuns(Activity context, Fragment fragment, List<Album> list) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        albuns = list;
        this.fragment = fragment;
    }

    /**
     * Every position reports its own view type, so a pooled holder is only reused for the same
     * position; onCreateViewHolder ignores the type and always inflates the same layout.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The position must lie between 0 and the list size, or List.add throws; only the inserted row
     * is announced to the RecyclerView.
     */
    public void add(int position, Album album) {
        albuns.add(position, album);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return albuns.size();
    }

    public List getList() {
        return albuns;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // get the data model based on position
        final Album album = albuns.get(position);

        // The title line shows the artist and the subtitle line shows the album name.
        holder.txtTitle.setText(album.artista);
        holder.txtSubTitle.setText(album.nome);
        // Without a photo URL, the album id is passed as text instead, e.g. albumId 42 becomes
        // "42".
        String foto = album.foto != null ? album.foto : ""+album.albumId;
        Control.setFoto(foto, holder.imageView, fragment, true);

        // The album is read from the list again at tap time, at the row's position then.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) mContext).itemClicado(-1, Constants.MUSICAS_PLAYLIST,
                        FragControl.getMusicasPlaylist(albuns.get(holder.getAdapterPosition()), null, null, 0, false), true, false,
                        false);
            }
        });


    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_album_memory, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The bubble letter comes from the album name: "1989" parses as a number and gives "#";
     * "Ábbey" fails to parse, is a letter and gives removerAcentos("Á"); "(Live" gives "#". An
     * empty or null name throws before substring changes, so '#' is tested and "#" is returned.
     */
    @Override
    public String getSectionName(int position) {
        String substring = "#";
        try {
            substring = albuns.get(position).nome.substring(0, 1);
            Integer.parseInt(substring);
            return "#";
        } catch (Exception e) {
            e.printStackTrace();
            if (Character.isLetter(substring.charAt(0))) {
                return Control.removerAcentos(substring);
            } else {
                return "#";
            }
        }
    }
}
