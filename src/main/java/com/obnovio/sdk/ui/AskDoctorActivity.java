/*
 * Shows a form for asking a doctor about one monitoring record, whose id arrives as the jianceId
 * extra. The ai_ask extra picks one of two modes: a normal mode with a monitoring-type choice, a
 * goal group and risk tags, or an AI mode with its own row of tag buttons. setMyContentView binds
 * the views and reads the extras. initData then restores saved tags and the saved phone number and
 * sends two GET requests. On submit, AI mode posts straight to the judgment endpoint, while normal
 * mode first posts a check request whose reply decides whether the question is sent. Every network
 * reply reaches the Handler built in initHandler, which switches on msg.what.
 */
package com.obnovio.sdk.ui;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.ScrollingMovementMethod;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.IdRes;

import com.obnovio.sdk.R;
import com.obnovio.sdk.base.BaseActivity;
import com.obnovio.sdk.event.JianHuState;
import com.obnovio.sdk.model.AskDoctorBean;
import com.obnovio.sdk.model.CloudDetailsResp;
import com.obnovio.sdk.model.UploadTimeBean;
import com.obnovio.sdk.net.NetsUtils;
import com.obnovio.sdk.net.ParserNetsData;
import com.obnovio.sdk.net.Urls;
import com.obnovio.sdk.net.model.TestModel;
import com.obnovio.sdk.ui.activity.AskResultActivity;
import com.obnovio.sdk.utils.CommonUtil;
import com.obnovio.sdk.utils.KeyWordUtil;
import com.obnovio.sdk.utils.MaxLengthWatcher;
import com.obnovio.sdk.utils.SPUtil;
import com.obnovio.sdk.utils.SPUtils;
import com.obnovio.sdk.utils.ToastUtil;
import com.obnovio.sdk.utils.WTXUtils;
import com.obnovio.sdk.view.CustomProgress;
import com.obnovio.sdk.view.MultiRadioGroup;
import com.obnovio.sdk.view.dialog.AskDoctorTimeOutDialog;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AskDoctorActivity extends BaseActivity implements
		MultiRadioGroup.OnCheckedChangeListener, View.OnClickListener {

	public TextView titleText;
	public RadioButton rbAskDoc1, rbAskDoc2, rbAskDoc3, rbAskDoc5, rbAskDoc6, rbAskDocMoodHappy;
	public RadioButton rbAskDocMoodNormal, rbAskDocMoodSad, rbPrint;
	public RelativeLayout back;
	public TextView wordCountTv;
	public TextView telNullTv;
	public EditText askDocContent;
	public EditText askDocTel;
	public MultiRadioGroup monitorGoal, monitorMood, monitorType;
	public LinearLayout service_layout;
	public Dialog dialog;
	public ImageView iv_to_get_tel;
	/**
	 * Both come from intent extras and are sent unchanged as adviceId and inside in every submit
	 * request.
	 */
	public String jianceId, inside_value;
	/**
	 * Set by the 1001 reply to the server's times value, or to the local clock in whole seconds
	 * when that reply is empty or its status is not 1.
	 */
	public String post_date_time;
	public Button bt_ask_doc;
	public TextView askDocTime;
	public TextView askDocTimeContent, askDocTimeContentSec, textView18;

	public TextView risk0, risk1, risk2,risk3, risk4, risk5, risk6, risk7, risk8,risk9, risk10, risk11, risk12, risk120, risk13, risk14, risk15, risk16, risk17;
	public LinearLayout laType;
	public TextView tvPrintTips;

	/**
	 * Labels of the risk TextViews currently selected, in tap order; addItemToList toggles
	 * entries, and the submit methods send them as one comma-separated risk field.
	 */
	public List<String> riskList = new ArrayList<>();

	/**
	 * Labels of the selected AI tag buttons, kept the same way as riskList; they are sent as
	 * readme, and an AI-mode submit is refused while this list is empty.
	 */
	public List<String> aiTagList = new ArrayList<>();

	/**
	 * Becomes 2 when the print button is checked; it is sent as the type field, and only type 1
	 * puts the goal label into intentions.
	 */
	public int askType = 1;  //默认是日常监护，1监护

	/**
	 * setMyContentView overwrites this from the ai_ask extra, which defaults to false, so the
	 * initial true only holds before that call.
	 */
	public boolean aiTag = true;

	public RadioButton rbAskDocH1, rbAskDocH2, rbAskDocH3, rbAskDocH4,
			rbAskDocH5, rbAskDocH6,rbAskDocH7,rbAskDocH8;
	public LinearLayout laHainan;
	public LinearLayout laNormal;

	/**
	 * Saved concatenation of the labels chosen last time; initData tests each button label against
	 * it with a substring match.
	 */
	public String tags;

	/**
	 * These three lists exist so that initData can restore earlier selections by matching button
	 * labels against tags.
	 */
	public List<RadioButton> radioButtonList;

	public List<TextView> textViewList;

	public List<TextView> aiViewList;

	/**
	 * findView must run right after setContentView because it looks up IDs in the inflated layout;
	 * the mode-specific branch below relies on those views being bound.
	 */
	@Override
	public void setMyContentView() {
		setContentView(R.layout.acticity_ask_doc_new);
		findView();
		context = this;
		jianceId = getIntent().getStringExtra("jianceId");
		inside_value = getIntent().getStringExtra("inside_value");

		// When the extra is missing this defaults to false, so the normal ask screen is used.
		aiTag = getIntent().getBooleanExtra("ai_ask", false);
		if (aiTag){
			titleText.setText("监护信息");
			Button btn = (Button)findViewById(R.id.bt_ask_doc);
			btn.setText("提交");

			laHainan.setVisibility(View.VISIBLE);
			laNormal.setVisibility(View.GONE);

			// In AI mode the back arrow is hidden and onBackPressed ignores the key, so this
			// screen closes only when a reply handler calls finish.
			back.setVisibility(View.GONE);
		}else {
			titleText.setText("问医生");
			Button btn = (Button)findViewById(R.id.bt_ask_doc);
			btn.setText("提交问医");

			laHainan.setVisibility(View.GONE);
			laNormal.setVisibility(View.VISIBLE);

			back.setVisibility(View.VISIBLE);
		}

	}

	/**
	 * super is not called, so in AI mode the system back key does nothing; in normal mode it just
	 * finishes.
	 */
	@Override
	public void onBackPressed() {
		if (!aiTag){
			finish();
		}
	}

	/**
	 * Binds every view and registers this activity as click listener for the risk tags, the AI tag
	 * buttons, the phone icon, the submit button and the back area; the three MultiRadioGroups get
	 * their listener later, in initData.
	 */
	private void findView() {
		iv_to_get_tel = (ImageView) findViewById(R.id.iv_to_get_tel);
		iv_to_get_tel.setOnClickListener(this);
		bt_ask_doc = (Button) findViewById(R.id.bt_ask_doc);
		bt_ask_doc.setOnClickListener(this);
		titleText = (TextView) findViewById(R.id.title_text);
		rbAskDoc1 = (RadioButton) findViewById(R.id.rb_ask_doc_1);
		rbAskDoc2 = (RadioButton) findViewById(R.id.rb_ask_doc_2);
		rbAskDoc3 = (RadioButton) findViewById(R.id.rb_ask_doc_3);
		rbAskDoc5 = (RadioButton) findViewById(R.id.rb_ask_doc_5);
		rbAskDoc6 = (RadioButton) findViewById(R.id.rb_ask_doc_6);
		rbAskDocMoodHappy = (RadioButton) findViewById(R.id.rb_ask_doc_mood_happy);
		rbAskDocMoodNormal = (RadioButton) findViewById(R.id.rb_ask_doc_mood_normal);
		rbAskDocMoodSad = (RadioButton) findViewById(R.id.rb_ask_doc_mood_sad);
		askDocContent = (EditText) findViewById(R.id.ask_doc_content);
		askDocTel = (EditText) findViewById(R.id.ask_doc_tel);
		askDocTimeContent = (TextView) findViewById(R.id.ask_doc_time_content);
		askDocTime = (TextView) findViewById(R.id.ask_doc_time);
		askDocTimeContentSec = (TextView) findViewById(R.id.ask_doc_time_content_sec);
		back = (RelativeLayout) findViewById(R.id.back_one);
		back.setOnClickListener(this);
		textView18 = (TextView) findViewById(R.id.textView18);
		monitorGoal = (MultiRadioGroup) findViewById(R.id.monitor_goal);
		monitorMood = (MultiRadioGroup) findViewById(R.id.monitor_mood);
		wordCountTv = (TextView) findViewById(R.id.word_count);
		telNullTv = (TextView) findViewById(R.id.tv_tel_null_text);
		service_layout = (LinearLayout) findViewById(R.id.service_layout);

		risk0 = (TextView) findViewById(R.id.risk_0);
		risk0.setOnClickListener(this);
		risk1 = (TextView) findViewById(R.id.risk_1);
		risk1.setOnClickListener(this);
		risk2 = (TextView) findViewById(R.id.risk_2);
		risk2.setOnClickListener(this);
		risk3 = (TextView) findViewById(R.id.risk_3);
		risk3.setOnClickListener(this);
		risk4 = (TextView) findViewById(R.id.risk_4);
		risk4.setOnClickListener(this);
		risk5 = (TextView) findViewById(R.id.risk_5);
		risk5.setOnClickListener(this);
		risk6 = (TextView) findViewById(R.id.risk_6);
		risk6.setOnClickListener(this);
		risk7 = (TextView) findViewById(R.id.risk_7);
		risk7.setOnClickListener(this);
		risk8 = (TextView) findViewById(R.id.risk_8);
		risk8.setOnClickListener(this);
		risk9 = (TextView) findViewById(R.id.risk_9);
		risk9.setOnClickListener(this);
		risk10 = (TextView) findViewById(R.id.risk_10);
		risk10.setOnClickListener(this);
		risk11 = (TextView) findViewById(R.id.risk_11);
		risk11.setOnClickListener(this);

		risk120 = (TextView) findViewById(R.id.risk_120);
		risk120.setOnClickListener(this);
		risk12 = (TextView) findViewById(R.id.risk_12);
		risk12.setOnClickListener(this);
		risk13 = (TextView) findViewById(R.id.risk_13);
		risk13.setOnClickListener(this);
		risk14 = (TextView) findViewById(R.id.risk_14);
		risk14.setOnClickListener(this);
		risk15 = (TextView) findViewById(R.id.risk_15);
		risk15.setOnClickListener(this);
		risk16 = (TextView) findViewById(R.id.risk_16);
		risk16.setOnClickListener(this);
		risk17 = (TextView) findViewById(R.id.risk_17);
		risk17.setOnClickListener(this);

		tvPrintTips = (TextView) findViewById(R.id.tv_print_tips);
		laType = (LinearLayout) findViewById(R.id.la_type);
		rbPrint = (RadioButton) findViewById(R.id.rb_print);

		monitorType = (MultiRadioGroup) findViewById(R.id.monitor_type);


		laNormal = (LinearLayout)findViewById(R.id.la_normal);

		rbAskDocH1 = (RadioButton) findViewById(R.id.rb_ask_doc_h1);
		rbAskDocH1.setOnClickListener(this);
		rbAskDocH2 = (RadioButton) findViewById(R.id.rb_ask_doc_h2);
		rbAskDocH2.setOnClickListener(this);
		rbAskDocH3 = (RadioButton) findViewById(R.id.rb_ask_doc_h3);
		rbAskDocH3.setOnClickListener(this);
		rbAskDocH4 = (RadioButton) findViewById(R.id.rb_ask_doc_h4);
		rbAskDocH4.setOnClickListener(this);
		rbAskDocH5 = (RadioButton) findViewById(R.id.rb_ask_doc_h5);
		rbAskDocH5.setOnClickListener(this);
		rbAskDocH6 = (RadioButton) findViewById(R.id.rb_ask_doc_h6);
		rbAskDocH6.setOnClickListener(this);
		rbAskDocH7 = (RadioButton) findViewById(R.id.rb_ask_doc_h7);
		rbAskDocH7.setOnClickListener(this);
		rbAskDocH8 = (RadioButton) findViewById(R.id.rb_ask_doc_h8);
		rbAskDocH8.setOnClickListener(this);

		laHainan = (LinearLayout)findViewById(R.id.la_hainan);
	}

	/**
	 * Wires the radio groups, restores selections from tags, sets up both text fields, starts the
	 * load and time requests, and finally forces monitoring type 1.
	 */
	@Override
	public void initData() {
		monitorGoal.setOnCheckedChangeListener(this);
		monitorMood.setOnCheckedChangeListener(this);
		monitorType.setOnCheckedChangeListener(this);

		radioButtonList = new ArrayList<>();
		textViewList = new ArrayList<>();

		// Holds the type, goal and mood buttons whose checked state is restored from the saved tag
		// string.
		radioButtonList.add(rbAskDoc1);
		radioButtonList.add(rbPrint);
		radioButtonList.add(rbAskDoc2);
		radioButtonList.add(rbAskDoc3);
		radioButtonList.add(rbAskDoc5);
		radioButtonList.add(rbAskDoc6);
		radioButtonList.add(rbAskDocMoodHappy);
		radioButtonList.add(rbAskDocMoodNormal);
		radioButtonList.add(rbAskDocMoodSad);
		radioButtonList.add(rbAskDoc1);

		textViewList.add(risk0);
		textViewList.add(risk1);
		textViewList.add(risk2);
		textViewList.add(risk3);
		textViewList.add(risk4);
		textViewList.add(risk5);
		textViewList.add(risk6);
		textViewList.add(risk7);
		textViewList.add(risk8);
		textViewList.add(risk9);
		textViewList.add(risk10);
		textViewList.add(risk11);
		textViewList.add(risk12);
		textViewList.add(risk120);
		textViewList.add(risk13);
		textViewList.add(risk14);
		textViewList.add(risk15);
		textViewList.add(risk16);
		textViewList.add(risk17);

		aiViewList = new ArrayList<>();
		// aiViewList is filled only in AI mode, so in normal mode the AI restore loop below runs
		// zero times.
		if (aiTag){
			aiViewList.add(rbAskDocH1);
			aiViewList.add(rbAskDocH2);
			aiViewList.add(rbAskDocH3);
			aiViewList.add(rbAskDocH4);
			aiViewList.add(rbAskDocH5);
			aiViewList.add(rbAskDocH6);
			aiViewList.add(rbAskDocH7);
			aiViewList.add(rbAskDocH8);
			// Each mode keeps its own key: AI mode reads ASK_DOCTOR_AI_TAG and normal mode reads
			// ASK_DOCTOR_TAG, matching the keys written by aiAskDoctor and askDoctor.
			tags = SPUtils.getString(context, "ASK_DOCTOR_AI_TAG", "");
		}else {
			tags = SPUtils.getString(context, "ASK_DOCTOR_TAG", "");
		}
		// Matching is by substring, because the tags were saved with no separator: with saved "AB"
		// and buttons labelled "A" and "B", both count as selected.
		if (!TextUtils.isEmpty(tags)){
			for (int i = 0; i < radioButtonList.size(); i++) {
				if (tags.contains(radioButtonList.get(i).getText().toString())){
					radioButtonList.get(i).setChecked(true);
				}else{
					radioButtonList.get(i).setChecked(false);
				}
			}

			// Restored risk views go through addItemToList, so they are both added to riskList and
			// painted; since riskList starts empty, each call here adds and never removes.
			for (int i = 0; i < textViewList.size(); i++) {
				if (tags.contains(textViewList.get(i).getText().toString())){
					addItemToList(textViewList.get(i));
				}
			}

			for (int i = 0; i < aiViewList.size(); i++) {
				if (tags.contains(aiViewList.get(i).getText().toString())){
					addAiItemToList((TextView) aiViewList.get(i));
				}
			}
		}


		askDocContent.setMovementMethod(ScrollingMovementMethod.getInstance());
		// The content box scrolls by itself; asking the parent not to intercept keeps an enclosing
		// scroll container from taking the drag, and returning false lets the EditText still
		// handle the event.
		askDocContent.setOnTouchListener(new View.OnTouchListener() {
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// Limits the content to 200 characters and keeps wordCountTv updated.
		askDocContent.addTextChangedListener(new MaxLengthWatcher(200, askDocContent, wordCountTv));

		askDocTel.setOnTouchListener(new View.OnTouchListener() {
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				v.getParent().requestDisallowInterceptTouchEvent(true);
				return false;
			}
		});
		// A stored phone number is filled in only when it is exactly 11 characters long.
		if (!SPUtils.getString(this, "jinjiphone", "").equals("") && SPUtils.getString(this, "jinjiphone", "").length() == 11) {
			askDocTel.setText(SPUtils.getString(this, "jinjiphone", ""));
		}

		askDocTel.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before,
									  int count) {
			}

			@Override
			public void afterTextChanged(Editable s) {
				// The number is saved only once it is 11 characters and passes
				// CommonUtil.isMobileNO, so a number that is still being typed never overwrites
				// the stored one.
				if (s.toString().length() == 11 && CommonUtil.isMobileNO(s.toString())) {
					SPUtils.putString(AskDoctorActivity.this, "jinjiphone", s.toString());
				}
				// This only hides the empty-phone hint; showing it again is left to checkData at
				// submit time.
				if (!TextUtils.isEmpty(String.valueOf(s))) {
					telNullTv.setVisibility(View.GONE);
				}
			}
		});
		// Both requests report to the same handler, with what 1 for the record info and 1001 for
		// the server time.
		getData();
		getCurrenttime();

		// Resets the form to daily monitoring no matter what the restore loops checked, painting
		// rbAskDoc1 as selected and rbPrint as not selected.
		askType = 1;
		rbAskDoc1.setTextColor(getResources().getColor(R.color.pink_ask_doc));
		rbAskDoc1.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
		rbPrint.setTextColor(getResources().getColor(R.color.gray));
		rbPrint.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));

		laType.setVisibility(View.VISIBLE);
		tvPrintTips.setVisibility(View.GONE);

		rbAskDoc1.setChecked(true);
	}

	/**
	 * Returns a fixed label whatever monitorMood holds, so the mood emptiness check in onClick
	 * always passes.
	 */
	private String selectMoodBtn() {
		return "一般";
	}

	/**
	 * Reads the label of the goal button that is checked in monitorGoal; when the lookup yields no
	 * view it returns "", which onClick treats as no goal chosen.
	 */
	private String selectGoalBtn() {
		RadioButton button = (RadioButton) findViewById(monitorGoal.getCheckedRadioButtonId());
		if (button != null){
			return button.getText().toString();
		}
		return "";
	}

	/**
	 * Shows a progress dialog that the what-1 handler case dismisses; when offline only a toast
	 * appears and no request is made.
	 */
	private void getData() {
		if (NetsUtils.isNetWorkConnected(context)) {
			CustomProgress.show(context, "加载中...", false, null);
			LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
			// The load URL is the ASK_DOC_LOAD_INFO prefix with the current user id appended.
			NetsUtils.requestGet(context, lhm, Urls.ASK_DOC_LOAD_INFO + SPUtil.getUserId(this), handler, 1);
		} else {
			ToastUtil.show(context, getString(R.string.net_excep_txt));
		}
	}

	/**
	 * 获取服务器当前时间
	 */
	private void getCurrenttime() {
		// Does nothing at all when offline, so post_date_time keeps its previous value.
		if (NetsUtils.isNetWorkConnected(context)) {
			LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
			NetsUtils.requestGet(context, lhm, Urls.base("https://time-server.example/?hid=1&m=api&ac=gettime"), handler, 1001);
		}
	}


	/**
	 * 提交问医
	 */
	private void askDoctor(String content) {
		// Builds the normal-mode submit form; the reply arrives as what 10010.
		if (NetsUtils.isNetWorkConnected(context)) {
			LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
			lhm.put("question", content);
			// For type 1 intentions holds the fixed prefix plus the chosen goal label; for type 2
			// it is sent as an empty string.
			lhm.put("intentions", askType == 1 ? "日常监护-" + selectGoalBtn() : "");
			lhm.put("mood", selectMoodBtn());
			lhm.put("linkManMobile", askDocTel.getText().toString());
			lhm.put("inside", inside_value);
			lhm.put("type", askType + "");
			lhm.put("adviceId", jianceId);
			if (riskList != null && riskList.size() > 0){
				// List.toString gives "[a, b]", and cutting off the first and last characters
				// leaves "a, b" as the risk value.
				String riskText = riskList.toString().substring(1, riskList.toString().length() - 1);
				lhm.put("risk", riskText);
			}
			// Tags are saved before the request is sent, so they persist even when the request
			// fails.
			SPUtils.putString(context, "ASK_DOCTOR_TAG", getAskDoctorTags());
			NetsUtils.requestPost(context, lhm, Urls.NEW_ASK_DOC, handler, 10010);
		} else {
			ToastUtil.show(this, getString(R.string.net_excep_txt));
		}
	}

	/**
	 * Joins the labels with no separator, so ["A","B"] becomes "AB"; that is why initData uses
	 * contains to read them back. AI labels are appended only in AI mode.
	 */
	private String getAskDoctorTags(){
		StringBuilder sb = new StringBuilder();
		for (String risk : riskList){
			sb.append(risk);
		}
		if (aiTag){
			for (String ai : aiTagList){
				sb.append(ai);
			}
		}
		return sb.toString();
	}

	private void aiAskDoctor(String content) {
		// Sends no type, intentions or mood; it adds readme from aiTagList and a sign, and posts
		// with requestPostPhp so the reply comes back as what 10012.
		if (NetsUtils.isNetWorkConnected(context)) {
			LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
			lhm.put("question", content);
			lhm.put("linkManMobile", askDocTel.getText().toString());
			lhm.put("inside", inside_value);
			lhm.put("adviceId", jianceId);
			if (riskList != null && riskList.size() > 0){
				String riskText = riskList.toString().substring(1, riskList.toString().length() - 1);
				lhm.put("risk", riskText);
			}
			if (aiTagList != null && aiTagList.size() > 0){
				String readmeText = aiTagList.toString().substring(1, aiTagList.toString().length() - 1);
				lhm.put("readme", readmeText);
			}
			// The sign helper receives the map once every other field is in it, so the sign is put
			// last; a field added after this line would be sent but would not have been in the map
			// that getSignUpPhp received.
			lhm.put("sign", WTXUtils.getSignUpPhp(lhm));
			SPUtils.putString(context, "ASK_DOCTOR_AI_TAG", getAskDoctorTags());
			//请求报告结果
			NetsUtils.requestPostPhp(context, lhm, Urls.PHP + "/advice_ai_judgment", handler, 10012);
		} else {
			ToastUtil.show(this, getString(R.string.net_excep_txt));
		}
	}

	/**
	 * 判断问医的时候可不可以提问
	 */
	private void checkCanAsk() {
		// Only adviceId is sent; the what-10011 reply either sends the question directly or opens
		// showDelDialog.
		if (NetsUtils.isNetWorkConnected(context)) {
			LinkedHashMap<String, String> lhm = new LinkedHashMap<String, String>();
			lhm.put("adviceId", jianceId);
			NetsUtils.requestPost(context, lhm, Urls.URL_NEW_ASk + "/app/advice/askDoctor/check", handler, 10011);
		} else {
			ToastUtil.show(this, getString(R.string.net_excep_txt));
		}
	}

	/**
	 * Checks run in this order: content not empty, phone not empty, phone passes
	 * CommonUtil.isMobileNO. An empty phone shows the inline hint instead of a toast.
	 */
	private boolean checkData() {
		String content = askDocContent.getText().toString();
		String tel = askDocTel.getText().toString();
		if (TextUtils.isEmpty(content)) {
			ToastUtil.show(this, "请输入具体的问医描述");
			return false;
		}
		if (TextUtils.isEmpty(tel)) {
			telNullTv.setVisibility(View.VISIBLE);
			return false;
		} else {
			telNullTv.setVisibility(View.GONE);
		}
		if (!CommonUtil.isMobileNO(tel)) {
			ToastUtil.show(this, "请输入正确的联系方式");
			return false;
		}
		return true;
	}

	@Override
	@SuppressLint("HandlerLeak")
	public void initHandler() {
		// Replaces the handler field that every NetsUtils request in this class reports to. In
		// each case an empty result from ParserNetsData.parser means nothing is shown.
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
					case 1:
						// Dismissed before parsing, so the progress dialog closes even when
						// parsing throws.
						CustomProgress.dismissDia();
						try {
							String json = msg.obj + "";
							String result = ParserNetsData.parser(context, json);

							if (!TextUtils.isEmpty(result)) {
								TestModel response = ParserNetsData.fromJson(result, TestModel.class);
								if (response.getStatus() == 1) {
									CloudDetailsResp res = ParserNetsData.fromJson(result, CloudDetailsResp.class);
									// String concatenation turns a null mobile into "null", which
									// is 4 characters, so the stored jinjiphone value is used
									// instead; only an 11-character value from the server is
									// shown.
									String phone = "" + res.getData().getLinkManMobile();
									askDocTel.setText(phone.length() == 11 ? "" + res.getData().getLinkManMobile() : SPUtils.getString(AskDoctorActivity.this, "jinjiphone", ""));
									// An empty work time makes the row INVISIBLE, so it still
									// takes up its space in the layout.
									if (TextUtils.isEmpty(res.getData().getWorkTime())) {
										service_layout.setVisibility(View.INVISIBLE);
									} else {
										service_layout.setVisibility(View.VISIBLE);
										askDocTime.setText("" + res.getData().getWorkTime());
									}
								} else {
									ToastUtil.show(context, response.getMsg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					case 100112:
						String string = msg.obj + "";
						ParserNetsData.parser(context, string);
						break;
					// When the reply fails, the local time in seconds is used instead: 12345678 ms
					// divided by 1000 gives "12345".
					case 1001:
						String json = msg.obj + "";
						String result = ParserNetsData.parser(context, json);
						if (!TextUtils.isEmpty(result)) {
							UploadTimeBean timeBean = ParserNetsData.fromJson(result, UploadTimeBean.class);
							if (timeBean != null && timeBean.getStatus() == 1) {
								post_date_time = timeBean.getTimes();
							} else {
								post_date_time = String.valueOf(System.currentTimeMillis() / 1000);
							}
						} else {
							post_date_time = String.valueOf(System.currentTimeMillis() / 1000);
						}
						break;

					// Normal-mode result. With online 0 the result screen opens, and this screen
					// closes only when code is 200. With any other online value a 200 code posts
					// JianHuState(2) and finishes, and other codes leave the form open.
					case 10010:
						try {
							String json2 = msg.obj + "";
							String result2 = ParserNetsData.parser(context, json2);
							if (!TextUtils.isEmpty(result2)) {
								AskDoctorBean askDoctorBean = ParserNetsData.fromJson(result2, AskDoctorBean.class);
								if (askDoctorBean != null) {
									if (askDoctorBean.getStatus() == 1 && askDoctorBean.getData() != null) {
										if (askDoctorBean.getData().getOnline() == 0) {
											Intent intent = new Intent(context, AskResultActivity.class);
											intent.putExtra("data", askDoctorBean);
											startActivity(intent);
											if (askDoctorBean.getData().getCode() == 200) {
												finish();
											}
										} else {
											if (askDoctorBean.getData().getCode() == 200) {
												EventBus.getDefault().post(new JianHuState(2));
												finish();
											}
										}
									} else if (askDoctorBean.getStatus() == -2) {
										AskDoctorTimeOutDialog timeOutDialog = new AskDoctorTimeOutDialog(AskDoctorActivity.this);
										if (!TextUtils.isEmpty(askDoctorBean.getMsg())) {
											timeOutDialog.setContent(askDoctorBean.getMsg());
										}
										timeOutDialog.setOnClickListener(new AskDoctorTimeOutDialog.OnClickListener() {
											@Override
											public void sure() {
												finish();
											}

											@Override
											public void cancel() {

											}
										});
										timeOutDialog.show();
									} else {
										ToastUtil.show(context, askDoctorBean.getMsg());
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// A status-1 reply sends the question and refreshes the server time; any other
					// reply shows the server message in a dialog that still lets the user submit.
					case 10011:
						//判断可不可问医
						try {
							String json2 = msg.obj + "";
							String result2 = ParserNetsData.parser(context, json2);
							if (!TextUtils.isEmpty(result2)) {
								AskDoctorBean askDoctorBean = ParserNetsData.fromJson(result2, AskDoctorBean.class);
								if (askDoctorBean != null && askDoctorBean.getStatus() == 1) {
									askDoctor(askDocContent.getText().toString());
									getCurrenttime();
								} else {
									showDelDialog(askDoctorBean.getMsg());
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
					// Differs from 10010 in its exits: it passes the ai flag, finishes after
					// opening the result screen whatever the code, finishes in the online branch
					// whatever the code, and also finishes after the error toast.
					case 10012:
						try {
							String json2 = msg.obj + "";
							String result2 = ParserNetsData.parser(context, json2);
							if (!TextUtils.isEmpty(result2)) {
								AskDoctorBean askDoctorBean = ParserNetsData.fromJson(result2, AskDoctorBean.class);
								if (askDoctorBean != null) {
									if (askDoctorBean.getStatus() == 1 && askDoctorBean.getData() != null) {
										if (askDoctorBean.getData().getOnline() == 0) {
											Intent intent = new Intent(context, AskResultActivity.class);
											intent.putExtra("data", askDoctorBean);
											intent.putExtra("ai", true);
											startActivity(intent);
											finish();
										} else {
											if (askDoctorBean.getData().getCode() == 200) {
												EventBus.getDefault().post(new JianHuState(2));
											}
											finish();
										}
									} else if (askDoctorBean.getStatus() == -2) {
										AskDoctorTimeOutDialog timeOutDialog = new AskDoctorTimeOutDialog(AskDoctorActivity.this);
										if (!TextUtils.isEmpty(askDoctorBean.getMsg())) {
											timeOutDialog.setContent(askDoctorBean.getMsg());
										}
										timeOutDialog.setOnClickListener(new AskDoctorTimeOutDialog.OnClickListener() {
											@Override
											public void sure() {
												finish();
											}

											@Override
											public void cancel() {

											}
										});
										timeOutDialog.show();
									} else {
										ToastUtil.show(context, askDoctorBean.getMsg());
										finish();
									}
								}
							}
						} catch (Exception e) {
							e.printStackTrace();
						}
						break;
				}
			}
		};
	}

	@Override
	public boolean onCreatePanelMenu(int featureId, Menu menu) {
		return super.onCreatePanelMenu(featureId, menu);
	}

	/**
	 * Works as a toggle: the first tap on a label adds it and paints it pink, and a second tap
	 * removes it and paints it gray. A null view or list is ignored.
	 */
	private void addItemToList(TextView item){
		if (item == null || riskList == null){
			return;
		}
		String risk = item.getText().toString();
		if (riskList.contains(risk)){
			riskList.remove(risk);
			clearTv(item);
			return;
		}
		riskList.add(risk);
		addTv(item);
	}

	/**
	 * Same toggle as addItemToList, but it updates aiTagList, which is sent as readme.
	 */
	private void addAiItemToList(TextView item){
		if (item == null || aiTagList == null){
			return;
		}
		String tag = item.getText().toString();
		if (aiTagList.contains(tag)){
			aiTagList.remove(tag);
			clearTv(item);
			return;
		}
		aiTagList.add(tag);
		addTv(item);
	}


	/**
	 * Pink text and pink outline mark a selected item; clearTv restores the gray look.
	 */
	private void addTv(TextView tv){
		tv.setTextColor(getResources().getColor(R.color.pink_ask_doc));
		tv.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
	}

	private void clearTv(TextView tv){
		tv.setTextColor(getResources().getColor(R.color.gray));
		tv.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
	}

	/**
	 * Hides the soft keyboard on every click before dispatching on the view id.
	 */
	@Override
	public void onClick(View view) {
		KeyWordUtil.hideSoftInputMethod(this);
		int id = view.getId();
		if (id == R.id.risk_0) {
			addItemToList(risk0);
		} else if (id == R.id.risk_1) {
			addItemToList(risk1);
		} else if (id == R.id.risk_2) {
			addItemToList(risk2);
		} else if (id == R.id.risk_3) {
			addItemToList(risk3);
		} else if (id == R.id.risk_4) {
			addItemToList(risk4);
		} else if (id == R.id.risk_5) {
			addItemToList(risk5);
		} else if (id == R.id.risk_6) {
			addItemToList(risk6);
		} else if (id == R.id.risk_7) {
			addItemToList(risk7);
		} else if (id == R.id.risk_8) {
			addItemToList(risk8);
		} else if (id == R.id.risk_9) {
			addItemToList(risk9);
		} else if (id == R.id.risk_10) {
			addItemToList(risk10);
		} else if (id == R.id.risk_11) {
			addItemToList(risk11);
		} else if (id == R.id.risk_12) {
			addItemToList(risk12);
		} else if (id == R.id.risk_120) {
			addItemToList(risk120);
		} else if (id == R.id.risk_13) {
			addItemToList(risk13);
		} else if (id == R.id.risk_14) {
			addItemToList(risk14);
		} else if (id == R.id.risk_15) {
			addItemToList(risk15);
		} else if (id == R.id.risk_16) {
			addItemToList(risk16);
		} else if (id == R.id.risk_17) {
			addItemToList(risk17);
		} else if (id == R.id.rb_ask_doc_h1 || id == R.id.rb_ask_doc_h2 || id == R.id.rb_ask_doc_h3
				|| id == R.id.rb_ask_doc_h4 || id == R.id.rb_ask_doc_h5 || id == R.id.rb_ask_doc_h6
				|| id == R.id.rb_ask_doc_h7 || id == R.id.rb_ask_doc_h8) {
			addAiItemToList((TextView)view);
		} else if (id == R.id.back_one) {
			finish();
		} else if (id == R.id.bt_ask_doc) {
			// In AI mode the form is sent directly, with no check request, once checkData passes
			// and at least one AI tag is chosen.
			if (aiTag){
				if (checkData()){
					if (aiTagList.size() == 0){
						ToastUtil.show(this, "请选择孕妇主诉");
						return;
					}
					aiAskDoctor(askDocContent.getText().toString());
					getCurrenttime();
				}
			}else {
				// In normal mode a type must be chosen; a goal is required only for type 1,
				// because choosing type 2 hides the goal layout laType.
				if (!rbAskDoc1.isChecked() && !rbPrint.isChecked()) {
					ToastUtil.show(this, "请选择监护目的");
					return;
				}

				if (askType == 1 && TextUtils.isEmpty(selectGoalBtn())) {
						ToastUtil.show(this, "请选择“此时您的状态”");
						return;
				}

				if (TextUtils.isEmpty(selectMoodBtn())) {
					ToastUtil.show(this, "请选择监护心情");
					return;
				}
				// The question is not sent here; checkCanAsk's reply decides whether askDoctor
				// runs.
				if (checkData()) {
					checkCanAsk();
				}
			}
			//隐藏键盘
			InputMethodManager imm = (InputMethodManager)
					getSystemService(Context.INPUT_METHOD_SERVICE);
			// Reached only when no validation step above returned early; the window token check
			// covers the case where no view has focus.
			if (imm.isActive()) {
				if (getCurrentFocus() != null && getCurrentFocus().getWindowToken() != null) {
					imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
				}
			}
		}
	}

	/**
	 * Reuses one Dialog field, cancelling it first if it is showing, and inflates a new layout on
	 * each call. The positive button only closes it, while the relabelled negative button closes
	 * it and submits the question anyway.
	 */
	private void showDelDialog(String msg) {
		if (dialog != null && dialog.isShowing()) {
			dialog.cancel();
		}
		if (dialog == null) {
			dialog = new Dialog(this, R.style.Dialog);
		}
		LayoutInflater inflater = getLayoutInflater();
		View view = inflater.inflate(R.layout.dialog_delete, null);
		TextView content = (TextView) view.findViewById(R.id.content);
		TextView negativeBtn = (TextView) view.findViewById(R.id.negativeButton);
		negativeBtn.setText("去问医");
		view.findViewById(R.id.positiveButton).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
			}
		});
		negativeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.cancel();
				askDoctor(askDocContent.getText().toString());
				getCurrenttime();
			}
		});
		content.setText(msg);
		// Touching outside does not close the dialog, so the user has to pick one of its two
		// buttons.
		dialog.setCanceledOnTouchOutside(false);
		dialog.setContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		dialog.show();
	}


	/**
	 * Grays the four goal buttons so that onCheckedChanged can then paint only the newly checked
	 * one.
	 */
	private void resetColor(){
		rbAskDoc2.setTextColor(getResources().getColor(R.color.gray));
		rbAskDoc3.setTextColor(getResources().getColor(R.color.gray));
		rbAskDoc5.setTextColor(getResources().getColor(R.color.gray));
		rbAskDoc6.setTextColor(getResources().getColor(R.color.gray));

		rbAskDoc2.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
		rbAskDoc3.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
		rbAskDoc5.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
		rbAskDoc6.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
	}

	/**
	 * Grays the three mood buttons before the checked one is painted pink.
	 */
	private void resetMoodColor(){
		rbAskDocMoodHappy.setTextColor(getResources().getColor(R.color.gray));
		rbAskDocMoodNormal.setTextColor(getResources().getColor(R.color.gray));
		rbAskDocMoodSad.setTextColor(getResources().getColor(R.color.gray));

		rbAskDocMoodHappy.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
		rbAskDocMoodNormal.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
		rbAskDocMoodSad.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));
	}

	@Override
	public void onCheckedChanged(MultiRadioGroup group, @IdRes int checkedId) {
		KeyWordUtil.hideSoftInputMethod(this);
		if(group.getId() == R.id.monitor_goal){
			resetColor();
			if(checkedId == R.id.rb_ask_doc_2){
				rbAskDoc2.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDoc2.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}else if(checkedId == R.id.rb_ask_doc_3){
				rbAskDoc3.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDoc3.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}else if(checkedId == R.id.rb_ask_doc_5){
				rbAskDoc5.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDoc5.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}else if(checkedId == R.id.rb_ask_doc_6){
				rbAskDoc6.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDoc6.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}
			selectGoalBtn();
		}else if(group.getId() == R.id.monitor_mood){
			resetMoodColor();
			if(checkedId == R.id.rb_ask_doc_mood_happy){
				rbAskDocMoodHappy.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDocMoodHappy.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}else if(checkedId == R.id.rb_ask_doc_mood_normal){
				rbAskDocMoodNormal.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDocMoodNormal.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}else if(checkedId == R.id.rb_ask_doc_mood_sad){
				rbAskDocMoodSad.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDocMoodSad.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
			}
			selectMoodBtn();
		}else if(group.getId() == R.id.monitor_type){
			// Type 1 shows laType and hides the print tips; type 2, below, does the reverse, and
			// that is why onClick requires a goal only when askType is 1.
			if(checkedId == R.id.rb_ask_doc_1){
				askType = 1;
				rbAskDoc1.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbAskDoc1.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
				rbPrint.setTextColor(getResources().getColor(R.color.gray));
				rbPrint.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));

				laType.setVisibility(View.VISIBLE);
				tvPrintTips.setVisibility(View.GONE);

			}else if(checkedId == R.id.rb_print){
				askType = 2;

				rbPrint.setTextColor(getResources().getColor(R.color.pink_ask_doc));
				rbPrint.setBackground(getResources().getDrawable(R.drawable.corner_background_pink_stroke_line));
				rbAskDoc1.setTextColor(getResources().getColor(R.color.gray));
				rbAskDoc1.setBackground(getResources().getDrawable(R.drawable.corner_background_black_stroke_line));

				laType.setVisibility(View.GONE);
				tvPrintTips.setVisibility(View.VISIBLE);


			}
		}
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onResume() {
		super.onResume();
	}


}
