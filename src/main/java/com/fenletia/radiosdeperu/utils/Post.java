/*
 * Builds a request address from a base URL and encoded key/value pairs, fetches it off the UI
 * thread with an AsyncTask and hands the text to callbacks. Setters return this so calls can be
 * chained. Each run reads the fields as they are when it executes. An optional progress dialog
 * covers the request, and an optional error dialog offers a retry of the same address.
 */
package com.fenletia.radiosdeperu.utils;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.AsyncTask;
import android.util.Log;

/**
 * Class Post permite enviar una solicitud a una URL
 * de manera asincrona
 */

@SuppressWarnings("unused")
public class Post {

	private String mUrl;
    private boolean mLoadingShow = false;
    private String mLoadingText  = "Cargando...";
    private boolean mErrorShow = false;
    private String mErrorText  = "No se ha podido procesar la solicitud";
	/**
	 * Built up by addParam, where each pair starts with "&", so the pairs are appended directly
	 * after mUrl.
	 */
	private String mParams="";
    private OnStart mOnStart;
	private OnSuccess mOnSuccess;
	private OnError mOnError;
	private static final String TAG = "XPost";
    private Context ctx;

    public Post(Context context) {
        ctx = context;
    }

	public static interface OnSuccess{
		void success(String content);
	}
	
	public static interface OnError{
		void error(String message);
	}

    public static interface OnStart{
        void start();
    }

	public Post setUrl(String url){
		mUrl = url;
		return this;
	}

	public Post setParams(Object... args) {
		// args alternate key and value, so an even count is expected. For example, ("q", "rock",
		// "page", 2) appends "&q=" and "&page=" pairs in that order.
		for(int i=0; i<args.length; i+=2){
			addParam(args[i].toString(), args[i+1]);
		}
		return this;
	}

	public Post addParam(String key, Object val) {

		// Values pass through Util.paramEncode, while keys are added exactly as given.
		mParams += "&";
		mParams += key;
		mParams += "=";
		mParams += Util.paramEncode(val.toString());

		return this;
	}

    public Post setLoading(){
        mLoadingShow = true;
        return this;
    }

    public Post setLoading(String text){
        mLoadingShow = true;
        mLoadingText = text;
        return this;
    }

    public Post setError(){
        mErrorShow = true;
        return this;
    }

    public Post setError(String text){
        mErrorShow = true;
        mErrorText = text;
        return this;
    }

    public Post onStart(OnStart onStart){
        mOnStart = onStart;
        return this;
    }

	public Post onSuccess(OnSuccess onSuccess){	
		mOnSuccess = onSuccess; 
		return this;
	}
	
	public Post onError(OnError onError){
		mOnError   = onError;
		return this;
	}

	/**
	 * Pairs from each call are added to those already in mParams, so calling send twice on the
	 * same Post also repeats the earlier parameters.
	 */
	public void send(String url, Object... args){
		setUrl(url);
		setParams(args);
		_execute();
	}
	
	public void send(){
		_execute();
	}

	// Uses AsyncTask
	private void _execute(){
		// A fresh task is needed each time because an AsyncTask instance runs only once, and this
		// is also what lets the retry button run the request again.
		new DownloadTask().execute();
	}

	private class DownloadTask extends AsyncTask<Void, Void, String> {

        ProgressDialog dialog;

        DownloadTask(){
            if(mLoadingShow) {
                // The dialog appears as soon as the task is built, on the thread that calls send,
                // before onPreExecute runs.
                dialog = ProgressDialog.show(ctx, "", mLoadingText, true);
            }
        }


		@Override
		protected void onPreExecute() {
			Log.i(TAG, "Post => mUrl: " + mUrl + mParams);
            if(mLoadingShow) {
                dialog.show();
            }

            if(mOnStart!=null){
               mOnStart.start();
            }
		}

        @Override
        protected String doInBackground(Void... voids) {
            // Runs on a background thread, and a null return from Util.getUrlContent is treated as
            // failure.
            return Util.getUrlContent(mUrl + mParams);
        }

        @Override
        protected void onPostExecute(String result) {
            Log.i(TAG, "Post Result: " + result);

            if (mLoadingShow) {
                dialog.dismiss();
            }

            // Only null counts as failure, so an empty string still goes to OnSuccess.
            if (result == null) {
                if (mErrorShow) {
                    new AlertDialog.Builder(ctx)
                            .setTitle("Error al procesar")
                            .setMessage(mErrorText)
                            .setPositiveButton(
                                    "Reintentar",
                                    new DialogInterface.OnClickListener() {
                                        @Override
                                        public void onClick(DialogInterface dialog,
                                                            int which) {
                                            // The retry builds a new task with the same mUrl and
                                            // mParams, and the OnError callback below has already
                                            // run for this failed attempt.
                                            _execute();
                                        }
                                    }).setNegativeButton("Cancelar", null).show();
                }
                if (mOnError != null) {
                    mOnError.error("Retorno error, resultado: " + result);
                }
            } else {
                if (mOnSuccess != null) {
                    mOnSuccess.success(result);
                }
            }
        }
	}
}
