/*
 * Builds the history records (RawHistory, HistoryRecord, ComposerHistory) and turns their payloads
 * into bytes and back. Each record is stamped with the current time, and its payload is stored
 * through Java object serialization. A read result is saved as a RawHistory whose id and date are
 * then copied into one HistoryRecord per extracted item. The same integer type codes drive the
 * extra field, the display name and the summary text. Helpers also convert Bitmaps to and from PNG
 * bytes, and SerializableUri keeps a Uri in serializable form.
 */
package com.lanretix.nfc.tag_reader.history.db;

import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.data.typedata.TypeApp;
import com.lanretix.nfc.tag_reader.data.typedata.TypeData;
import com.lanretix.nfc.tag_reader.data.typedata.TypeMail;
import com.lanretix.nfc.tag_reader.data.typedata.TypeSms;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCalendar;
import com.lanretix.nfc.tag_reader.data.typedata.TypeVCard;
import com.lanretix.nfc.tag_reader.felica.FelicaHistoryData;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.NdefComposer;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.write_push.UriPushComposer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.Locale;

public class HistoryUtil {
    private static final String TAG = HistoryUtil.class.getSimpleName();

    /* ************************************************************
     * Static Methods
     ************************************************************ */

    /**
     * 履歴用の生データオブジェクトを作成します。
     *
     * @param type 種別
     * @param title タイトル
     * @param content 内容
     * @return 履歴用の生データオブジェクト
     */
    public static RawHistory createRawHistory(final int type,
                                              final String title,
                                              final String content) {
        // An empty array is passed rather than null, so rawMsg is always non-null for records
        // built through this overload.
        final byte[] data = new byte[0];
        return createRawHistory(type, title, content, data);
    }

    /**
     * 履歴用の生データオブジェクトを作成します。
     *
     * @param type 種別
     * @param title タイトル
     * @param content 内容
     * @param data 生データ
     * @return 履歴用の生データオブジェクト
     */
    public static RawHistory createRawHistory(final int type,
                                              final String title,
                                              final String content,
                                              final byte[] data) {
        // Only date and the given values are set here; id keeps the -1 from the RawHistory
        // constructor.
        final RawHistory raw = new RawHistory();
        raw.date    = currentTimestamp();
        raw.type    = type;
        raw.title   = title;
        raw.content = content;
        raw.rawMsg  = data;
        return raw;
    }

    /**
     * The composer is stored as Java-serialized bytes; deserializeNdefComposer reverses this.
     */
    public static ComposerHistory createComposerHistory(final int type,
                                                        final String title,
                                                        final String content,
                                                        final NdefComposer composer) {
        final ComposerHistory history = new ComposerHistory();
        history.date    = currentTimestamp();
        history.type    = type;
        history.title   = title;
        history.content = content;
        history.data    = serializeNdefComposer(composer);
        return history;
    }

    /**
     * Same as the NdefComposer overload, but the bytes come from serializeUriPushComposer and are
     * read back with deserializeUriPushComposer.
     */
    public static ComposerHistory createComposerHistory(final int type,
                                                        final String title,
                                                        final String content,
                                                        final UriPushComposer composer) {
        final ComposerHistory history = new ComposerHistory();
        history.date    = currentTimestamp();
        history.type    = type;
        history.title   = title;
        history.content = content;
        history.data    = serializeUriPushComposer(composer);
        return history;
    }

    /**
     * Any failure while reading returns null instead of throwing, including corrupt bytes, a
     * missing class, or an object of another type that fails the cast. A null array throws,
     * because the stream is built outside the try.
     */
    public static NdefComposer deserializeNdefComposer(final byte[] data) {
        NdefComposer composer = null;
        final ByteArrayInputStream bi = new ByteArrayInputStream(data);
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            composer = (NdefComposer) oi.readObject();
            // The stream is closed only when reading succeeds.
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return composer;
    }

