/*
 * Counts a TextView up from 0 to a target by precomputing random cumulative steps, then posting a
 * runnable that shows one step per interval, rounded to an integer. RUNNING weakly maps each view
 * to its current runnable so a new start cancels the old one.
 */
package com.jalnolor.shecare.common.baseview;

import android.widget.TextView;

import com.jalnolor.shecare.common.util.NumberFormatUtils;

import java.lang.ref.WeakReference;
import java.util.LinkedList;
import java.util.Random;
import java.util.WeakHashMap;

public class NumberTextAnimator {

	private final static int FRAMES_PER_SECOND = 100;

	private static final WeakHashMap<TextView, WeakReference<CountTickRunnable>> RUNNING = new WeakHashMap<>();

	/**
	 * Each increment is random below 2*end/numberOfSteps, rounded to 2 decimals and at least 0.01;
	 * increments are summed until one would pass end, then end itself is appended. Example: end 10
	 * over 50 steps gives increments averaging 0.2, so roughly 50 sums between 0 and 10.
	 */
	private static Float[] buildValueSteps(float end, int numberOfSteps) {
		Random random = new Random();
		LinkedList<Float> floats = new LinkedList<>();
		floats.add(0F);
		float next;
		float sum = 0;
		float remaining = end;
		series:
		while (true) {
			next = random.nextFloat() * end * 2 / numberOfSteps;
			next = NumberFormatUtils.NumberFormatFloat(next,2);
			if (next == 0) {
				next = 0.01F;
			}
			System.out.println("next:"+next);
			remaining -= next;
			if (remaining >= 0) {
				sum = sum + next;
				sum = NumberFormatUtils.NumberFormatFloat(sum,2);
				floats.add(sum);
			} else {
				break series;
			}
		}
		floats.add(end);

		return floats.toArray(new Float[0]);
	}

	public static void startAnim(TextView textView, float end) {
		startAnim(textView, end, 500);
	}

	public static void startAnim(TextView textView, float end, long duration) {
		WeakReference<CountTickRunnable> previous = RUNNING.get(textView);
		CountTickRunnable old = previous == null ? null : previous.get();
		if (old != null) {
			textView.removeCallbacks(old);
		}
		// A zero target shows 0 at once; any earlier animation was already cancelled above.
		if (end==0){
			textView.setText(""+Integer.parseInt(NumberFormatUtils.NumberFormat(end,0)));
			return;
		}
		// The default 500ms gives 50 steps.
		Float[] floats = buildValueSteps(end, (int) (duration / 1000f * FRAMES_PER_SECOND));
		CountTickRunnable countTickRunnable = new CountTickRunnable(textView, floats, duration);
		RUNNING.put(textView, new WeakReference<>(countTickRunnable));
		textView.post(countTickRunnable);
	}

	static class CountTickRunnable implements Runnable {

		private int index = 0;
		private final TextView textView;
		private Float[] values;
		private long intervalMs;

		CountTickRunnable(TextView textView, final Float[] values, long durationInMs) {
			this.textView = textView;
			this.values = values;

			// Integer division: 500ms over 52 values gives 9ms per tick.
			intervalMs = durationInMs / values.length;

		}

		@Override
		public void run() {
			if (index > values.length - 1) {
				//结束，不再加减
				textView.removeCallbacks(this);
			} else {
				textView.setText("" + Integer.parseInt(NumberFormatUtils.NumberFormat(values[index++], 0)));
				// Removing first keeps at most one pending copy of this runnable on the view.
				textView.removeCallbacks(this);
				textView.postDelayed(this, intervalMs);
			}
		}
	}
}
