/*
 * Shows a sample block with a title, a "more" link and two image-and-text slots, each filled only
 * when its value is non-empty. Child views are bound in onFinishInflate. Until then, both public
 * methods return early, using readSampleTitle as the sign that the views are bound.
 */
package com.jalnolor.shecare.base.widget;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.base.R;

public class ReadSampleView extends LinearLayout {

	private TextView readSampleTitle, readSampleMore, readSampleText0, readSampleText1;
	private ImageView readSampleImage0, readSampleImage1;

	public ReadSampleView(Context context) {
		super(context);
	}

	public ReadSampleView(Context context, AttributeSet attrs) {
		super(context, attrs);

	}

	public ReadSampleView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);

	}

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		readSampleTitle = (TextView) findViewById(R.id.read_sample_item_title);
		readSampleMore = (TextView) findViewById(R.id.read_sample_item_more);
		readSampleImage0 = (ImageView) findViewById(R.id.read_sample_item_image0);
		readSampleImage1 = (ImageView) findViewById(R.id.read_sample_item_image1);
		readSampleText0 = (TextView) findViewById(R.id.read_sample_item_text0);
		readSampleText1 = (TextView) findViewById(R.id.read_sample_item_text1);
	}

	/**
	 * A null or empty slot value hides that slot as INVISIBLE, which keeps its space so the other
	 * slot stays in place. Images load through Glide, with the same drawable as both placeholder
	 * and error image.
	 */
	public void setContentVideoData(String title, String imageUrl0, String imageUrl1,String text0,String text1){
		if (readSampleTitle == null){
			return;
		}
		readSampleTitle.setText(title);
		if (!TextUtils.isEmpty(imageUrl0)){
			readSampleImage0.setVisibility(VISIBLE);
			Glide.with(getContext()).load(imageUrl0).placeholder(R.drawable.article_img_default).error(R.drawable.article_img_default).into(readSampleImage0);
		}else {
			readSampleImage0.setVisibility(INVISIBLE);
		}
		if (!TextUtils.isEmpty(imageUrl1)){
			readSampleImage1.setVisibility(VISIBLE);
			Glide.with(getContext()).load(imageUrl1).placeholder(R.drawable.article_img_default).error(R.drawable.article_img_default).into(readSampleImage1);
		}else {
			readSampleImage1.setVisibility(INVISIBLE);
		}
		if (!TextUtils.isEmpty(text0)){
			readSampleText0.setVisibility(VISIBLE);
			readSampleText0.setText(text0);
		}else {
			readSampleText0.setVisibility(INVISIBLE);
		}
		if (!TextUtils.isEmpty(text1)){
			readSampleText1.setVisibility(VISIBLE);
			readSampleText1.setText(text1);
		}else {
			readSampleText1.setVisibility(INVISIBLE);
		}
	}
	/**
	 * A tap on an image's parent reaches the listener only while that image is shown, so a slot
	 * emptied by setContentVideoData ignores taps. The listener receives the parent view, not the
	 * image.
	 */
	public void setClickEvent(final OnClickListener listener){
		if (readSampleTitle == null){
			return;
		}
		readSampleMore.setOnClickListener(listener);
		((View)readSampleImage0.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View voiv) {
				// isShown also requires every ancestor to be visible, not only the image itself.
				if (readSampleImage0.isShown()){
					listener.onClick(voiv);
				}
			}
		});
		((View)readSampleImage1.getParent()).setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View voiv) {
				if (readSampleImage1.isShown()){
					listener.onClick(voiv);
				}
			}
		});
	}


}
