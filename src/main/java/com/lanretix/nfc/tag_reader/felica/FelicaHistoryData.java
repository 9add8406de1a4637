/*
 * Holds one history entry of a FeliCa card: its card type, date, balance, amount, separate in and
 * out amounts, and a process code. It can cross Android components through a Parcel, with
 * FelicaHistoryDataCreator rebuilding it, and it also implements Serializable. getProcessName
 * turns the process code into a localized label. getBalanceText and getAmountText format money
 * with a yen sign and digit grouping. Parcel reading and writing share one fixed field order, and
 * both sides must keep it.
 */
package com.lanretix.nfc.tag_reader.felica;

import android.content.Context;
import android.content.res.Resources;
import android.os.Parcel;
import android.os.Parcelable;

import com.lanretix.nfc.tag_reader.R;

import java.io.Serializable;
import java.text.DecimalFormat;
import java.util.Date;

/**
 * 履歴データ
 */
public class FelicaHistoryData implements Parcelable, Serializable {

    /**
     * シリアライズファイルバージョンUID
     */
    private static final long serialVersionUID = 4834208523048374078L;

    /**
     * タグ定数
     */
    private static final String tag = FelicaHistoryData.class.getSimpleName();


    /**
     * Parcelable転送用クリエータ
     */
    public static final Parcelable.Creator CREATOR = new FelicaHistoryDataCreator();


    /**
     * FeliCa種類
     */
    public enum FelicaType {
        /**
         * Constant order matters: writeToParcel sends the ordinal and the Parcel constructor
         * indexes values() with it, so reordering changes what an existing parcel decodes to.
         */
        UNKNOWN, SUICA, NANACO, EDY, WAON
    }

    /**
     * 種類
     */
    private FelicaType type = FelicaType.UNKNOWN;

    /**
     * 処理日時
     */
    private Date processDate = null;

    /**
     * 残高
     */
    private int balance = 0;

    /**
     * 金額
     */
    private int amount = 0;

    /**
     * 入場額（ワオンのみ）
     */
    private int amountIN = 0;

    /**
     * 出場額（ワオンのみ）
     */
    private int amountOUT = 0;

    /**
     * 処理名リソースID
     */
    private int processResId = 0;

    /**
     * コンストラクタ
     */
    FelicaHistoryData(Parcel in) {
        // Parcelからのパラメータを設定する
        type = FelicaType.values()[in.readInt()];
        // Reads follow writeToParcel's order exactly: after the type ordinal come the date in
        // milliseconds, then balance, amount, amountIN, amountOUT and processResId. Changing
        // either side alone shifts every later field.
        processDate = new Date(in.readLong());
        balance = in.readInt();
        amount = in.readInt();
        amountIN = in.readInt();
        amountOUT = in.readInt();
        processResId = in.readInt();
    }

    /**
     * コンストラクタ
     *
     * @param type         種類
     * @param processDate  処理日時
     * @param balance      残高
     * @param amount       金額
     * @param processResId 処理
     */
    public FelicaHistoryData(FelicaType type, Date processDate, int balance, int amount, int processResId) {
        // Leaves amountIN and amountOUT at 0, so for a WAON entry built this way getAmountText
        // formats 0 instead of amount.
        this(type, processDate, balance, amount, processResId, 0, 0);
    }

    /**
     * コンストラクタ
     *
     * @param type         種類
     * @param processDate  処理日時
     * @param balance      残高
     * @param amount       金額
     * @param processResId 処理
     * @param amountIN     入場額
     * @param amountOUT    出場額
     */
    public FelicaHistoryData(FelicaType type,
                             Date processDate,
                             int balance,
                             int amount,
                             int processResId,
                             int amountIN,
                             int amountOUT) {
        this.type = type;
        this.processDate = processDate;
        this.balance = balance;
        this.amount = amount;
        this.processResId = processResId;
        this.amountIN = amountIN;
        this.amountOUT = amountOUT;
    }

    /**
     * 種類を取得する
     *
     * @return 種類
     */
    public FelicaType getType() {
        return type;
    }

