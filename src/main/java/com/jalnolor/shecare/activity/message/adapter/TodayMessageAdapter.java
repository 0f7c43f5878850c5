/*
 * Builds today's reminder cards from a MessageRemind response plus an optional knowledge item, and
 * binds them to layout_today_remind_item rows. The constructor first runs loadMessages, which
 * drops empty and expired messages, sorts them, moves unread ones to the front and folds messages
 * with the same key into the first card of that key. It then inserts the knowledge item near the
 * top. While collapsed, only two cards show. When expanded, each card also shows its folded
 * children as extra detail rows. Binding renders either the knowledge card, which returns early,
 * or a normal reminder with click handling from TodayMessageClickHelper, plus lock overlays driven
 * by the temperature clock status in AppSessionState and by newVip.
 */
package com.jalnolor.shecare.activity.message.adapter;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.core.app.ActivityOptionsCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.bumptech.glide.Glide;
import com.jalnolor.shecare.R;
import com.jalnolor.shecare.activity.hormone.ImagePreview101Activity;
import com.jalnolor.shecare.base.eventbus.ChangeTabEvent;
import com.jalnolor.shecare.base.utils.RouteNavigator;
import com.jalnolor.shecare.http.model.BeiyunKnowledgeResp;
import com.jalnolor.shecare.http.model.MessageRemind;
import com.jalnolor.shecare.info.AppSessionState;
import com.jalnolor.shecare.personal.WebPageActivity;
import com.jalnolor.shecare.server.StatisticsReporter;
import com.jalnolor.shecare.server.UserInfoResolve;
import com.jalnolor.shecare.utils.TodayMessageClickHelper;
import com.jalnolor.shecare.utils.WebUrls;

