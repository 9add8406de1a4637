/*
 * Builds an alert dialog whose buttons and behavior are picked by an integer id stored in the
 * fragment arguments together with the caller's bundle. newInstance copies the bundle and adds the
 * id. onCreateDialog reads the id, action code, text, title and icon back from the arguments and
 * builds one of five layouts: OK, yes/no, copy text, item list or airplane notice. Button
 * listeners carry the id and action code so the hosting activity can tell which dialog and action
 * was answered.
 */
package com.lanretix.nfc.tag_reader;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.ClipData;
import android.os.Bundle;

public class MessageDialogFragment extends DialogFragment {
    public static MessageDialogFragment newInstance(int dialogId,Bundle bundle) {
        MessageDialogFragment dialog = new MessageDialogFragment();

        Bundle b;
        if (bundle != null) {
            // Copies the caller's bundle so that adding the id below leaves the caller's bundle
            // unchanged.
            b = (Bundle) bundle.clone();
        } else {
            b = new Bundle();
        }

        b.putInt("id", dialogId);
        dialog.setArguments(b);
        return dialog;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) 
    {
    	final Bundle bundle = getArguments();
    	int id = bundle.getInt("id");
    	// A missing action key reads as 0.
    	int action = bundle.getInt(getString(R.string.key_action));
    	String message = bundle.getString(getString(R.string.key_text));
    	String title = bundle.getString(getString(R.string.key_title));
        // -1 marks a missing icon so that the check below can skip setIcon.
        int icon = bundle.getInt(getString(R.string.key_icon), -1);
    	
    	AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
    	if(title != null && !title.equals("")) {
            builder .setTitle(title);
        }

        if(icon != -1) {
            builder.setIcon(icon);
        }
    	
    	switch(id)
    	{
        // OK
    	case 0:
	    	builder.setPositiveButton(getString(R.string.btn_ok), new OkClickListener(this, id,action));
	        break;

        // Yes No
    	case 1:
	    	
	    	builder.setPositiveButton(getString(R.string.btn_yes), new YesClickListener(this,id,action));
	        builder.setNegativeButton(getString(R.string.btn_no), new NoClickListener(this, id,action));
    		break;

        // copy text
    	case 2:
            ClipData.Item copy = new ClipData.Item(bundle.getString(getString(R.string.key_copy)));
			builder.setTitle(getString(R.string.title_copy));
			builder.setMessage(bundle.getString(getString(R.string.key_copy)));
			builder.setPositiveButton(getString(R.string.btn_ok), new CopyClipListener(this, copy));
    		break;

        // item list
		case 3:
	        builder.setItems(
                    bundle.getCharSequenceArray(getString(R.string.key_items)),
                    new ListItemClickListener(this, id));
	        break;

        // turn-on airplane-mode
		case 4:
			 // Clears the shared flag so that BaseActivity.checkFlightMode does not show this
			 // notice again until the airplane receiver sets the flag once more.
			 BaseActivity.flightModeChanged = false;

            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(getString(R.string.title_caution));
            builder.setPositiveButton(getString(R.string.btn_ok), new AirplaneNoticeOkListener(this));
            break;


    	default:
    		// None Message Dialog
    		break;
    	}
    	
    	builder.setOnKeyListener(new KeyDismissListener(this, id));
    	
		// Ids 2 and 3 keep the back key able to cancel them. Every other id shows the text from
		// the bundle and is not cancelable. For example, id 0 needs its OK button to close.
		if(id != 2 && id != 3) {
            builder.setMessage(message);
            builder.setCancelable(false);
        }
		else {
            builder.setCancelable(true);
        }
    	
        AlertDialog dialog = builder.create();
        // Touching outside never closes the dialog, for any id.
        dialog.setCanceledOnTouchOutside(false);

    	return dialog;
    }
}
