/*
 * Base list adapter that holds a list of read items and a row layout, inflates a row when none is
 * recycled, and hands each row to the subclass's bindItemView. It also gives subclasses and their
 * click listeners helpers to act on a read item: open a URI, start an app, show a map, send mail
 * or SMS, dial, open saved image, vCard or vCalendar files, open a URL, copy text, or start
 * handover. Most helpers cast the stored context to Activity, so the adapter must be built with an
 * Activity context.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.typedata.TypeApp;
import com.lanretix.nfc.tag_reader.data.typedata.TypeGeo;
import com.lanretix.nfc.tag_reader.data.typedata.TypeMail;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSms;
import com.lanretix.nfc.tag_reader.data.typedata.TypeTel;
import com.lanretix.nfc.tag_reader.read.ReadDataActivity;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.UriUtils;

import java.util.List;

public abstract class BaseDataAdapter extends BaseAdapter {
    /**
     * Simple name of the runtime subclass, not of this base class.
     */
    protected final String tag = getClass().getSimpleName();

    private int layoutResId;
    /**
     * Held by reference, so getCount and getItem see later changes the owner makes to the same
     * list.
     */
    private List items;
    protected LayoutInflater inflater;
    protected Context context = null;

    public BaseDataAdapter(Context context, int layoutResId, List items) {
        inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        this.items = items;
        this.context = context;
    }

	public int getLayoutResId() {
		return layoutResId;
	}

	/**
	 * リストのItemViewへのバインドを行う<br>
	 * <br>
	 * サブクラスでのオーバーライドによって<br>
	 * 個別のViewへの処理を行う<br>
	 */
    protected abstract View bindItemView(int position, View view, ViewGroup viewGroup);

    // ================================
    // 読み込みデータの取り扱い（閲覧/編集/個別処理）
    // ================================
    protected String getStringRes(int stringRes)
    {
    	// The empty string fills a format argument in the resource, so a string with one
    	// placeholder comes back with that spot blank.
    	return context.getString(stringRes, "");
    }

    /**
     * Uriからのデータ読込処理
     * 
     * @param uri 対象のURI
     */
	protected void openUri(Uri uri)
	{
		IntentLauncher.playAudio((Activity) context, uri);
	}

	/**
	 * appからのapp起動<br>
	 * <br>
	 * @param app NDEF種別、コンテンツ、ラベルを含むクラス
	 */
	protected void launchApp(TypeApp app)
	{
		IntentLauncher.startComponent((Activity) context, app.getPackageName(), app.getActivityName());
	}
	
	/**
	 * GEOデータの表示処理
	 * 
	 * @param geo 表示データ種別、テキスト、ラベルを含むクラス
	 */
	protected void openGeo(TypeGeo geo)
	{		
		// The geo item's display text is parsed as the URI to view; if no installed app handles
		// it, the catch opens geo.getGeo() as a URL instead.
		Intent mapintent =
				new Intent(Intent.ACTION_VIEW, Uri.parse(geo.getDisplayText()));
		try
		{
			context.startActivity(mapintent);
		}
		catch (ActivityNotFoundException e)
		{
			IntentLauncher.viewUrl((Activity) context, geo.getGeo());
		}
	}

	/**
	 * メール読込/編集処理
	 * 
	 * @param mail 表示データ種別、テキスト、ラベルを含むクラス
	 */
    protected void sendMail(TypeMail mail)
    {
		IntentLauncher.sendToUri((Activity) context, Uri.parse(mail.getMailExtra()));
    }

    /**
     * SMS読込/編集処理
     * 
     * @param sms 表示データ種別、テキスト、ラベルを含むクラス
     */
	protected void sendSms(TypeSms sms)
    {
		IntentLauncher.sendSms((Activity) context,sms.getSmsNumber(), sms.getSmsBody());
    }

	/**
	 * 電話読込/編集処理
	 * 
	 * @param tel 表示データ種別、テキスト、ラベルを含むクラス
	 */
	protected void callTel(TypeTel tel)
    {
		IntentLauncher.dialNumber((Activity) context,tel.getTelNumber());
    }

	/**
	 * ファイル閲覧処理<br>
	 * <br>
	 * 画像用<br>
	 * 
	 * @param filename 保存先フォルダ内のファイル名
	 */
    protected void viewFile(String filename)
    {
    	String path = "file://" + UriUtils.getSaveFolderPath(context) + "/" + filename;
    	IntentLauncher.viewImage((Activity) context, path);
    }
    
	// 読込画面の場合は画面側の処理を呼び、それ以外はエラー表示を行う
	protected void startHandover()
    {
    	// Compares the runtime class's simple name, not its type, so only a context whose class is
    	// named exactly ReadDataActivity gets the handover call; any other context shows the
    	// error.
    	if (context.getClass().getSimpleName().equals("ReadDataActivity"))
    	{
    		((ReadDataActivity) context).attachToHandover();
    	}
		else
		{
			IntentLauncher.showHandoverError((Activity) context);
		}
	}
    
	/**
	 * ファイル編集処理<br>
	 * <br>
	 * vCard用<br>
	 *
	 * @param filename 保存先フォルダ内のファイル名
	 */
    protected void editFile(String filename)
    {
    	String path = "file://" + UriUtils.getSaveFolderPath(context) +  "/" + filename;
    	IntentLauncher.viewVCard((Activity) context, path);
    }

	/**
	 * vCalendar用<br>
	 * <br>
	 * @param filename 保存先フォルダ内のファイル名
	 * */
    protected void viewCalendarFile(String filename)
    {
    	String path = "file://" + UriUtils.getSaveFolderPath(context) +  "/" + filename;
    	IntentLauncher.viewCalendarFile((Activity) context, path);

    }

	/**
	 * URL表示処理<br>
	 * 
	 * @param url 表示するURL
	 */
	protected void viewUrl(String url)
	{
		IntentLauncher.viewUrl((Activity) context, url);
    }

	/**
	 * テキストコピー処理<br>
	 * <br>
	 *
	 * @param text コピーするテキスト
	 */
	protected void copyText(String text)
	{
		Bundle bundle = new Bundle();
		// The text is stored under the key string from resources, and dialog 2 is shown by the
		// hosting BaseActivity, so the context must be one.
		bundle.putString(context.getString(R.string.key_copy), text);
		((BaseActivity)context).showMessageDialog(2, bundle);
	}

    // ================================
    // View取り扱い（ListView描画）
    // ================================
	/*
	 * 使用中のデータ個数
	 */
	@Override
	public int getCount()
	{
		return items.size();
	}

	/*
	 * 取得した個別のデータ
	 */
	@Override
	public Object getItem(int position)
	{
		return items.get(position);
	}

	@Override
	public long getItemId(int position)
	{
		// Row ids are the positions, so an id stays tied to an item only while the list order does
		// not change.
		return position;
	}

	/*
	 * 項目Viewイメージ
	 */
	@Override
	public View getView(int position, View view, ViewGroup viewGroup)
	{
		// A recycled view is reused as is; a new one is inflated only when none is given and a
		// layout is set, otherwise the subclass receives null and must create its own.
		if (view == null && layoutResId != 0)
		{
			view = inflater.inflate(layoutResId, null);
		}
		return bindItemView(position, view, viewGroup);
	}
}
