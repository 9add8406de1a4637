/*
 * Collects the decoded contents of NDEF records as an ordered list of TypeData entries, which
 * callers read back through getDataList or getData. Most add methods append one new entry, but
 * addText merges later text into the first TypeText. A smart poster is built in a pending TypeSp:
 * beginSmartPoster creates it, the smart poster setters fill it, and endSmartPoster appends it to
 * the list. Those setters therefore only work between the begin and end calls. clear releases
 * every entry and leaves the list null.
 */
package com.lanretix.nfc.tag_reader.data.typedata;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;

import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.ActionType;
import com.lanretix.nfc.tag_reader.tech.ndef.parser.vcard.VCardEntry;

import java.util.ArrayList;
import java.util.List;

public class TypeDataBuilder {
    protected final String tag = this.getClass().getSimpleName();

    /**
     * Raw list whose elements are all cast to TypeData when read; the constructor creates it and
     * clear sets it to null.
     */
    private List dataList = null;

    /**
     * Pending smart poster, non-null only between beginSmartPoster and endSmartPoster; every smart
     * poster setter dereferences it.
     */
    private TypeSp smartPoster = null;

    public TypeDataBuilder() {
        dataList = new ArrayList();
    }

    // Returns the first text entry (type 1), or null
    private TypeText findText() {
        TypeText ret = null;
        // Scans in insertion order and stops at the first match, so later text is always merged
        // into the earliest text entry.
        for (Object o : dataList) {
            TypeData data = (TypeData) o;
            if (data.getType() == 1) {
                ret = (TypeText) data;
                break;
            }
        }
        return ret;
    }

    public TypeData getData(int requiredIdx) {
        // The index is the insertion position; an index outside the list throws
        // IndexOutOfBoundsException from List.get.
        return (TypeData) getDataList().get(requiredIdx);
    }

    public void clear() {
        if (dataList != null) {
            // Each entry gets its own clear call before the list is emptied and dropped; after
            // this, getDataList returns null.
            for (Object o : dataList) {
                TypeData data = (TypeData) o;
                data.clear();
            }
            dataList.clear();
        }
        dataList = null;
        // A smart poster that was begun but not ended is cleared here too, since it is not yet in
        // the list.
        if (smartPoster != null) {
            smartPoster.clear();
            smartPoster = null;
        }
    }

    public void setImage(Bitmap image) {
        // Requires beginSmartPoster first; the bitmap goes to the pending poster, not to the list.
        smartPoster.setBitmap(image);
    }

    public void setActionType(ActionType action) {
        smartPoster.setAction(action);
    }

    public void addUrl(String url) {
        TypeUrl data = new TypeUrl(url);
        dataList.add(data);
    }

    // Sets the smart poster URI according to the given type code
    public void addUriOfType(String uri, int type) {
        // Codes 2, 3, 5 and 6 pick TypeSms, TypeUrl, TypeTel and TypeMail; every other code, for
        // example 4, falls to TypeUri. Each case replaces the poster's URI rather than adding to
        // the list.
        switch (type) {
            case 2: {
                TypeSms data = new TypeSms(uri);
                smartPoster.setUri(data);
                break;
            }
            case 3: {
                TypeUrl data = new TypeUrl(uri);
                smartPoster.setUri(data);
                break;
            }
            case 5: {
                TypeTel data = new TypeTel(uri);
                smartPoster.setUri(data);
                break;
            }
            case 6: {
                TypeMail data = new TypeMail(uri);
                smartPoster.setUri(data);
                break;
            }
            default: {
                TypeUri data = new TypeUri(uri);
                smartPoster.setUri(data);
            }
        }
    }

    public void addGeo(String uri, Context context) {
        TypeGeo data = new TypeGeo(uri, context);
        dataList.add(data);
    }

    public void addImage(String fileName, Bitmap image) {
        TypeImage data = new TypeImage(fileName, image);
        dataList.add(data);
    }

