/*
 * Shows one kind of favourite card chosen by tipo: songs, artists, genres, playlists, network
 * albums or other albums. tipo picks the row layout in onCreateViewHolder, which fields
 * onBindViewHolder fills, and the screen click opens through the Main activity. Song rows also get
 * a playing marker from AdapterRecyclerView, an action-menu button and a long-press action dialog.
 * The card list is shared with the caller and add changes it in place.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.fragment_dialog.DialogActions;
import br.com.quaderen.developer.playyourmusic.fragmentactivity.GeneroFrag;
import br.com.quaderen.developer.playyourmusic.models.Album;
import br.com.quaderen.developer.playyourmusic.models.Artista;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AdapterFavoritos extends AdapterRecyclerView implements FastScrollRecyclerView.SectionedAdapter {
    public List<CardWithVersoes> list;
    private Activity mContext;
    /**
     * One of the Constants values MUS, ART, GENERO, PLAYLISTS or ALBNET; any other value falls
     * into the else branches, using the item_playlist layout and the album route on click.
     */
    private int tipo;
    private LayoutInflater mLayoutInflater;
    Fragment fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public View view;
        public LinearLayout llCor;
        /**
         * txtPosition is not looked up in the constructor.
         */
        public TextView txtTitle, txtSubTitle, txtPosition;
        public ImageView imageView;
        public AppCompatImageView toolbar;

        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.ivCard);
            txtSubTitle = v.findViewById(R.id.txtSubTitle);
            txtTitle = v.findViewById(R.id.txtTitle);
            llCor = v.findViewById(R.id.llCor);
            toolbar = v.findViewById(R.id.tbCard);
            view = v;

        }
    }

    public AdapterFavoritos(Activity context, Fragment fragment, List<CardWithVersoes> list, int tipo) {
        this.list = list;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.tipo = tipo;
        this.fragment = fragment;
    }

    /**
     * List.add throws unless position lies between 0 and the list size; only the inserted row is
     * announced.
     */
    public void add(int position, CardWithVersoes card) {
        list.add(position, card);
        notifyItemInserted(position);
    }

    @Override
    public int getItemCount() {
        return list == null ? 0 : list.size();
    }

    /**
     * Songs open the player with the whole list and the tapped position, so playback can continue
     * through the list. Genres open a GeneroFrag that receives the card as the Parcelable argument
     * "genero". Playlists open the discography screen with the card and PLAYLISTS as the source.
     */
    public void click(int position, CardWithVersoes card) {

        if (tipo == Constants.MUS) {
            ((Main) mContext).itemClicado(-1, Constants.PLAYERFRAG,
                    FragControl.getPlayerFrag(
                            mContext, list,
                            position, tipo, null, false), false, true, false);
        } else if (tipo == Constants.ART) {
            // Comparing from the constant's side means a null artist link is simply unequal, and
            // the card then takes the local route below.
            if (("" + Constants.ALBNET).equals(card.getLinkArtista())) {
                ((Main) mContext).itemClicado(-1, Constants.ARTISTAFRAG,
                        FragControl.getArtistaFlag2(card, false), true, false, true);
            } else {
                // A local artist is rebuilt from the card's title, photo and artist id and opened
                // as a discography with ALBSDCARD as the source.
                Artista artista = new Artista();
                artista.nome = card.getTitulo();
                artista.foto = card.getFoto();
                artista.idArtista = card.idArtista;
                ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                        FragControl.getDiscografiaFrag(null, artista, Constants.ALBSDCARD), true, false, true);
            }
        } else if (tipo == Constants.GENERO) {

            Fragment fragment = new GeneroFrag();
            Bundle bundle = new Bundle();
            bundle.putParcelable("genero", card);
            fragment.setArguments(bundle);
            ((Main) mContext).itemClicado(-1, Constants.GENEROFRAG, fragment, true, false, false);

        } else if (tipo == Constants.PLAYLISTS) {
            AlertUtil.log("click", "alb");
            ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                    FragControl.getDiscografiaFrag(card, null, tipo), true, false, true);
        } else {
            // Cards whose artist link is the ALBNET constant as text open a network discography;
            // the rest become a local Album of title, subtitle and album id and open as a song
            // list.
            if (card.getLinkArtista() != null && card.getLinkArtista().equals("" + Constants.ALBNET)) {
                ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                        FragControl.getDiscografiaFrag(card, null, Constants.ALBNET), true, false, true);
            } else {
                Album album = new Album();
                album.nome = card.getTitulo();
                album.artista = card.getSubTitulo();
                album.albumId = card.idAlbum;
                ((Main) mContext).itemClicado(-1, Constants.MUSICAS_PLAYLIST,
                        FragControl.getMusicasPlaylist(album, null, null, 0, false), true, false,
                        false);
            }
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, final int position) {
        final MyViewHolder holder = (MyViewHolder) h;
        // get the data model based on position
        final CardWithVersoes card = list.get(position);


        // Song rows fill both text lines, the playing marker, the menu button and the long press;
        // other tipos only fill text as below.
        if (tipo == Constants.MUS) {
            try {
                // Any failure while hiding this label is ignored, so the rest of the row is still
                // bound.
                holder.txtPosition.setVisibility(View.GONE);
            } catch (Exception e) {
            }
            holder.txtTitle.setText(card.getTitulo());
            holder.txtSubTitle.setText(card.getSubTitulo());

            addIconPlaying(mContext, mLayoutInflater, holder.view, position, card);

            // The menu button and the long press both open the same action dialog for the card.
            holder.toolbar.setOnClickListener(view -> onToolbarClick(card, view));

            setOnLongClick(holder.view, card);


        } else {
            // ART and any unlisted tipo show the title; ALBNET shows the title on the subtitle
            // line and the subtitle on the title line; PLAYLISTS shows only the subtitle.
            if (tipo == Constants.ART) {
                holder.txtSubTitle.setText(card.getTitulo());
            } else if (tipo == Constants.ALBNET) {
                holder.txtSubTitle.setText(card.getTitulo());
                holder.txtTitle.setText(card.getSubTitulo());
            } else if (tipo == Constants.PLAYLISTS) {
                holder.txtSubTitle.setText(card.getSubTitulo());
            } else {
                holder.txtSubTitle.setText(card.getTitulo());
            }
        }
        Control.setFoto(card.getFoto(), holder.imageView, fragment, true);

        // The click passes the position captured at this bind, not the holder's current adapter
        // position.
        holder.view.setOnClickListener(view -> onItemClick(position, card, view));
    }

    private void onItemClick(int position, CardWithVersoes card, View view) {
        AlertUtil.log("click", "clickTopZ");

        click(position, card);

    }

    private void onToolbarClick(CardWithVersoes card, View view) {
        AlertUtil.log("clicou", "click");
        dialog(card);
    }

    /**
     * Returning true marks the long press as handled.
     */
    private boolean onItemLongClick(CardWithVersoes card, View view) {
        dialog(card);
        return true;
    }

    private void setOnLongClick(View view, CardWithVersoes card) {
        view.setOnLongClickListener(view1 -> onItemLongClick(card, view1));
    }

    /**
     * The dialog is only shown when AlertUtil.canShow accepts the fragment's activity, and it is
     * attached to the fragment's child fragment manager under the tag "dialogPlayerLists".
     */
    private void dialog(CardWithVersoes card) {
        DialogFragment dialog = new DialogActions("net", card);
        if (AlertUtil.canShow(fragment.getActivity())) {
            dialog.show(fragment.getChildFragmentManager(), "dialogPlayerLists");
        }
    }

    /**
     * Song rows use item_music_suggested, artist rows item_artista_main and ALBNET rows
     * item_album_memory; playlists, genres and every other tipo use item_playlist. The holder
     * looks up the same ids in each layout.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view;
        MyViewHolder vh = null;
        if (tipo == Constants.MUS) {
            view = mLayoutInflater.inflate(R.layout.item_music_suggested, parent, false);
            vh = new MyViewHolder(view);
        } else if (tipo == Constants.ART) {
            view = mLayoutInflater.inflate(R.layout.item_artista_main, parent, false);
            vh = new MyViewHolder(view);
        } else if (tipo == Constants.PLAYLISTS) {
            view = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
            vh = new MyViewHolder(view);
        } else if (tipo == Constants.GENERO) {
            view = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
            vh = new MyViewHolder(view);
        } else if (tipo == Constants.ALBNET) {
            view = mLayoutInflater.inflate(R.layout.item_album_memory, parent, false);
            vh = new MyViewHolder(view);
        } else {
            view = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
            vh = new MyViewHolder(view);
        }
        return vh;
    }

    /**
     * Each position is its own view type, so a holder is reused only for the row at the same
     * position.
     */
    @Override
    public int getItemViewType(int position) {
        return position;
    }

    /**
     * The bubble text is the title's first character; if the title is null or empty the
     * subtitle's, and if both fail the 1-based position, e.g. position 4 gives "5".
     */
    @Override
    public String getSectionName(int position) {
        try {
            return list.get(position).getTitulo().substring(0, 1);
        } catch (Exception e) {
            try {
                return list.get(position).getSubTitulo().substring(0, 1);
            } catch (Exception e2) {
                return "" + (position + 1);
            }
        }
    }
}
