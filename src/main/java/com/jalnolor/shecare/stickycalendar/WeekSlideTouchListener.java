/*
 * Lets the user drag a view inside its parent and, on release, snaps it horizontally to one of
 * seven equal columns across the screen width. It then posts an LHUtilMsg over EventBus carrying a
 * value derived from the column. Vertical movement is clamped so the view stays one pixel inside
 * the parent. The column is judged relative to index, set through setIndex, and mapped through the
 * fixed table in the comment. A column left of 1-index gives 0, and one right of 6-index gives 65;
 * in both cases the view is pushed back to that edge column.
 */
package com.jalnolor.shecare.stickycalendar;

import android.content.Context;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.jalnolor.shecare.common.eventbusmsg.LHUtilMsg;

import org.greenrobot.eventbus.EventBus;

public class WeekSlideTouchListener implements View.OnTouchListener {

	private int lastX = 0;
	private int lastY = 0;

	private int dragX = 0;
	private int dragY = 0;
	private Context context;
	/**
	 * The same message object is reused and posted again on every release.
	 */
	private LHUtilMsg resultMsg = new LHUtilMsg();
	private int index ; //实际data中的index；
	public WeekSlideTouchListener(Context context){
		this.context = context;
	}
	/**
	 * Uses the full screen width, not the parent's. For example, 1080 px gives columns of 154 px.
	 */
	private int getColumnWidth() {
		return context.getResources().getDisplayMetrics().widthPixels / 7;
	}
	
	@Override
	public boolean onTouch(View view, MotionEvent event) {
		ViewGroup vg = (ViewGroup) view.getParent();

		vg.getWidth();
		int vgHeight = vg.getHeight();

		final int X = (int) event.getRawX();
		final int Y = (int) event.getRawY();

		switch (event.getAction() & MotionEvent.ACTION_MASK) {

		case MotionEvent.ACTION_DOWN:
			// dragX and dragY are seeded from the view's position, so a tap without any movement
			// snaps from where the view already is.
			lastX = (int) event.getRawX();
			lastY = (int) event.getRawY();
			dragX = view.getLeft();
			dragY = view.getTop();
			break;

		case MotionEvent.ACTION_MOVE:
			// Raw screen coordinates keep the deltas independent of the view moving under the
			// finger.
			int dx = X - lastX;
			int dy = Y - lastY;

			dragX = view.getLeft() + dx;
			dragY = view.getTop() + dy;

			lastX = X;
			lastY = Y;

			// Keeps the top at least 1 px and the bottom at least 1 px above the parent's height.
			if (dragY <= 1) {
				dragY = 1;
			}
			if (dragY + view.getHeight() >= vgHeight - 1) {
				dragY = vgHeight - view.getHeight() - 1;
			}

			view.layout(dragX, dragY, dragX + view.getWidth(), dragY + view.getHeight());

			break;

		case MotionEvent.ACTION_CANCEL:
		case MotionEvent.ACTION_UP:
			// 松手后吸附到最近的列
			int state = 0;
			if (dragX > 0) {
				if (Math.abs(dragX % getColumnWidth()) > getColumnWidth() / 2) {
					view.layout((dragX / getColumnWidth() + 1) * getColumnWidth(), dragY,
							(dragX / getColumnWidth() + 1) * getColumnWidth() + view.getWidth(),
							dragY + view.getHeight());
					state = dragX / getColumnWidth() + 1;
				} else {
					view.layout((dragX / getColumnWidth()) * getColumnWidth(), dragY,
							(dragX / getColumnWidth()) * getColumnWidth() + view.getWidth(),
							dragY + view.getHeight());
					state = dragX / getColumnWidth();
				}
			} else if (dragX < 0) {
				// Java division truncates toward zero. A dragX of -100 gives -100/154 = 0 with a
				// remainder of -100, whose absolute value 100 exceeds 77, so the view snaps to
				// -154 and state becomes -1.
				if (Math.abs(dragX % getColumnWidth()) > getColumnWidth() / 2) {
					view.layout((dragX / getColumnWidth() - 1) * getColumnWidth(), dragY,
							(dragX / getColumnWidth() - 1) * getColumnWidth() + view.getWidth(),
							dragY + view.getHeight());
					state = dragX / getColumnWidth() - 1;
				} else {
					view.layout((dragX / getColumnWidth()) * getColumnWidth(), dragY,
							(dragX / getColumnWidth()) * getColumnWidth() + view.getWidth(),
							dragY + view.getHeight());
					state = dragX / getColumnWidth();
				}
			}
			//优化；让他左右边界值限制到1-6 ；
			//1-0,2-5,3-10,4-25,5-45,6-65;
			if(state != 1-index){
				if(state == 2-index){
					state = 5;
				}else if(state == 3-index) {
					state = 10;
				}else if(state == 4-index) {
					state = 25;
				}else if(state == 5-index) {
					state = 45;
				}else if(state == 6-index) {
					state = 65;
				}else if( state < 1-index){
					state = 0;
					view.layout((1-index) * getColumnWidth(), dragY,
							(1-index) * getColumnWidth() + view.getWidth(),
							dragY + view.getHeight());
				}else if( state > 6-index){
					state = 65;
					view.layout((6-index) * getColumnWidth(), dragY,
							(6-index) * getColumnWidth() + view.getWidth(),
							dragY + view.getHeight());
				}
			}else{
				state = 0;
			}
			resultMsg.setLHResult(state);
			resultMsg.setIsSmart(0);
			EventBus.getDefault().post(resultMsg);
			break;
		}

		return true;
	}

	/**
	 * Must be set before a release, or columns are judged against index 0.
	 */
	public void setIndex( int index){
		this.index = index;
	}
}
