/*
 * A text view that truncates its content to maxLines after each externally set text, then ends it
 * with a suffix whose last two characters are covered by an arrow image scaled to the text size.
 * setText posts ellipsizeRunnable. The posted ellipsizeText writes the new text through setText
 * with settingText raised, so that call does not post again. It then clears needsEllipsize, so at
 * most one pass runs per external text. onMeasure briefly caps the visible lines of a static
 * layout shared by DynamicLayout, through reflection, so measuring respects maxLines.
 */
package com.jalnolor.shecare.common.baseview;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.text.DynamicLayout;
import android.text.Layout;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatTextView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.CenteredImageSpan;

import java.lang.reflect.Field;

public class EllipsizeTextView extends AppCompatTextView {
    private static final String NEW_LINE = "\n";
    private boolean needsEllipsize = true;
    private boolean settingText = false;
    /**
     * In both suffixes the final space and character are the two positions the arrow span covers,
     * so they show as the image rather than as text.
     */
    private String moreSuffix = " 高";
    private String ellipsisSuffix = "… 高";
    private Bitmap arrowBitmap;

    public EllipsizeTextView(Context context) {
        super(context);
        init();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public EllipsizeTextView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
    }

    private void ellipsizeText() {
        if (!needsEllipsize) {
            return;
        }
        final int lines = getLineCount();
        final Layout layout = getLayout();
        if (layout == null) {
            return;
        }
        final int meLines = getMaxLines();
        final CharSequence text = getText();
        if (TextUtils.isEmpty(text)) {
            return;
        }
        // Picks the last visible line: the final layout line, or line maxLines - 1 when there are
        // more lines; e.g. 5 lines with maxLines 3 picks index 2. Text before it is kept and only
        // this line is refitted.
        int currentLineEndIndex = layout.getLineEnd(lines - 1);
        int currentLineStartIndex = layout.getLineStart(lines - 1);
        if (lines > meLines) {
            currentLineEndIndex = layout.getLineEnd(meLines - 1);
            currentLineStartIndex = layout.getLineStart(meLines - 1);
        }
        if (currentLineEndIndex > text.length()) {
            return;
        }

        CharSequence remainLine = text.subSequence(0, currentLineStartIndex);
        // Text that already ends in the placeholder character only gets the arrow span over its
        // last two characters, with no truncation.
        if (text.toString().endsWith("高")) {
            CharSequence temp2 = text.toString();
            SpannableStringBuilder resultText = new SpannableStringBuilder(temp2);
            resultText.setSpan(new CenteredImageSpan(getContext(), arrowBitmap), resultText.length() - 2, resultText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            settingText = true;
            setText(resultText);
            settingText = false;
        } else if (currentLineEndIndex == text.length()) {
            getPaint().measureText(moreSuffix);
            CharSequence temp2 = NEW_LINE.equals(String.valueOf(text.charAt(currentLineEndIndex - 1))) ? text.subSequence(currentLineStartIndex, currentLineEndIndex - 1) : text.subSequence(currentLineStartIndex, currentLineEndIndex);
            float showWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            // Leaves room for the arrow; ellipsize returns the line unchanged when it fits,
            // otherwise a shorter copy ending in its own ellipsis character.
            CharSequence willShowText = TextUtils.ellipsize(temp2, getPaint(), showWidth - arrowBitmap.getWidth(), TextUtils.TruncateAt.END);
            // The reference comparison detects a shortened copy, whose final ellipsis character is
            // removed because the suffix supplies the ending.
            willShowText = willShowText.length() > 2 && willShowText != temp2 ? willShowText.subSequence(0, willShowText.length() - 1) : temp2;
            SpannableStringBuilder resultText = new SpannableStringBuilder(remainLine);
            resultText.append(willShowText).append(moreSuffix);
            resultText.setSpan(new CenteredImageSpan(getContext(), arrowBitmap), resultText.length() - 2, resultText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            settingText = true;
            setText(resultText);
            settingText = false;
        } else {
            getPaint().measureText(ellipsisSuffix);
            CharSequence temp2 = NEW_LINE.equals(String.valueOf(text.charAt(currentLineEndIndex - 1))) ? text.subSequence(currentLineStartIndex, currentLineEndIndex - 1) : text.subSequence(currentLineStartIndex, currentLineEndIndex);
            float showWidth = getMeasuredWidth() - getPaddingLeft() - getPaddingRight();
            CharSequence willShowText = TextUtils.ellipsize(temp2, getPaint(), showWidth - arrowBitmap.getWidth(), TextUtils.TruncateAt.END);
            willShowText = willShowText.length() > 2 && willShowText != temp2 ? willShowText.subSequence(0, willShowText.length() - 1) : temp2;
            SpannableStringBuilder resultText = new SpannableStringBuilder(remainLine);
            resultText.append(willShowText).append(ellipsisSuffix);
            resultText.setSpan(new CenteredImageSpan(getContext(), arrowBitmap), resultText.length() - 2, resultText.length(), Spannable.SPAN_INCLUSIVE_INCLUSIVE);
            settingText = true;
            setText(resultText);
            settingText = false;
        }
        needsEllipsize = false;
    }


    /**
     * 放大缩小图片
     *
     * @param bitmap 原图
     * @param dst_w  新图的宽
     * @param dst_h  新图的高
     */
    public static Bitmap imageScale(Bitmap bitmap, float dst_w, float dst_h) {
        // Scales each axis on its own, e.g. a 48x48 source to 36x36 uses 0.75 on both, and returns
        // a new filtered bitmap.
        int src_w = bitmap.getWidth();
        int src_h = bitmap.getHeight();
        float scale_w = dst_w / src_w;
        float scale_h = dst_h / src_h;
        Matrix matrix = new Matrix();
        matrix.postScale(scale_w, scale_h);
        return Bitmap.createBitmap(bitmap, 0, 0, src_w, src_h, matrix, true);
    }

    public String getMoreText() {
        // Strips both suffix strings, giving back the text without the arrow placeholder; the
        // ellipsis suffix goes first because it contains the plain one.
        return getText().toString().replace(ellipsisSuffix, "").replace(moreSuffix, "");
    }

    public void init() {
        arrowBitmap = BitmapFactory.decodeResource(getContext().getResources(), R.drawable.msg_icon_remind_arrow);
        // The arrow becomes a square whose side is the text size in pixels, fixed at construction,
        // so later text-size changes do not resize it.
        arrowBitmap = imageScale(arrowBitmap, getTextSize(), getTextSize());

    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        StaticLayout staticLayout = null;
        try {
            // sStaticLayout is static, so the object passed to get is ignored; if a field is
            // missing the exception is printed and measuring goes on without the cap.
            Field field = DynamicLayout.class.getDeclaredField("sStaticLayout");
            field.setAccessible(true);
            staticLayout = (StaticLayout) field.get(DynamicLayout.class);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
        Field mMaximumVisibleLineCount = null;
        try {
            if (staticLayout != null) {
                mMaximumVisibleLineCount = StaticLayout.class.getDeclaredField("mMaximumVisibleLineCount");
                mMaximumVisibleLineCount.setAccessible(true);
                mMaximumVisibleLineCount.setInt(staticLayout, getMaxLines());
            }
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();

        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        if (staticLayout != null && mMaximumVisibleLineCount != null) {
            try {
                // Restores the unlimited count afterwards because the capped layout is static
                // state shared by other DynamicLayouts.
                mMaximumVisibleLineCount.setInt(staticLayout, Integer.MAX_VALUE);
            } catch (IllegalAccessException e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void setText(CharSequence text, TextView.BufferType type) {
        super.setText(text, type);
        // 文本不是由本控件自己设置时，重新省略文本
        if (!settingText) {
            needsEllipsize = true;
            // Removing first merges several quick setText calls into one pending pass, and posting
            // defers it until a layout exists; if there is none yet, ellipsizeText returns early
            // and needsEllipsize stays set.
            removeCallbacks(ellipsizeRunnable);
            post(ellipsizeRunnable);
        }
    }

    private Runnable ellipsizeRunnable = new Runnable() {
        public void run() {
            ellipsizeText();
        }
    };

}
