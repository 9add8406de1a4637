/*
 * Toggles the expandable section of the permission dialog on each click, swapping the icon, the
 * title text and the visibility of the hidden item together.
 */
package com.lanretix.nfc.tag_reader.util;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;

final class ExpanderClickListener implements View.OnClickListener {
    final ImageView expanderIcon;
    final TextView expanderTitle;
    final Context context;
    final View expandedItem;

    ExpanderClickListener(ImageView expanderIcon, TextView expanderTitle, Context context,
            View expandedItem) {
        this.expanderIcon = expanderIcon;
        this.expanderTitle = expanderTitle;
        this.context = context;
        this.expandedItem = expandedItem;
    }

    @Override
    public void onClick(View v) {
        // The expanded state is kept in the static flag PermissionDialog.expanded, not in this
        // listener, so it is read first to decide the direction: true collapses (GONE, show-all
        // text) and false expands (VISIBLE, hide text).
        final boolean beforeExpand = PermissionDialog.expanded;
        if (beforeExpand) {
            expanderIcon.setImageResource(R.drawable.expander_open_holo_dark);
            expanderTitle.setText(context
                    .getString(R.string.dialog_list_showall));
            expandedItem.setVisibility(View.GONE);
        } else {
            expanderIcon.setImageResource(R.drawable.expander_close_holo_dark);
            expanderTitle.setText(context.getString(R.string.dialog_list_hide));
            expandedItem.setVisibility(View.VISIBLE);
        }
        // The flag is flipped only after the views change, so the next click takes the other
        // branch.
        PermissionDialog.expanded = !beforeExpand;
    }

}
