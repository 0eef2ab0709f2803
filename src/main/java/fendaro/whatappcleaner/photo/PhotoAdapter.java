/*
 * Binds a list of Photo entries to RecyclerView grid cells and loads each thumbnail from its file
 * path with Glide. A cell shows a selection overlay when the inherited SelectionAdapter marks its
 * position as selected. PhotoHolder passes taps and long presses to the PhotoClickListener given
 * at construction, as the holder's adapter position. Changing the selection is left to the caller,
 * through toggleSelection.
 */
package fendaro.whatappcleaner.photo;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import fendaro.whatappcleaner.R;

import java.util.ArrayList;

public class PhotoAdapter extends SelectionAdapter<PhotoAdapter.PhotoHolder> {
    private ArrayList<Photo> photos;
    private PhotoHolder.PhotoClickListener listener;
    public Context context;


    /**
     * The list is stored by reference, so getPhotos returns the caller's own list; the listener
     * may be null.
     */
    public PhotoAdapter(Context context, ArrayList<Photo> photos, PhotoHolder.PhotoClickListener listener) {
        this.photos = photos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return photos.size();
    }

    @Override
    public PhotoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(PhotoHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(PhotoHolder holder, int position) {
        Glide.with(context)
                .load("file://" + photos.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.ic_loading)
                .crossFade()
                .into(holder.thumbnail);
        // Holders are recycled, so the overlay is set both ways on every bind; otherwise a reused
        // cell would keep an earlier item's selection state.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    public PhotoHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, null);
        return new PhotoHolder(v, listener);
    }

    public ArrayList<Photo> getPhotos() {
        return photos;
    }

    public static class PhotoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        TextView label;
        private final RelativeLayout selectedOverlay;
        private PhotoClickListener listener;

        public PhotoHolder(View v, PhotoClickListener listener) {
            super(v);
            this.listener = listener;
            thumbnail = (ImageView) v.findViewById(R.id.image);
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            label = (TextView) itemView.findViewById(R.id.text);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            // With no listener a tap does nothing; getAdapterPosition can be
            // RecyclerView.NO_POSITION if the item is gone by the time the tap arrives, and it is
            // passed on unchanged.
            if (listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            if (listener != null) {
                // The listener's result decides whether the long press is consumed; without a
                // listener false is returned.
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        public interface PhotoClickListener {
            public abstract void onItemClick(int position);

            public abstract boolean onItemLongClick(int position);
        }
    }
}
