package com.lanretix.nfc.tag_reader.data;

/**
 * Two-line list item: a title with an info line below it. value is what a picker returns, and it
 * is the title.
 */
public class LabeledItem {
    public String title;
    public String info;
    public String value;

    /**
     * @param  sTitle  Title line, also the value
     * @param  sInfo   Info line
     */
    public LabeledItem(String sTitle, String sInfo) {
        title = sTitle;
        info = sInfo;
        value = sTitle;
    }
}