    public void setNoneRecord(String text, String type) {
        // Drops every entry collected so far without calling their clear, so the list holds only
        // this TypeNone; anything added afterwards is appended behind it.
        dataList.clear();
        TypeNone data = new TypeNone(text, type);
        dataList.add(data);
    }

    /**
     * Only the first text becomes an entry. Later texts are merged into it through exists.addText,
     * which is never given locale, so only the first call's locale is used.
     */
    public void addText(String text, String lang, String locale) {
        TypeText data;
        TypeText exists = findText();
        if (exists == null) {
            data = new TypeText(text, lang, locale);
            dataList.add(data);
        } else {
            exists.addText(text, lang);
        }

    }

    public void addSound(String fileName, byte[] payload, Uri uri) {
        TypeSound data = new TypeSound(fileName, payload, uri);
        dataList.add(data);
    }

    public void addVCard(byte[] payload, VCardEntry entry, Context context, String fileName) {
        TypeVCard data = new TypeVCard(payload, entry, context, fileName);
        dataList.add(data);
    }

    public void addVCalendar(byte[] payload, String fileName, Context context, List entries) {
        // addVTodo builds the same TypeVCalendar class; the two differ only in the last
        // constructor argument, 11 here and 16 there.
        TypeVCalendar data = new TypeVCalendar(payload, fileName, context, entries, 11);
        dataList.add(data);
    }

    public void beginSmartPoster() {
        // Replaces any pending poster; one that was not yet ended is discarded without being added
        // or cleared.
        smartPoster = new TypeSp();
    }

    public void addTel(String uri) {
        TypeTel data = new TypeTel(uri);
        dataList.add(data);
    }

    public void addSmartPosterTitle(String text, String lang, String locale) {
        smartPoster.setTitle(text, lang, locale);
    }

    public void addVTodo(byte[] payload, String fileName, Context context, List entries) {
        TypeVCalendar data = new TypeVCalendar(payload, fileName, context, entries, 16);
        dataList.add(data);
    }

    public void endSmartPoster() {
        // The poster is appended at the position reached now, so records added with the ordinary
        // add methods between begin and end come before it. Without a begin, nothing is added.
        if (this.smartPoster != null) {
            dataList.add(this.smartPoster);
        }
        // After this reset, the smart poster setters need another beginSmartPoster before use.
        this.smartPoster = null;
    }

    public void addMail(String uri) {
        TypeMail data = new TypeMail(uri);
        dataList.add(data);
    }

    public List getDataList() {
        // Returns the live list itself, so changes made by the caller are seen by this builder.
        return dataList;
    }

    public void addSms(String uri) {
        TypeSms data = new TypeSms(uri);
        dataList.add(data);
    }

    // True when the list is empty or holds only a single entry of type 0
    public Boolean isEmptyOrNone() {

        // Traced: two or more entries give false whatever their types; no entries give true; one
        // entry gives true only when its getType is 0.
        return dataList.size() > 1 ? false : dataList.isEmpty() ? true : ((TypeData) dataList.get(0)).getType() == 0;

    }

    public void addApp(String uri) {
        TypeApp data = new TypeApp(uri);
        dataList.add(data);
    }

    public void addUnknownUri(String uri) {
        TypeUri data = new TypeUri(uri);
        dataList.add(data);
    }

    public void addHandover(String text) {
        TypeHandOver data = new TypeHandOver(text);
        dataList.add(data);
    }

    public void addBluetooth(String bluetoothUri) {
        TypeBluetooth data = new TypeBluetooth(bluetoothUri);
        dataList.add(data);
    }

    public void addOther(String otherType) {
        TypeOther data = new TypeOther(otherType);
        dataList.add(data);
    }

    public void addNone(String text) {
        // Same entry kind as setNoneRecord, but appended to the existing entries instead of
        // replacing them, and with an empty type string.
        TypeNone data = new TypeNone(text, "");
        dataList.add(data);
    }

    public void setSmartPosterFilename(String fileName) {
        smartPoster.setFilename(fileName);
    }

}
