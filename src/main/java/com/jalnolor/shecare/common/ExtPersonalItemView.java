/*
 * Lays out a settings-style row whose icon, title, description and arrow children are looked up by
 * id once inflation finishes, so it is meant to be declared in XML with those children inside it.
 * Callers fill the row through either setContent overload, which also installs the row's click
 * handler. The title or description can later be changed on its own. Every setter skips a child
 * that was not found.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.DrawableRes;
import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;

public class ExtPersonalItemView extends LinearLayout {

    private ImageView iconView;
    private TextView titleView;
    private TextView descView;
    private ImageView arrowView;

    /**
     * Returns the empty string rather than null when the layout has no desc child.
     */
    public String getDesc() {
        if(descView != null) {
            return descView.getText().toString();
        }
        return "";
    }

    public TextView getTitle() {
        return titleView;
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // Lookups happen here, after the children are inflated; before this point all four fields
        // are null and every setter does nothing.
        iconView = findViewById(R.id.icon);
        titleView = findViewById(R.id.title);
        descView = findViewById(R.id.desc);
        arrowView = findViewById(R.id.arrow);
    }

    /**
     * Loads the icon through Glide, so iconRes here is a string source such as a path or URL
     * rather than a resource id.
     */
    public void setContent(String iconRes, CharSequence title, CharSequence desc, final ClickCallback clickCallback) {
        if(iconView != null) {
            Glide.with(getContext()).load(iconRes).into(iconView);
        }
        if(titleView != null) {
            titleView.setText(title);
        }
        if(descView != null) {
            descView.setText(desc);
        }
        // Each call replaces any earlier click listener. Setting a listener makes the row
        // clickable even when clickCallback is null, and a tap then does nothing.
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallback != null) {
                    clickCallback.click();
                }
            }
        });
    }

    /**
     * Works like the string overload but sets a drawable resource directly, with no asynchronous
     * load.
     */
    public void setContent(@DrawableRes int iconRes, CharSequence title, CharSequence desc, final ClickCallback clickCallback) {
        if(iconView != null) {
            iconView.setImageResource(iconRes);
        }
        if(titleView != null) {
            titleView.setText(title);
        }
        if(descView != null) {
            descView.setText(desc);
        }
        this.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if(clickCallback != null) {
                    clickCallback.click();
                }
            }
        });
    }

    public void setDesc(String desc) {
        if(descView != null) {
            descView.setText(desc);
        }
    }

    public void setTitle(String title) {
        if(titleView != null) {
            titleView.setText(title);
        }
    }

    public ExtPersonalItemView(Context context) {
        super(context);
    }

    public ExtPersonalItemView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public ExtPersonalItemView(Context context, @Nullable AttributeSet attrs, int defStyleRes) {
        super(context, attrs, defStyleRes);
    }

    /**
     * Callback fired when the whole row is tapped.
     */
    public interface ClickCallback {
        void click();
    }

}
