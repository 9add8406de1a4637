/*
 * Forwards a dialog list or button selection to the host BaseActivity as onDialogAction(mode,
 * which), so one activity method dispatches on dialog mode and chosen index.
 */
package com.lanretix.nfc.tag_reader;

import android.content.DialogInterface;

class ListItemClickListener implements DialogInterface.OnClickListener
{
    final MessageDialogFragment owner;
    final int mode;

    ListItemClickListener(MessageDialogFragment owner, int mode)
    {
        this.owner = owner;
        this.mode = mode;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        BaseActivity activity = (BaseActivity)owner.getActivity();
        activity.onDialogAction(mode, which);
    }

}
