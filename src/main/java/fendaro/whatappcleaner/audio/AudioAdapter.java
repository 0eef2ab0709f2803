/*
 * Binds a list of Photo items to grid cells for the audio screen: each cell gets a Glide-loaded
 * thumbnail from the item's file path, a play icon and an overlay shown when SelectableAdapter
 * marks its position selected. Each holder forwards taps and long presses, with its adapter
 * position, to the AudioSelectionListener given to the adapter. The listener decides what happens
 * and calls back into toggleSelection, whose notifyItemChanged makes bindItem redraw the overlay.
 */
package fendaro.whatappcleaner.audio;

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
import fendaro.whatappcleaner.photo.Photo;

import java.util.ArrayList;

/**
 * Extends the raw SelectableAdapter type, so the RecyclerView overrides take the base ViewHolder
 * and bindItem casts it.
 */
public class AudioAdapter extends SelectableAdapter {
    /**
     * Held as passed in and handed out again by getItems; indexes in this list are the positions
     * reported to the listener.
     */
    private ArrayList<Photo> items;
    public Context context;
    private fendaro.whatappcleaner.audio.AudioAdapter.AudioViewHolder.AudioSelectionListener listener;

    public AudioAdapter(Context context, ArrayList<Photo> items, fendaro.whatappcleaner.audio.AudioAdapter.AudioViewHolder.AudioSelectionListener listener) {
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
        // The cast holds because onCreateViewHolder only ever builds holders through
        // newViewHolder, which returns an AudioViewHolder.
        bindItem((AudioViewHolder) viewHolder, i);
    }

    public void bindItem(AudioViewHolder holder, int position) {
        Glide.with(context)
                .load("file://" + items.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.ic_audio)
                .crossFade()
                .into(holder.image);

        // Evaluated on every bind, including the rebind after a toggle, so a recycled cell never
        // keeps another position's overlay.
        holder.selectedOverlay.setVisibility(this.isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        holder.playIcon.setVisibility(View.VISIBLE);

    }

    public AudioViewHolder newViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.audio_listview_item, null);
        return new AudioViewHolder(view, listener);
    }

    public ArrayList<Photo> getItems() {
        return items;
    }

    public static class AudioViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {

        private fendaro.whatappcleaner.audio.AudioAdapter.AudioViewHolder.AudioSelectionListener listener;

        public ImageView image;

        ImageView playIcon;
        TextView textView;

        private final RelativeLayout selectedOverlay;


        public AudioViewHolder(View view, fendaro.whatappcleaner.audio.AudioAdapter.AudioViewHolder.AudioSelectionListener selectionListener) {
            super(view);
            listener = selectionListener;
            image = (ImageView) view.findViewById(R.id.image);
            playIcon = (ImageView) view.findViewById(R.id.imagePlay);
            selectedOverlay = (RelativeLayout) view.findViewById(R.id.selected_overlay);

            textView = (TextView) view.findViewById(R.id.text);
            view.setOnClickListener(this);
            view.setOnLongClickListener(this);

        }

        @Override
        public void onClick(View v) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter is changing; it
            // is passed on as is.
            if (listener != null) listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View v) {
            // Returning the listener's answer lets it consume the long press; with no listener the
            // press is left unconsumed.
            if (listener != null)
                return listener.onItemLongClick(getAdapterPosition());
            return false;
        }

        public interface AudioSelectionListener {

            void onItemClick(int position);

            boolean onItemLongClick(int position);
        }
    }
}
