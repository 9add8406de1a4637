/*
 * Binds each TypeData to one row layout that holds a separate container per content kind.
 * bindItemView hides all containers, shows the one named by getViewId and sets the background and
 * title images, then bindItemContent switches on getType to a binder for that kind. The binders
 * share helpers that style a TextView as plain, normal or underlined link text and attach tap and
 * long-press listeners. The bind helpers return the long-press target, and callers hang the type's
 * click listener on it. Listener classes call adapter methods such as sendMail, callTel or
 * copyText with data captured at bind time.
 */
package com.lanretix.nfc.tag_reader.adapter;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.text.Spannable;
import android.text.TextUtils;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.typedata.TypeApp;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeGeo;
import com.lanretix.nfc.tag_reader.data.typedata.TypeImage;
import com.lanretix.nfc.tag_reader.data.typedata.TypeMail;
import com.lanretix.nfc.tag_reader.data.typedata.TypeNone;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSms;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSound;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSp;
import com.lanretix.nfc.tag_reader.data.typedata.TypeTel;
import com.lanretix.nfc.tag_reader.data.typedata.TypeText;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCalendar;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCard;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.util.List;

public class ReadListAdapter extends BaseDataAdapter{

	public ReadListAdapter(Context context, List<TypeData> datas) {
		super(context, R.layout.list_typedata, datas);
	}

	/**
	 * Every position reports disabled, so rows are never selectable as list items. Taps and long
	 * presses reach only the listeners set on views inside the row.
	 */
	@Override
	public boolean isEnabled(int position) {
		return false;
	}

	/**
	 * Order matters here: containers are hidden before the item's own container is shown.
	 * bindItemContent then receives that container, not the whole row, so per-type view lookups
	 * stay inside it.
	 */
	@Override
	protected View bindItemView(int position, View convertView, ViewGroup parent) {
		TypeData item = (TypeData) getItem(position);
		if (convertView == null) {
			convertView = inflater.inflate(R.layout.list_typedata, null);
		}
		// A recycled row may still show the container of the item it held before, so all eleven
		// containers are hidden before one is made visible.
		ViewHelper.setVisibilityAll(convertView, new int[] { R.id.view_smartposter, R.id.view_image, R.id.view_sound,
				R.id.view_texts, R.id.view_sms, R.id.view_mail, R.id.view_text, R.id.view_none, R.id.view_app,
				R.id.view_url, R.id.view_vobject }, View.GONE);
		// Type 0, which bindNone handles, gets a transparent background; every other type gets the
		// themed contentsback_black drawable.
		if (item.getType() == 0) {
			ViewHelper.setViewBackgroundColor(convertView, R.id.layout_read_list_item, android.R.color.transparent);
		} else {
			ViewHelper.setViewBackgroundThemed(context, convertView, R.id.layout_read_list_item, R.drawable.contentsback_black);
		}
		// The returned view is the item's container, and every lookup below searches only inside
		// it.
		View vg = ViewHelper.setViewVisibility(convertView, item.getViewId(), View.VISIBLE);
		if (item.getIconResource() != 0) {
			ViewHelper.setViewImageResource(context, vg, R.id.ImageViewTitleIcon, item.getIconResource());
		}
		int listImageRes = item.getListImageResource();
		String listText = TypeData.listTextOfType(context, item.getType());
		// Tag text and title image are set only together: a zero image resource, or a null or
		// empty list text for the type, skips both.
		if (listImageRes != 0 && listText != null && !listText.isEmpty()) {
			ViewHelper.setLayoutTag(vg, R.id.TextTextTag, listText);
			ViewHelper.setViewImageResource(context, vg, R.id.ImageViewTitleText, listImageRes);
		}
		bindItemContent(vg, item);
		return convertView;
	}
	
