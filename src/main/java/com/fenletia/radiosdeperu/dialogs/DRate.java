/*
 * Asks the user to rate the app with three choices, records the answer under Pref.RATE and
 * notifies the OnClose callback after the dialog is dismissed.
 */
package com.fenletia.radiosdeperu.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.Window;
import android.widget.Button;

import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

public class DRate extends Dialog implements View.OnClickListener {
	private Button mNever;
	private Button mLater;
	private Button mNow;

	private Context ctx;
	private Pref pref;

	public DRate(Context ctx, OnClose callback) {
		super(ctx);
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.dialog_rate);

		this.ctx = ctx;
		this.callback = callback;
		pref = new Pref(ctx);

		initViews();
	}

	private void initViews() {
		mNever = findViewById(R.id.never);
		mLater = findViewById(R.id.later);
		mNow = findViewById(R.id.now);

		mNever.setOnClickListener(this);
		mLater.setOnClickListener(this);
		mNow.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
			// Never and now both store false under Pref.RATE while later leaves it untouched; only
			// now also opens the app's own store page by its package name.
			case R.id.never:
				pref.setBoolean(Pref.RATE, false);
				break;
			case R.id.later:
				break;
			case R.id.now:
				pref.setBoolean(Pref.RATE, false);
				Util.openPlayStore(ctx, ctx.getPackageName());
				break;
		}
		// The callback runs after every choice.
		dismiss();
		if (callback != null)
			callback.onClose();
	}

	/**
	 * Optional; when null, no one is told that the dialog closed.
	 */
	private OnClose callback;

	public interface OnClose {
		void onClose();
	}
}
