package com.lanretix.nfc.tag_reader.read;

import android.app.ProgressDialog;
import android.content.Context;
import android.nfc.Tag;
import android.os.AsyncTask;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryData;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryReader;
import com.lanretix.nfc.tag_reader.history.db.DBHelper;
import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;
import com.lanretix.nfc.tag_reader.history.db.RawHistory;

import java.util.ArrayList;
import java.util.List;

/**
 * Reads FeliCa history in the background under a spinner, stores one history entry with its
 * records, and passes the list to the listener on the UI thread.
 */
public class FeliCaLoadTask extends AsyncTask{
	
	private static final String logTag = FeliCaLoadTask.class.getSimpleName();

	private DataLoadListener listener = null;

	private ProgressDialog progress;
	private Tag tag = null;
	/**
	 * Context instance to get string resource.
	 */
	private Context context = null;

	public FeliCaLoadTask(Context context, Tag tag, DataLoadListener listener)
	{
		if(null != context){
			this.context = context;
		}
		if(null != tag){
			this.tag = tag;
		}
		this.listener = listener;
	}

	/**
	 * Continue processing in background.
	 * @param params not used.
	 * @see {@link android.os.AsyncTask#doInBackground(Object[])}
	 */
	protected List loadHistory(Void ... params){
		//check parameters
		List list = null;
		// Returns null without reading when context or listener is missing.
		if(context==null || listener==null){
			return list;
		}
		list = new ArrayList();
		FelicaHistoryReader reader = new FelicaHistoryReader(context, tag);
		// A failed read leaves an empty list, not null, so nothing is stored and the activity
		// shows no data.
		if(reader.read()){
			list = reader.getHistoryList();
		}

		if(list.size() > 0){
			//If one or more felica tag history exists, create one history data on DB.  
			DBHelper db = DBHelper.getInstance(context);
			db.acquire();
			//build the history entry from the first record's type and balance.
			FelicaHistoryData historyData = (FelicaHistoryData) list.get(0);
			RawHistory history = HistoryUtil.createRawHistory(
					100,
					HistoryUtil.getFelicaTitle(context, historyData.getType()),
					historyData.getBalanceText()
			);
			history.id = db.insertRead(history);
			// Records are inserted only when insertRead returned a positive id.
			if(0L < history.id){
				db.insertReadData(HistoryUtil.toFelicaRecords(history, list));
			}
			db.close();
		}
		return list;
	}

	public void cancelLoad(){
		if(progress != null && progress.isShowing()){
			progress.dismiss();
			progress = null;
		}
		// The listener is cleared before cancel, so a result finishing at the same time is not
		// delivered.
		listener = null;
		cancel(true);
	}

	//******************************************************************************
	//UiThread methods
	//******************************************************************************

	/**
	 * Complete the process in UI thread.
	 * @param list
	 * @see {@link android.os.AsyncTask#onPostExecute(Result)}
	 */
	protected void finishLoad(List list){
		super.onPostExecute(list);
		if(progress != null && progress.isShowing()){
			progress.dismiss();
			progress = null;
		}
		if(listener != null){
			listener.onDataLoaded(list);
			listener = null;
		}
	}

	/**
	 * Notifies the execution status.
	 * @param values Sets the value to contain the notification.
	 * @see {@link android.os.AsyncTask#onProgressUpdate(Progress)}
	 */
	protected void updateProgress(Void ... values){
		super.onProgressUpdate(values);
		if(isCancelled()){
			if(progress != null && progress.isShowing()){
				progress.dismiss();
				progress = null;
			}
		}
	}

	/**
	 * @see {@link android.os.AsyncTask#onCancelled()}
	 */
	@Override
	protected void onCancelled() {
		if(progress != null && progress.isShowing()){
			progress.dismiss();
			progress = null;
		}
		listener = null;
		super.onCancelled();
	}

	/**
	 * 
	 * @see {@link android.os.AsyncTask#onPreExecute()}
	 */
	@Override
	protected void onPreExecute() {
		super.onPreExecute();
		// context must be non-null here. The dialog cannot be cancelled by the user; only
		// cancelLoad, onCancelled or finishLoad close it.
		progress = new ProgressDialog(context);
		progress.setProgressStyle(ProgressDialog.STYLE_SPINNER);
		progress.setMessage(context.getString(R.string.msg_analize_info));
		progress.setCancelable(false);
		progress.setOnKeyListener(new DialogKeyListener(this));
		progress.show();
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#doInBackground(Params[])
	 */
	@Override
	protected Object doInBackground(Object[] params) {
		// The raw Object overrides forward to the typed helpers above.
		return loadHistory((Void[])params);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onPostExecute(java.lang.Object)
	 */
	@Override
	protected void onPostExecute(Object result) {
		finishLoad((List)result);
	}

	/* (non-Javadoc)
	 * @see android.os.AsyncTask#onProgressUpdate(Progress[])
	 */
	@Override
	protected void onProgressUpdate(Object[] values) {
		updateProgress((Void[])values);
	}
}
