/*
 * Startup screen that checks permissions and connectivity, loads server settings and then opens
 * the main screen. After a 100 ms delay it checks storage write permission and requests it if
 * needed; processStart runs whether the request is granted or denied. processStart can resume the
 * last station, then fetches a First object, stores its settings and events in App, may offer an
 * update, and finally opens ActivityMain. Each failure shows a retry dialog that runs processStart
 * again.
 */
package com.fenletia.radiosdeperu.activities;

import android.Manifest;
import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.view.Window;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.fenletia.radiosdeperu.App;
import com.fenletia.radiosdeperu.R;
import com.fenletia.radiosdeperu.controllers.Api;
import com.fenletia.radiosdeperu.controllers.Data;
import com.fenletia.radiosdeperu.functions.FRadio;
import com.fenletia.radiosdeperu.listeners.LBoolean;
import com.fenletia.radiosdeperu.listeners.LL;
import com.fenletia.radiosdeperu.models.First;
import com.fenletia.radiosdeperu.models.Radio;
import com.fenletia.radiosdeperu.models.Settings;
import com.fenletia.radiosdeperu.utils.Pref;
import com.fenletia.radiosdeperu.utils.Util;

public class ActivitySplash extends Activity {

	private static final int REQ_PERMISSION = 111;
	private static final String TAG = "ACS.Splash";
	private Activity ctx;
	private Pref pref;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.activity_splash);
		ctx = this;
		pref = App.getPref();

		new Handler().postDelayed(new Runnable() {
			@Override
			public void run() {
				if(ContextCompat.checkSelfPermission(ctx, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED){
					processStart();
				}else{
					ActivityCompat.requestPermissions(ctx, new String[] {Manifest.permission.WRITE_EXTERNAL_STORAGE}, REQ_PERMISSION);
				}
			}
		}, 100);
	}
	@Override
	public void onRequestPermissionsResult(int req, @NonNull String[] permissions, @NonNull int[] res) {
		// Starts regardless of whether the permission was granted.
		if(req == REQ_PERMISSION){
			processStart();
		}
	}

	private void processStart(){
		if(!Util.isConnected()) showError(R.string.no_internet_connection);
		else {
			// Resumes the last station only when nothing is playing and the preference allows it;
			// a null last station is skipped.
			if(FRadio.getRadio() == null && pref.playLast()){
				Radio radio = new Data(this).getLastStation();
				if (radio != null) {
					FRadio.play(this, radio);
				}
			}
			Api.getInstance().first(this, new LL<First>() {
				@Override
				public void onSuccess(First first) {
					Settings s = first.getSettings();
					// Fails when settings are null, or when the device id is 0 and no settings
					// were ever loaded before.
					if (s == null || (s.getId_device() == 0 && !pref.isLoadedSettings())) showError(R.string.was_error);
					else {
						App.setStg(s);
						App.setEvents(first.getEvents());
						// A stored country of 0 means none chosen, so the server's country is used
						// only then and a later user choice is never overwritten.
						if(pref.getIdCountry() == 0){
							pref.setIdCountry(s.getId_country());
						}
						// The update prompt shows once per app version name, because the notified
						// flag is written right after the dialog opens, before any answer.
						if (!s.isUpdated() && !pref.isNotified(Util.getAppVersionName())) {
							Util.confirm(ctx, R.string.new_version, R.string.new_version_message, new LBoolean() {
								@Override
								public void onBoolean(boolean yes) {
									if (yes) {
										// Accepting opens the store and closes the app without
										// ever reaching the main screen.
										Util.openPlayStore(ctx);
										finish();
									} else {
										openMain();
									}
								}
							});
							pref.setNotified(Util.getAppVersionName());
						} else {
							openMain();
						}
					}
				}
				@Override
				public void onError(String error) {
					showError(R.string.was_error);
				}
			});
		}
	}

	private void showError(int message){
		new MaterialDialog.Builder(ctx)
				.content(message)
				.positiveText(R.string.retryng)
				.negativeText(R.string.cancel)
				.cancelable(false)
				.onPositive(new MaterialDialog.SingleButtonCallback() {
					@Override
					public void onClick(@NonNull MaterialDialog dialog, @NonNull DialogAction which) {
						// Retry repeats the whole start, including the connectivity check and the
						// last-station replay.
						processStart();
					}
				})
				.cancelListener(new DialogInterface.OnCancelListener() {
					@Override
					public void onCancel(DialogInterface dialog) {
						finish();
					}
				})
				.show();
	}
	private void openMain(){
		Api.newInstance();
		Intent intent = new Intent(getApplicationContext(), ActivityMain.class);
		startActivity(intent);
		// Finished so that pressing back in the main screen does not return to the splash.
		finish();
	}
}
