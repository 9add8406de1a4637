package com.lanretix.nfc.tag_reader.history;

/**
 * Checkbox state for one row of HistoryDeleteActivity. selectedId is -1 while unselected.
 * DeleteTask reads only isSelected.
 */
public class DeleteSelection {
	final HistoryDeleteActivity activity;
	private long selectedId ;	
	private boolean selected;
	public DeleteSelection(final HistoryDeleteActivity activity){
		this.activity = activity;
		this.selected = false;
		this.selectedId = -1;
	}
	/**
	 * @param selectedId the selectedId to set
	 */
	public void setSelectedId(final int selectedId) {
		this.selectedId = selectedId;
	}
	/**
	 * @param selected the selected to set
	 */
	public void setSelected(final boolean selected) {
		this.selected = selected;
	}

	/**
	 * @return the selected
	 */
	public boolean isSelected() {
		return selected;
	}	

 
}
