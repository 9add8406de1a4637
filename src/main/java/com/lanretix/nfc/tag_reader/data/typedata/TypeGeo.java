package com.lanretix.nfc.tag_reader.data.typedata;

import android.content.Context;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.UriUtils;

/**
 * Class to handle geo type data
 */
public class TypeGeo extends TypeData {

    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = 2177437927792197708L;

    /**
     * Class constructor
     * @param sText   Geo text data
     * @param context Context
     */
    public TypeGeo(String sText, Context context) {
        // 13 is the GPS type, which TypeData shows in view_url.
        super(13);

        // The geo value is converted once at construction, and clear() nulls it.
        geo = UriUtils.toGeoUri(sText);
        setText(sText);

        // The display text is built once with the Context's strings, so it keeps that language and
        // does not follow later setText calls. The Context itself is not stored in this
        // Serializable object.
        iDisplayText = buildDisplayText(sText, context);
    }

    /**
     * Set text for screen display
     * @param sText   Content
     * @param context Context
     * @return String  Text for screen display
     */
    public String buildDisplayText(String sText, Context context) {
        StringBuilder displayText = new StringBuilder();

        //Latitude
        displayText.append(context.getString(R.string.geo_latitude)).append("\n");
        // Latitude and longitude are always printed, even when empty. The other four values appear
        // only when non-empty. Output is label, newline, space, value, e.g. "<latitude label>\n
        // 35.6\n<longitude label>\n 139.7".
        displayText.append(" ").append(UriUtils.getLatitude(sText));

        //Longitude
        displayText.append("\n").append(context.getString(R.string.geo_longitude)).append("\n");
        displayText.append(" ").append(UriUtils.getLongitude(sText));

        String sValue;
        //Altitude
        sValue = UriUtils.getAltitude(sText);
        // The UriUtils getters must return "" rather than null here, because isEmpty is called on
        // the result directly.
        if (!sValue.isEmpty()) {
            displayText.append("\n").append(context.getString(R.string.geo_altitude)).append("\n");
            displayText.append(" ").append(sValue);
        }

        //High precision
        sValue = UriUtils.getAccuracy(sText);
        if (!sValue.isEmpty()) {
            displayText.append("\n").append(context.getString(R.string.geo_accuracy)).append("\n");
            displayText.append(" ").append(sValue);
        }

        //Speed
        sValue = UriUtils.getSpeed(sText);
        if (!sValue.isEmpty()) {
            displayText.append("\n").append(context.getString(R.string.geo_speed)).append("\n");
            displayText.append(" ").append(sValue);
        }

        //Orientation
        sValue = UriUtils.getBearing(sText);
        if (!sValue.isEmpty()) {
            displayText.append("\n").append(context.getString(R.string.geo_bearing)).append("\n");
            displayText.append(" ").append(sValue);
        }

        return displayText.toString();
    }

    /**
     * Clear geo type data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
        // Only geo is dropped. The text and the prebuilt display text stay.
        geo = null;
    }

    /**
     * Retrieve text for screen display
     * @param  void
     * @return String Display text
     */
    @Override
    public String getDisplayText() {
        // This returns the text built in the constructor, not a string rebuilt from the current
        // text.
        return iDisplayText;
    }

    /**
     * Return value for the summary
     * @param  void
     * @return String Summary
     */
    @Override
    public String getSummary() {
        return getText();
    }

    /**
     * Retrieve geo type data
     * @param  void
     * @return String Geo data
     */
    public String getGeo() {
        return geo;
    }

    /** geo information */
    String geo = null;

    /** Text for screen display */
    private String iDisplayText = null;
}
