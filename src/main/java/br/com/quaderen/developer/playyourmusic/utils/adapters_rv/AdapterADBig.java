/*
 * Binds Appnext ad objects into rows of a RecyclerView built from the native_ad layout, showing
 * each ad's title, description, store rating, download count and image. The host Activity must be
 * a Main, because ad impressions and clicks are reported through its api object. The Fragment is
 * only handed to Control.setFoto for image loading.
 */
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
import br.com.quaderen.developer.playyourmusic.utils.Control;
import br.com.quaderen.developer.playyourmusic.utils.helper.AlertUtil;

import com.appnext.appnextsdk.API.AppnextAd;

import java.util.List;

public class AdapterADBig extends RecyclerView.Adapter<AdapterADBig.MyViewHolder> {
    private List<AppnextAd> mListAds;
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    Fragment fragment;

    public class MyViewHolder extends RecyclerView.ViewHolder {

        public ImageView imageView;
        public View view;
        public TextView txtTitle, txtSubTitle, txtDown, txtAction;

        public MyViewHolder(View v) {
            super(v);
            imageView = v.findViewById(R.id.iv);
            txtTitle = v.findViewById(R.id.txtTitle);
            txtSubTitle = v.findViewById(R.id.txtSubTitle);
            txtDown = v.findViewById(R.id.txtDown);
            txtAction = v.findViewById(R.id.txtAction);
            view = v;

        }
    }

    public AdapterADBig(Activity context, Fragment fragm, List<AppnextAd> list) {
        mListAds = list;
        // The inflater is taken from the Activity once, and every row is inflated with it in
        // onCreateViewHolder.
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        fragment = fragm;
    }

    @Override
    public int getItemCount() {
        // A null list is treated as empty, so the RecyclerView shows no rows.
        return mListAds == null ? 0 : mListAds.size();
    }

    @Override
    public void onBindViewHolder(final MyViewHolder holder, final int position) {
        // get the data model based on position
        final AppnextAd ad = mListAds.get(position);

        AlertUtil.log("titleAda", ad.getAdTitle());
        holder.txtTitle.setText(ad.getAdTitle());
        holder.txtSubTitle.setText(ad.getAdDescription());
        // Concatenating with an empty string turns the rating into text; a null rating would show
        // as "null".
        holder.txtAction.setText(ad.getStoreRating() + "");
        // A null download count leaves the field blank instead of showing "null".
        holder.txtDown.setText(ad.getStoreDownloads() != null ? ad.getStoreDownloads() + "" : "");
        Control.setFoto(ad.getImageURL(), holder.imageView, fragment, true);
        // Only every sixth position reports an impression, e.g. rows 0, 6 and 12 but not 1 to 5,
        // and it is reported again each time such a row is bound.
        if (position % 6 == 0) {
            ((Main) mContext).api.adImpression(ad);
        }
        // The ad captured for this bind is reported as clicked through the Main activity's api.
        holder.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                ((Main) mContext).api.adClicked(ad);
            }
        });
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = mLayoutInflater.inflate(R.layout.native_ad, parent, false);
        return new MyViewHolder(view);
    }


}
