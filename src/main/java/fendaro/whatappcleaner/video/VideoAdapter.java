/*
 * Binds a list of Photo entries that point at video files to grid cells, loads each thumbnail
 * through Glide and always shows a play icon. A cell shows the selection overlay for positions
 * that VideoSelectionAdapter has selected. VideoHolder passes taps and long presses, as adapter
 * positions, to the VideoClickListener given at construction. The list is kept by reference, so
 * getVideos hands back the caller's list, and removing or reordering items there changes what the
 * grid binds.
 */
package fendaro.whatappcleaner.video;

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

public class VideoAdapter extends VideoSelectionAdapter<VideoAdapter.VideoHolder> {
    private ArrayList<Photo> videos;
    private VideoHolder.VideoClickListener listener;
    public Context context;


    /**
     * The listener may be null; the holders then ignore taps and leave long presses unconsumed.
     */
    public VideoAdapter(Context context, ArrayList<Photo> videos, VideoHolder.VideoClickListener listener) {
        this.videos = videos;
        this.context = context;
        this.listener = listener;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    @Override
    public VideoHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(VideoHolder holder, int position) {
        bind(holder, position);
    }

    public void bind(VideoHolder holder, int position) {
        Glide.with(context)
                .load("file://" + videos.get(position).getPath())
                .centerCrop()
                .placeholder(R.drawable.ic_loading)
                .crossFade()
                .into(holder.thumbnail);
        // Set to visible or invisible on every bind, because holders are reused across positions
        // and would otherwise keep an old overlay.
        holder.selectedOverlay.setVisibility(isSelected(position) ? View.VISIBLE : View.INVISIBLE);
        // Both adapters inflate listview_item, and only this one sets the play icon visible, which
        // is what sets video cells apart.
        holder.playIcon.setVisibility(View.VISIBLE);
    }

    public VideoHolder createHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.listview_item, null);
        return new VideoHolder(v, listener);
    }

    public ArrayList<Photo> getVideos() {
        return videos;
    }

    public static class VideoHolder extends RecyclerView.ViewHolder implements View.OnClickListener, View.OnLongClickListener {
        public ImageView thumbnail;
        ImageView playIcon;
        TextView label;
        private final RelativeLayout selectedOverlay;
        private VideoClickListener listener;

        public VideoHolder(View v, VideoClickListener listener) {
            super(v);
            this.listener = listener;
            thumbnail = (ImageView) v.findViewById(R.id.image);
            // The play icon is the one view this holder looks up beyond those of the photo holder.
            playIcon = (ImageView) v.findViewById(R.id.imagePlay);
            selectedOverlay = (RelativeLayout) itemView.findViewById(R.id.selected_overlay);
            label = (TextView) itemView.findViewById(R.id.text);
            v.setOnClickListener(this);
            v.setOnLongClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (listener != null)
                listener.onItemClick(getAdapterPosition());
        }

        @Override
        public boolean onLongClick(View view) {
            // The listener's result decides whether the long press is consumed; with no listener
            // false is returned.
            if (listener != null) {
                return listener.onItemLongClick(getAdapterPosition());
            }
            return false;
        }

        public interface VideoClickListener {
            public abstract void onItemClick(int position);

            public abstract boolean onItemLongClick(int position);
        }
    }
}
