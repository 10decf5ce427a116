/*
 * Binds a list of VideoBean items to RecyclerView rows, each showing a thumbnail loaded with Glide
 * at a height derived from the screen width. The list is set from outside through setVideos, and
 * getItem reads from it. Row clicks go to one optional ItemClickListener with the row's adapter
 * position. The view holder is an inner class, so binding and clicks read the adapter's current
 * list, context and listener.
 */
package com.ralrizo.bigovideos.videos;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.resource.drawable.GlideDrawable;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.sdk.core.util.Analytics;
import com.sdk.core.util.ScreenUtils;
import com.ralrizo.bigovideos.beans.VideoBean;
import com.ralrizo.hot18.sex.video.bigolive.R;

import java.util.List;

public class VideoListAdapter extends RecyclerView.Adapter<VideoListAdapter.VideoViewHolder> {

    /**
     * Holds the reference passed to setVideos, not a copy; null until the first call.
     */
    private List<VideoBean> videos;
    private ItemClickListener listener;
    /**
     * Used for screen measurements and Glide loads; the fragment passes the application context.
     */
    private Context context;


    public VideoListAdapter(Context context) {
        this.context = context;
    }

    /**
     * Replaces the whole data set, so every visible row is rebound.
     */
    public void setVideos(List<VideoBean> videos) {
        this.videos = videos;
        notifyDataSetChanged();
    }


    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_video, parent, false);
        return new VideoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(VideoViewHolder holder, int position) {
        holder.bindView(position);
    }

    @Override
    public int getItemCount() {
        // Reports zero rows until a list has been set.
        return videos == null ? 0 : videos.size();
    }

    /**
     * Returns null when no list has been set; otherwise List.get's bounds rules apply.
     */
    public VideoBean getItem(int position) {
        return videos == null ? null : videos.get(position);
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        this.listener = listener;
    }


    public interface ItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Registers itself as the click handler for the whole row view.
     */
    public class VideoViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

        public ImageView image;

        public VideoViewHolder(View itemView) {
            super(itemView);
            image = (ImageView) itemView.findViewById(R.id.ivImage);

            itemView.setOnClickListener(this);
        }


        private void bindView(final int position) {
            // Reads the list at bind time, so rows reflect whatever list setVideos last supplied.
            final VideoBean video = videos.get(position);

            if (video != null) {
                // Size the thumbnail as a 16:9 box derived from the screen width.
                int screenWidth = ScreenUtils.px2dp(context, ScreenUtils.getScreenWidth(context)) - 10 - 24;

                // Width uses screen dp less 10 and 24 dp; height is 9/16 of that with integer
                // division. If the width converts to 360 dp, 360 − 34 = 326 and 326 × 9 / 16 = 183
                // dp, converted back through dp2px.
                int imgHeight = ScreenUtils.dp2px(context, (screenWidth * 9) / 16);

                // Height is set on every bind because recycled rows keep their previous layout
                // params.
                ViewGroup.LayoutParams params = image.getLayoutParams();
                params.height = imgHeight;
                image.setLayoutParams(params);

                Analytics.logEvent("event_img_loading");
                Glide.with(context)
                        .load(video.thumb)
                        .listener(new RequestListener<String, GlideDrawable>() {

                            @Override
                            public boolean onException(Exception e, String model, Target<GlideDrawable> target, boolean isFirstResource) {
                                // Returning false from either listener method keeps Glide's own
                                // error and display handling; the listener only adds logging.
                                Log.e("VideoListAdapter", "load image error : " + video.thumb);
                                Analytics.logEvent("event_img_load_fail");
                                return false;
                            }

                            @Override
                            public boolean onResourceReady(GlideDrawable resource, String model, Target<GlideDrawable> target, boolean isFromMemoryCache, boolean isFirstResource) {
                                return false;
                            }
                        })
                        .centerCrop()
                        .into(image);
            }

        }

        @Override
        public void onClick(View v) {
            if (listener != null) {
                // Reports the row's current position when clicked, not the position it was bound
                // at.
                listener.onItemClick(v, getAdapterPosition());
            }
        }
    }

}
