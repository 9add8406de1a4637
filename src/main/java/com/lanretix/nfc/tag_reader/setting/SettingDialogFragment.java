/*
 * Builds one of two settings dialogs from a type code kept in the fragment arguments: 4113 for the
 * airplane mode notice and 4112 for the terms of service dialog.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.app.AlertDialog;
import android.app.Dialog;
import android.app.DialogFragment;
import android.os.Bundle;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.TosDialog;

public class SettingDialogFragment extends DialogFragment {

    /**
     * Storing the type in the arguments lets onCreateDialog read it again when the framework
     * recreates the fragment.
     */
    public static SettingDialogFragment newInstance(int type) {
        SettingDialogFragment f = new SettingDialogFragment();

        Bundle args = new Bundle();
        args.putInt("type", type);
        f.setArguments(args);

        return f;
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        Dialog dialog = null;

        // Any other type leaves the dialog null.
        switch (getArguments().getInt("type")) {

        // 機内モード　ONの案内ダイアログ
        case 4113:

            AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
            // Clearing the flag here keeps later focus or handler checks from showing a second
            // notice.
            AppSettingActivity.flightModePending = false;
            builder.setIcon(android.R.drawable.ic_dialog_alert);
            builder.setTitle(this.getString(R.string.title_caution));
            builder.setPositiveButton(this.getString(R.string.btn_ok), new DialogOkListener(this));
            builder.setOnKeyListener(new DialogKeyListener(this));

            // The message is the fragment tag, which updateFlightModeDialog sets to the notice
            // text.
            builder.setMessage(this.getTag());

            // The dialog cannot be cancelled and ignores outside touches, so only the OK button
            // closes it.
            builder.setCancelable(false);
            dialog = builder.create();
            dialog.setCanceledOnTouchOutside(false);

            break;

        // TOS ダイアログ
        case 4112:
            dialog = TosDialog.createTosDialog(getActivity(), false);
            break;
        }

        return dialog;
    }
}
