/*
 * Hands a finished FeliCa load to its activity, storing the list and redrawing the history; a null
 * list is ignored.
 */
package com.lanretix.nfc.tag_reader.read;

import java.util.List;

class FeliCaLoadListener implements DataLoadListener{
	final FeliCaDataActivity activity;

	FeliCaLoadListener(FeliCaDataActivity activity){
		this.activity = activity;
	}
	@Override
	public void onDataLoaded(List list) {
		if(null != list){
			activity.mFeliCaData = list;
			activity.showHistory();
		}
	}

}
