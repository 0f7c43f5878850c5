/*
 * Draws dash-separated x labels as two stacked lines: the part before the dash at the given point
 * and the part after it offset pixels lower. The offset starts at 0 and changes only through
 * setOffset, so until then the two lines overlap.
 */
package com.jalnolor.shecare.curve.mpchart;

import android.graphics.Canvas;
import android.util.Log;

import com.github.mikephil.charting.components.XAxis;
import com.github.mikephil.charting.utils.MPPointF;
import com.github.mikephil.charting.utils.Transformer;
import com.github.mikephil.charting.utils.ViewPortHandler;

public class CycleXChartAxisRenderer extends CycleXAxisRenderer {

    private final String logTag = "XChartAxisRenderer";

    public float getOffset() {
        return offset;
    }

    public void setOffset(float offset) {
        this.offset = offset;
    }

    private float offset;

    public CycleXChartAxisRenderer(ViewPortHandler viewPortHandler, XAxis xAxis, Transformer trans) {
        super(viewPortHandler, xAxis, trans);
    }



    @Override
    protected void drawLabel(Canvas c, String label, float x, float y, MPPointF anchor, float angleDegrees) {
        // Logs every label's text and position at info level on each draw.
        Log.i(logTag,":::::::::"+label+" x :"+x +"  y:"+y+"  angleDegrees:"+angleDegrees);
        // For "12-3" it draws "12" with "3" below it; for "12-0", or any part after the first dash
        // that is zero or negative, the lower line is a blank space. That part must parse as an
        // integer, or parseInt throws.
        if(label != null && label.contains("-")){
            String day = label.split("-")[0];
            String pos = label.split("-")[1];

            super.drawLabel(c,day,x,y,anchor,angleDegrees);
            if(Integer.parseInt(pos) > 0){
                super.drawLabel(c,pos,x,y+getOffset(),anchor,angleDegrees);
            }else{
                super.drawLabel(c," ",x,y+getOffset(),anchor,angleDegrees);
            }
        }else{
            super.drawLabel(c,label,x,y,anchor,angleDegrees);
        }
    }

    @Override
    public void renderGridLines(Canvas c) {
        // Delegates unchanged to the parent renderer.
        super.renderGridLines(c);
    }



}
