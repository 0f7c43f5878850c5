/*
 * Binds a list of video items into fixed-width cards, each with a rounded cover image, a title and
 * a muted, looping VideoView. The adapter keeps the item list, the index of the last clicked card,
 * and a duration and playback position that callers set and read. onBindViewHolder stores each
 * item's raw video URL in its holder. A click records selectedPosition before calling the
 * listener, so the listener can call getSelectItem. Playback is driven through the holder from
 * outside: setData loads a proxied path, startArticleVideoView resumes playback, and
 * stopArticleVideoView pauses it and returns the position.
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
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;

import java.util.List;

import com.jalnolor.shecare.base.utils.DensityUtils;

/**
 * 百科文章视频适配器
 */
public class BaikeContentAdapter extends RecyclerView.Adapter<BaikeContentAdapter.ViewHolder> {

    private Context context;
    private List<ToolVideoResp.Video> items;
    private int reservedValue;
    private int duration;  //视频的总长度
    private int currentPosition;  //视频的当前位置
    /**
     * Index of the last clicked card, written in the click handler. It starts at 0, so before any
     * click getSelectItem returns the first item.
     */
    public int selectedPosition;

    /**
     * 构造布局Item点击接口
     */
    private ContentItemClickListener listener;
    /**
     * The list reference is kept as given and must be non-null, because getItemCount reads its
     * size.
     */
    public BaikeContentAdapter(Context context, List<ToolVideoResp.Video> items) {
        this.context = context;
        this.items = items;
    }

    /**
     * Only the reference is swapped here. The RecyclerView shows the new list once the caller
     * invokes one of its notify methods.
     */
    public void setData(List<ToolVideoResp.Video> items) {
        this.items = items;
    }

    public int getDuration() {
        return duration;
    }

