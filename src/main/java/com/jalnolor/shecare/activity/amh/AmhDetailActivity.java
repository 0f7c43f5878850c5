/*
 * A screen for creating or editing one AMH record: its value, unit, record date, memo and an
 * optional photo. onCreate restores the pending camera file name, inflates the layout and wires
 * the top bar, then initView binds the views and initData loads the "bean" extra (or a fresh
 * record), fills the views and attaches the listeners. onClick sends taps to the date picker,
 * photo pick or preview, photo delete and save. Picked photos come back through onActivityResult
 * into showPhoto, which sets picUrl. saveRecord validates the input, writes the fields into
 * amhData, stores it through AmhDataRepository and returns it to the caller as the result.
 */
package com.jalnolor.shecare.activity.amh;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;

import com.alibaba.android.arouter.facade.annotation.Route;
import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.HormoneDetailsActivity;
import com.jalnolor.shecare.base.common.baseview.TopBar;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.base.utils.ToastUtils2;
import com.jalnolor.shecare.common.BaseActivity;
import com.jalnolor.shecare.common.dialog.ActionSheetDialog;
import com.jalnolor.shecare.common.util.BitmapUtils;
import com.jalnolor.shecare.common.util.MediaFileUtils;
import com.jalnolor.shecare.http.model.AmhDataInfo;
import com.jalnolor.shecare.utils.ImagePickUtils;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;

import com.bigkoo.pickerview.builder.TimePickerBuilder;
import date.DateUtils2;
import com.bigkoo.pickerview.listener.OnTimeSelectListener;

/**
 * Amh记录数据
 */
@Route(path = "/app/amh/detail")
public class AmhDetailActivity extends BaseActivity implements View.OnClickListener {

	/**
	 * Both request codes go to ImagePickUtils.pick and are matched again in onActivityResult to
	 * tell a camera result from an album result.
	 */
	private final static int REQUEST_CODE_CAMERA = 1001;
	private final static int REQUEST_CODE_ALBUM = 1002;

	/**
	 * Name of the file the camera writes to. It is kept in the saved instance state so the camera
	 * result can still find the file after the activity is recreated.
	 */
	private String          photoFileName;
	/**
	 * Local path of a newly chosen photo. It takes precedence over the stored URL in preview and
	 * save, and the delete button clears it.
	 */
	private String          picUrl;
	private TopBar          topBar;
	private TextView        addTimeTv;
	private EditText        valueEt;
	private EditText        memoEt;
	private TextView 		unitTv;
	private ImageView       addPicIv;
	private ImageView       deletePicIv;

	private AmhDataInfo amhData;
	/**
	 * The first entry is the default unit when the record has none. The unit dialog's item indices
	 * map into this list.
	 */
	private ArrayList<String> unitOptions = new ArrayList<>(Arrays.asList("ng/ml", "μg/L"));

	private void initView() {
		addTimeTv = findViewById(R.id.amh_add_time);
		valueEt = findViewById(R.id.amh_value_et);
		unitTv = findViewById(R.id.amh_unit_et);
		memoEt = findViewById(R.id.amh_note_et);
		addPicIv = findViewById(R.id.amh_add_pic_iv);
		deletePicIv = findViewById(R.id.amh_delete_pic_iv);
	}

	/**
	 * Only checks that the field is non-empty; the text watcher shapes what the field can hold.
	 */
	private boolean isValueValid() {
		String value = valueEt.getText().toString();
		if (TextUtils.isEmpty(value)) {
			ToastUtils2.show(this, getString(R.string.please_input_amh_value));
			return false;
		}
		return true;
	}

	private void pickPhoto() {
		photoFileName = System.currentTimeMillis() + ".jpg";
		ImagePickUtils.pick(this, REQUEST_CODE_CAMERA, REQUEST_CODE_ALBUM, photoFileName);
	}

	/**
	 * Files over 1 MiB (1048576 bytes) are decoded and re-saved under a random UUID name. If
	 * decoding fails, a toast is shown and picUrl keeps its previous value.
	 */
	private void showPhoto(File file) {
		File uploadFile = file;
		if (uploadFile.length() > 1024 * 1024) { // 大于1M的话要压缩
			Bitmap bitmapByFile = BitmapUtils.getBitmapByFile(uploadFile);
			if (null == bitmapByFile) {
				Toast.makeText(getApplicationContext(), R.string.operate_fail_please_later_retry, Toast.LENGTH_SHORT).show();
				return;
			}
			uploadFile = new File(MediaFileUtils.saveBitmap(bitmapByFile, UUID.randomUUID().toString(), this));
		}
		picUrl = uploadFile.getAbsolutePath();
		Glide.with(this).load(uploadFile).into(addPicIv);
		deletePicIv.setVisibility(View.VISIBLE);
	}

