/*
 * Shows a list of ImageInfo entries as square tiles whose size is worked out from the screen
 * width. An entry without a file becomes an add tile, and tapping it calls PicActionListener.add.
 * An entry with a file loads its image through Glide and gets a delete button that reports its
 * bound position to PicActionListener.delete. Tapping such an entry opens RouteNavigator.openWeb
 * or the image preview route, depending on its type. The adapter never calls notify itself, so the
 * owner must refresh it after addData or after handling add and delete.
 */
package com.jalnolor.shecare.personal.adapter;

import android.content.Context;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.log.Logger;
import com.jalnolor.shecare.personal.model.ImageInfo;

import java.util.List;

public class PicAdapter extends RecyclerView.Adapter<PicAdapter.PicViewHolder> {

    private Context context;

    private PicActionListener listener;

    private List<ImageInfo> pics;


    /**
     * Swaps in a new list reference without a notify call, so the rows change only when the
     * adapter is next refreshed.
     */
    public void addData(List<ImageInfo> pics) {
        this.pics = pics;
    }

    private int itemSize;

    /**
     * Gap between tiles in raw pixels, unlike padding, which is converted from dp.
     */
    private int margin = 10;

    public PicAdapter(Context context, List<ImageInfo> pics, PicActionListener listener) {
        this.context = context;
        this.pics = pics;
        this.listener = listener;
        int padding = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 10, context.getResources().getDisplayMetrics());
        // About four and a half tiles fit across the screen. For example, with a 1080 px screen at
        // density 3, padding is 30 px, so (1080 - 40 - 60) / 4.5 = 217.7, truncated to 217 px per
        // side.
        itemSize = (int) ((AppSessionState.getInstance().getScreenWidth() - margin * 4 - padding * 2) / 4.5);
    }

    @Override
    public int getItemCount() {
        return pics.size();
    }

    @Override
    public int getItemViewType(int position) {
        return super.getItemViewType(position);
    }

    /**
     * 绑定视图
     */
    @Override
    public void onBindViewHolder(PicViewHolder holder, int position) {
        try {
            // Position comes from the bind call, so it is always a valid index into pics.
            final int _position = position;
            final ImageInfo imageInfo = pics.get(_position);
            if (holder.picView != null) {
                // A null file marks the placeholder tile, which shows the stock add icon.
                if (imageInfo.getFile() == null) {
                    Glide.with(context).load(R.drawable.feedback_icon_pic_normal).into(holder.picView);
                    holder.picView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.add();
                            }
                        }
                    });
                } else {
                    if (imageInfo.getType() == 1) {
                        Glide.with(context).load(imageInfo.getBitmap()).into(holder.picView);
                    } else if (imageInfo.getFile() != null) {
                        Glide.with(context).load(imageInfo.getFile()).into(holder.picView);
                    }

                    holder.picView.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            // Type 1 taps pass the file path to openWeb, and all other types open
                            // the preview route with an empty title and the path as uri.
                            if (imageInfo.getType() == 1) {
                                RouteNavigator.openWeb(imageInfo.getFile().getAbsolutePath());
                            } else {
                                RouteNavigator.go("/app/image/preview", "title", "", "uri", imageInfo.getFile().getAbsolutePath());
                            }
                        }
                    });
                }
            }
            if (holder.deleteView != null) {
                // The placeholder has no delete button, and clearing its listener drops any
                // listener left on a recycled holder.
                if (imageInfo.getFile() == null) {
                    holder.deleteView.setVisibility(View.INVISIBLE);
                    holder.deleteView.setOnClickListener(null);
                } else {
                    holder.deleteView.setVisibility(View.VISIBLE);
                    holder.deleteView.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                // Reports the position captured when this row was bound, not one
                                // looked up at tap time.
                                listener.delete(_position);
                            }
                        }
                    });
                }
            }
            if (holder.picView != null) {
                // The play overlay shows only for type 1 entries and is hidden otherwise, so a
                // recycled holder does not keep it.
                if (imageInfo.getType() == 1) {
                    holder.playView.setVisibility(View.VISIBLE);
                } else {
                    holder.playView.setVisibility(View.GONE);
                }
            }
        } catch (Exception e) {
            // An exception anywhere in the bind is logged at info level, and the tile keeps
            // whatever it had already been given.
            Logger.i("上传日志图片Adapter出现异常:" + e.getMessage());
        }
    }


    @Override
    public PicViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(context).inflate(R.layout.layout_pic_item, parent, false);
        // Fresh params replace those set by inflate, so every tile gets the computed square size
        // and right margin.
        ViewGroup.MarginLayoutParams params = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.WRAP_CONTENT, RecyclerView.LayoutParams.WRAP_CONTENT);
        params.width = itemSize;
        params.height = itemSize;
        params.rightMargin = margin;
        itemView.setLayoutParams(params);
        return new PicViewHolder(itemView);
    }

    /**
     * Holds the image, delete and play views, each looked up once per inflated tile.
     */
    class PicViewHolder extends RecyclerView.ViewHolder {

        public ImageView picView;

        private ImageView deleteView;

        private ImageView playView;

        public PicViewHolder(View itemView) {
            super(itemView);
            picView = itemView.findViewById(R.id.pic);
            deleteView = itemView.findViewById(R.id.delete);
            playView = itemView.findViewById(R.id.play);
        }
    }

    public interface PicActionListener {
        public void add();

        public void delete(int position);
    }
}