    /**
     * 処理名を取得する
     *
     * @param context アプリケーションコンテキスト
     * @return 処理名
     */
    public String getProcessName(final Context context) {
        String processName = context.getString(R.string.felica_process_unknown);
        // Negative values are built-in codes mapped to fixed strings; zero and positive values are
        // used directly as string resource IDs.
        if (processResId < 0) {
            switch (processResId) {
                // Both -1 and any code outside -1 to -22 give the unknown label; for example, -3
                // gives the charge label.
                case -1:
                    processName = context.getString(R.string.felica_process_unknown);
                    break;
                case -2:
                    processName = context.getString(R.string.felica_process_payment);
                    break;
                case -3:
                    processName = context.getString(R.string.felica_process_charge);
                    break;
                case -4:
                    processName = context.getString(R.string.felica_process_gift);
                    break;
                case -5:
                    processName = context.getString(R.string.felica_process_transfer);
                    break;
                case -6:
                    processName = context.getString(R.string.felica_process_fare_payment);
                    break;
                case -7:
                    processName = context.getString(R.string.felica_process_buy_ticket);
                    break;
                case -8:
                    processName = context.getString(R.string.felica_process_pay);
                    break;
                case -9:
                    processName = context.getString(R.string.felica_process_contact);
                    break;
                case -10:
                    processName = context.getString(R.string.felica_process_new);
                    break;
                case -11:
                    processName = context.getString(R.string.felica_process_deduction);
                    break;
                case -12:
                    processName = context.getString(R.string.felica_process_bus);
                    break;
                case -13:
                    processName = context.getString(R.string.felica_process_reissue);
                    break;
                case -14:
                    processName = context.getString(R.string.felica_process_enter_auto);
                    break;
                case -15:
                    processName = context.getString(R.string.felica_process_leave_auto);
                    break;
                case -16:
                    processName = context.getString(R.string.felica_process_receipts);
                    break;
                case -17:
                    processName = context.getString(R.string.felica_process_sale_of_goods);
                    break;
                case -18:
                    processName = context.getString(R.string.felica_process_privilege);
                    break;
                case -19:
                    processName = context.getString(R.string.felica_process_cancel);
                    break;
                case -20:
                    processName = context.getString(R.string.felica_process_sale_of_goods_enter);
                    break;
                case -21:
                    processName = context.getString(R.string.felica_process_sale_of_goods_money);
                    break;
                case -22:
                    processName = context.getString(R.string.felica_process_sale_of_goods_enter_money);
                    break;
                default:
                    processName = context.getString(R.string.felica_process_unknown);
                    break;
            }
        } else {
            try {
                // An ID with no string resource behind it, such as the default 0, throws
                // Resources.NotFoundException and falls back to the unknown label.
                processName = context.getString(processResId);
            } catch (Resources.NotFoundException noResException) {
                processName = context.getString(R.string.felica_process_unknown);
            }
        }
        return processName;
    }

    /**
     * 処理日時を取得する
     *
     * @return 処理日時
     */
    public Date getProcessDate() {
        return processDate;
    }

    /**
     * 残高の文字列表現を取得する
     *
     * @return 残高
     */
    public String getBalanceText() {
        // The pattern prefixes a yen sign and groups digits by three with the default locale's
        // separator, so 12345 becomes ¥12,345 where that separator is a comma.
        final DecimalFormat decimalFormat = new DecimalFormat("¥###,###");
        return decimalFormat.format(this.balance);
    }

    /**
     * 金額の文字列表現を取得する
     *
     * @return 金額
     */
    public String getAmountText() {
        int shownAmount = amount;
        // For WAON the amount field is ignored; for example, IN 0 and OUT 500 shows ¥500.
        if (type == FelicaType.WAON) {
            // ワオンの時はINが0ではない時に表示
            shownAmount = (amountIN != 0) ? amountIN : amountOUT;
        }
        final DecimalFormat decimalFormat = new DecimalFormat("¥###,###");
        return decimalFormat.format(shownAmount);
    }

    @Override
    public int describeContents() {
        // No file descriptors are written, so the content flags are 0.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order must match the Parcel constructor. processDate is read through getTime, so it
        // has to be set before the entry is parcelled.
        dest.writeInt(type.ordinal());
        dest.writeLong(processDate.getTime());
        dest.writeInt(balance);
        dest.writeInt(amount);
        dest.writeInt(amountIN);
        dest.writeInt(amountOUT);
        dest.writeInt(processResId);
    }
}
