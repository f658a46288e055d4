/*
 * Lists artists as cards from the item_artista_main layout, showing the artist name and photo,
 * with a fast-scroll section letter from the name. A tap asks the Main activity to open that
 * artist's discography built by FragControl.getDiscografiaFrag. The artist list is shared with the
 * caller, and add inserts into it and notifies the RecyclerView of the single new row.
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
import br.com.quaderen.developer.playyourmusic.models.Artista;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AdapterArtistas extends RecyclerView.Adapter<AdapterArtistas.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    /**
     * Nothing in this adapter reads this flag.
     */
    public boolean playlist = false;
    public List<Artista> artistas;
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

    public AdapterArtistas(Activity context, Fragment fragment, List<Artista> list) {
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        artistas = list;
        this.fragment = fragment;
    }

    /**
     * Every position is its own view type, so holders are only recycled for the same position;
     * onCreateViewHolder still inflates one layout for all.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * List.add throws unless position lies between 0 and the list size; only the inserted row is
     * announced.
     */
    public void add(int position, Artista artista) {
        artistas.add(position, artista);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return artistas.size();
    }

    public List getList() {
        return artistas;
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // get the data model based on position
        try {

            final Artista card = artistas.get(position);


            // Only the subtitle line is filled, with the artist name; the title view keeps
            // whatever the layout or a previous bind left in it.
            holder.txtSubTitle.setText(card.nome);
            Control.setFoto(card.foto, holder.imageView, fragment, true);
            AlertUtil.log("urlImageArt",  "" + card.foto);

            // A tap opens the discography for the artist at the row's position at tap time, with
            // ALBSDCARD as the source.
            holder.view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                            FragControl.getDiscografiaFrag(null, artistas.get(holder.getAdapterPosition()), Constants.ALBSDCARD), true, false, true);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.item_artista_main, parent, false);
        return new MyViewHolder(view);
    }

    /**
     * The section letter comes from the artist name: a leading digit, as in "2Pac", gives "#"; a
     * leading letter gives that letter without accents, e.g. "Érika" gives "E"; a symbol, an empty
     * name or a null name gives "#".
     */
    @Override
    public String getSectionName(int position) {
        String substring = "#";
        try {
            substring = artistas.get(position).nome.substring(0, 1);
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