	// dispatches on the type code returned by TypeData.getType()
	private void bindItemContent(View convertView, TypeData item) {
		// Each case casts to the class that matches the code, so an item whose getType disagrees
		// with its class throws ClassCastException here. Codes 11 and 16 both bind as a calendar.
		// Code 14 shows plain text with no tap and no long press, and an unlisted code leaves the
		// container's views as they are.
		switch (item.getType()) {
		case 1:
			bindText((TypeText) item, convertView);
			break;
		case 5:
			bindTel((TypeTel) item, convertView);
			break;
		case 6:
			bindMail((TypeMail) item, convertView);
			break;
		case 2:
			bindSms((TypeSms) item, convertView);
			break;
		case 9:
			bindSmartPoster((TypeSp) item, convertView);
			break;
		case 4:
			bindInfoLine(item, convertView);
			break;
		case 3:
			bindLinkInfo(item, convertView);
			break;
		case 12:
			bindApp((TypeApp) item, convertView);
			break;
		case 13:
			bindGeo((TypeGeo) item, convertView);
			break;
		case 11:
		case 16:
			bindCalendar((TypeVCalendar) item, convertView);
			break;
		case 10:
			bindVCard((TypeVCard) item, convertView);
			break;
		case 7:
			bindImage((TypeImage) item, convertView);
			break;
		case 8:
			bindSound((TypeSound) item, convertView);
			break;
		case 0:
			bindNone((TypeNone) item, convertView);
			break;
		// Codes 15 and 17 share the generic binding, whose click calls startHandover.
		case 15:
		case 17:
			bindGenericInfo(item, convertView);
			break;
		case 14:
			bindPlainText(convertView, R.id.TextViewInfo, item.getDisplayText(), R.id.TextViewInfo);
			break;
		default:
			break;
		}
	}
	
    private void bindSmartPoster(TypeSp sp, View convertView)
    {
      int iconVisibility = View.VISIBLE;
      String title = sp.getTitle();
      int viewVisibility;
      // A null or empty title hides the title line rather than showing blank text.
      if (!TextUtils.isEmpty(title))
      {
        setPlainTextView(convertView, R.id.TextViewReadTitle, title);
        viewVisibility = View.VISIBLE;
      }
      else
      {
        viewVisibility = View.GONE;
      }
      ViewHelper.setViewVisibility(convertView, R.id.TextViewReadTitle, viewVisibility);
      // The poster's URI record fills the shared row fields; a null record leaves an empty plain
      // URI line with no long press.
      bindRowFields(convertView, sp.getUri());
      Bitmap bm = sp.getBitmap();
      ImageView imageView;
      // With a bitmap, a tap passes the poster's filename to ImageFileClickListener. Without one,
      // the noimage resource is set, its tap is cleared so a recycled row keeps no old listener,
      // and the view is hidden.
      if (bm != null)
      {
        imageView = ViewHelper.showViewBitmap(convertView, R.id.ImageIcon, bm);
        String filename = sp.getFilename();
        imageView.setOnClickListener(new ImageFileClickListener(this, filename));
      }
      else
      {
        imageView = ViewHelper.setViewImageResource(context, convertView, R.id.ImageIcon, R.drawable.noimage);
        imageView.setOnClickListener(null);
        iconVisibility = View.GONE;
      }
      imageView.setVisibility(iconVisibility);
    }

    private void bindImage(TypeImage image, View view)
    {
      String text = image.getText();
      ViewHelper.setViewText(view, R.id.imageFilename, text);
      Bitmap img = image.getBitmap();
      View vi = ViewHelper.showViewBitmap(view, R.id.ImageData, img);
      vi.setOnClickListener(new ImageClickListener(this, image));
    }
  
    private void bindSound(TypeSound sound, View view)
    {
    	String soundFileName = sound.getText();
	    ViewHelper.setViewText(view, R.id.soundFilename, soundFileName);
	    Uri uri = sound.getUri();
	    // The tap covers the whole view_content area, not just the filename, and carries the
	    // sound's URI.
	    ViewHelper.bindViewClick(view, R.id.view_content, new UriClickListener(this, uri));
    }

