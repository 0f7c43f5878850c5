/*
 * Lays out video cards of fixed width, each with a cover image, a title and a muted VideoView
 * scaled to cover its card. Binding sets the cover and title and stores the raw video URL in the
 * holder. The holder's setData later resolves that URL through the app's proxy and gives the
 * result to the VideoView. stopArticleVideoView and startArticleVideoView work as a pair: stop
 * pauses and returns the playback position, and passing that value to start seeks there before
 * playing. A tap records selectedPosition and gives the listener the position, the holder's
 * current path and the cover view.
 */
package com.jalnolor.shecare.main.adapter;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import androidx.cardview.widget.CardView;
import com.jalnolor.shecare.http.model.ToolVideoResp;
import com.jalnolor.shecare.info.UserInfoManager;
import com.jalnolor.shecare.log.Logger;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.util.List;

public class ToolVideoAdapter extends RecyclerView.Adapter<ToolVideoAdapter.ViewHolder> {

    private Context                      mContext;
    private int                          currentPosition;
    private int                          duration; // 视频的长度
    private int lastIndex;
    public  int                          selectedPosition;
    private List<ToolVideoResp.Video>   videos;

    // events
    private ItemClickListener  clickListener;

    public ToolVideoAdapter(Context context, List<ToolVideoResp.Video> videos) {
        super();
        mContext = context;
        this.videos = videos;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public int getDuration() {
        return duration;
    }

    @Override
    public int getItemCount() {
        return videos.size();
    }

    /**
     * selectedPosition must be a valid index into the current list; an index outside it makes
     * List.get throw.
     */
    public ToolVideoResp.Video getSelectItem() {
        return videos.get(selectedPosition);
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setData(List<ToolVideoResp.Video> videos) {
        this.videos = videos;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public void setEvent(ItemClickListener event) {
        this.clickListener = event;
    }

    public interface ItemClickListener {
        /**
         * url is whatever the holder's videoPath holds at tap time: the raw URL from binding, or
         * the resolved path if setData has run since.
         */
        void clickItem(int position, String url, View view);
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        private CardView  cardView;
        private ImageView imageView;
        /**
         * It starts as the raw URL set during binding and is replaced by the resolved proxy or
         * file path once setData runs.
         */
        private String    videoPath;
        private TextView  titleTextView;
        private VideoView videoView;

        public String getVideoPath() {
            return videoPath;
        }

        public VideoView getVideoView() {
            return videoView;
        }

        public ViewHolder(View view) {
            super(view);
            imageView = (ImageView) view.findViewById(R.id.articleImageView); // 查找子控件
            titleTextView = (TextView) view.findViewById(R.id.articleTitleTextView); // 查找子控件
            videoView = (VideoView) view.findViewById(R.id.articleVideoView);
            cardView = (CardView) view.findViewById(R.id.articleVideoCardView);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {

                @Override
                public void onPrepared(MediaPlayer baseMediaPlayer) {
                    // Both channels are set to zero volume, so the card plays silently.
                    baseMediaPlayer.setVolume(0, 0); // 消除音效
                    int videoWidth = baseMediaPlayer.getVideoWidth();  // 获取视频尺寸
                    int videoHeight = baseMediaPlayer.getVideoHeight();

                    // Scales to cover. The larger ratio fills the card in both directions and lets
                    // one side overflow. Example: a 300x200 card and a 640x360 video give ratios
                    // 0.47 and 0.56. 0.56 wins, so the params become 355x200.
                    float widthRatio = (float) cardView.getWidth() / videoWidth; //获取缩放的比率
                    float heightRatio = (float) cardView.getHeight() / videoHeight;
                    float ratio = Math.max(widthRatio, heightRatio); //取较大者,保证不留白且尽量大

                    // New layout params after preparation resize the VideoView itself while the
                    // card keeps its size, so one side of the video ends up larger than the card.
                    ViewGroup.LayoutParams layoutParams = videoView.getLayoutParams();
                    layoutParams.width = (int) (videoWidth * ratio);
                    layoutParams.height = (int) (videoHeight * ratio);
                    videoView.setLayoutParams(layoutParams);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // At the end of the first run, looping is turned on and playback restarts, so
                    // the video keeps repeating.
                    mp.setLooping(true);
                    mp.start();
                }
            });
        }

        public void setArticleReadImage(String imageUrl, int resID) {
            if (imageView == null) return;
            Glide.with(itemView.getContext()).load(imageUrl).placeholder(resID).error(resID).transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(itemView.getContext(), 4)))).into(imageView);
        }

        public void setArticleTitleTextView(String title) {
            if (titleTextView == null) return;
            titleTextView.setText(title);
        }

        public void setData(String url) {

            if (videoView == null) return;
            if (!this.videoView.isPlaying()) {
                String proxyPath = App.getInstance().getProxy().getProxyUrl(url);
                if (proxyPath.startsWith("file://")) {
                    String filePath = proxyPath.replace("file://", "");
                    videoPath = filePath;
                    Logger.debug("视频已缓存：" + videoPath);
                }else{
                    videoPath = proxyPath;
                }
                this.videoView.setVideoPath(videoPath);
            }
        }

        public void setVideoPath(String url) {
            this.videoPath = url;
        }

        public void setVideoView(VideoView videoView) {
            this.videoView = videoView;
        }

        public void startArticleVideoView(int pos) {
            if (videoView == null) return;
            if (!this.videoView.isPlaying()) {
                // A pos of 0 skips the seek, so playback resumes from wherever the player already
                // is.
                if (pos > 0) this.videoView.seekTo(pos);
                this.videoView.start();
            }
        }

        /**
         * Reads the position before pausing and returns it, for example 12000, which
         * startArticleVideoView(12000) can later seek back to; returns 0 when there is no
         * VideoView.
         */
        public int stopArticleVideoView() {
            if (videoView != null) {
                int position = videoView.getCurrentPosition();
                this.videoView.pause();
                return position;
            }
            return 0;
        }
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        ToolVideoResp.Video article = videos.get(position);
        holder.setArticleReadImage(article.getVideo_cover_app(), R.drawable.article_img_default);
        holder.setArticleTitleTextView(article.getTitle());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                selectedPosition = position;
                if (clickListener != null) {
                    clickListener.clickItem(position, holder.getVideoPath(), holder.imageView);
                }
            }
        });
        // This runs on every bind, so videoPath goes back to the raw URL even if an earlier
        // setData stored a resolved path in this recycled holder.
        holder.setVideoPath(article.getVideo_url());
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.layout_home_article_video_item, viewGroup, false);
        // The card width is the screen width minus DensityUtils.dip2px(48), divided by 2.7. For
        // example, a 1080-pixel screen with 144 pixels removed gives 936 / 2.7 = 346. A height of
        // -2 is WRAP_CONTENT.
        int w = UserInfoManager.getInstance().getScreenWidth()- DensityUtils.dip2px(mContext,48);
        int itemWidth = (int) (w/2.7f);
        view.setLayoutParams(new ViewGroup.LayoutParams(itemWidth, -2));
        return new ViewHolder(view);
    }
}
