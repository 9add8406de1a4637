/*
 * Dialog button handler that puts a stored clip item on the system clipboard as plain text
 * labelled "text_data"; the owning dialog fragment supplies the activity used to reach the
 * clipboard service.
 */
package com.lanretix.nfc.tag_reader;

import android.content.ClipData;
import android.content.ClipDescription;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.DialogInterface;

class CopyClipListener implements DialogInterface.OnClickListener
{
    final MessageDialogFragment owner;
    final ClipData.Item clip;

    CopyClipListener(MessageDialogFragment owner, ClipData.Item clip)
    {
        this.owner = owner;
        this.clip = clip;
    }

    public void onClick(DialogInterface dialog, int which)
    {
        ClipboardManager clipboard = (ClipboardManager)owner.getActivity().getSystemService(Context.CLIPBOARD_SERVICE);
        String[] mimeTypes = new String[]{ "text/plain" };
        // This replaces whatever primary clip was on the clipboard, and the description declares
        // only the text/plain MIME type for the single item.
        clipboard.setPrimaryClip(new ClipData(new ClipDescription("text_data", mimeTypes), clip));
    }
};
