/*
 * Rebuilds FelicaHistoryData from a Parcel and makes typed arrays; it serves as the raw Creator
 * behind FelicaHistoryData.CREATOR.
 */
package com.lanretix.nfc.tag_reader.felica;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * HistoryDataの作成をするクラス
 */
final class FelicaHistoryDataCreator implements Parcelable.Creator {

    /**
     * HistoryDataを作成する
     *
     * @param in 内部のパラメータを復元するParcel
     * @return 復元されたFelicaHistoryData
     */
    public FelicaHistoryData createHistoryData(Parcel in) {
        // This class shares the package, so it can reach the package-private Parcel constructor.
        return new FelicaHistoryData(in);

    }

    public FelicaHistoryData[] createHistoryArray(int size) {
        // Returns a FelicaHistoryData array rather than a plain Object array, with every slot
        // null.
        return new FelicaHistoryData[size];
    }

    @Override
    public Object createFromParcel(Parcel in) {
        return createHistoryData(in);
    }

    @Override
    public Object[] newArray(int size) {
        return createHistoryArray(size);
    }
}
