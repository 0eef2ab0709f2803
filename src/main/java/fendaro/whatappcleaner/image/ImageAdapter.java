/*
 * Binds ImageItem entries to grid cells for the image screen, loading each thumbnail from its file
 * path with Glide and showing a selection overlay for positions SelectableAdapter marks selected.
 * Each ImageViewHolder reports taps and long presses, with its adapter position, to the
 * ImageSelectionListener handed to the adapter. The listener owns the selection logic and calls
 * back into toggleSelection, whose notifyItemChanged triggers bindItem again.
 */
package fendaro.whatappcleaner.image;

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

/**
 * Uses the raw SelectableAdapter type, which is why onBindViewHolder receives the base ViewHolder
 * and casts it.
 */
public class ImageAdapter extends SelectableAdapter {
    /**
     * The caller's list, held without copying; getItems returns this same list, and its indexes
     * are the reported positions.
     */
    private ArrayList<ImageItem> items;
    public Context context;
    private fendaro.whatappcleaner.image.ImageAdapter.ImageViewHolder.ImageSelectionListener listener;

    public ImageAdapter(Context context, ArrayList<ImageItem> items, fendaro.whatappcleaner.image.ImageAdapter.ImageViewHolder.ImageSelectionListener listener) {
        this.items = items;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        return newViewHolder(viewGroup, i);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder viewHolder, int i) {
        // Safe cast because every holder comes from newViewHolder, which only creates
        // ImageViewHolder instances.
        bindItem((ImageViewHolder) viewHolder, i);
    }

    public void bindItem(ImageViewHolder holder, int position) {
        Glide.with(context)
                .load("file://" + items.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.ic_loading)
                .crossFade()
                .into(holder.image);

        // Set on every bind so a recycled cell shows the overlay only when its current position is
        // selected.
        holder.selectedOverlay.setVisibility(this.isSelected(position) ? View.VISIBLE : View.INVISIBLE);
    }

    public ImageViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.dp_listview_item, null);
        // Every holder gets the adapter's listener, so all cells report to the same fragment.
        return new ImageViewHolder(view, listener);
    }

    public ArrayList<ImageItem> getItems() {
        return items;
    }

    public static class ImageViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private fendaro.whatappcleaner.image.ImageAdapter.ImageViewHolder.ImageSelectionListener listener;

        public ImageView image;

        TextView textView;

        private final RelativeLayout selectedOverlay;


        public ImageViewHolder(View view, fendaro.whatappcleaner.image.ImageAdapter.ImageViewHolder.ImageSelectionListener selectionListener) {
            super(view);
            listener = selectionListener;
            image = (ImageView) view.findViewById(R.id.image);
            selectedOverlay = (RelativeLayout) view.findViewById(R.id.selected_overlay);

            textView = (TextView) view.findViewById(R.id.text);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // The position may be RecyclerView.NO_POSITION during adapter changes and is forwarded
            // unchanged.
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // The listener's return value decides whether the long press is consumed; false when
            // no listener is set.
            if (listener != null)
                return listener.onItemLongClick(getAdapterPosition());
            return false;
        }

        public interface ImageSelectionListener {

            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }
}
