/*
 * Shows and edits the single stored alarm, tied to the station that was last played. The
 * constructor loads that station, fills the controls from the saved Alarm and computes the next
 * firing time. Each picker change recomputes that time into the calendar field and the description
 * text. Saving builds a fresh Alarm from the controls plus that calendar and hands it to
 * FAlarm.setAlarm, while the state switch enables or disables every view under the R.id.views
 * container.
 */
package com.fenletia.radiosdeperu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.v7.widget.SwitchCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.TimePicker;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.functions.FAlarm;
import com.fenletia.radiosdeperu.models.Alarm;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

import java.util.Calendar;

public class DAlarm extends Dialog implements View.OnClickListener, TimePicker.OnTimeChangedListener, CompoundButton.OnCheckedChangeListener {
	private final static String TAG = "ACS";
	private SwitchCompat mState;
	private TimePicker mTime;
	private TextView mDescription;
	private SwitchCompat mRepeat;
	private TextView mRadio;
	private SwitchCompat mVibrate;
	private SeekBar mVolume;
	private Button btnCancel, btnSave;

	private Context ctx;
	/**
	 * Set only by updateTime; goSave takes the hour and minute to store from here rather than from
	 * the picker, so updateTime must have run at least once before saving.
	 */
	private Calendar calendar;
	private Pref pref;

	private Radio radio;

	public DAlarm(Context ctx) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_alarm);

		this.ctx = ctx;
		pref = new Pref(ctx);
		radio = new Data(this.ctx).getLastStation();
		// With no station heard yet there is nothing to bind the alarm to, so the dialog shows a
		// toast and dismisses itself as soon as it is shown; the views are never initialised in
		// this case.
		if (radio == null) {
			Util.toast(this.ctx, "Debes escuchar una radio para definir la Alarma");
			setOnShowListener(new DialogInterface.OnShowListener() {
				@Override
				public void onShow(DialogInterface arg0) {
					dismiss();
				}
			});
			return;
		}
		// Order matters: views must exist before prepareData fills them, and updateTime reads the
		// picker after prepareData has set the stored hour and minute.
		initViews();
		prepareData();
		updateTime();
	}

	private void initViews() {
		mState = findViewById(R.id.state);
		mTime = findViewById(R.id.timePicker);
		mDescription = findViewById(R.id.description);
		mRadio = findViewById(R.id.radio);
		mRepeat = findViewById(R.id.repeat);
		mVibrate = findViewById(R.id.vibrate);
		mVolume = findViewById(R.id.volume);
		btnCancel = findViewById(R.id.btnCancel);
		btnSave = findViewById(R.id.btnSave);

		mState.setOnCheckedChangeListener(this);
		mTime.setOnTimeChangedListener(this);
		btnCancel.setOnClickListener(this);
		btnSave.setOnClickListener(this);
	}

	@Override
	public void onTimeChanged(TimePicker view, int hourOfDay, int minute) {
		updateTime();
	}

	private void updateTime() {
		calendar = FAlarm.getCalendarFromTimes(mTime.getCurrentHour(), mTime.getCurrentMinute());
		String message = FAlarm.getTimeUntilNextAlarmMessage(calendar);
		mDescription.setText(message);

		Log.i(TAG, message);
	}

	/**
	 * The station name shown comes from the last played station, not from any saved radio ID.
	 */
	private void prepareData() {
		Alarm alarm = FAlarm.getAlarmFromPreferences(ctx);

		mState.setChecked(alarm.isActive());
		mTime.setCurrentHour(alarm.getHour());
		mTime.setCurrentMinute(alarm.getMinute());
		mRadio.setText(radio.getName());
		mRepeat.setChecked(alarm.isRepeat());
		mVibrate.setChecked(alarm.isVibrate());
		mVolume.setProgress(alarm.getVolume());

		// Applied explicitly so the controls match the stored active flag even when setChecked did
		// not change the switch and so fired no listener.
		disableEnableControls(alarm.isActive());
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			case R.id.btnCancel:
				dismiss();
				break;
			case R.id.btnSave:
				goSave();
				break;
		}
	}

	private void goSave() {
		Alarm alarm = new Alarm();
		alarm.setActive(mState.isChecked());
		alarm.setHour(calendar.get(Calendar.HOUR_OF_DAY));
		alarm.setMinute(calendar.get(Calendar.MINUTE));
		// The saved radio ID is always the last played station's, so saving binds the alarm to
		// that station.
		alarm.setRadioID(radio.getId());
		alarm.setRepeat(mRepeat.isChecked());
		alarm.setVibrate(mVibrate.isChecked());
		alarm.setVolume(mVolume.getProgress());

		FAlarm.setAlarm(ctx, alarm);
		Util.toast(ctx, "Cambios guardados");
		dismiss();
	}

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		disableEnableControls(isChecked);
	}

	/**
	 * Walks the view tree depth first, giving every descendant the same enabled state; nested
	 * layouts are entered recursively so their children follow too.
	 */
	private void disableEnableControls(boolean enable, ViewGroup vg) {
		for (int i = 0; i < vg.getChildCount(); i++) {
			View child = vg.getChildAt(i);
			child.setEnabled(enable);
			if (child instanceof ViewGroup) {
				disableEnableControls(enable, (ViewGroup) child);
			}
		}
	}

	private void disableEnableControls(boolean enable) {
		ViewGroup vg = findViewById(R.id.views);
		disableEnableControls(enable, vg);
	}

}
