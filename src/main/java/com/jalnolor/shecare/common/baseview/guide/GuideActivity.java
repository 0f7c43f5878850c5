package com.jalnolor.shecare.common.baseview.guide;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import androidx.viewpager.widget.ViewPager;
import androidx.viewpager.widget.ViewPager.OnPageChangeListener;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.common.App;
import com.jalnolor.shecare.log.Logger;

import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Onboarding pager with four inflated pages. The start button lives on the last page.
 */
public class GuideActivity extends Activity implements OnPageChangeListener,
        View.OnTouchListener {

    private static final int[] guideImages = new int[] {
            R.drawable.guide_1,
            R.drawable.guide_2,
            R.drawable.guide_3,
            R.drawable.guide_4 };
    private List<View> views;
    private ViewPager viewPager;
    private ViewPagerAdapter viewPagerAdapter;
    private LayoutInflater inflater;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // requestWindowFeature must run before setContentView, or Android throws an exception.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        setContentView(R.layout.activity_guide);
        // This runs after setContentView because initViews looks up R.id.viewpager in that layout.
        initViews();
    }

    private void initViews() {
        // Save the state that is not the first use
        App.saveUserPreference("isFirstRun", false);

        inflater = LayoutInflater.from(this);
        views = new ArrayList<View>();
        // The order in which pages are added is the order the pager shows them.
        views.add(inflater.inflate(R.layout.guid_layout1, null));
        views.add(inflater.inflate(R.layout.guid_layout2, null));
        views.add(inflater.inflate(R.layout.guid_layout3, null));
        View layout4 = inflater.inflate(R.layout.guid_layout4, null);
        // layout4 must stay the last entry, because the start button listener is looked up on the
        // last view in the list.
        views.add(layout4);
        Button btnStart = (Button) layout4.findViewById(R.id.startapp);

        // Click listener for the start button on the last page
        views.get(views.size()-1).findViewById(R.id.startapp).setOnClickListener(new StartButtonClickListener(this));
        // The ViewPager instantiate, and set the Adapter
        viewPager = (ViewPager) findViewById(R.id.viewpager);
        // The adapter keeps this same list, so any later change to it also needs
        // notifyDataSetChanged on the adapter.
        viewPagerAdapter = new ViewPagerAdapter(views);
        viewPager.setAdapter(viewPagerAdapter);
        viewPager.addOnPageChangeListener(this);

    }

    /**
     * Called by OnPageChangeListener while the current page is scrolled; logs the position and offset.
     * @param position position of the first page currently displayed
     * @param offset offset from the page at position
     * @param positionOffsetPixels offset from the page at position, in pixels
     */
    public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
        // This fires on every scroll frame, so it logs many lines per swipe.
        Logger.i("onPageScrolled, vp.getCurrentItem() = " + viewPager.getCurrentItem() + ",onPageScrolled: position=" + position + ",offset=" + offset);
    }

    /**
     * Called by OnPageChangeListener when a new page becomes selected.
     */
    public void onPageSelected(int i) {
        Logger.i("onPageSelected, vp.getCurrentItem() = " + viewPager.getCurrentItem() + ",views.size()=" + views.size());
    }

    /**
     * Called by OnPageChangeListener when the scroll state changes.
     * @param state the new scroll state
     */
    public void onPageScrollStateChanged(int state) {
    }

    /**
     * Consumes every touch event.
     */
    public boolean onTouch(View v, MotionEvent event) {
        return true;
    }

    /**
     * Decodes a raw resource with a low quality config to reduce memory use of large pictures
     * @param context
     *            context
     * @param resId
     *            picture ID(R.drawable.XX)
     * @return Bitmap
     *          decoded bitmap
     */
    public static Bitmap readBitMap(Context context, int resId) {
        // RGB_565 uses 2 bytes per pixel and has no alpha. A 1080x1920 picture takes about 4.1 MB
        // instead of about 8.3 MB with ARGB_8888.
        BitmapFactory.Options opt = new BitmapFactory.Options();
        opt.inPreferredConfig = Bitmap.Config.RGB_565;
        // inPurgeable and inInputShareable only have an effect on older Android releases. Newer
        // ones ignore them.
        opt.inPurgeable = true;
        opt.inInputShareable = true;
        InputStream is = context.getResources().openRawResource(resId);
        try {
            return BitmapFactory.decodeStream(is, null, opt);
        } finally {
            try {
                is.close();
            } catch (IOException e) {
                // Nothing more to do once the bitmap has been decoded.
            }
        }
    }

}
