/*
 * Handles the notice's OK button by asking the host, which must be an AppSettingActivity, to
 * record the airplane mode cause and finish.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.content.DialogInterface;

class DialogOkListener implements DialogInterface.OnClickListener {

    private final SettingDialogFragment fragment;

    DialogOkListener(SettingDialogFragment frag) {
        this.fragment = frag;
    }

    @Override
    public void onClick(final DialogInterface dialog, final int which) {
        ((AppSettingActivity) this.fragment.getActivity()).finishForAirplaneMode();
    }
}
