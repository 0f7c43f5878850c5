/*
 * Builds a tappable record row that inflates its own layout and takes its first title and content
 * from XML attributes. Taps on the inner item layout go to an optional callback. All constructors
 * funnel into the three-argument one, which reads the attributes, inflates the layout into this
 * view and then binds the children in parseAttributes. Text can be replaced later, but only with
 * non-empty values.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.jalnolor.shecare.R;

public class HealthRecordsItemView extends RelativeLayout implements View.OnClickListener {

    public interface ItemCallback {
        void onCallbackClick();
    }

    private TextView contentView;
    private TextView titleView;
    private RelativeLayout itemLayout;

    private String content;
    private String title;

    private ItemCallback callbackListener = null;

    public HealthRecordsItemView(Context context) {
        this(context, null);
    }

    public HealthRecordsItemView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public HealthRecordsItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // The attributes are read before inflating, and the array stays open until parseAttributes
        // has read both values and recycled it.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.attrIdsH);
        // Inflating with this as root attaches the layout's views as children, which the
        // findViewById calls in parseAttributes depend on.
        LayoutInflater.from(context).inflate(R.layout.health_records_item_view, this);
        parseAttributes(a);
    }

    private void parseAttributes(TypedArray tr) {
        // styleable index 1 holds the title, index 0 the content
        title = tr.getString(1);
        content = tr.getString(0);
        // Recycled right after reading, so the array must not be used past this point.
        tr.recycle();
        itemLayout = (RelativeLayout) findViewById(R.id.rl_item_view);
        titleView = findViewById(R.id.tv_item_title);
        titleView.setText(title);
        contentView = findViewById(R.id.tv_item_content);
        contentView.setText(content);
        // The listener sits on the inner layout, not on this view, so onClick sees that layout's
        // id.
        itemLayout.setOnClickListener(this);
    }

    public String getTextContent(){
        return contentView.getText().toString();
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        switch (id) {
            case R.id.rl_item_view:
                // Does nothing until setCallbackListener has been given a listener.
                if (callbackListener != null) {
                    callbackListener.onCallbackClick();
                }
                break;
        }
    }

    public void setCallbackListener(ItemCallback callbackListener) {
        this.callbackListener = callbackListener;
    }

    /**
     * Null or empty content is ignored, so this method cannot clear the text; setTextTitle works
     * the same way.
     */
    public void setTextContent(String content) {
        if(!TextUtils.isEmpty(content)){
            contentView.setText(content);
        }
    }

    public void setTextTitle(String title) {
        if(!TextUtils.isEmpty(title)){
            titleView.setText(title);
        }
    }
}