    /**
     * Works like deserializeNdefComposer: returns null on any read or cast failure, and throws on
     * a null array.
     */
    public static UriPushComposer deserializeUriPushComposer(final byte[] data) {
        UriPushComposer composer = null;
        final ByteArrayInputStream bi = new ByteArrayInputStream(data);
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            composer = (UriPushComposer) oi.readObject();
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return composer;
    }

    /**
     * The format is year/month/day hour:minute:second on a 24-hour clock, so the resulting strings
     * sort in time order. A new SimpleDateFormat is made on each call because the class is not
     * thread-safe.
     */
    public static String currentTimestamp() {
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss", Locale.getDefault());
        return sdf.format(new Date());
    }

    /**
     * データオブジェクトに親データIDを紐づけた状態で、データ保存用のオブジェクトを作成します。
     *
     * @param rawKey 読み取り結果の生データ
     * @param list 読み取り結果から抽出したデータオブジェクトリスト
     * @return DBに保存するためのデータモデル
     */
    public static HistoryRecord[] toHistoryRecords(final RawHistory rawKey, final List list) {
        // Every list element must be a TypeData, or a ClassCastException is thrown. rawKey must
        // already carry its stored id, or each record's keyId is -1. An empty list gives an empty
        // array.
        final int length = list.size();
        final HistoryRecord[] hists = new HistoryRecord[length];
        for (int i = 0; i < length; i++) {
            final HistoryRecord hist = new HistoryRecord();
            final TypeData data = (TypeData) list.get(i);
            hist.keyId  = rawKey.id;
            hist.date   = rawKey.date;
            hist.type   = data.getType();
            hist.data   = serializeTypeData(data);
            // extra depends on the type code. For 7 and 8 (Image, Sound in getTypeName) it holds
            // the item's text. For 10 it holds the vCard filename, for 11 and 16 the vCalendar
            // filename, and for every other code an empty string. For example, an item reporting
            // type 10 must be a TypeVCard, or the cast below throws.
            if (hist.type == 7 || hist.type == 8) {
                hist.extra      = data.getText();
            } else if (hist.type == 10) {
                final TypeVCard vcard = (TypeVCard) data;
                hist.extra      = vcard.getFilename();
            } else if (hist.type == 11
                    || hist.type == 16) {
                final TypeVCalendar vcalendar = (TypeVCalendar) data;
                hist.extra      = vcalendar.getFilename();
            } else {
                hist.extra      = "";
            }
            hists[i] = hist;
        }
        return hists;
    }

    /**
     * Each element must be a FelicaHistoryData.
     */
    public static HistoryRecord[] toFelicaRecords(final RawHistory rawKey, final List list) {
        final int length = list.size();
        final HistoryRecord[] hists = new HistoryRecord[length];
        for (int i = 0; i < length; i++) {
            final HistoryRecord hist = new HistoryRecord();
            final FelicaHistoryData data = (FelicaHistoryData) list.get(i);
            hist.keyId  = rawKey.id;
            hist.date   = rawKey.date;
            // The stored type is the FelicaType ordinal, so reordering or inserting enum constants
            // would change what saved codes mean.
            hist.type   = data.getType().ordinal();
            hist.data   = serializeFelicaData(data);
            hist.extra  = "";
            hists[i] = hist;
        }
        return hists;
    }

    /**
     * Returns null on any read or cast failure, and throws on a null array, like the other
     * deserializers.
     */
    public static TypeData deserializeTypeData(final byte[] data) {
        TypeData type = null;
        final ByteArrayInputStream bi = new ByteArrayInputStream(data);
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            type = (TypeData) oi.readObject();
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return type;
    }

