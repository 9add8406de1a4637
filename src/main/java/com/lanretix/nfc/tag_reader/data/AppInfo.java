package com.lanretix.nfc.tag_reader.data;

/**
 * A launcher activity of an installed app.
 */
public class AppInfo {
    public String label;
    public String packageName;
    public String className;

    /**
     * Icon resource id in the app's own package, or 0.
     */
    public int iconResId;

    /**
     * @param  label        Label shown in the list
     * @param  packageName  Package name
     * @param  className    Activity class name
     * @param  iconResId    Icon resource id
     */
    public AppInfo(String label, String packageName, String className, int iconResId) {
        this.label = label;
        this.packageName = packageName;
        this.className = className;
        this.iconResId = iconResId;
    }
}
