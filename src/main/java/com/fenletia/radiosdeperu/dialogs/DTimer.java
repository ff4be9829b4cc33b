/*
 * Lets the user set or cancel a sleep timer. Picking a duration schedules a wake-up broadcast with
 * the action com.radio.radits.TIMER through AlarmManager and stores its fire time in Pref.TIMER.
 * The stop button cancels that broadcast and resets the stored time to 0. While the dialog is
 * open, a Handler reruns detectCurrentTimer every second to show the remaining time, and onDismiss
 * removes the pending runnable to end that loop.
 */
package com.fenletia.radiosdeperu.dialogs;

import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Handler;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.models.Timer;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

public class DTimer extends Dialog implements View.OnClickListener,
		AdapterView.OnItemClickListener, DialogInterface.OnDismissListener {
	private final static String TAG = "ACS";
	private Button btnCancel, btnStop;
	private ListView mListView;
	private List<Timer> mTimes;
	private TextView tvTime;

	private Context ctx;
	private Pref pref;

	private Handler mHandler;
	// Refreshes the remaining time once per second while the dialog is open
	Runnable runnable = new Runnable() {
		@Override
		public void run() {
			detectCurrentTimer();
			mHandler.postDelayed(this, 1000);
		}
	};

	public static void init(Context ctx) {
		new DTimer(ctx).show();
	}

	public DTimer(Context ctx) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_timer);
		setOnDismissListener(this);

		this.ctx = ctx;
		pref = new Pref(ctx);

		mHandler = new Handler();
		// post queues the first run instead of calling it, so it executes after this constructor
		// returns, by which time initViews has set tvTime and btnStop.
		mHandler.post(runnable);

		prepareData();
		initViews();
	}

	private void initViews() {
		tvTime = findViewById(R.id.tvTime);
		mListView = findViewById(R.id.listView);
		btnCancel = findViewById(R.id.btnCancel);
		btnStop = findViewById(R.id.btnStop);

		btnCancel.setOnClickListener(this);
		btnStop.setOnClickListener(this);
		mListView.setAdapter(new Adapter());
		mListView.setOnItemClickListener(this);
	}

	private void prepareData() {
		mTimes = new ArrayList<>();

		// Durations in minutes, in list order; the position of a clicked row indexes straight into
		// this list.
		mTimes.add(new Timer(1));
		mTimes.add(new Timer(5));
		mTimes.add(new Timer(15));
		mTimes.add(new Timer(20));
		mTimes.add(new Timer(30));
		mTimes.add(new Timer(45));
		mTimes.add(new Timer(60));
		mTimes.add(new Timer(90));
		mTimes.add(new Timer(120));
		mTimes.add(new Timer(180));
		mTimes.add(new Timer(480));
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnStop:
				goStop();
				break;
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		Log.i(TAG, "Click item menu");
		Timer timer = mTimes.get(position);
		// An absolute wall-clock fire time; for example, choosing 15 adds 900,000 ms to now.
		long millis = System.currentTimeMillis()
				+ TimeUnit.MINUTES.toMillis(timer.getMinutes());
		Log.i(TAG, "millis: " + millis);

		Intent intent = new Intent("com.radio.radits.TIMER");
		// goStop rebuilds this PendingIntent from the same action and request code 0 to find it.
		// Scheduling again with it replaces the earlier alarm rather than adding a second one.
		PendingIntent pending = PendingIntent
				.getBroadcast(ctx, 0, intent, 0);

		AlarmManager manager = (AlarmManager) ctx.getSystemService(Context.ALARM_SERVICE);
		manager.set(AlarmManager.RTC_WAKEUP, millis, pending);

		pref.setLong(Pref.TIMER, millis);
		Api.getInstance().addLog("timer", String.valueOf(timer.getMinutes()));
		Util.toast(ctx, ctx.getString(R.string.timer_created, timer.getMinutes()));

		dismiss();
	}

	private class Adapter extends BaseAdapter {
		@Override
		public int getCount() {
			return mTimes.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return 0;
		}

		@Override
		public View getView(int position, View view, ViewGroup parent) {
			if (view == null) {
				view = LayoutInflater.from(ctx).inflate(android.R.layout.simple_list_item_1, null);
			}
			Timer timer = mTimes.get(position);
			String time = ctx.getString(R.string.x_minutes, timer.getMinutes());
			((TextView) view.findViewById(android.R.id.text1)).setText(time);
			return view;
		}
	}

	private void detectCurrentTimer() {
		// Pref.TIMER holds the absolute fire time, so 0 or any past time gives a diff of zero or
		// less and hides the countdown and the stop button.
		long millis = pref.getLong(Pref.TIMER);
		long diff = millis - System.currentTimeMillis();
		Log.i(TAG, "diff: " + diff);
		if (diff > 0) {
			tvTime.setVisibility(View.VISIBLE);
			btnStop.setVisibility(View.VISIBLE);
			// For example, a diff of 3,725,000 ms gives 1 h, 62 % 60 = 2 min and 3725 % 60 = 5 s,
			// shown as 01:02:05. Hours wrap at 24, which is above the longest option of 480
			// minutes.
			long hours = (diff / (1000 * 60 * 60)) % 24;
			long minutes = (diff / (1000 * 60)) % 60;
			long seconds = (diff / 1000) % 60;
			tvTime.setText(String.format(Locale.getDefault(), "%02d:%02d:%02d",
					hours, minutes, seconds));
		} else {
			tvTime.setVisibility(View.GONE);
			btnStop.setVisibility(View.GONE);
		}
	}

	private void goStop() {
		Intent alarmIntent = new Intent("com.radio.radits.TIMER");
		// Matches the PendingIntent from onItemClick because the action and request code are
		// equal; flags play no part in that match.
		PendingIntent pendingIntent = PendingIntent.getBroadcast(this.ctx, 0, alarmIntent, PendingIntent.FLAG_UPDATE_CURRENT);
		AlarmManager manager = (AlarmManager) this.ctx.getSystemService(Context.ALARM_SERVICE);
		manager.cancel(pendingIntent);
		pref.setLong(Pref.TIMER, 0);

		Util.toast(ctx, R.string.timer_canceled);
		dismiss();
	}

	@Override
	public void onDismiss(DialogInterface dialogInterface) {
		Log.i(TAG, "onDismiss():");
		// Stops the once-per-second refresh so it does not keep running after the dialog closes.
		mHandler.removeCallbacks(runnable);
	}
}
