package com.lanretix.nfc.tag_reader.read;

import java.util.List;

/**
 * This class is to set in callback. This enables a background loading thread to callback Activity thread.
 * When this instance is set to Task, {@link #onDataLoaded(List)} is callbacked on UiThread.
 */
public interface DataLoadListener {
	/**
	 * Called on UiThread with the data loaded in the background.
	 * @param data Background thread loaded data.
	 */
	public void onDataLoaded(List data);
}
