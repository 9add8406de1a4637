/*
 * Wraps the default NFC adapter for an activity: it reports whether NFC is enabled, disabled or
 * unsupported, checks NDEF push, and turns foreground dispatch on and off. enableForeground picks
 * a target activity from an action code, builds intent filters and a tech list, and registers them
 * with the adapter held in the instance field. disableForeground undoes this for the same
 * activity. After clearAdapter drops the held adapter, both foreground calls register or
 * unregister nothing.
 */
package com.lanretix.nfc.tag_reader;

import android.annotation.TargetApi;
import android.app.Activity;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.IntentFilter.MalformedMimeTypeException;
import android.content.pm.PackageManager;
import android.nfc.NfcAdapter;
import android.nfc.tech.IsoDep;
import android.nfc.tech.MifareClassic;
import android.nfc.tech.MifareUltralight;
import android.nfc.tech.Ndef;
import android.nfc.tech.NdefFormatable;
import android.nfc.tech.NfcA;
import android.nfc.tech.NfcB;
import android.nfc.tech.NfcF;
import android.nfc.tech.NfcV;
import android.os.Build;

import com.lanretix.nfc.tag_reader.tech.IgnoreActivity;
import com.lanretix.nfc.tag_reader.tech.NdefAllActivity;
import com.lanretix.nfc.tag_reader.write_push.ConfirmActivity;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * NfcHelper
 */
public class NfcHelper {

    /**
     * Null when the device has no NFC adapter or after clearAdapter; each use checks it first.
     */
    private NfcAdapter adapter = null;

    /**
     * コンストラクタ
     */
    public NfcHelper(Activity activity) {

        adapter = NfcAdapter.getDefaultAdapter(activity);
    }

    /**
     * 機器のNFC有効・無効判定
     * 有効の場合は1、無効の場合は2、非対応の場合は3
     * @return int
     */
    public static int getNfcState(Context context)
    {
        // Starts at 1 (enabled) and changes only when the adapter is missing or disabled, so on an
        // emulator the result is 1.
        int result = 1;

        // NFC設定
        NfcAdapter adapter = NfcAdapter.getDefaultAdapter(context);

        // エミュレータはNFC対応・未対応判断処理を行わない
        if (!DebugFlags.isEmulator()) {
            // 機器のNFC対応・未対応判断処理
            PackageManager packMan = context.getPackageManager();
            boolean hasNFC = packMan.hasSystemFeature(PackageManager.FEATURE_NFC);

            // Example: hardware with NFC switched off has the feature but isEnabled is false,
            // giving 2; a device without the NFC feature gives 3.
            if (!(adapter != null && adapter.isEnabled())) {
                // NFC非対応・有効判定
                result = (hasNFC) ? 2 : 3;
            }
        }

        return result;
    }

    /**
     * NDEFプッシュ有効判定
     */
    @TargetApi(Build.VERSION_CODES.JELLY_BEAN)
    public static boolean isNdefPushSupported(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        if (nfcAdapter != null) {
            // On Jelly Bean or later the method is called directly; on earlier releases it is
            // looked up by reflection, and any reflection failure falls through to false.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN)
                return nfcAdapter.isNdefPushEnabled();
            else {
                try {
                    Method m = nfcAdapter.getClass().getMethod("isNdefPushEnabled");
                    // The reflective call returns an Object that is cast and unboxed to the
                    // boolean result.
                    return (Boolean)m.invoke(nfcAdapter);
                }
                catch (NoSuchMethodException e) {
                    // リフレクションで存在しないメソッドの呼び出し
                    e.printStackTrace();
                }
                catch (IllegalArgumentException e) {
                    // リフレクションで不正な引数
                    e.printStackTrace();
                }
                catch (IllegalAccessException e) {
                    // リフレクションで不正なアクセス
                    e.printStackTrace();
                }
                catch (InvocationTargetException e) {
                    // リフレクションで呼び出し先の例外
                    e.printStackTrace();
                }
            }
        }
        // Reached when there is no adapter or the reflective call failed.
        return false;
    }

    /**
     * NfcAdapterクリア
     */
    public void clearAdapter() {

        adapter = null;
    }

    /**
     * ForegroundDispatch無効化
     * enableForegroundに対応
     * @param activity
     */
    public void disableForeground(Activity activity) {

        if (adapter != null)
            adapter.disableForegroundDispatch(activity);
    }

