/*
 * Shows a list of message beans as rows of layout_message_item, each with a title, a summary and a
 * time. The title color marks whether the message has been read. An expire icon appears when the
 * extras' expire time has passed, unless the path extra is "notify". A tap recolors the title and
 * passes the bean and its position to the ItemClickListener, except for "notify" items.
 */
package com.jalnolor.shecare.activity.message.adapter;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jalnolor.shecare.R;
import com.jalnolor.shecare.http.model.MessageResp;

import date.DateUtils2;

import java.util.List;

public class MessageAdapter extends RecyclerView.Adapter<MessageAdapter.ViewHolder> {

	/**
	 * The list is kept by reference, and getItemCount reads its size on every call, so the caller
	 * must notify the adapter after changing it.
	 */
	private List<MessageResp.DataBean> dataList;
	private Context                    context;
	private ItemClickListener          itemClickListener;

	public interface ItemClickListener {
		void clickItem(MessageResp.DataBean item, int position);
	}

	public MessageAdapter(Context context, List<MessageResp.DataBean> dataList, ItemClickListener itemClickListener) {
		this.context = context;
		this.dataList = dataList;
		this.itemClickListener = itemClickListener;
	}

	@Override
	public int getItemCount() {
		return dataList.size();
	}

	/**
	 * Reset at the start of every bind and copied into itemExtra, so each row's click handler
	 * keeps the value of its own row rather than one written by a later bind.
	 */
	private String extra = "";

	@Override
	public void onBindViewHolder(final ViewHolder holder, int position) {
		final int                  adapterPosition = holder.getAdapterPosition();
		final MessageResp.DataBean item      = dataList.get(adapterPosition);
		holder.titleView.setText(item.getTitle());
		holder.titleView.setTextSize(16);
		holder.summaryView.setTextSize(14);
		holder.summaryView.setText(item.getSummary());
		holder.summaryView.setTextColor(Color.parseColor("#B2B2B2"));
		holder.dateView.setText(item.getActivityTime());
		holder.dateView.setTextColor(Color.parseColor("#B2B2B2"));

		// A read_count above zero counts as read and gives the title the same color as the summary
		// and date; zero or less uses #444444.
		if (item.getRead_count() > 0) {
			holder.titleView.setTextColor(Color.parseColor("#B2B2B2"));
		} else {
			holder.titleView.setTextColor(Color.parseColor("#444444"));
		}

		// 每条消息单独判断是否为通知类消息
		extra = "";
		// Stays false when extras are missing, the expire time is empty, or parsing throws,
		// because the outer catch resets it.
		boolean expire = false;
		try {
			if (item.getExtras() != null) {
				// 消息过期 增加一个延期标识
				if (!TextUtils.isEmpty(item.getExtras().getExpireTime())) {
					long expireTimeLong = DateUtils2.getStringToLong(item.getExtras().getExpireTime());
					// Both sides are epoch milliseconds, so an expire time even one second in the
					// past shows the icon.
					if (System.currentTimeMillis() > expireTimeLong) {
						expire = true;
					}
				}
				// This inner try keeps a path failure from reaching the outer catch, so an expire
				// result already set above survives.
				try {
					MessageResp.PathBean pathBean = item.getExtras().getPathBean();
					if (pathBean != null) {
						extra = pathBean.getExtra();
					}
				} catch (Exception ignored) {
					// 读取失败时沿用当前的 extra
				}
			}
		} catch (Exception e) {
			expire = false;
		}
		final String itemExtra = extra;

		if (expire) {
			holder.expireIcon.setVisibility(View.VISIBLE);
		} else {
			holder.expireIcon.setVisibility(View.GONE);
		}
		// 通知类消息隐藏延期标识
		if ("notify".equals(extra)) {
			holder.expireIcon.setVisibility(View.GONE);
		}

		holder.itemView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				if (itemClickListener != null) {
					// The title is recolored for every tap while a listener is set, including
					// "notify" rows that are not forwarded.
					holder.titleView.setTextColor(Color.parseColor("#B2B2B2"));
					if (!"notify".equals(itemExtra)) {// 通知类消息暂不响应点击事件
						itemClickListener.clickItem(item, adapterPosition);
					}
				}
			}
		});
	}

	@Override
	public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
		View view = LayoutInflater.from(context).inflate(R.layout.layout_message_item, parent, false);
		return new ViewHolder(view);
	}

	/**
	 * Inner holder that looks up the four row views once, so each bind only sets their values.
	 */
	public class ViewHolder extends RecyclerView.ViewHolder {

		private TextView  titleView;
		private TextView  summaryView;
		private TextView  dateView;
		private ImageView expireIcon;

		public ViewHolder(View itemView) {
			super(itemView);
			titleView = (TextView) itemView.findViewById(R.id.messageTitle);
			summaryView = (TextView) itemView.findViewById(R.id.messageSummary);
			dateView = (TextView) itemView.findViewById(R.id.messageDate);
			expireIcon = (ImageView) itemView.findViewById(R.id.messageExpire);
		}
	}
}
