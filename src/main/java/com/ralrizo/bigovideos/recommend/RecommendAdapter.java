/*
 * Shows recommended apps as tiles, each with a title and an icon, in a RecyclerView. Taps go to a
 * listener as adapter positions. A timed loop animates one tile's icon container at a time.
 * setAppList replaces the list and redraws it. The loop walks currentIndex across positions and
 * asks the shared layout manager for the view laid out at that position, so tiles off screen are
 * passed over without animating. The loop reposts itself every 1300 ms, so each startRotation
 * needs a matching stopRotation.
 */
package com.ralrizo.bigovideos.recommend;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ralrizo.hot18.sex.video.bigolive.R;
import com.sdk.core.CoreApp;
import com.sdk.core.util.AnimUtils;

import java.util.List;

public class RecommendAdapter extends RecyclerView.Adapter<RecommendAdapter.AppViewHolder> {
    private Context context;
    /**
     * Kept only so the highlight can find on-screen views by position; it must be the same manager
     * the RecyclerView uses, or the lookups return the wrong views or null.
     */
    private RecyclerView.LayoutManager layoutManager;

    private List<RecommendData.RecommendAppInfo> appList;
    private OnItemClickListener itemClickListener;

    public RecommendAdapter(Context context, RecyclerView.LayoutManager layoutManager) {
        this.context = context;
        this.layoutManager = layoutManager;
    }

    public void setItemClickListener(OnItemClickListener listener) {
        itemClickListener = listener;
    }

    public void setAppList(List<RecommendData.RecommendAppInfo> list) {
        appList = list;
        notifyDataSetChanged();
    }

    @Override
    public AppViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.recommend_app_item, parent, false);
        return new AppViewHolder(view);
    }

    @Override
    public void onBindViewHolder(AppViewHolder holder, int position) {
        // A null entry leaves the recycled holder showing whatever title and icon it had before.
        RecommendData.RecommendAppInfo item = appList.get(position);
        if (item != null) {
            holder.titleView.setText(item.appName);

            // Icons load through the app-wide context, and the apk mipmap shows while loading and
            // when the load fails.
            Glide.with(CoreApp.context).load(item.appIcon)
                    .placeholder(R.mipmap.apk).error(R.mipmap.apk)
                    .into(holder.iconView);
        }
    }

    @Override
    public int getItemCount() {
        return appList == null ? 0 : appList.size();
    }

    public RecommendData.RecommendAppInfo getItem(int position) {
        // Returns null only when no list has been set; an out-of-range position throws, as
        // List.get does.
        return appList == null ? null : appList.get(position);
    }

    public class AppViewHolder extends RecyclerView.ViewHolder
            implements View.OnClickListener {
        public TextView titleView;
        public ImageView iconView;
        public FrameLayout iconContainer;

        public AppViewHolder(View itemView) {
            super(itemView);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            iconView = (ImageView) itemView.findViewById(R.id.iv_icon);
            iconContainer = (FrameLayout) itemView.findViewById(R.id.fl_icon);

            itemView.setOnClickListener(this);
        }

        @Override
        public void onClick(View view) {
            if (itemClickListener != null) {
                // getAdapterPosition can be NO_POSITION while data is changing, so the listener
                // must check for it.
                itemClickListener.onItemClick(getAdapterPosition());
            }
        }
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /** ui utils **/
    private void animateView(final View view) {
        AnimUtils.play(view, null, 0, 300);
    }

    /**
     * Position of the tile being highlighted; startRotation resets it to 0 and advanceIndex wraps
     * it at the item count.
     */
    private int currentIndex = 0;
    // message 1 moves the highlight to the next icon every 1.3 seconds
    private Handler rotationHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (msg.what == 1) {
                advanceIndex();
                // Reposting after each tick keeps the loop alive; only removeMessages(1) in
                // stopRotation ends it.
                rotationHandler.sendEmptyMessageDelayed(1, 1300);
            }
        }
    };

    private void advanceIndex() {
        currentIndex++;
        // With 5 items, index 4 goes to 5 and wraps to 0; with no items the count is 0, the index
        // stays 0 and the lookup below finds no view.
        if (currentIndex >= getItemCount()) {
            currentIndex = 0;
        }
        highlightCurrent();
    }

    private void highlightCurrent() {
        View view = layoutManager.findViewByPosition(currentIndex);
        if (view != null) {
            animateView(view.findViewById(R.id.fl_icon));
        }
    }

    public void startRotation() {
        currentIndex = 0;
        // Clearing pending ticks first leaves one loop running even if start is called twice.
        stopRotation();
        // The first tile is highlighted at once, and the next after 1300 ms.
        highlightCurrent();
        rotationHandler.sendEmptyMessageDelayed(1, 1300);
    }

    public void stopRotation() {
        rotationHandler.removeMessages(1);
    }
    /** ui utils **/
}
