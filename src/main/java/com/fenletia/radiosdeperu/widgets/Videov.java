/*
 * Plays a Media item's video in a WebView that loads a local player page and drives it by running
 * JavaScript functions through loadUrl. The page reports back through an object exposed as "App".
 * Those calls arrive on a background thread: they store the state in a volatile field, send a
 * broadcast, and post view changes to the handler created when this view was constructed. The web
 * view stays hidden until the page reports PLAYING, and is hidden again on FINALIZED or when
 * playAt switches media.
 */
package com.fenletia.radiosdeperu.widgets;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.fenletia.radiosdeperu.models.Media;

import java.util.Locale;

public class Videov extends RelativeLayout {
	public static final int FINALIZED = 0;
	public static final int PLAYING = 1;
	public static final int PAUSED = 2;
	public static final int BUFFERING = 3;
	public static final int CUED = 4;


	public static final int UNSTARTED = -1;
	public static final int UNREADY = -2;

	
	private WebView mWebView;
	/**
	 * Stays UNREADY until the page sends its first event; volatile because the page's callbacks
	 * write it from a non-UI thread.
	 */
	private volatile int state = UNREADY;
	private Handler mHandler = new Handler();
	private Media media;
	private OnProgressListener callback;
	public Videov(Context context, Media media) {
		super(context);
		this.media = media;
		init(context);
	}
	
	private void init(Context context) {
		mWebView = new WebView(context);
		LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		mWebView.setLayoutParams(params);
		mWebView.setVisibility(View.GONE);
	    WebSettings webSettings = mWebView.getSettings();
		webSettings.setPluginState(WebSettings.PluginState.ON);
		webSettings.setUseWideViewPort(true);
		webSettings.setLoadWithOverviewMode(true);
		webSettings.setJavaScriptEnabled(true);
		
		mWebView.setWebViewClient(new WebViewClient());
		mWebView.addJavascriptInterface(new JavaScriptInterface(), "App");
		this.addView(mWebView);
		
		mWebView.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				play();
			}
		});
		// Uri.encode keeps the video id a single query value, so characters such as & or # cannot
		// split it.
		mWebView.loadUrl("file:///android_asset/player.html?id="+Uri.encode(media.getVideo()));
	}
	
	public void playAt(Media media) {
		this.media = media;
		mWebView.setVisibility(View.GONE);
		mWebView.loadUrl("javascript:playAt("+toJsString(media.getVideo())+");");
	}

	private static String toJsString(String value) {
		String s = String.valueOf(value);
		StringBuilder sb = new StringBuilder("'");
		for (int i = 0; i < s.length(); i++) {
			char c = s.charAt(i);
			if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')) {
				sb.append(c);
			} else {
				// Locale.ROOT keeps the hex digits ASCII whatever the device locale is.
				sb.append(String.format(Locale.ROOT, "\\u%04x", (int) c));
			}
		}
		return sb.append('\'').toString();
	}
	
	public void play() {
		mWebView.loadUrl("javascript:play();");
	}
	
	public void pause() {
		mWebView.loadUrl("javascript:pause();");
	}
	
	public void seekTo(int seconds) {
		mWebView.loadUrl("javascript:seek( "+seconds+");");
	}
	

	public void destroy() {
		mWebView.destroy();
	}
	
	public int getState() {
		return state;
	}

	public void setOnProgressListener(OnProgressListener callback) {
		this.callback = callback;
	};
	
	public interface OnProgressListener {
		public void onProgress(int progress);
	}
	
	// Callbacks invoked from the player page's JavaScript as "App"
	public class JavaScriptInterface {
		
		@android.webkit.JavascriptInterface
		public void nuevoEvento(final int nuevoEstado) {
			Videov.this.state = nuevoEstado;
			Log.i("ACS", "VideoView::state: "+Videov.this.state);
			// The intent has no extras, so receivers must call getState to learn the new value.
			Videov.this.getContext().sendBroadcast(new Intent("com.radio.radits.VIDEO_PLAYER_STATE"));
			mHandler.post(new Runnable() {
				
				@Override
				public void run() {
					// Acts on the event that posted it, even when a later one has already
					// changed state.
					switch (nuevoEstado) {
					case Videov.PLAYING:
						mWebView.setVisibility(View.VISIBLE);
						break;
					case Videov.FINALIZED:
						mWebView.setVisibility(View.GONE);
						
					default:
						break;
					}
				}
			});
		}
		
		@android.webkit.JavascriptInterface
		public void ready() {
			Log.i("ACS", "VideoView::ready()");
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					// The synthetic click runs the listener set in init, which calls play().
					mWebView.performClick();
				}
			});
		}

		@android.webkit.JavascriptInterface
		public void progress(final int progress ) {
			mHandler.post(new Runnable() {
				public void run() {
					// The listener is read when the posted task runs, so one cleared in the
					// meantime is not called.
					if(callback != null) {
						callback.onProgress(progress);
					}
				}
			});
		}
	}


}
