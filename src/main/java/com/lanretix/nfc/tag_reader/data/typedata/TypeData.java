/*
 * Holds a record's text and an integer type code, and maps that code to a layout id, list label,
 * icon and list image through four static switch tables. Each subclass passes its own fixed code
 * to the constructor, for example 13 for geo data and 0 for none, and sets its text afterwards
 * with setText. The instance getters at the end look up the stored code in those tables, so the
 * code chosen at construction decides how the record is shown. Codes with no case in a table give
 * 0 or an empty string, not an error. The class is Serializable, so text and type travel with a
 * serialized record.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import android.content.Context;

import com.lanretix.nfc.tag_reader.R;

import java.io.Serializable;

/**
 * Base class handling Type data
 */
public abstract class TypeData implements Serializable {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = 2397626216643091194L;

    /**
     * Built from the runtime class, so a geo record holds "TypeGeo" here, not "TypeData".
     */
    protected final String TAG = getClass().getSimpleName();

    /**
     * Stays null until setText is called, so getText and the default getDisplayText can return
     * null.
     */
    private String text = null;
    /**
     * There is no setter, so the code given to the constructor holds for the object's whole life.
     */
    private int type;

    /**
     * Class constructor
     * @param  iType NDEF type
     */
    public TypeData(int iType) {
        // The code is not checked; an unknown value such as 99 is stored and later maps to 0 or ""
        // in every lookup.
        type = iType;
    }

    /**
     * View pattern to assign by type
     * @param  iType NDEF type
     * @return View Pattern
     */
    public static int viewIdOfType(int iType) {
        // Returned as is when no case matches, so a caller gets 0 rather than a layout id for
        // codes such as 18 or -3.
        int viewId = 0;

        // Several codes share one layout: 3, 4, 5, 13 and 15 all give view_url, and 10, -10, 11
        // and 16 all give view_vobject.
        switch (iType) {
            case 1: // text
                viewId = R.id.view_text;
                break;
            case 3: // url
            case 4: // uri
            case 5: // phone number
            case 13: // gps
            case 15: // handover
                viewId = R.id.view_url;
                break;
            case 2: // sms
                viewId = R.id.view_sms;
                break;
            case 6:
                viewId = R.id.view_mail;
                break;
            case 8:
                viewId = R.id.view_sound;
                break;
            case 9:
                viewId = R.id.view_smartposter;
                break;

            case 12:
                viewId = R.id.view_app;
                break;
            case 11: // calendar
            case 10: // address
            // The negative codes -10 and -7 map exactly like 10 and 7, here and in the other three
            // tables.
            case -10: // address
            case 16: // todo
                viewId = R.id.view_vobject;
                break;
            case 7:
            case -7:
                viewId = R.id.view_image;
                break;

            case 17: // bluetooth
            case 14: // unknown
                viewId = R.id.view_texts;
                break;
            // Code 0 gets a layout here but has no case in the label, icon or list image tables,
            // so those give "" and 0 for it.
            case 0:
                viewId = R.id.view_none;
                break;
        }

        return viewId;
    }

    /**
     * Retrieving text to display on the list by type
     * @param  context Context
     * @param  iType   NDEF type
     * @return String  Text to display on the list
     */
    public static String listTextOfType(Context context, int iType) {
        // An unmatched code, including 0, leaves this empty string as the result.
        String listText = "";

        // The context is used only to read string resources, so any context that reaches the app's
        // resources will do.
        switch (iType) {
            case 1:
                listText = context.getString(R.string.listtext_text_width);
                break;
            case 3:
                listText = context.getString(R.string.listtext_url_width);
                break;
            case 4:
                listText = context.getString(R.string.listtext_uri_width);
                break;
            case 2:
                listText = context.getString(R.string.listtext_sms_width);
                break;
            case 5:
                listText = context.getString(R.string.listtext_phonenumber_width);
                break;
            case 6:
                listText = context.getString(R.string.listtext_mail_width);
                break;
            case 8:
                listText = context.getString(R.string.listtext_sound_width);
                break;
            case 9:
                listText = context.getString(R.string.listtext_smartposter_width);
                break;
            case 12:
                listText = context.getString(R.string.listtext_application_width);
                break;
            case 11:
                listText = context.getString(R.string.listtext_calendar_width);
                break;
            case 10:
            case -10:
                listText = context.getString(R.string.listtext_address_width);
                break;
            case 16:
                listText = context.getString(R.string.listtext_todo_width);
                break;
            case 7:
            case -7:
                listText = context.getString(R.string.listtext_image_width);
                break;

            case 13:
                listText = context.getString(R.string.listtext_gps_width);
                break;
            case 15:
                listText = context.getString(R.string.listtext_handover_width);
                break;
            case 14:
                listText = context.getString(R.string.listtext_unknown_width);
                break;
            case 17:
            	listText = context.getString(R.string.listtext_bluetooth_width);
            	break;
        }

        return listText;
    }

