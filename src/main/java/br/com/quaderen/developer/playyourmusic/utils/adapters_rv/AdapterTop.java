/*
 * Feeds a fast-scroll RecyclerView with CardWithVersoes rows whose layout, text binding and tap
 * destination all depend on the tipo fixed at construction. Rows whose title is the ad marker get
 * their own view type and an ad layout, and are never bound. Every other row goes through
 * bindNormalItem, and its tap reaches click, which asks the Main activity to open a player,
 * artist, genre or discography fragment. For tipo MUS, HISTORICO and 1932, a long press, and the
 * toolbar icon where the layout has one, open a DialogActions sheet. Tipo 1932 also gets a drag
 * handle that reports through startDragListener.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.MotionEvent;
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
import br.com.quaderen.developer.playyourmusic.interfaces.MClickListener;
import br.com.quaderen.developer.playyourmusic.interfaces.StartDragListener;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AdapterTop extends AdapterRecyclerView implements FastScrollRecyclerView.SectionedAdapter {
    public List<CardWithVersoes> mListMostrado;
    public Activity mContext;
    public LayoutInflater mLayoutInflater;
    /**
     * Chooses the layout, the binding and the click target; it is compared with Constants values
     * and with the literals 654 and 1932.
     */
    public int tipo;
    /**
     * Optional; when set, it is called on every row tap before click navigates.
     */
    public MClickListener mClickListener;
    /**
     * Must be assigned before a tipo 1932 row's handle is touched, because onDragTouch calls it
     * with no null check.
     */
    public StartDragListener startDragListener;
    Fragment fragment;

    /**
     * The context must be a Main, which click casts it to. The fragment supplies the child
     * fragment manager for dialogs and the scope for image loading.
     */
    public AdapterTop(Activity context, Fragment f, List<CardWithVersoes> itens, int tipo) {
        mListMostrado = itens;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        this.tipo = tipo;
        fragment = f;
    }

    /**
     * The position must lie in 0..size, because List.add(int, E) throws outside that range.
     */
    public void add(CardWithVersoes c, int position) {
        mListMostrado.add(position, c);
        notifyItemInserted(position);
    }

    public void add(CardWithVersoes c) {
        mListMostrado.add(c);
        notifyItemInserted(mListMostrado.size() - 1);
    }


    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public AppCompatImageView ivOrder;
        public TextView txtSubTitle;
        public AppCompatImageView toolbar;
        public ImageView imageView;
        public View view;
        public LinearLayout llCor;
        public TextView txtPosition;

        public MyViewHolder(View view) {
            super(view);

            ivOrder = view.findViewById(R.id.ivOrder);
            imageView = view.findViewById(R.id.ivCard);
            txtSubTitle = view.findViewById(R.id.txtSubTitle);
            txtTitle = view.findViewById(R.id.txtTitle);
            llCor = view.findViewById(R.id.llCor);
            // The toolbar is looked up only for VERSOES and HISTORICO, so for MUS and 1932 it
            // stays null and bindNormalItem skips its listener. Only HISTORICO forces the icon
            // visible.
            if (tipo == Constants.VERSOES || tipo == Constants.HISTORICO) {
                toolbar = view.findViewById(R.id.tbCard);
                if (tipo == Constants.HISTORICO) {
                    if (toolbar != null) {
                        toolbar.setVisibility(View.VISIBLE);
                    }
                }
            }

            this.view = view;
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        return mListMostrado == null ? 0 : mListMostrado.size();
    }

    /**
     * Uses the same marker title that getItemViewType maps to the ad view type.
     */
    public void removeAdsLists() {
        for (int i = 0; i < mListMostrado.size(); i++) {
            if ("adfaceface".equals(mListMostrado.get(i).getTitulo())) {
                mListMostrado.remove(i);
                // stay on this index, the next item has moved into it
                i--;
            }
        }
    }

    /**
     * Returning true consumes every event on the handle, so a drag starts as soon as the finger
     * goes down instead of waiting for a long press.
     */
    private boolean onDragTouch(MyViewHolder h, View view, MotionEvent event) {
        if (event.getAction() == MotionEvent.ACTION_DOWN) {
            startDragListener.requestDrag(h);
        }
        return true;
    }

    private void onToolbarClick(CardWithVersoes card, View view) {
        dialog(card);
    }

    /**
     * Toolbar taps and long presses both end here, so both open the same DialogActions, built with
     * "net" and the card.
     */
    private void dialog(CardWithVersoes card) {
        DialogFragment dialogActions = new DialogActions("net",card);

        // The sheet goes into the fragment's child fragment manager, and only when
        // AlertUtil.canShow accepts the fragment's activity; otherwise nothing is shown.
        if (AlertUtil.canShow(fragment.getActivity()))
            dialogActions.show(fragment.getChildFragmentManager(), "dialogPlayerLists");
    }

    private boolean onLongClickDialog(CardWithVersoes card, View view) {
        dialog(card);
        return true;
    }

    @Override
    public int getItemViewType(int i) {
        // A marker row becomes view type 3938 and every other row becomes 0. A null card or a null
        // title counts as a normal row.
        CardWithVersoes card = mListMostrado.get(i);
        if (card != null) {
            if (card.getTitulo() != null) {
                if (card.getTitulo().equals("adfaceface")) {
                    return 3938;
                }
            }
        }

        return 0;
    }

    @Override
    public String getSectionName(int i) {
        // Outside GENERO the bubble shows the 1-based position, so index 0 shows "1". For GENERO
        // it shows the title's first character, falls back to the subtitle's when the title is
        // null or empty, and falls back to the position if both fail.
        try {
            if (tipo != Constants.GENERO)
                return "" + (i + 1);
            else {
                try {
                    return mListMostrado.get(i).getTitulo().substring(0, 1);
                } catch (Exception ignored) {
                }
                return mListMostrado.get(i).getSubTitulo().substring(0, 1);
            }
        } catch (Exception ignored) {
            return "" + (i + 1);
        }
    }

    @Override
    public void onBindViewHolder(final RecyclerView.ViewHolder h, int i) {
        // Ad rows hold a plain ViewHolder, so skipping them here keeps the MyViewHolder cast from
        // failing.
        if (getItemViewType(i) != 3938)
            bindNormalItem((MyViewHolder) h, mListMostrado.get(i), i);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        RecyclerView.ViewHolder h = null;
        View v = null;
        // For normal rows the layout is chosen by tipo, not by viewType, so all normal rows in one
        // adapter share a layout. A tipo not listed falls back to item_playlist.
        if (viewType == 3938) {
            v = mLayoutInflater.inflate(R.layout.item_ad_face, parent, false);
            h = new RecyclerView.ViewHolder(v) {};
        } else {
            if (tipo == Constants.MUS) {
                v = mLayoutInflater.inflate(R.layout.card_recomendado, parent, false);
                h = new MyViewHolder(v);
            } else if (tipo == Constants.VERSOES || tipo == Constants.HISTORICO) {
                v = mLayoutInflater.inflate(R.layout.item_music_suggested, parent, false);
                h = new MyViewHolder(v);
            } else if (tipo == Constants.ART) {
                v = mLayoutInflater.inflate(R.layout.item_artista_main, parent, false);
                h = new MyViewHolder(v);
            } else if (tipo == Constants.ALB) {
                v = mLayoutInflater.inflate(R.layout.item_album_memory, parent, false);
                h = new MyViewHolder(v);
            } else if (tipo == Constants.PLAYLISTS) {
                v = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
                h = new MyViewHolder(v);
            } else if (tipo == 654) {
                v = mLayoutInflater.inflate(R.layout.item_playlist2, parent, false);
                h = new MyViewHolder(v);
            } else if (tipo == 1932) {
                v = mLayoutInflater.inflate(R.layout.item_playlist_order, parent, false);
                h = new MyViewHolder(v);
            } else {
                v = mLayoutInflater.inflate(R.layout.item_playlist, parent, false);
                h = new MyViewHolder(v);
            }
        }

        return h;

    }

    public void bindNormalItem(final MyViewHolder h, CardWithVersoes finalCard, final int position) {
        // Tipo 654 shows only the title and the full-size photo from getFoto, cropped. Every other
        // tipo loads getFotoSmall further down.
        if (tipo == 654) {
            h.txtTitle.setText(finalCard.getTitulo());

            Control.setFotoCrop(finalCard.getFoto(), h.imageView, fragment, true);
        } else {
            if (tipo == Constants.MUS || tipo == Constants.HISTORICO || tipo == 1932) {
                try {
                    h.txtPosition.setVisibility(View.GONE);
                } catch (Exception ignored) {
                }
                h.txtTitle.setText(finalCard.getTitulo());
                h.txtSubTitle.setText(finalCard.getSubTitulo());

                // Tipo 1932 rows get the drag handle instead of the inherited addIconPlaying
                // marker.
                if (tipo == 1932) {
                    h.ivOrder.setOnTouchListener((view, event) -> onDragTouch(h, view, event));
                }else{
                    addIconPlaying(mContext,mLayoutInflater,h.view,position,finalCard);
                }
            } else {
                h.txtSubTitle.setText(finalCard.getSubTitulo());

                // For these tipos the two fields are swapped: txtSubTitle ends up holding the
                // title, and txtTitle, when the layout has one, holds the subtitle.
                if (tipo == Constants.ALB || tipo == Constants.PLAYLISTS || tipo==Constants.RADIO) {
                    h.txtSubTitle.setText(finalCard.getTitulo());

                    if (h.txtTitle != null) {
                        h.txtTitle.setText(finalCard.getSubTitulo());
                    }
                }

            }

            // Only PLAYLISTS crops the small photo; all other tipos load it through setFoto.
            if (tipo != Constants.PLAYLISTS) {
                Control.setFoto(finalCard.getFotoSmall(), h.imageView, fragment, true);
            } else {
                Control.setFotoCrop(finalCard.getFotoSmall(), h.imageView, fragment, true);
            }
        }
        // Every tipo gets this tap listener; mClickListener runs first, then click navigates.
        h.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (mClickListener != null)
                    mClickListener.click();

                AlertUtil.log("click", "clickTopZ");
                // The row's position now, which a drag or an insert above may have changed.
                click(h.getAdapterPosition(), finalCard);
            }
        });


        // A long press opens the action sheet only for these three tipos; for other tipos a long
        // press has no listener.
        if (tipo == Constants.MUS || tipo == Constants.HISTORICO || tipo == 1932) {
            if (h.toolbar != null) {
                h.toolbar.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        onToolbarClick( finalCard, view);
                    }
                });
            }
            h.view.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    return onLongClickDialog( finalCard, view);
                }
            });
        }
    }

    /**
     * Only the player branch uses p: it builds the player fragment from the whole shown list, the
     * tapped index and the tipo. The other branches build their fragment from the card alone.
     * PLAYLISTS and 654 both build a PLAYLISTS discography but pass different ids to itemClicado,
     * and any tipo not listed opens the card as ALBNET.
     */
    public void click(int p, CardWithVersoes finalCard){
        if (tipo == Constants.MUS || tipo == Constants.HISTORICO || tipo == 1932) {
            ((Main) mContext).
                    itemClicado(-1, Constants.PLAYERFRAG,
                            FragControl.getPlayerFrag(mContext, mListMostrado, p, tipo, null, false),
                            false, true, false);
        } else if (tipo == Constants.ART) {
            ((Main) mContext).itemClicado(-1, Constants.ARTISTAFRAG, FragControl.getArtistaFlag2(finalCard,false), true, false, true);
        } else if (tipo == Constants.GENERO) {
            // A genre row passes the card itself to a new GeneroFrag as the Parcelable argument
            // "genero".
            Fragment genero = new GeneroFrag();
            Bundle b = new Bundle();
            b.putParcelable("genero", finalCard);
            genero.setArguments(b);
            ((Main) mContext).itemClicado(-1, Constants.GENEROFRAG,
                    genero, true, false, false);
        } else if (tipo == Constants.PLAYLISTS) {
            AlertUtil.log("click", "alb");
            ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                    FragControl.getDiscografiaFrag(finalCard,null, Constants.PLAYLISTS), true, false, true);
        } else if (tipo == 654) {
            ((Main) mContext).itemClicado(-1, 654,
                    FragControl.getDiscografiaFrag(finalCard,null, Constants.PLAYLISTS), true, false, true);
        } else if (tipo == Constants.RADIO) {
            AlertUtil.log("click", "alb");
            ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                    FragControl.getDiscografiaFrag(finalCard,null, tipo), true, false, true);
        } else {
            ((Main) mContext).itemClicado(-1, Constants.DISCOGRAFIAFRAG,
                    FragControl.getDiscografiaFrag(finalCard,null, Constants.ALBNET), true, false, true);
        }
    }



}