    /**
     * A click on the text calls startHandover. Long press is off because bindPlainText passes
     * empty text.
     */
    private void bindGenericInfo(TypeData item, View view)
    {
      View v = bindPlainText(view, R.id.TextViewInfo, item.getDisplayText(), R.id.TextViewInfo);
      v.setOnClickListener(new HandoverClickListener(this));
    }
   
    private void bindText(TypeText item, View view)
    {
      // Styled as in styleTextView, but the long press copies the shown text itself rather than a
      // summary, and no tap is set.
      String dt = item.getDisplayText();
      TextView tv = ViewHelper.setViewText(view, R.id.TextViewInfo, dt);
      int styleId = isBlueBackground() ? R.style.read_text_normal_blueback : R.style.read_text_normal;
      tv.setTextAppearance(context, styleId);
      bindLongPressText(view, R.id.TextViewInfo, dt);
    }
    
    private void bindGeo(TypeGeo item, View view)
    {
      // The tap goes on TextViewInfo and passes the item to openGeo; the long press there copies
      // the summary, not the shown text.
      View v = bindLinkedText(view, R.id.TextViewInfo, item.getDisplayText(), R.id.TextViewInfo, item.getSummary());
      v.setOnClickListener(new GeoClickListener(this, item));
    }
    
  private void bindMail(TypeMail mail, View view) {
	  // Same layout as the mail branch of bindRowFields: the subject goes in the subject view and
	  // the body in the message view.
	  bindLinkedText(view, R.id.TextViewMessage, mail.getMailBody(), R.id.view_content, mail.getSummary());
	  bindLinkedText(view, R.id.TextViewSubject, mail.getMailSubject(), R.id.view_content, mail.getSummary());
	  // The last call returns view_content, so a tap anywhere in the content area sends the mail.
	  // All three calls set the same summary long press on view_content.
	  View v = bindLinkedText(view, R.id.TextViewInfo, mail.getFullText(), R.id.view_content, mail.getSummary());
	  v.setOnClickListener(new MailClickListener(this, mail));
  }

  private void bindSms(TypeSms sms, View view) {
	  // As with mail, the tap goes on view_content, which bindLinkedText returns, and the long
	  // press there copies the summary.
	  bindLinkedText(view, R.id.TextViewMessage, sms.getSmsBody(), R.id.view_content, sms.getSummary());
	  View v = bindLinkedText(view, R.id.TextViewInfo, sms.getSmsNumber(), R.id.view_content, sms.getSummary());
	  v.setOnClickListener(new SmsClickListener(this, sms));
  }

    private void bindTel(TypeTel tel, View view)
    {
      // Unlike the mail and SMS binders, the number is underlined, and both tap and long press
      // target TextViewInfo itself.
      View v = bindLinkText(view, R.id.TextViewInfo, tel.getDisplayText(), R.id.TextViewInfo, tel.getSummary());
      v.setOnClickListener(new TelClickListener(this, tel));
    }

    private void bindVCard(TypeVCard typeVCard, View view) {
    	// view_content is returned, so a tap anywhere in the content goes to VCardClickListener.
    	View v = bindLinkedText(view, R.id.TextViewInfo, typeVCard.getDisplayText(), R.id.view_content, typeVCard.getSummary());
    	v.setOnClickListener(new VCardClickListener(this, typeVCard));
	}
    
    private void bindCalendar(TypeVCalendar typeVCalendar, View view) {
    	View v = bindLinkedText(view, R.id.TextViewInfo, typeVCalendar.getDisplayText(), R.id.view_content, typeVCalendar.getSummary());
    	v.setOnClickListener(new CalendarClickListener(this, typeVCalendar));
	}

