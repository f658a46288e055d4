/*
 * Shows a list of tag strings as tappable rows: each row displays its tag in upper case, and a tap
 * hands the fragment that FragControl.getTagFlag builds for that tag to the host activity's
 * itemClicado. The constructor keeps the caller's list, so add appends to that same list and
 * notifies the new last position.
 */
package br.com.quaderen.developer.playyourmusic.utils.adapters_rv;

import android.app.Activity;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import br.com.quaderen.developer.playyourmusic.Main;
import br.com.quaderen.developer.playyourmusic.R;
import br.com.quaderen.developer.playyourmusic.utils.FragControl;

import java.util.List;

public class AdapterTag extends RecyclerView.Adapter<AdapterTag.MyViewHolder> {
    private List<String> mList;
    private Activity mContext;
    private LayoutInflater mLayoutInflater;
    private Fragment fragment;

    /**
     * The context must be a Main instance, because the row click casts it to Main before
     * navigating.
     */
    public AdapterTag(Activity context, Fragment f, List<String> tags) {
        mList =  tags ;
        mLayoutInflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        mContext = context;
        fragment = f;
    }
    public void add(String s) {
        mList.add(s);
        notifyItemInserted(mList.size() - 1);
    }

    public class MyViewHolder extends RecyclerView.ViewHolder {
        public TextView txtTitle;
        public View view;

        public MyViewHolder(View view) {
            super(view);
            txtTitle = view.findViewById(R.id.txtTag);
            this.view = view;
        }
    }


    @Override
    public int getItemCount() {
        return mList.size();
    }

    @Override
    public void onBindViewHolder(MyViewHolder h, final int position) {
        // Upper case is only for display: a tag stored as "rock" shows as ROCK, but the click
        // still passes "rock" to getTagFlag.
        h.txtTitle.setText(mList.get(position).toUpperCase());

        h.view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               ((Main)mContext).itemClicado(-1,728,
                       FragControl.getTagFlag(mList.get(position)),true,false,true);
            }
        });

    }

    @Override
    public AdapterTag.MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // create a new view
        View v = mLayoutInflater.inflate(R.layout.item_tag, parent, false);
        return new MyViewHolder(v);

    }

}