    public void setDuration(int duration) {
        this.duration = duration;
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void setCurrentPosition(int currentPosition) {
        this.currentPosition = currentPosition;
    }

    public void setEvent(ContentItemClickListener listener){
        this.listener = listener;
    }

    /**
     * Receives the clicked position, the video path stored in that card's holder, and the cover
     * ImageView.
     */
    public interface ContentItemClickListener{
        void clickItem(int position,String url,View view);
    }

    /**
     * Precondition: selectedPosition must lie within the list. With an empty list the default of 0
     * makes List.get throw IndexOutOfBoundsException.
     */
    public ToolVideoResp.Video getSelectItem() {
        return items.get(selectedPosition);
    }

    /**
     * 获取Item项数量
     */
    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Item子项数据初始化
     *
     * @param viewGroup ViewGroup 父View
     * @param viewType  int Item项布局类型
     */
    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_home_article_video_item, viewGroup, false);
        // Takes 48dp off the screen width and divides the rest by 2.7, so about 2.7 cards span it.
        // For example, a 1080 px screen at density 3 gives (1080 - 144) / 2.7 = 346 px.
        int itemWidth = (int) ((AppSessionState.getInstance().getScreenWidth() - DensityUtils.dip2px(context, 48.0f)) / 2.7f); // 条目宽度
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(itemWidth, ViewGroup.LayoutParams.WRAP_CONTENT);
        view.setLayoutParams(params);
        return new ViewHolder(view);
    }

    /**
     * Item子项数据填充
     *
     * @param holder   ViewHolder 视窗对象
     * @param position int 位置
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        final ToolVideoResp.Video item = items.get(position);
        holder.setArticleReadImage(item.getVideo_cover_app(), R.drawable.article_img_default); // 设置文章图片（设置默认图）
        holder.setArticleTitleTextView(item.getTitle()); // 设置标题
        // Only the raw URL is stored here; the VideoView gets a path later, through setData, which
        // replaces this value with the proxied form.
        holder.setVideoPath(item.getVideo_url()); // 设置视频路径

        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Recorded before the listener runs, so getSelectItem called inside the listener
                // returns this card's item. The position is the one captured when the card was
                // bound.
                selectedPosition = position;
                if (listener != null) {
                    listener.clickItem(position,holder.getVideoPath(),holder.articleImageView);
                }
            }
        });
    }

    /**
     * 内部类，主要缓存条目控件
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {
        private String videoPath;
        private ImageView articleImageView;
        private TextView articleTitleTextView;
        private VideoView videoView;
        private CardView videoCardView;
        /**
         * First non-zero measured size of the VideoView. It is cached on a prepare and reused for
         * every later video in this holder.
         */
        private int baseVideoViewWidth;
        private int baseVideoViewHeight;
        public ViewHolder(View itemView) {
            super(itemView);
            articleImageView = (ImageView) itemView.findViewById(R.id.articleImageView);
            articleTitleTextView = (TextView) itemView.findViewById(R.id.articleTitleTextView);
            videoView = (VideoView) itemView.findViewById(R.id.articleVideoView);
            videoCardView = (CardView) itemView.findViewById(R.id.articleVideoCardView);

            videoView.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @SuppressWarnings("SuspiciousNameCombination")
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Scales the view to cover the base area at the video's aspect ratio by taking
                    // the larger scale factor. For example, base 300x200 with a 1280x720 video
                    // gives wr 0.234 and hr 0.278, so the view becomes 355x200 and the extra width
                    // overflows the base.
                    mediaPlayer.setVolume(0, 0); // 视频静音
                    int videoWidth = mediaPlayer.getVideoWidth();
                    int videoHeight = mediaPlayer.getVideoHeight();
                    // The cached size makes each video scale from the first measured size instead
                    // of from layout params that an earlier prepare enlarged. If either reading is
                    // 0, it is taken again on the next prepare.
                    if (baseVideoViewWidth == 0 || baseVideoViewHeight == 0) {
                        baseVideoViewWidth = videoView.getWidth();
                        baseVideoViewHeight = videoView.getHeight();
                    }
                    int videoViewWidth = baseVideoViewWidth;
                    int videoviewHeight = baseVideoViewHeight;
                    float wr = (float) videoViewWidth / (float) videoWidth;
                    float hr = (float) videoviewHeight / (float) videoHeight;
                    float ratio = Math.max(wr, hr);
                    ViewGroup.LayoutParams params = videoView.getLayoutParams();
                    params.width = (int) (ratio * videoWidth);
                    params.height = (int) (ratio * videoHeight);
                    videoView.setLayoutParams(params);
                }
            });

            videoView.setOnCompletionListener(new MediaPlayer.OnCompletionListener() { // 循环播放
                @Override
                public void onCompletion(MediaPlayer mp) {
                    // Looping is switched on at the first completion and playback restarts. From
                    // then on MediaPlayer loops by itself and does not call this callback again.
                    mp.setLooping(true);
                    mp.start();
                }
            });
        }

        public void setData(String url) {
            // Returns early while playing, so the current video is not interrupted.
            if (videoView == null || videoView.isPlaying()) {
                return;
            }
            String proxyUrl = App.getInstance().getProxy().getProxyUrl(url);
            if (proxyUrl.startsWith("file://")) { // 判断url是否是本地文件
                videoPath = proxyUrl.replace("file://", "");
                Logger.debug("视频已缓存：" + videoPath);
            } else {
                videoPath = proxyUrl;
            }
            videoView.setVideoPath(videoPath);
        }

        public String getVideoPath() {
            return videoPath;
        }

        public void setVideoPath(String videoPath) {
            this.videoPath = videoPath;
        }

        public VideoView getVideoView() {
            return videoView;
        }

        public void setVideoView(VideoView videoView) {
            this.videoView = videoView;
        }

        /**
         * 开始视频
         *
         */
        public void startArticleVideoView(int time) {
            // Does nothing if the video is already playing. time is in milliseconds, and only a
            // positive value seeks, so 0 resumes from the current spot.
            if (videoView != null && !videoView.isPlaying()) {
                if (time > 0) {
                    videoView.seekTo(time);
                }
                videoView.start();
            }
        }

        /**
         * 停止视频
         *
         */
        public int stopArticleVideoView() {
            if (videoView != null) {
                // The position is read before pausing, so a caller can store it, for example with
                // setCurrentPosition, and pass it back to startArticleVideoView. Returns 0 when
                // there is no VideoView.
                int currentPosition = videoView.getCurrentPosition();
                videoView.pause();
                return currentPosition;
            }
            return 0;
        }

        /**
         * 设置文章标题
         *
         */
        public void setArticleTitleTextView(String articleTitle) {
            if (articleTitleTextView == null) {
                return;
            }
            articleTitleTextView.setText(articleTitle);
        }

        /**
         * 设置文章阅读图片
         *
         *
         * @param imageUrl     String 视频图片路径
         * @param defaultImage 文章预览默认图片
         */
        public void setArticleReadImage(String imageUrl, int defaultImage) {
            if (articleImageView == null) {
                return;
            }
            // Glide shows defaultImage while loading and if the load fails. CenterCrop runs before
            // RoundedCorners, so the 4dp corners round the cropped bitmap.
            Glide.with(itemView.getContext())
                    .load(imageUrl)
                    .placeholder(defaultImage)
                    .error(defaultImage)
                    .transform(new MultiTransformation(new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(itemView.getContext(), 4.0f))))
                    .into(articleImageView);
        }
    }
}