    /**
     * ForegroundDispatch有効化
     * @param activity
     * @param action
     */
    public void enableForeground(Activity activity, int action) {

        IntentFilter[] filters = buildFilters();
        String[][] techLists = buildTechLists();

        // Action codes: 1 sends tags to the write confirmation screen, 3 sends them to the NDEF
        // reader, 2 leaves dispatch alone, and any other value routes them to IgnoreActivity.
        Class targetClass = null;
        switch(action) {
            case 1: // 書き込みモード
                targetClass = ConfirmActivity.class;
                break;
            case 2: // アクティビティに任せる
                // Returns before any PendingIntent is built, so no foreground dispatch is
                // registered for action 2.
                return;
            case 3: // 読み取りモード
                targetClass = NdefAllActivity.class;
                break;
            default: // 無視
                targetClass = IgnoreActivity.class;
                break;
        }

        // Request code and flags are both 0, and the intent names only the target component; the
        // dispatch system adds the tag details when it fires.
        PendingIntent intent = PendingIntent.getActivity(activity, 0, new Intent(activity, targetClass), 0);
        // Filters and tech lists are built even without an adapter, but registration happens only
        // when one exists.
        if (adapter != null)
            adapter.enableForegroundDispatch(activity, intent, filters, techLists);
    }

    /**
     * IntentFilter構築
     * @return IntentFilter[]
     */
    public IntentFilter[] buildFilters() {

        // Matches NDEF messages of any MIME type; the checked MIME exception from addDataType is
        // rethrown as an unchecked one.
        IntentFilter ndef = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        try {
            ndef.addDataType("*/*");
        }
        catch (MalformedMimeTypeException e) {
            throw new RuntimeException(e);
        }

        // A second NDEF filter matches URI records by scheme, because URI payloads carry a scheme
        // rather than a MIME type.
        IntentFilter ndefUri = new IntentFilter(NfcAdapter.ACTION_NDEF_DISCOVERED);
        ndefUri.addDataScheme("http");
        ndefUri.addDataScheme("https");
        ndefUri.addDataScheme("tel");
        ndefUri.addDataScheme("urn");
        ndefUri.addDataScheme("mailto");
        ndefUri.addDataScheme("ftp");
        ndefUri.addDataScheme("ftps");
        ndefUri.addDataScheme("sftp");
        ndefUri.addDataScheme("smb");
        ndefUri.addDataScheme("nfs");
        ndefUri.addDataScheme("dav");
        ndefUri.addDataScheme("news");
        ndefUri.addDataScheme("telnet");
        ndefUri.addDataScheme("imap");
        ndefUri.addDataScheme("rtsp");
        ndefUri.addDataScheme("pop");
        ndefUri.addDataScheme("sip");
        ndefUri.addDataScheme("sips");
        ndefUri.addDataScheme("tftp");
        ndefUri.addDataScheme("btspp");
        ndefUri.addDataScheme("btl2cap");
        ndefUri.addDataScheme("btgoep");
        ndefUri.addDataScheme("tcpobex");
        ndefUri.addDataScheme("irdaobex");
        ndefUri.addDataScheme("file");
        ndefUri.addDataScheme("sms");
        ndefUri.addDataScheme("smsto");
        ndefUri.addDataScheme("U");
        ndefUri.addDataScheme("vnd.android.nfc");

        // TECH_DISCOVERED and TAG_DISCOVERED filters let tags that match no NDEF filter still be
        // delivered to this activity.
        IntentFilter tech = new IntentFilter(NfcAdapter.ACTION_TECH_DISCOVERED);
        IntentFilter tag = new IntentFilter(NfcAdapter.ACTION_TAG_DISCOVERED);

        return new IntentFilter[] {
            ndef,
            ndefUri,
            tech,
            tag,
        };
    }

    /**
     * TechList構築
     * @return String[][]
     */
    public String[][] buildTechLists() {
        // Tech matching compares fully qualified class names of the android.nfc.tech classes,
        // which is why getName is used for each technology.
        return new String[][] {
            null,
            null,
            new String[] {
                NfcF.class.getName(),
                IsoDep.class.getName(),
                NfcB.class.getName(),
                Ndef.class.getName(),
                NdefFormatable.class.getName(),
                NfcA.class.getName(),
                NfcV.class.getName(),
                MifareClassic.class.getName(),
                MifareUltralight.class.getName()
            },
            null
        };
    }

}
