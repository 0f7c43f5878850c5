/*
 * Holds the password string in textContent and, about 150 ms after a non-empty value is set,
 * passes it to the TextChangedListener on the handler's thread; an empty value clears the shown
 * text and notifies no one.
 */
package com.jalnolor.shecare.personal.lock;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;

import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.TimeUnit;

/**
 * 密码键盘输入的输入框,继承自TextView
 **/
public class PasswordTextView extends AppCompatTextView {
	private TextChangedListener listener;

	private String textContent = "";

	public PasswordTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public String getTextContent() {
		return textContent;
	}

	public void setOnTextChangedListener(TextChangedListener listener) {
		this.listener = listener;
	}

	public void setTextContent(final String textContent) {
		this.textContent = textContent;
		if (!TextUtils.isEmpty(textContent)) {
			//使文字显示在界面之后,调用文字修改后的方法
			Schedulers.newThread().scheduleDirect(new Runnable() {
				@Override
				public void run() {
					uiHandler.sendEmptyMessage(0);
				}
			}, 150, TimeUnit.MILLISECONDS);
		} else {//密码被删除了,字符串设置为空
			setText("");
		}
	}

	/**
	 * 用于将变化内容传递到父控件的接口
	 */
	public interface TextChangedListener {
		void textChanged(String changedStr);
	}

	/**
	 * Handler() binds to the Looper of the thread that builds the view, so the listener runs there
	 * rather than on the scheduler thread.
	 */
	private Handler uiHandler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (null != listener) {
				listener.textChanged(textContent);
			}
		}
	};
}
