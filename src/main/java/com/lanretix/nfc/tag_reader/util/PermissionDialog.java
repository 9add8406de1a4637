/*
 * Builds an OK-only dialog from the dialog_permission layout, whose show_more row uses
 * ExpanderClickListener to toggle the visibility of the expanded_item view.
 */
package com.lanretix.nfc.tag_reader.util;

import android.app.AlertDialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;

/**
 * 展開可能なリスト部分を持つ権限承認ダイアログを構築します。
 */
public final class PermissionDialog {
    /**
     * Holds the current expanded state that ExpanderClickListener reads and flips. Because it is
     * static, all dialogs built here share it, and createPermissionDialog does not reset it.
     */
    static boolean expanded = false;

    /** 構築済みのダイアログ. */
    public static final AlertDialog createPermissionDialog(Context context) {
        // 権限ダイアログのレイアウトを構築
        View content = LayoutInflater.from(context).inflate(
                R.layout.dialog_permission, null);
        // 展開開閉アイコン・タイトル
        View expander = content.findViewById(R.id.show_more);
        ImageView expanderIcon = (ImageView) content.findViewById(R.id.show_more_icon);
        TextView expanderTitle = (TextView) content.findViewById(R.id.show_more_title);
        View expandedItem = content.findViewById(R.id.expanded_item);
        expander.setClickable(true);
        expander.setOnClickListener(new ExpanderClickListener(expanderIcon,
                expanderTitle, context, expandedItem));

        // ダイアログ構築
        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setView(content);
        // A null listener means the OK button only dismisses the dialog.
        builder.setPositiveButton(context.getString(R.string.dialog_button_ok), null);
        builder.setTitle(R.string.dialog_title_permission);

        return builder.create();
    }
}