	/**
	 * Keeps at most 4 digits after the dot and at most 6 characters without one, turns a lone "."
	 * into "0.", and cuts a leading 0 that is not followed by a dot. Calling setText here fires
	 * this watcher again on the corrected text.
	 */
	private void addDecimalLimitWatcher(final EditText editText) {
		editText.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				if (s.toString().contains(".")) {
					// Digits after the dot are length - 1 - indexOf("."). For example, "1.23456"
					// gives 7 - 1 - 1 = 5, which is more than 4, so the text becomes "1.2345".
					if (s.length() - 1 - s.toString().indexOf(".") > 4) {
						s = s.toString().subSequence(0, s.toString().indexOf(".") + 5);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				} else {
					if (s.toString().length() > 6) {
						s = s.toString().subSequence(0, 6);
						editText.setText(s);
						editText.setSelection(s.length());
					}
				}

				// substring(0) is the whole trimmed text, so this matches only a lone "."; the
				// cursor is then placed after "0.".
				if (s.toString().trim().substring(0).equals(".")) {
					s = "0" + s;
					editText.setText(s);
					editText.setSelection(2);
				}

				// For example, "07" becomes "0". The return skips any further checks on the text
				// that was replaced.
				if (s.toString().startsWith("0") && s.toString().trim().length() > 1) {
					if (!s.toString().substring(1, 2).equals(".")) {
						editText.setText(s.subSequence(0, 1));
						editText.setSelection(1);
						return;
					}
				}
			}

			@Override
			public void afterTextChanged(Editable s) {

			}
		});
	}

	private void initData() {
		// A missing extra, or one of another type, leaves amhData null, so a new empty record is
		// created.
		Serializable extra = getIntent().getSerializableExtra("bean");
		if (extra instanceof AmhDataInfo) {
			amhData = (AmhDataInfo) extra;
		}
		if (null == amhData) {
			amhData = new AmhDataInfo();
		}

		// A non-empty id means an existing record is being edited.
		if (!TextUtils.isEmpty(amhData.getAmhId())) {  // 编辑
			topBar.setText(getString(R.string.edit_record));
		}

		if (TextUtils.isEmpty(amhData.getRecordDate())) {
			amhData.setRecordDate(DateUtils2.getDate());
		}
		addTimeTv.setText(DateUtils2.getDateMinStr(DateUtils2.getStringToDate(amhData.getRecordDate())));
		
		if (!TextUtils.isEmpty(amhData.getPicUrl())) {
			Glide.with(this).load(amhData.getPicUrl()).into(addPicIv);
			deletePicIv.setVisibility(View.VISIBLE);
		}

		if (TextUtils.isEmpty(amhData.getAmhUnit())) {
			unitTv.setText(unitOptions.get(0));
		} else {
			unitTv.setText(amhData.getAmhUnit());
		}

		if (amhData.getValue() >= 0) {
			// Locale.US forces a "." decimal separator, which is what the watcher looks for and
			// what Double.parseDouble in saveRecord accepts. A negative value leaves the field
			// empty.
			valueEt.setText(HormoneDetailsActivity.formatContent(String.format(Locale.US, "%.4f", amhData.getValue())));
		}

		// Attached after the value is prefilled, so the watcher does not rewrite that initial
		// text.
		addDecimalLimitWatcher(valueEt);

		unitTv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showUnitDialog((TextView) v, unitOptions);
			}
		});

		memoEt.setText(amhData.getMemo());

		addPicIv.setOnClickListener(this);
		deletePicIv.setOnClickListener(this);

		addTimeTv.setOnClickListener(this);
		findViewById(R.id.amh_add_save).setOnClickListener(this);
	}

	private void saveRecord() {
		if (!isValueValid()) {
			return;
		}
		String date = DateUtils2.getDateYMD(amhData.getRecordDate());
		// The duplicate-day check applies only to new records. Edits keep their date, because
		// onClick blocks date changes for them.
		if (TextUtils.isEmpty(amhData.getAmhId()) && !AmhDataRepository.findAmhData(this, date).isEmpty()) {
			ToastUtils2.show(this, getString(R.string.day_had_amh_data));
			return;
		}
		amhData.setValue(Double.parseDouble(valueEt.getText().toString()));
		amhData.setAmhUnit(unitTv.getText().toString());
		amhData.setMemo(memoEt.getText().toString());
		if (TextUtils.isEmpty(amhData.getAmhId())) {
			amhData.setAmhId(UUID.randomUUID().toString());
		}
		// When no new photo was picked, the record keeps its stored URL, or null if the delete
		// button cleared it.
		if (!TextUtils.isEmpty(picUrl)) {
			amhData.setPicUrl(picUrl);
		}

		AmhDataRepository.saveAmhData(amhData);

		Intent intent = new Intent();
		intent.putExtra("bean", amhData);
		// The caller receives the saved record under the same "bean" key that initData reads.
		setResult(Activity.RESULT_OK, intent);
		finish();
	}

	private void showUnitDialog(final TextView textView, final ArrayList<String> options) {
		// The icon shows icon_close while the sheet is open and returns to icon_open when it is
		// dismissed.
		textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_close, 0);
		ActionSheetDialog dialog = new ActionSheetDialog(this).builder().setCancelable(true).setCanceledOnTouchOutside(true);
		for (Object s : options) {
			dialog = dialog.addSheetItem((String) s, ActionSheetDialog.SheetItemColor.Blue, new ActionSheetDialog.OnSheetItemClickListener() {
				@Override
				public void onClick(int which) {
					// The item index is treated as 1-based: tapping the first item gives which 1,
					// which selects options.get(0), "ng/ml".
					textView.setText((CharSequence) options.get(which - 1));
				}
			});
		}
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
			@Override
			public void onDismiss(DialogInterface dialog) {
				textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_open, 0);
			}
		}).show();
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The result code is not checked. The album branch relies on data being non-null, and the
		// camera branch relies on the output file existing.
		if (requestCode == REQUEST_CODE_ALBUM) {
			if (null != data) {
				String imgPath = BitmapUtils.getPathFromUri(this, data.getData());
				if (!TextUtils.isEmpty(imgPath)) {
					showPhoto(new File(imgPath));
				}
			}
		} else if (requestCode == REQUEST_CODE_CAMERA) {
			if (!ImagePickUtils.hasSdcard()) {
				Toast.makeText(getApplicationContext(), R.string.no_photo_sd, Toast.LENGTH_SHORT).show();
				return;
			}
			// photoFileName must still hold the name set in pickPhoto, which is why onCreate
			// restores it.
			File file = new File(MediaFileUtils.getPlayCameraPath(), photoFileName);
			if (!file.exists()) {
				return;
			}
			showPhoto(file);
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.amh_add_time) {
			// The date can only be changed for a new record.
			if (TextUtils.isEmpty(amhData.getAmhId())) {
				Calendar calendar = Calendar.getInstance();
				// getStringToDate yields seconds, so the value is scaled to milliseconds for Date.
				calendar.setTime(new Date(DateUtils2.getStringToDate(amhData.getRecordDate()) * 1000L));
				new TimePickerBuilder(this, new OnTimeSelectListener() {

					@Override
					public void onTimeSelect(Date date, View v) {
						if (date.getTime() > System.currentTimeMillis()) {
							ToastUtils2.show(AmhDetailActivity.this, getString(R.string.hormone_not_edit_future_time));
							return;
						}

						// The lookup uses a year-month-day string, while the record stores the
						// full date-time string set below.
						String date2 = DateUtils2.getDateTimeStr2bitYMD(date.getTime() / 1000L);
						if (!AmhDataRepository.findAmhData(AmhDetailActivity.this, date2).isEmpty()) {
							ToastUtils2.show(AmhDetailActivity.this, getString(R.string.day_had_amh_data));
							return;
						}
						amhData.setRecordDate(DateUtils2.getDateTimeStr2bit(date.getTime() / 1000L));
						addTimeTv.setText(DateUtils2.getDateMinStr(date.getTime() / 1000L));
					}
				}).setDate(calendar).setType(new boolean[] { true, true, true, true, true, false })
						.setCancelColor(getResources().getColor(R.color.pickerview_cancel_text_color))
						.setSubmitColor(getResources().getColor(R.color.pickerview_submit_text_color)).build().show();
			}
		} else if (v.getId() == R.id.amh_add_pic_iv) {
			// With no photo at all, tapping picks one; otherwise it previews the newly picked
			// photo first, or else the stored one.
			if (TextUtils.isEmpty(picUrl) && TextUtils.isEmpty(amhData.getPicUrl())) {
				pickPhoto();
			} else {
				if (!TextUtils.isEmpty(picUrl)) {
					RouteNavigator.go("/app/image/preview",
							"title", getString(R.string.function_amh),
							"uri", picUrl);
				} else {
					RouteNavigator.go("/app/image/preview",
							"title", getString(R.string.function_amh),
							"uri", amhData.getPicUrl());
				}
			}
		} else if(v.getId() == R.id.amh_delete_pic_iv) {
			// Clearing both fields makes saveRecord store a null picture URL.
			picUrl = null;
			amhData.setPicUrl(null);
			deletePicIv.setVisibility(View.GONE);
			addPicIv.setImageResource(R.drawable.feedback_icon_pic_normal);
		} else if (v.getId() == R.id.amh_add_save) {
			saveRecord();
		}
	}

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Restored before anything else so that a camera result delivered after the activity is
		// recreated can locate its file.
		if (savedInstanceState != null) {
			photoFileName = savedInstanceState.getString("photoFileName");
		}
		setContentView(R.layout.activity_amh_detail);
		topBar = (TopBar) findViewById(R.id.topBar);
		topBar.setOnTopBarClickListener(new TopBar.OnTopBarClickListener() {
			@Override
			public void leftClick() {
				finish();
			}

			@Override
			public void midLeftClick() {

			}

			@Override
			public void midRightClick() {

			}

			@Override
			public void rightClick() {
			}
		});

		// initView must run before initData, which reads the bound views and also sets the title
		// on topBar, assigned above.
		initView();

		initData();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putString("photoFileName", photoFileName);
	}
}
