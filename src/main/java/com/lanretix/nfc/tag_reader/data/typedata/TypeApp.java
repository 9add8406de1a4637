package com.lanretix.nfc.tag_reader.data.typedata;

import android.text.TextUtils;

import com.lanretix.nfc.tag_reader.util.UriUtils;

/**
 * Class to base application type of Type data
 */
public class TypeApp extends TypeData {

    /**
     * Serialization version ID
     */
    private static final long serialVersionUID = -3486033039754348755L;

    // Data that corresponds to package name
    private String packageName = null;

    // Data that corresponds to activity name
    private String activityName = null;

    // Data that corresponds to url
    private String url = null;

    /**
     * Class constructor
     * @param  sText
     */
    public TypeApp(String sText) {
        // 12 is the application type. TypeData maps it to view_app and the application icon and
        // strings.
        super(12);

        // The three parts are parsed once here from sText. A later setText call does not parse
        // them again.
        packageName = UriUtils.getAppName(sText);
        activityName = UriUtils.getAppData(sText);
        url = UriUtils.getUrlParam(sText);
        setText(sText);
    }

    /**
     * Clear record data
     * @param  void
     * @return void
     */
    @Override
    public void clear() {
        // clear() drops only the parsed parts. The text stays, so getSummary still returns it.
        packageName = null;
        activityName = null;
        url = null;
    }

    /**
     * Retrieve data for display
     * @param  void
     * @return String  Display data
     */
    @Override
    public String getDisplayText() {
        String displayText = "Package:\n " + getPackageName();

        // The package line is always present. The activity line is added only when it is
        // non-empty.
        if (!TextUtils.isEmpty(getActivityName())) {
            displayText += "\nActivity:\n " + getActivityName();
        }

        return displayText;
    }

    /**
     * Retrieve data for summary
     * @param  void
     * @return String  data for summary
     */
    @Override
    public String getSummary() {
        return getText();

    }

    /**
     * Retrieve package name
     * @param  void
     * @return String  Package name
     */
    public String getPackageName() {
        return packageName;
    }

    /**
     * Retrieve activity name
     * @param  void
     * @return String  Activity name
     */
    public String getActivityName() {
        // Package name is added if the activity name starts with "."
        if (activityName.indexOf(".") == 0){
            // For example, package "com.example.app" with activity ".Main" gives
            // "com.example.app.Main".
            return packageName + activityName;
        }
        return activityName;
    }

    /**
     * Retrieve url
     * @param  void
     * @return String  Url
     */
    public String getUrl() {
        return url;
    }
}
