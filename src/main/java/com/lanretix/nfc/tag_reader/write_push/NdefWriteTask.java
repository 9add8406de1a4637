/*
 * Writes the message held by an NdefComposer to an NFC tag on a worker thread while a
 * non-cancelable spinner dialog is shown. onPreExecute builds the dialog and doInBackground calls
 * composer.write(tag). onPostExecute dismisses the dialog and passes the Boolean result to the
 * WriteResultListener. A cancel instead dismisses the dialog and drops the callback, so no result
 * is reported.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.app.ProgressDialog;
import android.content.Context;
import android.nfc.Tag;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;

/***
 *  非同期Task内でNDEFデータをWrite
 */
public class NdefWriteTask extends AsyncTask {
	
	private static final String TAG = NdefWriteTask.class.getSimpleName();

	/** プログレスダイアログ */
	private ProgressDialog progressDialog;
	
	private NdefComposer composer;
	private Tag tag;
	private Context context;
	private WriteResultListener callback = null;

	/**
	 * Null arguments leave the matching field at its default of null.
	 */
	public NdefWriteTask(Context context, NdefComposer composer, Tag tag, WriteResultListener callback) {
		if(context != null) {
			this.context = context;
		}
	
		if(composer != null) {
			this.composer = composer;
		}
		
		if(tag != null) {
			this.tag = tag;
		}
		
		if(callback != null) {
			this.callback = callback;
		}
	}
	
	/**
	 * Clearing callback after the call means the listener is told at most once.
	 */
	protected void notifyResult(Boolean result) {
		super.onPostExecute(result);
		// プログレスダイアログの終了
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		// NDEFをTagへ書き込み成功／失敗のコールバックを通知
		if(callback != null) {
			callback.onWriteResult(result);
			callback = null;
		}
	}

	/**
	 * Runs on the UI thread for each progress update; if the task has been cancelled by then, it
	 * closes the spinner.
	 */
	protected void dismissIfCancelled(Void... params) {
		super.onProgressUpdate(params);
		//キャンセルされている場合
		if(this.isCancelled()) {
			//プログレスダイアログの破棄
			if(progressDialog != null) {
				if(progressDialog.isShowing()) {
					progressDialog.dismiss();
					progressDialog = null;
				}
			}
		}
	}
	
	protected Boolean writeTag(Void ...params) {
		// NDEFをTagへ書き込む
		return composer.write(tag);
	}
	
	@Override
	protected Object doInBackground(Object[] params) {
		return writeTag((Void[])params);
	}
	
	
	@Override
	protected void onCancelled() {
		if(progressDialog != null) {
			if(progressDialog.isShowing()) {
				progressDialog.dismiss();
				progressDialog = null;
			}
		}
		
		// With the callback dropped here and onPostExecute skipped after a cancel, a cancelled
		// write is not reported to the listener.
		callback = null;
		
		super.onCancelled();
	}
	
	@Override
	protected void onPostExecute(Object result) {
		notifyResult((Boolean)result);
	}

	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// ProressDialog
		progressDialog = new ProgressDialog(context);
		progressDialog.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progressDialog.setMessage(context.getString(R.string.msg_writing_info));

		progressDialog.setCancelable(false);//バックキーの使用抑制
		progressDialog.setOnKeyListener(new ProgressDialogKeyFilter(this));
		progressDialog.show();
	}
	
	@Override
	protected void onProgressUpdate(Object[] values) {
		dismissIfCancelled((Void[])values);
	}
}
