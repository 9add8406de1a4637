package com.lanretix.nfc.tag_reader.data.typedata;

import android.graphics.Bitmap;

import com.lanretix.nfc.tag_reader.history.db.HistoryUtil;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * Class that handles image type of Type data
 */
public class TypeImage extends TypeData {
    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = 1172281512630373497L;

    private static final String LOG_TAG = TypeImage.class.getSimpleName();

    /** Image data */
    private transient Bitmap bitmap = null;

    /** Buffer for binary */
    private byte[] mBitmapArray = null;

    /**
     * Class constructor
     * @param  sText    Text information
     * @param  newImage Image data
     */
    public TypeImage(String sText, Bitmap newImage) {
        // This records type 7. TypeData treats -7 the same way for views, icons and list text.
        super(7);

        setText(sText);

        bitmap = newImage;
    }

    /**
     * Read image
     * @param  in      ObjectInputStream
     * @return void
     * @throws IOException
     */
    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // defaultReadObject must run first, because it restores mBitmapArray. The transient bitmap
        // is then rebuilt from it.
        in.defaultReadObject();
        bitmap = HistoryUtil.decodeBitmap(mBitmapArray);
    }

    /**
     * Write images
     * @param  out     ObjectOutputStream
     * @return void
     * @throws IOException
     */
    private void writeObject(ObjectOutputStream out) throws IOException {
        // The bytes are refreshed just before the default write, so the stream holds the current
        // bitmap. The buffer stays in memory afterwards.
        mBitmapArray = HistoryUtil.bitmapToBytes(bitmap);
        out.defaultWriteObject();
    }

    /**
     * Clear data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
        if (null != bitmap) {
            // recycle() frees the pixel memory. Any view still showing this bitmap must drop it
            // first, because drawing a recycled bitmap throws.
            bitmap.recycle();
        }
        bitmap = null;
    }

    /**
     * Retrieve text data for screen display
     * @param  void
     * @return String  Display data
     */
    @Override
    public String getDisplayText() {
        return getText();
    }

    /**
     * Retrieve data for summary
     * @param  void
     * @return String  Summary
     */
    @Override
    public String getSummary() {
        return "";
    }

    /**
     * Retrieve bitmap data
     * @param  void
     * @return Bitmap  Bitmap data
     */
    public Bitmap getBitmap() {
        return bitmap;
    }
}