    /**
     * Returns null on any read or cast failure, and throws on a null array, like the other
     * deserializers.
     */
    public static FelicaHistoryData deserializeFelicaData(final byte[] data) {
        FelicaHistoryData felica = null;
        final ByteArrayInputStream bi = new ByteArrayInputStream(data);
        try {
            ObjectInputStream oi = new ObjectInputStream(bi);
            felica = (FelicaHistoryData) oi.readObject();
            oi.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return felica;
    }

    // データ種別の表示名
    public static String getTypeName(int type) {
        String name = "";
        if (type == 0) {
            name = "None";
        } else if (type == 1) {
            name = "Text";
        } else if (type == 2) {
            name = "SMS";
        } else if (type == 3) {
            name = "URL";
        } else if (type == 4) {
            name = "URI";
        } else if (type == 5) {
            name = "PhoneNumber";
        } else if (type == 6) {
            name = "Mail";
        } else if (type == 7) {
            name = "Image";
        } else if (type == 8) {
            name = "Sound";
        } else if (type == 9) {
            name = "SmartPoster";
        } else if (type == 10) {
            name = "Address";
        } else if (type == 11) {
            name = "Calendar";
        } else if (type == 16) {
            name = "Todo";
        } else if (type == 12) {
            name = "Application";
        } else if (type == 13) {
            name = "GPS";
        } else if (type == 14) {
            name = "Other";
        } else if (type == 15) {
            name = "Handover";
        } else if (type == 17) {
            name = "Bluetooth Config";
        }

        return name;
    }

    /**
     * The summary depends on the type code. Code 2 shows the SMS number and body after their
     * string-resource prefixes. Code 6 shows the subject and address. Code 12 shows the activity's
     * label when it can be resolved, and the app's URL otherwise. Code 13 shows latitude and
     * longitude parsed from the item text. Code 0 and every other code use getDisplayText.
     */
    public static String getDataSummary(Context context, TypeData data) {
        final int type = data.getType();
        StringBuilder summary = new StringBuilder();
        if (type == 0) {
            summary.append(data.getDisplayText());
        } else if (type == 2) {
            summary.append(context.getString(R.string.prefix_sms)+((TypeSms) data).getSmsNumber());
            summary.append(context.getString(R.string.prefix_sms_body)+((TypeSms) data).getSmsBody());
        } else if (type == 6) {
            summary.append(((TypeMail) data).getMailSubject());
            // The space is added only if the subject produced text, so an empty subject leaves just
            // the address.
            if (summary.length() > 0) {
                summary.append(" ");
            }
            summary.append(((TypeMail) data).getMailAddress());
        } else if (type == 12) {
            final TypeApp app = (TypeApp) data;
            ActivityInfo activity = IntentLauncher.getActivityInfo(context, app.getPackageName(), app.getActivityName());
            if (activity != null) {
                summary.append(activity.loadLabel(context.getPackageManager()).toString());
            } else {
                summary.append(app.getUrl());
            }
        } else if (type == 13) {
            summary.append(context.getString(R.string.his_latitude));
            summary.append(UriUtils.getLatitude(data.getText()));
            summary.append(", ");
            summary.append(context.getString(R.string.his_longitude));
            summary.append(UriUtils.getLongitude(data.getText()));
        } else {
            summary.append(data.getDisplayText());
        }
        return summary.toString();
    }

    /**
     * A null or unlisted FelicaType falls back to the unknown title resource.
     */
    public static int getFelicaTitleResId(final FelicaHistoryData.FelicaType ft) {
        int resId = R.string.felica_title_unknown;
        if (FelicaHistoryData.FelicaType.SUICA == ft) {
            resId = R.string.felica_title_suica;
        } else if (FelicaHistoryData.FelicaType.NANACO == ft) {
            resId = R.string.felica_title_nanaco;
        } else if (FelicaHistoryData.FelicaType.WAON == ft) {
            resId = R.string.felica_title_waon;
        } else if (FelicaHistoryData.FelicaType.EDY == ft) {
            resId = R.string.felica_title_edy;
        }
        return resId;
    }

    /**
     * Resolves the same mapping as getFelicaTitleResId, but returns the string itself; a null or
     * unlisted type gives the unknown title.
     */
    public static String getFelicaTitle(Context context, final FelicaHistoryData.FelicaType ft) {
        String title = context.getString(R.string.felica_title_unknown);
        if (FelicaHistoryData.FelicaType.SUICA == ft) {
            title = context.getString(R.string.felica_title_suica);
        } else if (FelicaHistoryData.FelicaType.NANACO == ft) {
            title = context.getString(R.string.felica_title_nanaco);
        } else if (FelicaHistoryData.FelicaType.WAON == ft) {
            title = context.getString(R.string.felica_title_waon);
        } else if (FelicaHistoryData.FelicaType.EDY == ft) {
            title = context.getString(R.string.felica_title_edy);
        }
        return title;
    }

    /**
     * Returns null for a null image. PNG is lossless, so the quality value 100 has no effect on
     * the result.
     */
    public static byte[] bitmapToBytes(final Bitmap image) {
        byte[] bytes = null;
        if (image != null) {
            final ByteArrayOutputStream stream = new ByteArrayOutputStream();
            image.compress(Bitmap.CompressFormat.PNG, 100, stream);
            bytes = stream.toByteArray();
        }
        return bytes;
    }

    /**
     * If writing fails, the bytes written so far are returned, which may be an empty array.
     * deserializeTypeData reverses this.
     */
    public static byte[] serializeTypeData(final TypeData data) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(data);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    /**
     * Behaves like serializeTypeData; deserializeFelicaData reverses this.
     */
    public static byte[] serializeFelicaData(final FelicaHistoryData data) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(data);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    /**
     * Behaves like serializeTypeData; deserializeNdefComposer reverses this.
     */
    public static byte[] serializeNdefComposer(final NdefComposer composer) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(composer);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    /**
     * Behaves like serializeTypeData; deserializeUriPushComposer reverses this.
     */
    public static byte[] serializeUriPushComposer(final UriPushComposer composer) {
        final ByteArrayOutputStream stream = new ByteArrayOutputStream();
        try {
            final ObjectOutputStream oos = new ObjectOutputStream(stream);
            oos.writeObject(composer);
            oos.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        return stream.toByteArray();
    }

    /**
     * A null array gives null. BitmapFactory also returns null when the bytes cannot be decoded,
     * so callers must handle null either way.
     */
    public static Bitmap decodeBitmap(final byte[] data) {
        Bitmap image = null;
        if (data != null) {
            image = BitmapFactory.decodeByteArray(data, 0, data.length);
        }
        return image;
    }

    /**
     * android.net.Uri is not Serializable, so path, scheme, authority, query and fragment are kept as
     * strings. flag separates a null Uri from one whose parts are all null.
     */
    public static class SerializableUri implements Serializable {

        /**
         * A fixed serialVersionUID keeps bytes that were already stored readable after this class
         * is recompiled, as long as its fields stay compatible.
         */
        private static final long serialVersionUID = -6466150740262521810L;

        private String path = null;
        private String scheme = null;
        private String authority = null;
        private String fragment = null;
        private String query = null;
        /**
         * Set to true only when the constructor received a non-null Uri.
         */
        private boolean flag = false;

        public SerializableUri(Uri uri) {
            if (uri != null) {
                this.path = uri.getPath();
                this.scheme = uri.getScheme();
                this.authority = uri.getAuthority();
                this.fragment = uri.getFragment();
                // The query is kept in its encoded form and restored with encodedQuery, so its
                // percent-escapes are not encoded a second time.
                this.query = uri.getEncodedQuery();
                this.flag = true;
            }
        }

        /**
         * Returns null when the object was built from a null Uri. Otherwise it builds a Uri from
         * the five stored parts; parts the source Uri did not have stay null.
         */
        public Uri toUri() {
            Uri uri = null;
            if (this.flag) {
                Uri.Builder builder = new Uri.Builder();
                builder.path(this.path);
                builder.scheme(this.scheme);
                builder.authority(this.authority);
                builder.fragment(this.fragment);
                builder.encodedQuery(this.query);
                uri = builder.build();
            }
            return uri;
        }

    }
}
