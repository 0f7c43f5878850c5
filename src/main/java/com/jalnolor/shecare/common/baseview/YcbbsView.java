/*
 * Binds one forum thread item to a card: avatar, user name, group name, date, HTML summary, liked,
 * post and view counts, and a grid of attached images. The child views are looked up once in
 * onFinishInflate, so the view must be inflated from XML before setData is called. setData handles
 * each part of the data separately and skips any part that is null, which leaves those views as
 * they were. ImageAdapter shows the images in a grid whose column count follows the image count.
 * Tapping an image fires this view's own click listener.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.RoundedCorners;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.BbsThreadsResp;

import java.util.ArrayList;
import java.util.List;

import date.DateUtils2;
import com.jalnolor.shecare.base.utils.DensityUtils;

public class YcbbsView extends LinearLayout {

    private TextView userName;
    private ImageView userAvatar;
    private TextView date;
    private TextView group;
    private TextView content;
    private TextView fabulous;
    private TextView comment;
    private TextView readCount;
    private RecyclerView images;

    public YcbbsView(Context context) {
        super(context);
    }

    public YcbbsView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public YcbbsView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }


    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        userAvatar = findViewById(R.id.bbs_user_image);
        userName = findViewById(R.id.bbs_user_name);
        date = findViewById(R.id.bbs_date);
        group = findViewById(R.id.bbs_group);
        content = findViewById(R.id.bbs_content);
        fabulous = findViewById(R.id.ycbbs_fabulous);
        comment = findViewById(R.id.ycbbs_comment);
        readCount = findViewById(R.id.ycbbs_read);
        images = findViewById(R.id.bbs_images);
    }

    public void setData(BbsThreadsResp.PageData data) {
        final BbsThreadsResp.User user = data.getUser();
        BbsThreadsResp.Group group1 = data.getGroup();
        BbsThreadsResp.Thread thread = data.getThread();
        ArrayList<BbsThreadsResp.Attachment> attachment = data.getAttachment();

        if (user != null) {
            Glide.with(getContext()).load(user.getAvatar()).into(userAvatar);
            // Mask the middle digits of 11-digit phone-number user names
            if (!TextUtils.isEmpty(user.getUserName()) && user.getUserName().length() == 11) {
                // The pattern only matches when all 11 characters are digits: "12345678901"
                // becomes "123****8901", while an 11-character name that contains a non-digit is
                // shown unchanged.
                userName.setText(user.getUserName().replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2"));
            } else {
                userName.setText(user.getUserName());
            }

        }
        if (group1 != null) {
            group.setText(group1.getGroupName());
        }

        if (thread != null) {
            date.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToLong(thread.getCreatedAt()) / 1000));
            content.setText(Html.fromHtml(thread.getSummary()));
            // Prepending "" passes a CharSequence; an int passed straight to setText would be read
            // as a string resource id.
            fabulous.setText("" + thread.getLikedCount());
            comment.setText("" + thread.getPostCount());
            readCount.setText("" + thread.getViewCount());
        }

        if (attachment != null) {
            // A new adapter is built on every call because addAll appends, so a reused adapter
            // would collect images from earlier items. Any image tap calls callOnClick and acts
            // like a tap on the whole card.
            ImageAdapter adapter = new ImageAdapter(getContext(), new ImageAdapter.ItemClickListener() {
                @Override
                public void onItemClick(int position, View view) {
                    callOnClick();
                }
            });
            adapter.addAll(attachment);
            getResources().getDimensionPixelSize(R.dimen.dp_10);
            // Columns by image count: 1 image gives 1 column, 2 or 4 images give 2 (a 2x2 grid for
            // four), and any other count, including 3 and 5 or more, gives 3. For example, five
            // images fill a row of 3 and then a row of 2. The starting value 2 is overwritten on
            // every path.
            int spanCount = 2;
            if (attachment.size() == 1) {
                spanCount = 1;
            } else if (attachment.size() == 2 || attachment.size() == 4) {
                spanCount = 2;
            } else {
                spanCount = 3;
            }
            GridLayoutManager layoutManager = new GridLayoutManager(getContext(), spanCount);
            images.setLayoutManager(layoutManager);
            images.setAdapter(adapter);
        }
    }

    /**
     * Supplies attachment images to the grid; its list only grows through addAll until clear is
     * called.
     */
    public static class ImageAdapter extends RecyclerView.Adapter<ImageAdapter.MyHodler> {

        private Context context;
        private List<BbsThreadsResp.Attachment> attachments = new ArrayList<>();

        private ItemClickListener listener;

        public ImageAdapter(Context context, ItemClickListener listener) {
            this.context = context;
            this.listener = listener;
        }

        public void addAll(@NonNull List<BbsThreadsResp.Attachment> list) {
            attachments.addAll(list);
        }


        public void clear() {
            attachments.clear();
        }

        @Override
        public int getItemCount() {
            return attachments.size();
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public void onBindViewHolder(@NonNull final MyHodler holder, final int position) {
            // CenterCrop runs before RoundedCorners, so the 4 dp corners (converted to pixels) are
            // cut from the cropped image.
            Glide.with(context).load(attachments.get(position).getUrl()).transform(new MultiTransformation(
                    new CenterCrop(), new RoundedCorners(DensityUtils.dip2px(context, 4)))).into(holder.image);

            // The click listener is replaced on each bind and reports the position it was bound
            // with.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onItemClick(position, holder.itemView);
                    }
                }
            });
        }


        @NonNull
        @Override
        public MyHodler onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            View view = View.inflate(parent.getContext(), R.layout.ycbbs_item_layout, null);
            return new MyHodler(view);
        }


        /**
         * Stores the image view once for each created item, so binding does not repeat the lookup.
         */
        public static class MyHodler extends RecyclerView.ViewHolder {

            ImageView image;

            public MyHodler(@NonNull View itemView) {
                super(itemView);
                image = itemView.findViewById(R.id.ycbbs_item_image);
            }
        }


        /**
         * Receives the tapped position and the item's root view.
         */
        public interface ItemClickListener {
            void onItemClick(int position, View view);
        }

    }

}
