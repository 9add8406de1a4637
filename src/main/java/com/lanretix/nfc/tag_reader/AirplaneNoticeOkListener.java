package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

/**
 * Button handler that asks the host BaseActivity to finish for airplane mode.
 */
class AirplaneNoticeOkListener implements DialogInterface.OnClickListener
{
    final MessageDialogFragment owner;

    AirplaneNoticeOkListener(MessageDialogFragment owner)
    {
        this.owner = owner;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        BaseActivity activity = (BaseActivity)owner.getActivity();
        activity.finishForAirplaneMode();
    }
}
