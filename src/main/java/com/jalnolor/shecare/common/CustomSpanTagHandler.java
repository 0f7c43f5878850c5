/*
 * Turns custom spanExt tags in HTML parsed by android.text.Html into styled spans on the output
 * text. For every tag the parser reports, handleTag copies the current element's attributes into
 * the shared attributes map by reflection. An opening spanExt records where its text begins, and
 * the closing one marks the end, applies the style, color and size attributes to that range, then
 * clears the map. Colors come either from a system color resource name prefixed with @ or from a
 * parseable color string, falling back to the supplied ColorStateList or a fixed color; sizes are
 * read as sp and converted to pixels.
 */
package com.jalnolor.shecare.common;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Editable;
import android.text.Html;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;

import com.jalnolor.shecare.base.utils.DensityUtils;

import java.lang.reflect.Field;
import java.util.HashMap;
import java.util.Map;

import org.xml.sax.XMLReader;

public class CustomSpanTagHandler implements Html.TagHandler {
    private final String TAG_NAME = "CustomTagHandler";
    /**
     * Output offsets of the current spanExt; spanStart is set when the tag opens and both are read
     * when it closes.
     */
    private int spanStart = 0;
    private int spanEnd = 0;

    /**
     * Attribute names mapped to values by collectAttributes; entries build up across every
     * reported tag until a closing spanExt clears them, and a later put for the same name replaces
     * the earlier value.
     */
    final HashMap<String, String> attributes = new HashMap<>();

    private Context context;

    /**
     * Used only when a color value fails to parse; it may be null, in which case
     * applyFallbackColor uses a fixed color.
     */
    private ColorStateList textColorList;

    public CustomSpanTagHandler(Context context, ColorStateList textColorList) {
        this.context = context;
        this.textColorList = textColorList;
    }