    private void bindNone(TypeNone item, View view)
    {
      // A non-empty sub text goes on a second line: raw text "Tag" with sub text "ID 7" shows
      // "Tag" above "ID 7". A null or empty sub text leaves the raw text alone.
      String text = item.getRawText();
      String subtext = item.getSubText();
      if (subtext != null && !subtext.isEmpty())
      {
        text += "\n";
        text += subtext;
      }
      ViewHelper.setViewText(view, R.id.TextViewTitle, text);
    }
	  

    private void bindInfoLine(TypeData item, View view) {
		String dt = item.getDisplayText();
		String memo = item.getSummary();
		// A tap passes the shown text to TextClickListener, while a long press copies the summary;
		// an empty display text gets no tap.
		bindClickableText(view, R.id.TextViewInfo, dt, R.id.TextViewInfo, memo);
	}
  
	/**
	 * Underlined. A tap passes the text to viewUrl unless it is empty.
	 */
	private void bindLinkInfo(TypeData item, View view) {
	    bindLinkTextWithClick(view, R.id.TextViewInfo,  item.getDisplayText(), R.id.TextViewInfo, item.getSummary());
	}
	
	/**
	 * The app resolves in two steps: first an activity from package plus activity name, then the
	 * package alone. An activity binds its icon and label with AppItemClickListener, and a package
	 * binds the application's icon and label with AppLaunchListener. If neither resolves, the row
	 * shows the none icon and the not_installed label with no tap.
	 */
	private void bindApp(TypeApp typeApp, View view) {
	    String packageName = typeApp.getPackageName();
	    PackageManager pm = context.getPackageManager();
	    ActivityInfo activityInfo = IntentLauncher.getActivityInfo(context, packageName, typeApp.getActivityName());
	    // This call must stay before the label binding. It clears the long press on view_content,
	    // and the label binding below sets the summary long press again, while the not-installed
	    // branch leaves it off.
	    bindPlainText(view, R.id.TextViewPackage, typeApp.getDisplayText(), R.id.view_content);
	    // getUrl must not be null, since isEmpty is called on it. An empty URL clears the URL line
	    // and its tap; otherwise the URL becomes an underlined link that is passed to viewUrl on a
	    // tap and copied on a long press.
	    if (typeApp.getUrl().isEmpty()) {
	    	bindPlainText(view, R.id.TextViewUrl, "", R.id.TextViewUrl);
	    } else {
		    bindLinkTextWithClick(view, R.id.TextViewUrl, typeApp.getUrl(), R.id.TextViewUrl, typeApp.getUrl());
	    }
	    if (activityInfo != null) {
	    	ViewHelper.showViewDrawable(view, R.id.ImageViewIcon, activityInfo.loadIcon(pm));
		    View v = bindLinkedText(view, R.id.TextViewItem, activityInfo.loadLabel(pm).toString(), R.id.view_content, typeApp.getSummary());
		    v.setOnClickListener(new AppItemClickListener(this, typeApp));
        } else {
			try {
				ApplicationInfo ordinaryInfo = pm.getApplicationInfo(packageName, 0);
				ViewHelper.showViewDrawable(view, R.id.ImageViewIcon, ordinaryInfo.loadIcon(pm));
		        View v = bindLinkedText(view, R.id.TextViewItem, ordinaryInfo.loadLabel(pm).toString(), R.id.view_content, typeApp.getSummary());
			    v.setOnClickListener(new AppLaunchListener(this, typeApp));
			} catch (PackageManager.NameNotFoundException e) {
		    	ViewHelper.setViewImageResource(context, view, R.id.ImageViewIcon, R.drawable.none);
				bindPlainText(view, R.id.TextViewItem, getStringRes(R.string.not_installed), R.id.view_content);
			}
	    }
    }

	/**
	 * Shows the text in the no-link style with its tap cleared, then turns off long press on vlong
	 * by passing empty text. The vlong view is returned.
	 */
	private View bindPlainText(View view, int vtext, String text, int vlong) {
		setPlainTextView(view, vtext, text).setOnClickListener(null);
		return bindLongPressText(view, vlong, "");
	}