import com.jalnolor.shecare.base.utils.DisplayUtils;
import message.MessageItemBase;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class TodayMessageAdapter extends RecyclerView.Adapter<TodayMessageAdapter.ViewHolder> {

	private Activity                  activity;
	/**
	 * Holds only top-level cards after grouping, and each card's same-key siblings live in its
	 * child list. Position in this list is adapter position.
	 */
	private List<TodayMessage>        todayMessages = new ArrayList<>();
	/**
	 * When false, at most two cards show and child rows stay hidden. The setter does not notify,
	 * so the caller must refresh the view.
	 */
	private boolean                   showMoreData;
	private RemindListener            listener;

	/**
	 * The adapter never calls these methods itself. It only hands the listener to
	 * TodayMessageClickHelper.
	 */
	public interface RemindListener {
		void show();

		void click();

		void dissmiss();
	}

	public TodayMessageAdapter(Activity activity, MessageRemind messageRemind, BeiyunKnowledgeResp.Data beiyunKnowledgeData, RemindListener listener) {
		this.activity = activity;
		this.listener = listener;
		this.beiyunData = beiyunKnowledgeData;
		// Read once here, so a later change in session state is not seen by binds until a new
		// adapter is built.
		this.newVip = AppSessionState.getInstance().isNewVip1();
		// Must run before the insertion below, so the insert index counts the reminder cards after
		// grouping.
		loadMessages(messageRemind);

		// 合并北芸
		if (beiyunKnowledgeData != null) {

			TodayMessage beiyunMessage = new TodayMessage();
			beiyunMessage.setKey("beiyunKnowledgeData");
			beiyunMessage.setMessageTitle(beiyunKnowledgeData.getTitle());
			beiyunMessage.setIconUrl(beiyunKnowledgeData.getIconUrl());
			beiyunMessage.setMessageDesc(beiyunKnowledgeData.getContent());

			// With no cards the item is appended as the only one. With one card, index 0 puts it
			// first. With two or more, index 1 puts it second.
			int index = -1;
			if (!todayMessages.isEmpty()) {
				index = todayMessages.size() > 1 ? 1 : 0;// 放在第2条位置
			}
			if (index >= 0) {
				todayMessages.add(index, beiyunMessage);
			} else {
				todayMessages.add(beiyunMessage);
			}
			// The event name ends with the upper-cased "type" parameter of transUrl, or nothing
			// when transUrl is empty.
			StatisticsReporter.statisticsCommon("PREG_101ASSIST_SHOW_" + (TextUtils.isEmpty(beiyunKnowledgeData.getTransUrl()) ? "" : WebUrls.getValueByName(beiyunKnowledgeData.getTransUrl(), "type").toUpperCase()));
		}
	}

	private BeiyunKnowledgeResp.Data beiyunData;
	private boolean newVip;

	/**
	 * Shared by all rows: it is built once from the first row that is measured with a nonzero
	 * size, then reused for every lock overlay.
	 */
	private Drawable blurredBackground; // 缓存的模糊背景

	private void loadMessages(MessageRemind messageRemind) {
		if (messageRemind != null) {
			List<TodayMessage>        messages = new ArrayList<>();
			List<MessageRemind.DataBean> remindList = messageRemind.getData();
			if (remindList != null) {
				for (MessageRemind.DataBean remind : remindList) {
					String messageKey         = remind.getMessage_key();
					String messageTitle       = remind.getMessageTitle();
					String messageIcon        = remind.getIconUrl();
					List<MessageRemind.DataBean.MessagesBean> messageBeans = remind.getMessages();
					if (messageBeans != null) {
						for (MessageRemind.DataBean.MessagesBean messagesBean : messageBeans) {
							// Messages without a description never become cards.
							if (TextUtils.isEmpty(messagesBean.getMessageDesc())) {
								continue;
							}
							MessageRemind.ovulationPaperReminder.equals(messageKey);
							// 时间到期处理
							if (messagesBean.getExpireEnd() > 0 && messagesBean.getExpireEnd() <= System.currentTimeMillis() / 1000) {
								continue;
							}
							TodayMessage todayMessage = new TodayMessage();
							todayMessage.setKey(messageKey);
							todayMessage.setMessageTitle(messageTitle);
							todayMessage.setIconUrl(messageIcon);
							// This also sets the description, which the line below replaces.
							TodayMessage.toTodayMessageBean(todayMessage, messagesBean);
							StringBuilder messageDesc = new StringBuilder();
							messageDesc.append("" + messagesBean.getMessageDesc());
							// For the ovulation paper reminder key, the second description is
							// appended straight after the first, with no separator.
							if (MessageRemind.ovulationPaperReminder.equals(messageKey) && !TextUtils.isEmpty(messagesBean.getMessageDesc1())) { // 排卵提醒 话术二
								messageDesc.append(messagesBean.getMessageDesc1());
							}
							todayMessage.setMessageDesc(messageDesc.toString());
							messages.add(todayMessage);
						}
					}
				}
			}
			if (!messages.isEmpty()) {
				// 排序
				Collections.sort(messages, new Comparator<TodayMessage>() {
					@Override
					public int compare(TodayMessage o1, TodayMessage o2) {
						if (o2.getPriority() != o1.getPriority()) {
							return o2.getPriority() - o1.getPriority();
						} else {
							return (int) (o2.getCreateTime() - o1.getCreateTime());
						}
					}
				});
				
				// 新消息提前
				Iterator<TodayMessage> iterators = messages.iterator();//获得子集合的迭代器
				while (iterators.hasNext()) {
					TodayMessage todayMessage = iterators.next();
					if (todayMessage.isNewMessage()) {
						todayMessages.add(todayMessage);
						iterators.remove();
					}
				}
				todayMessages.addAll(messages);

				// 合并同类提醒
				for (int i = 0; i < todayMessages.size(); ) {
					TodayMessage todayMessage = todayMessages.get(i);
					List<TodayMessage> childTodayMessages = todayMessage.getChildTodayMessages();
					if (childTodayMessages == null) {
						childTodayMessages = new ArrayList<>();
						todayMessage.setChildTodayMessages(childTodayMessages);
					}
					// Incremented before the inner scan so j starts just after the current card
					// and never compares the card with itself.
					i++;
					if (i < todayMessages.size()) {
						for (int j = i; j < todayMessages.size(); j++) {
							MessageItemBase another = todayMessages.get(j);
							if (TextUtils.equals(todayMessage.getKey(), another.getKey())) {
								todayMessages.remove(j);
								childTodayMessages.add((TodayMessage) another);
								// After a removal the next card has shifted into index j, so j is
								// stepped back to check it.
								j--;
							}
						}
					}
				}
			}
		}
	}

	/**
	 * Gives the full card count even while collapsed, so the caller can tell whether more cards
	 * are hidden.
	 */
	public int getAllItemCount() {
		return todayMessages.size();
	}

	@Override
	public int getItemCount() {
		// With five cards collapsed this returns 2. With two or fewer cards, or when expanded, it
		// returns the real size.
		if (!showMoreData && todayMessages.size() > 2) {
			return 2;
		} else {
			return todayMessages.size();
		}
	}

	public boolean isShowMoreData() {
		return showMoreData;
	}

	public void setShowMoreData(boolean showMoreData) {
		this.showMoreData = showMoreData;
	}

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final TodayMessage todayMessage = todayMessages.get(position);
		if (!TextUtils.isEmpty(todayMessage.getIconUrl())) {
			Glide.with(activity).load(todayMessage.getIconUrl()).into(holder.remindIcon);
		}
		if (!TextUtils.isEmpty(todayMessage.getMessageTitle())) {
			holder.titleView.setText(todayMessage.getMessageTitle());
		}

		holder.newMessageIcon.setVisibility(View.GONE); // 暂时不启用

		// 北芸知识隐藏老版View
		if (TextUtils.equals(todayMessage.getKey(), "beiyunKnowledgeData") && beiyunData != null) {
			holder.beiyunView.setVisibility(View.VISIBLE);
			holder.lockIcon.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.GONE);
			holder.contentLayout.setVisibility(View.GONE);
			holder.beiyunActionView.setText(beiyunData.getActionTitle());
			// The action button stays hidden for the thermometer-coach action or an empty action
			// title.
			if (TextUtils.equals(beiyunData.getAction(), "how_to_use_thermometer_to_coach") || TextUtils.isEmpty(beiyunData.getActionTitle())) {
				holder.beiyunActionView.setVisibility(View.GONE);
			} else {
				holder.beiyunActionView.setVisibility(View.VISIBLE);
			}
			holder.beiyunActionView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Only this action does anything: it posts a ChangeTabEvent naming
					// shecare_market with a goods URL, and records a purchase statistic. Any other
					// action is ignored.
					if (TextUtils.equals(beiyunData.getAction(), "how_to_use_lh_shop")) {
						EventBus.getDefault().post(new ChangeTabEvent("shecare_market", WebUrls.getShopGoodsPre() + "81" + "&s=" + "APP_HOME_REMIND_101_PAPER"));
						StatisticsReporter.statisticsCommon("APP_HOME_REMIND_101_PAPER_BUY"); // 去购买
					}
				}
			});
			String contentProfile = beiyunData.getContentProfile();
			// "imgUrl" treats the content as an image URL and "txt" as plain text. Any other
			// profile shows neither view.
			if (TextUtils.equals(contentProfile, "imgUrl")) {
				holder.beiyunFullView.setVisibility(View.VISIBLE);
				holder.beiyunImageView.setVisibility(View.VISIBLE);
				Glide.with(activity).load(beiyunData.getContent()).into(holder.beiyunImageView);

				String type = !TextUtils.isEmpty(beiyunData.getTransUrl()) ? WebUrls.getValueByName(beiyunData.getTransUrl(), "type").toUpperCase() : "";

				holder.beiyunFullView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) { // 跳到全屏
						// With a transUrl the tap opens a web page, and without one it opens an
						// image preview of the content. On Lollipop and later this uses a
						// shared-element transition on the image; older versions go through
						// RouteNavigator paths.
						if (!TextUtils.isEmpty(beiyunData.getTransUrl())) {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Intent intent = new Intent(activity, WebPageActivity.class);
								intent.putExtra("url", beiyunData.getTransUrl());
								ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.beiyunImageView, activity.getString(R.string.transition_home_health_remind_view_beiyun));
								activity.startActivity(intent, options.toBundle());
							} else {
								RouteNavigator.go("/app/jpush/web", "url", beiyunData.getTransUrl()); // URL跳转
							}
						} else {
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
								Intent intent = new Intent(activity, ImagePreview101Activity.class);
								intent.putExtra("title", "");
								intent.putExtra("uri", beiyunData.getContent());// 图片地址
								ActivityOptionsCompat options = ActivityOptionsCompat.makeSceneTransitionAnimation(activity, holder.beiyunImageView, activity.getString(R.string.transition_home_health_remind_view_beiyun));
								activity.startActivity(intent, options.toBundle());
							} else {
								RouteNavigator.go("/app/image/preview101", "title", "", "uri", beiyunData.getContent()); // 图片地址
							}
						}
						StatisticsReporter.statisticsCommon("PREG_101ASSIST_CLICK_FULL_" + type); // 全屏
					}
				});
			} else if (TextUtils.equals(contentProfile, "txt")) {
				holder.beiyunTextView.setVisibility(View.VISIBLE);
				holder.beiyunTextView.setText(beiyunData.getContent());
			}
			return;
		} else {
			holder.beiyunView.setVisibility(View.GONE);
			holder.beiyunActionView.setVisibility(View.GONE);
			holder.detailView.setVisibility(View.VISIBLE);
		}

		// The top card and each child row get their own click handling through the helper, each
		// with its own message.
		TodayMessageClickHelper.handleClick(activity, holder.detailView, todayMessage, listener);
		List<TodayMessage> childMessages = todayMessage.getChildTodayMessages();
		if (showMoreData && childMessages != null) {
			holder.contentLayout.setVisibility(View.VISIBLE);
			// Holders are recycled, so old child rows are cleared before the current children are
			// added again.
			holder.contentLayout.removeAllViews();
			for (int i = 0; i < childMessages.size(); i++) {
				TodayMessage message         = childMessages.get(i);
				View         messageItemView = LayoutInflater.from(activity).inflate(R.layout.remind_message_content_item, holder.contentLayout, false);
				TextView     detailView      = (TextView) messageItemView.findViewById(R.id.remindMessageDetail);
				holder.contentLayout.addView(messageItemView);
				TodayMessageClickHelper.handleClick(activity, detailView, message, listener);
			}
		} else {
			holder.contentLayout.setVisibility(View.GONE);
		}

		// 测温打卡锁
		if (TextUtils.equals(todayMessage.getMessageId(), "1010")) {
			holder.planLockView.setVisibility(View.VISIBLE);
			holder.planLockView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					holder.detailView.callOnClick();
				}
			});

			// The lock is lifted when the status is nonzero and either newVip is set or the status
			// is 1. For example, status 2 without newVip keeps it, status 2 with newVip hides it,
			// and status 0 always keeps it.
			if (AppSessionState.getInstance().getTestTempClockStatus() != 0 && (newVip || AppSessionState.getInstance().getTestTempClockStatus() == 1)) {
				holder.planLockView.setVisibility(View.GONE);
			}

		}
		else {
			holder.planLockView.setVisibility(View.GONE);
		}

		if (TextUtils.equals(todayMessage.getKey(), MessageRemind.bbtUploadFeedbackReminder)) {// 基础体温
			// This is the exact negation of the plan-lock condition above, so the lock icon shows
			// in the same cases where the plan lock stays.
			if (AppSessionState.getInstance().getTestTempClockStatus() == 0 || (!newVip && AppSessionState.getInstance().getTestTempClockStatus() != 1)) {
				holder.lockIcon.setVisibility(View.VISIBLE);
				holder.lockIcon.setImageResource(R.drawable.temperature_sign_icon_lock);

				// Posting defers the work until the row has been laid out, so the width and height
				// are real. If either is zero, no bitmap is made and the cached background,
				// possibly null, is applied.
				holder.remindView.post(new Runnable() {
					@Override
					public void run() {
						int width  = holder.remindView.getWidth();
						int height = holder.remindView.getHeight();
						if (blurredBackground == null && width > 0 && height > 0) { // 仅第一次生成
							// The bitmap is 40dp shorter and the canvas shifts up by 40dp, so the
							// capture leaves out the top 40dp of remindView.
							Bitmap bitmap = Bitmap.createBitmap(width, height - DisplayUtils.dip2px(activity, 40), Bitmap.Config.ARGB_8888);
							Canvas canvas = new Canvas(bitmap);
							canvas.translate(0, -DisplayUtils.dip2px(activity, 40));
							holder.remindView.draw(canvas);
							Drawable drawable = new BitmapDrawable(activity.getResources(), com.jalnolor.shecare.common.util.BitmapUtils.rsBlur(activity, bitmap, 5, 0.4f));
							blurredBackground = drawable;
						}
						holder.lockIcon.setBackground(blurredBackground);
					}
				});
				holder.lockIcon.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// The source tag passed to the web page depends on newVip.
						String childFrom = newVip ? "APP_HOME_REMINDER_Lock" : "APP_REMINDER_LOCK";
						UserInfoResolve.openTestTempClockWeb(activity, childFrom, null);
					}
				});
			} else {
				holder.lockIcon.setVisibility(View.GONE);
			}
		} else {
			holder.lockIcon.setVisibility(View.GONE);
		}
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(activity).inflate(R.layout.layout_today_remind_item, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Static holder that looks up every row view once. Which views show is decided per bind.
	 */
	public static class ViewHolder extends RecyclerView.ViewHolder {

		private ImageView     remindIcon;
		private TextView      titleView;
		private TextView      detailView;
		private LinearLayout  contentLayout;
		private ImageView     newMessageIcon;
		private ImageView     lockIcon;
		private View          planLockView;
		private ImageView     beiyunImageView;
		private View          beiyunFullView;
		private TextView      beiyunTextView;
		private TextView      beiyunActionView;
		private View          remindView;
		private View          beiyunView;

		public ViewHolder(View itemView) {
			super(itemView);
			this.remindIcon = (ImageView) itemView.findViewById(R.id.remindMessageIcon);
			this.newMessageIcon = (ImageView) itemView.findViewById(R.id.newMessageIcon);
			this.titleView = (TextView) itemView.findViewById(R.id.remindMessageTitle);
			this.contentLayout = (LinearLayout) itemView.findViewById(R.id.remindMessageContent);
			this.detailView = (TextView) itemView.findViewById(R.id.remindMessageDetail);
			this.beiyunView = itemView.findViewById(R.id.beiyun_knowledge_remind_view);
			this.beiyunActionView = (TextView) itemView.findViewById(R.id.beiyun_knowledge_remind_action);
			this.beiyunTextView = (TextView) itemView.findViewById(R.id.beiyun_knowledge_remind_text);
			this.beiyunImageView = (ImageView) itemView.findViewById(R.id.beiyun_knowledge_remind_img);
			this.beiyunFullView = itemView.findViewById(R.id.beiyun_knowledge_remind_full);
			this.remindView = itemView.findViewById(R.id.remindMessageView);
			this.lockIcon = (ImageView) itemView.findViewById(R.id.remindMessageLock);
			this.planLockView = itemView.findViewById(R.id.remindMessagePlanLock);
		}
	}

	/**
	 * Reminder card that adds a list of folded same-key children and is Serializable.
	 */
	public static class TodayMessage extends MessageItemBase implements Serializable {

		/**
		 * Copies the response fields onto the card. loadMessages calls it and then replaces the
		 * description.
		 */
		public static void toTodayMessageBean(TodayMessage todayMessage, MessageRemind.DataBean.MessagesBean messagesBean) {
			todayMessage.setMessageId(messagesBean.getMessageId());
			todayMessage.setNewMessage(messagesBean.isUnRead());
			todayMessage.setHighlightText(messagesBean.getHighlightText());
			todayMessage.setUrl(messagesBean.getUrl());
			todayMessage.setProductUrl(messagesBean.getProductUrl());
			todayMessage.setMessageDesc(messagesBean.getMessageDesc() + "");
			todayMessage.setExpireEnd(messagesBean.getExpireEnd());
			todayMessage.setCreateTime(messagesBean.getCreateTime());
			todayMessage.setPriority(messagesBean.getPriority());
			todayMessage.setPop(messagesBean.isPop());
		}

		/**
		 * Null until the grouping in loadMessages assigns a list. The knowledge card never gets
		 * one, so bind checks for null.
		 */
		List<TodayMessage> childMessages;

		public List<TodayMessage> getChildTodayMessages() {
			return childMessages;
		}

		public void setChildTodayMessages(List<TodayMessage> childMessages) {
			this.childMessages = childMessages;
		}
	}
}
