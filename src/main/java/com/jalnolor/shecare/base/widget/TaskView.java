/*
 * Presents one task row: an icon, main and sub text, a function icon, a state icon and a result
 * text, all bound from the inflated layout in onFinishInflate. Each setter checks its view for
 * null, so calls made before inflation have no effect. Clicks on the function icon, the state icon
 * and the result all arrive through FunctionClickListener.clickFunctionIcon, so a caller tells
 * them apart only by which listener it passed.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.R;

public class TaskView extends LinearLayout {
    private LinearLayout taskLayout;
    private ImageView taskIcon;
    private TextView taskContent;
    private TextView taskSubContent;
    private ImageView taskFunctionIcon;
    private ImageView taskState;
    private TextView taskResult;

    public TaskView(Context context) {
        super(context);
    }

    public TaskView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public TaskView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        taskLayout = (LinearLayout) findViewById(R.id.taskLayout);
        taskIcon = (ImageView) findViewById(R.id.taskIcon);
        taskContent = (TextView) findViewById(R.id.taskContent);
        taskSubContent = (TextView) findViewById(R.id.taskSubContent);
        taskFunctionIcon = (ImageView) findViewById(R.id.taskFunctionIcon);
        taskState = (ImageView) findViewById(R.id.taskState);
        taskResult = (TextView) findViewById(R.id.taskResult);
    }

    public View getTaskLayout() {
        return taskLayout;
    }

    public void setTaskIcon(int iconResId) {
        if (taskIcon != null) {
            taskIcon.setImageResource(iconResId);
        }
    }

    public void setTaskContent(String content) {
        if (taskContent != null) {
            taskContent.setText(content);
        }
    }

    /**
     * Returns an empty string rather than null when the view was never bound.
     */
    public String getTaskContent() {
        if (taskContent != null) {
            return taskContent.getText().toString();
        }
        return "";
    }

    /**
     * The sub text is made visible on every call, even with empty text, and nothing here hides it
     * again.
     */
    public void setTaskSubContent(String content) {
        if (taskSubContent != null) {
            taskSubContent.setText(content);
            taskSubContent.setVisibility(VISIBLE);
        }
    }

    /**
     * Both overloads show the function icon. The second loads a URL through Glide, resized to the
     * given width and height.
     */
    public void setTaskFunctionIcon(int iconResId) {
        if (taskFunctionIcon != null) {
            taskFunctionIcon.setImageResource(iconResId);
            taskFunctionIcon.setVisibility(VISIBLE);
        }
    }

    public void setTaskFunctionIcon(int width, int height, String iconUrl) {
        if (taskFunctionIcon != null) {
            Glide.with(getContext()).load(iconUrl).override(width, height).into(taskFunctionIcon);
            taskFunctionIcon.setVisibility(VISIBLE);
        }
    }

    public void setTaskFunctionClick(final FunctionClickListener functionClickListener) {
        if (taskFunctionIcon != null) {
            taskFunctionIcon.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (functionClickListener != null) {
                        functionClickListener.clickFunctionIcon();
                    }
                }
            });
        }
    }

    public View getTaskState() {
        return taskState;
    }

    /**
     * Only the field is replaced; the given view is not added to the layout, but later state
     * setters and both result methods act on it.
     */
    public void setTaskState(ImageView taskState) {
        this.taskState = taskState;
    }

    public void setTaskStateIcon(int iconResId) {
        if (taskState != null) {
            taskState.setImageResource(iconResId);
        }
    }

    public void setTaskStateClick(final FunctionClickListener functionClickListener) {
        if (taskState != null) {
            taskState.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (functionClickListener != null) {
                        functionClickListener.clickFunctionIcon();
                    }
                }
            });
        }
    }

    /**
     * Here the state icon stays visible whatever the result, and a blank result hides the result
     * text as GONE and clears it. A null listener leaves any listener set earlier on that view in
     * place.
     */
    public void setTaskResult(String result, final FunctionClickListener stateClickListener,
                              final FunctionClickListener resultClickListener) {
        if (taskResult != null) {
            if (!TextUtils.isEmpty(result)) {
                taskState.setVisibility(VISIBLE);
                taskResult.setVisibility(VISIBLE);
                taskResult.setText(result);
            } else {
                taskState.setVisibility(VISIBLE);
                taskResult.setVisibility(GONE);
                taskResult.setText("");
            }
            if (stateClickListener != null) {
                taskState.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        stateClickListener.clickFunctionIcon();
                    }
                });
            }
            if (resultClickListener != null) {
                taskResult.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        resultClickListener.clickFunctionIcon();
                    }
                });
            }
        }

    }

    /**
     * Unlike the three-argument form, this one shows state and result one at a time. For example,
     * "Done" shows the result and hides the state, while "" shows the state and hides the result.
     */
    public void setTaskResult(String result, final FunctionClickListener functionClickListener) {
        if (taskResult != null) {
            if (!TextUtils.isEmpty(result)) {
                taskState.setVisibility(GONE);
                taskResult.setVisibility(VISIBLE);
                taskResult.setText(result);
            } else {
                taskState.setVisibility(VISIBLE);
                taskResult.setVisibility(GONE);
                taskResult.setText("");
            }
            taskResult.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (functionClickListener != null) {
                        functionClickListener.clickFunctionIcon();
                    } else {
                        // With no listener, the tap is passed on to this whole row's own click
                        // listener, if one is set.
                        callOnClick();
                    }
                }
            });

        }
    }

    public String getTaskResult() {
        if (taskResult != null) {
            return taskResult.getText().toString();
        }
        return "";
    }

    /**
     * A single callback shared by every clickable part of the row.
     */
    public interface FunctionClickListener {
        public void clickFunctionIcon();
    }
}
