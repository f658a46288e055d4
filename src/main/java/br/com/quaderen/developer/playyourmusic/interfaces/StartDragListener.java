/*
 * Asks the owner to start a drag for the given RecyclerView row holder.
 */
package br.com.quaderen.developer.playyourmusic.interfaces;

import androidx.recyclerview.widget.RecyclerView;

public interface StartDragListener {
    void requestDrag(RecyclerView.ViewHolder viewHolder);
}
