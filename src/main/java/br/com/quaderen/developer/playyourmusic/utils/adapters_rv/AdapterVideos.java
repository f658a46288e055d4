/*
 * Lists video cards, each with a title, a subtitle and a thumbnail that Glide loads from the
 * card's link, and gives a fast-scroll bubble a letter for each row. add and remove edit the
 * caller's list in place and notify only the affected position, so the indexes passed must be
 * valid for that list. A long press opens a list dialog of Constants.optionsOnLongClick through
 * AlertUtil.showAlert.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.content.Context;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatImageView;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.models.CardWithVersoes;
import br.com.quaderen.developer.playyourmusic.utils.Constants;
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;
import br.com.quaderen.developer.playyourmusic.utils.helper.GlideApp;

import com.simplecityapps.recyclerview_fastscroll.views.FastScrollRecyclerView;

import java.util.List;

public class AdapterVideos extends RecyclerView.Adapter<AdapterVideos.MyViewHolder> implements FastScrollRecyclerView.SectionedAdapter {
    public List<CardWithVersoes> videos;
    public LayoutInflater mLayoutInflater;
    public Fragment fragment;
    public boolean playlist = false;

    public AdapterVideos(Fragment fragment, List<CardWithVersoes> itens) {
        // The fragment must already be attached, because its activity provides the inflater.
        mLayoutInflater = (LayoutInflater) fragment.getActivity().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.fragment = fragment;
        videos = itens;
    }

    public void add(int i, CardWithVersoes c) {
        videos.add(i, c);
        notifyItemInserted(i);
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * Returns the same list the adapter displays, so edits made through it skip the adapter's
     * notifications.
     */
    public List getList() {
        return videos;
    }


    @Override
    public String getSectionName(int i) {
        String letra = "#";
        // Traces: title "9 Crimes" parses "9" and gives "#". Title "Ópera" fails to parse, is a
        // letter and goes through removerAcentos. Title "-x" fails, is not a letter and gives "#".
        // A null or empty title throws before letra changes, so it stays "#".
        try {
            letra = videos.get(i).getTitulo().substring(0, 1);
            Integer.parseInt(letra);

            letra = "#";
        } catch (Exception e) {
            e.printStackTrace();
            if (!Character.isLetter(letra.charAt(0))) {
                letra = "#";
            } else {
                letra = Control.removerAcentos(letra);
            }
        }
        return letra;
    }

    @Override
    public int getItemViewType(int i) {
        // Returning the position makes each row its own view type, so a holder is only recycled
        // back into the same position.
        return i;
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public ImageView imageView;
        public AppCompatImageView toolbar;
        public TextView txtSubTitle;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            imageView = view.findViewById(R.id.ivCard);
            toolbar = view.findViewById(R.id.tbCard);
            txtTitle = view.findViewById(R.id.txtTitle);
            txtSubTitle = view.findViewById(R.id.txtSubTitle);
            this.view = view;
        }
    }

    public void remove(int p) {
        videos.remove(p);
        notifyItemRemoved(p);

    }

    public void setOnLongClick(final int position, View view, final CardWithVersoes video) {
        view.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(View view) {
                // The dialog uses the fragment's context, so the fragment must still be attached
                // when the long press happens.
                androidx.appcompat.app.AlertDialog.Builder builder = new androidx.appcompat.app.AlertDialog.Builder(fragment.getContext());
                builder.setItems(Constants.optionsOnLongClick, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {

                    }
                });

                AlertUtil.showAlert(builder, fragment.getActivity());
                return true;
            }
        });
    }

    @Override
    public void onBindViewHolder(final MyViewHolder h, final int position) {
        final CardWithVersoes video = videos.get(position);


        h.txtTitle.setText(video.getTitulo());
        h.txtSubTitle.setText(video.getSubTitulo());

        // thumbnail(0.3f) shows a version at 30% size first; dontAnimate skips the crossfade, and
        // fitCenter keeps the whole frame inside the view.
        GlideApp.with(fragment).load(video.getLink()).fitCenter().thumbnail(0.3f).dontAnimate().into(h.imageView);

        // The listener is replaced on each bind, so a recycled view always refers to the card now
        // in that row.
        setOnLongClick(position, h.view, video);
    }



    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = mLayoutInflater.inflate(R.layout.item_video, parent, false);
        return new MyViewHolder(v);
    }

}