	private TextView setPlainTextView(View view, int vId, String text) {
		// bindViewClick with null clears any tap listener a recycled view still carries before the
		// view is restyled.
		TextView tv = (TextView) ViewHelper.bindViewClick(view, vId, null);
		tv.setTextAppearance(context, R.style.read_text_nolink);
		tv.setText(text);
		return tv;
	}

	/**
	 * Applies the normal or blue-back style and sets no tap. A long press on vlong copies memo
	 * when memo is non-empty. The vlong view is returned so the caller can add a tap.
	 */
	private View bindLinkedText(View view, int vtext, String text, int vlong, String memo) {
		styleTextView(view, vtext, text);
		return bindLongPressText(view, vlong, memo);
	}

	private View bindLinkText(View view, int vtext, String text, int vlong, String memo) {
		styleLinkView(view, vtext, text);
		return bindLongPressText(view, vlong, memo);
	}

	/**
	 * text must not be null. A non-empty text makes a tap on vlong pass that text to
	 * TextClickListener, and an empty text clears the tap.
	 */
	private View bindClickableText(View view, int vtext, String text, int vlong, String memo) {
		styleTextView(view, vtext, text);
		if (text.isEmpty()) {
			ViewHelper.bindViewClick(view, vlong, null);
		} else {
			ViewHelper.bindViewClick(view, vlong, new TextClickListener(this, text));
		}
		return bindLongPressText(view, vlong, memo);
	}
	
	private TextView styleTextView(View view, int vId, String text) {
		TextView tv = (TextView) view.findViewById(vId);
		int styleId = isBlueBackground() ? R.style.read_text_normal_blueback : R.style.read_text_normal;
		tv.setTextAppearance(context, styleId);
		tv.setText(text);
		return tv;
	}

	/**
	 * Works like bindClickableText but with the underlined link style, and the tap goes to
	 * TextLinkClickListener; text must not be null.
	 */
	private View bindLinkTextWithClick(View view, int vtext, String text,  int vlong, String memo) {
		styleLinkView(view, vtext, text);
		if (text.isEmpty()) {
			ViewHelper.bindViewClick(view, vlong, null);
		} else {
			ViewHelper.bindViewClick(view, vlong, new TextLinkClickListener(this, text));
		}
		return bindLongPressText(view, vlong, memo);
	}
	
	// underlined text in the link style
	private TextView styleLinkView(View view, int vId, String text) {
		TextView tv = (TextView) view.findViewById(vId);
		// The underline spans the whole text, from 0 to its length, so empty text gives a
		// zero-length span. getSpanFlags on a span not yet attached returns 0, so no special flags
		// are set.
		Spannable s = Spannable.Factory.getInstance().newSpannable(text);
		UnderlineSpan us = new UnderlineSpan();
		s.setSpan(us, 0, text.length(), s.getSpanFlags(us));
		int styleId = isBlueBackground() ? R.style.read_text_link_blueback : R.style.read_text_linkblue;
		tv.setTextAppearance(context, styleId);
		tv.setText(s, TextView.BufferType.SPANNABLE);
		return tv;
	}

	
	private boolean isBlueBackground() {
		// True only when the stored list layout mode equals 3. A new AppPreferences is built on
		// each call, so every styled view looks the mode up again.
		return (new AppPreferences(context)).getLayoutListMode(context) == 3;
	}
	
	/**
	 * A null or empty text removes the long-press listener and makes vlong not long-clickable, so
	 * a recycled view keeps no earlier copy action. Either way the vlong view is returned for the
	 * caller to attach a tap.
	 */
	private View bindLongPressText(View view, int vlong, String text) {
		View vl;
		if (text != null && !text.isEmpty()) {
			vl = ViewHelper.bindViewLongClick(view, vlong, new TextLongClickListener(this, text));
			vl.setLongClickable(true);
		} else {
			vl = ViewHelper.bindViewLongClick(view, vlong, null);
			vl.setLongClickable(false);
		}
		return vl;
	}
	  

