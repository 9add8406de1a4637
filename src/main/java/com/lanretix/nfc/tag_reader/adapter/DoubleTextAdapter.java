/*
 * Adapter for list_double_text rows that show a LabeledItem's title and info. The info text goes
 * through ViewHelper, which sets it and applies a text style; both lines default to single-line
 * mode.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.LabeledItem;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.List;

/**
 * 2つのテキストを持つItemList用アダプタ
 * {@link LabeledItem}を想定
 * ItemViewとしてlist_double_text.xmlを使用
 */
public class DoubleTextAdapter extends BaseDataAdapter {

    /**
     * Has no setter, so titles always show on one line.
     */
    private Boolean titleSingleLine = true;
    private Boolean infoSingleLine = true;
    /**
     * One flag for every row: setItemsEnabled(false) makes all rows non-clickable through
     * isEnabled.
     */
    private Boolean itemsEnabled = true;

    public DoubleTextAdapter(Context context, List items) {
        super(context, R.layout.list_double_text, items);
    }

    @Override
    protected View bindItemView(int position, View view, ViewGroup viewGroup)
    {
        // Viewの再生成
        if (view == null)
        {
            view = inflater.inflate(getItemViewType(position), null);
        }

        // ビューへのデータバインド
        LabeledItem item = (LabeledItem) getItem(position);
        TextView titleTextView = (TextView) view.findViewById(R.id.TextViewTitle);
        // The TextView returned by the helper is the one whose single-line mode is set below.
        TextView infoTextView = ViewHelper.applyTextStyleAndText(context, view, R.id.TextViewInfo, item.info);

        titleTextView.setText(item.title);

        // 表示形式のセット
        titleTextView.setSingleLine(titleSingleLine);
        infoTextView.setSingleLine(infoSingleLine);

        return view;
    }

    /*
     * Field2側の表示形式設定
     */
    public void setInfoSingleLine(Boolean isSingleLine)
    {
    	infoSingleLine = isSingleLine;
    }
    
    /*
	 * アイテムのクリック許可
	 */
    public void setItemsEnabled(Boolean isEnabled)
    {
    	itemsEnabled = isEnabled;
    }
    
    @Override
    public boolean isEnabled(int pos)
    {
    	return itemsEnabled;
    }
}