    /**
     * Parses a CSS-like declaration list such as "color: #ff0000; font-size: 14px; font-weight:
     * bold" into trimmed name/value pairs, then adds style, foreground color and absolute size
     * spans over start..end.
     */
    private void applyStyleAttributes(int start, int end, Editable editable, String styles) {
        String[] styleArray = styles.split(";");
        Map<String, String> map = new HashMap();

        if (styleArray != null) {
            for (String s : styleArray) {
                String[] styleStrings = s.split(":");
                // Pieces without exactly one colon are skipped, so an empty piece after a trailing
                // semicolon, or a value that itself contains a colon, is ignored.
                if (styleStrings != null && styleStrings.length == 2) {
                    String styleName = styleStrings[0];
                    String styleValue = styleStrings[1];
                    map.put(styleName.trim(), styleValue.trim());
                }
            }
        }

        String color = map.get("color");
        String size = map.get("font-size");
        String fontWeight = map.get("font-weight");
        // font-weight is compared case-insensitively with bold and, as written, with italic; any
        // other value adds no style span.
        if (!TextUtils.isEmpty(fontWeight) && "bold".equalsIgnoreCase(fontWeight)) {
            editable.setSpan(new StyleSpan(Typeface.BOLD), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else if (!TextUtils.isEmpty(fontWeight) && "italic".equalsIgnoreCase(fontWeight)) {
            editable.setSpan(new StyleSpan(Typeface.ITALIC), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
        if (!TextUtils.isEmpty(size)) {
            // "14px" becomes "14". A value like "1.5" makes Integer.parseInt below throw
            // NumberFormatException, and then no size span is added.
            size = size.split("px")[0];
        }
        if (!TextUtils.isEmpty(color)) {
            // An @ prefix names a color resource in the system android package, resolved by
            // getIdentifier; an unknown name yields 0 and no span is added.
            if (color.startsWith("@")) {
                Resources res = Resources.getSystem();
                String name = color.substring(1);
                int colorRes = res.getIdentifier(name, "color", "android");
                if (colorRes != 0)
                    editable.setSpan(new ForegroundColorSpan(res.getColor(colorRes)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                try {
                    // Color.parseColor throws for unknown names or malformed hex, which sends the
                    // range to the fallback color.
                    editable.setSpan(new ForegroundColorSpan(Color.parseColor(color)), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    applyFallbackColor(start, end, editable);
                }
            }
        }

        if (!TextUtils.isEmpty(size)) {
            // Without a context the size text is never parsed and 16 raw pixels is used, since
            // AbsoluteSizeSpan takes pixels here.
            int fontSize = 16;
            if (context != null) {
                try {
                    // The number is converted as sp even though the text said px, so "14px"
                    // becomes DensityUtils.sp2px(context, 14).
                    fontSize = DensityUtils.sp2px(context, Integer.parseInt(size));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    // Returning ends only this method; endSpan still goes on to apply its own
                    // color and size attributes.
                    return;
                }
            }
            editable.setSpan(new AbsoluteSizeSpan(fontSize), start, end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    // 通过反射读取当前标签的属性（属性数据按每5项一组存放）
    private void collectAttributes(XMLReader xmlReader) {
        // Any reflection failure, for example when the reader lacks these fields, is printed and
        // leaves attributes as it was.
        try {
            Field elementField = xmlReader.getClass().getDeclaredField("theNewElement");
            elementField.setAccessible(true);
            Object element = elementField.get(xmlReader);
            Field attsField = element.getClass().getDeclaredField("theAtts");
            attsField.setAccessible(true);
            Object atts = attsField.get(element);
            Field dataField = atts.getClass().getDeclaredField("data");
            dataField.setAccessible(true);
            String[] data = (String[]) dataField.get(atts);
            Field lengthField = atts.getClass().getDeclaredField("length");
            lengthField.setAccessible(true);
            int len = (Integer) lengthField.get(atts);

            // Each attribute takes five consecutive slots in data; slot 1 supplies the map key and
            // slot 4 the value, for len attributes.
            for (int i = 0; i < len; i++) {
                attributes.put(data[i * 5 + 1], data[i * 5 + 4]);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void handleTag(boolean opening, String tag, Editable output, XMLReader xmlReader) {
        // Runs for every tag, open or close and before the name check, so attributes of other tags
        // also land in the map.
        collectAttributes(xmlReader);
        if (tag.equalsIgnoreCase("spanExt")) {
            if (opening) {
                startSpan(tag, output, xmlReader);
            } else {
                endSpan(tag, output, xmlReader);
                // Clearing after endSpan keeps one spanExt's attributes from carrying over into
                // the next.
                attributes.clear();
            }
        }
    }

    public void startSpan(String tag, Editable output, XMLReader xmlReader) {
        // The current output length is where the tag's inner text will start being appended.
        spanStart = output.length();
    }

    public void endSpan(String tag, Editable output, XMLReader xmlReader) {

        // The inner text has been appended by now, so spanStart..spanEnd covers exactly that
        // content; an empty element gives equal offsets.
        spanEnd = output.length();

        String color = attributes.get("color");

        String size = attributes.get("size");

        String style = attributes.get("style");

        // The style attribute is applied first; the separate color and size attributes are then
        // added over the same range.
        if (!TextUtils.isEmpty(style)) {
            applyStyleAttributes(spanStart, spanEnd, output, style);
        }

        if (!TextUtils.isEmpty(size)) {
            size = size.split("px")[0];
        }

        if (!TextUtils.isEmpty(color)) {
            if (color.startsWith("@")) {
                Resources res = Resources.getSystem();
                String name = color.substring(1);
                int colorRes = res.getIdentifier(name, "color", "android");
                if (colorRes != 0)
                    output.setSpan(new ForegroundColorSpan(res.getColor(colorRes)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {

                try {
                    output.setSpan(new ForegroundColorSpan(Color.parseColor(color)), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                } catch (Exception e) {
                    e.printStackTrace();
                    applyFallbackColor(spanStart, spanEnd, output);
                }
            }
        }

        if (!TextUtils.isEmpty(size)) {
            int fontSize = 16;
            if (context != null) {
                try {
                    fontSize = DensityUtils.sp2px(context, Integer.parseInt(size));
                } catch (NumberFormatException e) {
                    e.printStackTrace();
                    return;
                }
            }
            output.setSpan(new AbsoluteSizeSpan(fontSize), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

    /**
     * A TextAppearanceSpan carrying only the given color list lets the text follow its state
     * colors; with no list, an opaque fixed color is used instead.
     */
    private void applyFallbackColor(int spanStart, int spanEnd, Editable output) {
        if (textColorList != null) {
            output.setSpan(new TextAppearanceSpan(null, 0, 0, textColorList, null), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            output.setSpan(new ForegroundColorSpan(0xff2b2b2b), spanStart, spanEnd, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        }
    }

}