	/**
	 * Fills the URI line of a smart poster. It first hides the three icons and the subject and
	 * message lines, then shows only those the record type needs. Each listed type uses
	 * view_content as the long-press target, so a long press copies the record's summary.
	 */
	private void bindRowFields(View view, TypeData item)
	{
		ViewHelper.setVisibilityAll(view, new int[] { R.id.Icon1, R.id.Icon2, R.id.Icon3, R.id.TextViewSubject,
				R.id.TextViewMessage }, View.GONE);
		if (item == null) {
			bindPlainText(view, R.id.TextViewReadUri, "", R.id.view_content);
		} else {
			switch (item.getType()) {
			// Type 3 is an underlined link, and a tap on view_content passes the shown text to
			// TextLinkClickListener unless it is empty.
			case 3:
				bindLinkTextWithClick(view, R.id.TextViewReadUri, item.getDisplayText(), R.id.view_content, item.getSummary());
				break;
			case 5:
				// Type 5 is an underlined number, and its tap on view_content casts the record to
				// TypeTel only when clicked.
				View v = bindLinkText(view, R.id.TextViewReadUri, item.getDisplayText(), R.id.view_content, item.getSummary());
				v.setOnClickListener(new TelItemClickListener(this, item));
				break;
			case 6:
				TypeMail mail = (TypeMail) item;
				// Mail shows three lines, each with its own icon: full address, subject and
				// body. A tap on view_content sends the mail.
				ViewHelper.setViewImageResource(context, view, R.id.Icon1, R.drawable.smallicon_address).setVisibility(View.VISIBLE);
				bindLinkedText(view, R.id.TextViewReadUri, mail.getFullText(), R.id.view_content, item.getSummary());
				ViewHelper.setViewVisibility(view, R.id.Icon2, View.VISIBLE);
				ViewHelper.setViewVisibility(view, R.id.TextViewSubject, View.VISIBLE);
				bindLinkedText(view, R.id.TextViewSubject, mail.getMailSubject(), R.id.view_content, item.getSummary());
				ViewHelper.setViewVisibility(view, R.id.Icon3, View.VISIBLE);
				ViewHelper.setViewVisibility(view, R.id.TextViewMessage, View.VISIBLE);
				View vbody = bindLinkedText(view, R.id.TextViewMessage, mail.getMailBody(), R.id.view_content, item.getSummary());
				// The tap lands on view_content, which bindLinkedText returns, and sends the
				// record as TypeMail.
				vbody.setOnClickListener(new MailItemClickListener(this, item));
				break;
			case 2:
				TypeSms sms = (TypeSms) item;
				// SMS shows the number with a phone icon and the body beside Icon3; Icon2 and the
				// subject line stay hidden from the reset above.
				ViewHelper.setViewImageResource(context, view, R.id.Icon1, R.drawable.smallicon_tel).setVisibility(View.VISIBLE);
				bindLinkedText(view, R.id.TextViewReadUri, sms.getSmsNumber(), R.id.view_content, item.getSummary());
				ViewHelper.setViewVisibility(view, R.id.Icon3, View.VISIBLE);
				ViewHelper.setViewVisibility(view, R.id.TextViewMessage, View.VISIBLE);
				View vmsg = bindLinkedText(view, R.id.TextViewMessage, sms.getSmsBody(), R.id.view_content, item.getSummary());
				vmsg.setOnClickListener(new SmsItemClickListener(this, item));
				break;
			case 4:
				// Type 4 uses the normal style, and a tap on view_content passes the shown text to
				// TextClickListener unless it is empty.
				bindClickableText(view, R.id.TextViewReadUri, item.getDisplayText(), R.id.view_content, item.getSummary());
				break;
			default:
				break;
			}
		}
	}

}
