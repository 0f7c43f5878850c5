/*
 * Shows a small popup with a message and an optional image, anchored to a view. Either constructor
 * inflates a layout and looks up a message TextView and an image view by id. It installs the
 * layout as content with focus, outside-touch dismissal and a transparent background, and makes a
 * tap on the content dismiss it. The setters return the popup so calls can be chained before one
 * of the two show methods. Each show method first measures the content with no size limit so it
 * can place the popup from its natural size.
 */
package com.jalnolor.shecare.common.baseview;

import android.app.Activity;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;

public class MessagePopup extends PopupWindow {

    /**
     * Used as the inflater context and as the Glide owner for image loads.
     */
    private Activity activity;

    private TextView messageView;
    private ImageView popImageView;

    /**
     * Uses the standard message layout.
     */
    public MessagePopup(Activity activity) {
        super(activity);

        this.activity = activity;
        initView(R.layout.pop_txy_message_view);
    }

    /**
     * contentLayout may lack messageTv or popImageView; findViewById then returns null, and the
     * setters skip the missing view.
     */
    public MessagePopup(Activity activity, int contentLayout) {
        super(activity);

        this.activity = activity;
        initView(contentLayout);
    }

    /**
     * Together with the non-null background set in initView, focus plus outside-touchable lets a
     * touch outside the popup dismiss it.
     */
    private void initPopupProperties() {
        setFocusable(true);
        setOutsideTouchable(true);
        update();
    }

    private void initView(int contentLayout) {

        // Inflated with no parent, so the show methods measure the content themselves to get its
        // size.
        View v = LayoutInflater.from(activity).inflate(contentLayout, null);

        messageView = (TextView) v.findViewById(R.id.messageTv);

        popImageView = (ImageView) v.findViewById(R.id.popImageView);

        setContentView(v);

        initPopupProperties();

        // A fully transparent background: the popup draws no frame of its own but still has a
        // background drawable.
        ColorDrawable dw = new ColorDrawable(0x00000000);
        setBackgroundDrawable(dw);

        // A tap on the content dismisses the popup unless a child with its own click listener,
        // such as the image after setPopImage, takes the tap first.
        v.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public MessagePopup setMessage(String message) {

        if (messageView != null) {
            messageView.setText(message);
        }

        return this;
    }

    /**
     * Glide loads url into the image asynchronously; the view is made visible here, so its layout
     * may start it hidden.
     */
    public MessagePopup setPopImage(String url, View.OnClickListener clickListener) {

        if (popImageView != null) {
            Glide.with(activity).load(url).into(popImageView);
            popImageView.setOnClickListener(clickListener);
            popImageView.setVisibility(View.VISIBLE);
        }

        return this;
    }

    /**
     * Replaces the image's click handler without reloading the image.
     */
    public MessagePopup setPopImageClick(View.OnClickListener clickListener) {

        if (popImageView != null) {
            popImageView.setOnClickListener(clickListener);
        }

        return this;
    }

    //在bottom view下方展示，展示在右对齐
    public void showAtBottom(View view) {

        //下面两行为了拿到getContentView().getMeasuredWidth()
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(widthSpec, heightSpec);

        // The x offset right-aligns the two views: a 300px-wide anchor and 120px-wide content give
        // an offset of 180, and the popup shows 10px below the anchor.
        showAsDropDown(view, view.getWidth() - getContentView().getMeasuredWidth(), 10);
    }

    //在view之上居中展示
    public void showAtTop(View view) {

        //下面两行为了拿到getContentView().getMeasuredWidth()
        int widthSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
        getContentView().measure(widthSpec, heightSpec);

        int width = getContentView().getMeasuredWidth();
        int height = getContentView().getMeasuredHeight();

        int[] location = new int[2];
        view.getLocationOnScreen(location);

        int x = location[0] + view.getWidth() / 2 - width / 2;
        int y = location[1] - height;
        showAtLocation(view, Gravity.NO_GRAVITY, x, y);
    }
}