    /**
     * Get icon by type
     * @param  iType NDEF type
     * @return int   Icon
     */
    public static int iconOfType(int iType) {
        // Stays 0 when the code has no case, so callers get 0, not a drawable id.
        int icon = 0;

        switch (iType) {
            case 1:
                icon = R.drawable.icon_text;
                break;
            case 3:
                icon = R.drawable.icon_url;
                break;
            case 4:
                icon = R.drawable.icon_uri;
                break;
            case 2:
                icon = R.drawable.icon_sms;
                break;
            case 5:
                icon = R.drawable.icon_phonenumber;
                break;
            case 6:
                icon = R.drawable.icon_mail;
                break;
            case 8:
                icon = R.drawable.icon_sound;
                break;
            case 9:
                icon = R.drawable.icon_smartposter;
                break;
            case 12:
                icon = R.drawable.icon_application;
                break;
            case 11:
                icon = R.drawable.icon_calendar;
                break;
            case 10:
            case -10:
                icon = R.drawable.icon_address;
                break;
            case 16:
                icon = R.drawable.icon_todo;
                break;
            case 7:
            case -7:
                icon = R.drawable.icon_image;
                break;

            case 13:
                icon = R.drawable.icon_gps;
                break;
            case 15:
                icon = R.drawable.icon_handover;
                break;
            case 14:
                icon = R.drawable.icon_unknown;
                break;
            case 17:
            	icon = R.drawable.icon_bluetooth;
            	break;
        }

        return icon;
    }

    /**
     * Image to display on the list by type
     * @param  iType NDEF type
     * @return int   Image to display on the list
     */
    public static int listImageOfType(int iType) {
        int imageResource = 0;

        // The cases follow the same grouping as iconOfType, with -7 and -10 sharing the image of 7
        // and 10.
        switch (iType) {
            case 1:
                imageResource = R.drawable.listtext_text;
                break;
            case 3:
                imageResource = R.drawable.listtext_url;
                break;
            case 4:
                imageResource = R.drawable.listtext_uri;
                break;
            case 2:
                imageResource = R.drawable.listtext_sms;
                break;
            case 5:
                imageResource = R.drawable.listtext_phonenumber;
                break;
            case 6:
                imageResource = R.drawable.listtext_mail;
                break;
            case 8:
                imageResource = R.drawable.listtext_sound;
                break;
            case 9:
                imageResource = R.drawable.listtext_smartposter;
                break;

            case 12:
                imageResource = R.drawable.listtext_application;
                break;
            case 11:
                imageResource = R.drawable.listtext_calendar;
                break;
            case 10:
            case -10:
                imageResource = R.drawable.listtext_address;
                break;
            case 16:
                imageResource = R.drawable.listtext_todo;
                break;

            case 7:
            case -7:
                imageResource = R.drawable.listtext_image;
                break;

            case 13:
                imageResource = R.drawable.listtext_gps;
                break;
            case 15:
                imageResource = R.drawable.listtext_handover;
                break;
            case 14:
                imageResource = R.drawable.listtext_unknown;
                break;
            case 17:
            	imageResource = R.drawable.listtext_bluetoothconfig;
            	break;
        }

        return imageResource;
    }

    /**
     * Clear record data
     * @param  void
     * @return void
     */
    public abstract void clear();

    /**
     * Set text data
     * @param  sText Text data
     * @return void
     */
    public void setText(String sText) {
        // Replaces any earlier text and takes null without a check; it does not change the type
        // code.
        text = sText;
    }

    /**
     * Retrieve data for display
     * @param  void
     * @return String  Display data
     */
    public String getDisplayText() {
        // The default shows the raw text; subclasses that build a formatted string, like the geo
        // and mail types, override this.
        return getText();
    }

    /**
     * Retrieve data for summary
     * @param  void
     * @return String  Summary
     */
    public abstract String getSummary();

    /**
     * Retrieve text data
     * @param  void
     * @return String  Text data
     */
    public String getText() {
        // Returns the stored reference, which may be null if setText was never called or was given
        // null.
        return text;
    }

    /**
     * Retrieve type
     * @param  void
     * @return int     Type
     */
    public int getType() {
        return type;
    }

    /**
     * Retrieve View pattern
     * @param  void
     * @return int     View pattern
     */
    public int getViewId() {
        // Goes through getType(), while the icon and list image getters read the field directly,
        // so a subclass that overrides getType changes only this lookup.
        return viewIdOfType(getType());
    }

    /**
     * Retrieve icon
     * @param  void
     * @return int     Icon pattern
     */
    public int getIconResource() {
        // Gives 0 for code 0 and for any code with no icon case.
        return iconOfType(type);
    }

    /**
     * Retrieve image for list display
     * @param  void
     * @return int     Icon pattern
     */
    public int getListImageResource() {
        // Gives 0 for code 0 and for any code with no list image case.
        return listImageOfType(type);
    }
}
