/*
 * Shows FeliCa history records in list_felica rows: number, process date, process name, amount and
 * balance. It overrides getView itself and caches a row's TextViews in a FelicaViewHolder stored
 * as the view tag, so the base getView and bindItemView are bypassed. Rows report as never
 * enabled, so they cannot be clicked.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryData;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class FelicaHistoryAdapter extends BaseDataAdapter {
    public FelicaHistoryAdapter(Context context, List items) {
        super(context, R.layout.list_felica, items);
    }

    /*
     * 日付のフォーマット設定
     */
    private String formatDate(FelicaHistoryData.FelicaType type, Date date)
    {
    	int idForSetting;
        // SUICA records show only the date; every other type also shows hours and minutes, using
        // the matching format string.
        if (type == FelicaHistoryData.FelicaType.SUICA)
        {
        	idForSetting = R.string.format_date_ymd;
        } else {
        	idForSetting = R.string.format_date_ymdhm;
        }

    	String format = context.getString(idForSetting);
		// A new formatter is built per call with the device locale and the pattern from resources.
		SimpleDateFormat sdf = new SimpleDateFormat(format, Locale.getDefault());

		return sdf.format(date);
    }

    /**
     * 未使用
     */
    @Override
    protected View bindItemView(int position, View view, ViewGroup viewGroup) {
        return null;
    }

    /*
     * 項目クリック不可
     */
    @Override
    public boolean isEnabled(int pos)
    {
    	return false;
    }

    /*
     * 個別にViewを作成
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup)
    {
    	FelicaViewHolder holder;

        if (view == null)
        {
            view = inflater.inflate(R.layout.list_felica, null);
            holder = new FelicaViewHolder();
            holder.numberView = (TextView) view.findViewById(R.id.TextViewNO);
            holder.dateTimeView = (TextView) view.findViewById(R.id.TextViewDateTime);
            holder.processView = (TextView) view.findViewById(R.id.TextViewProcess);
            holder.amountView = (TextView) view.findViewById(R.id.TextViewAmount);
            holder.balanceView = (TextView) view.findViewById(R.id.TextViewBalance);

            // The tag carries the holder so a recycled view reuses its looked-up TextViews without
            // another findViewById.
            view.setTag(holder);
        } else {
            holder = (FelicaViewHolder) view.getTag();
        }

        FelicaHistoryData item = (FelicaHistoryData) getItem(position);

        // Numbers are one-based: position 0 shows "No.1".
        holder.numberView.setText("No." + (position + 1));
        holder.dateTimeView.setText(formatDate(item.getType(), item.getProcessDate()));
        holder.processView.setText(item.getProcessName(context));

        // SuicaではAmountを非表示にする
        if (item.getType() == FelicaHistoryData.FelicaType.SUICA) {
            // For SUICA the amount view is hidden rather than given text.
            holder.amountView.setVisibility(View.GONE);
        } else {
        	holder.amountView.setText(item.getAmountText());
        }

        holder.balanceView.setText(item.getBalanceText());

		return view;
    }

}
