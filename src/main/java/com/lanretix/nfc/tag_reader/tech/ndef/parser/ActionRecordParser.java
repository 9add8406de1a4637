/*
 * Reads a record whose first payload byte is an action code and maps it to an ActionType, which
 * getActionType then reports. It always reports the smart-poster NDEF type and a single action
 * record type.
 */
package com.lanretix.nfc.tag_reader.tech.ndef.parser;

import android.nfc.NdefRecord;

public class ActionRecordParser extends NdefParserBase {
    private ActionType actionType = null;

	/**
	 * Codes 0, 1 and 2 map to the three actions. Any other byte, including a negative one, gives
	 * ACTION_TYPE_NONE.
	 */
	private ActionType toActionType( byte actionCode ) {
		ActionType act;
        switch ( actionCode ) {
        case 0:
            act = ActionType.ACTION_TYPE_DO_THE_ACTION;
            break;
        case 1:
            act = ActionType.ACTION_TYPE_SAVE_FOR_LATER;
            break;
        case 2:
            act = ActionType.ACTION_TYPE_OPEN_FOR_EDITING;
            break;
        default:
            act = ActionType.ACTION_TYPE_NONE;
            break;
        }
        return act;
	}

	public ActionRecordParser() {
	}

	@Override
	public NdefType getNdefType() {
		return NdefType.NDEF_TYPE_SP;
	}

	@Override
	public RecordType getRecordType( int index ) {
		return RecordType.RECORD_TYPE_ACTION;
	}

	@Override
	public void appendPayload(byte[] payload) {
		// Continuation payload is refused with IllegalArgumentException.
		throw new IllegalArgumentException();
	}

	@Override
	void parsePayload(NdefRecord rec) {
        // Only the first byte is read, so an empty payload throws ArrayIndexOutOfBoundsException.
        actionType = toActionType( rec.getPayload()[0] );
	}
	
	@Override
	public RecordType[] getRecordTypes() {
    	RecordType[] types = new RecordType[1];
    	types[0] = getRecordType(0);
		return types;
	}
	@Override
	public ActionType getActionType() {
		return actionType;
	}

}
