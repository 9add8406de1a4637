package com.lanretix.nfc.tag_reader.data;

/**
 * Text formatting class of four data elements (methods and parameter)
 */
public class TextQuad {

    /**
     * Each field starts as "" and is overwritten only by a non-null argument, so none of the four
     * is null after construction. They can still be reassigned later, since they are public.
     */
    public String first = "";
    public String second = "";
    public String third = "";
    public String fourth = "";

    /**
     * Text formatting class of four data elements (methods and parameter)
     * @param  sFirst   Text data(first)
     * @param  sSecond  Text data(second)
     * @param  sThird   Text data(third)
     * @param  sFourth  Text data(fourth)
     */
    public TextQuad(String sFirst,
            String sSecond,
            String sThird,
            String sFourth) {
        if (sFirst != null) {
            first = sFirst;
        }
        if (sSecond != null) {
            second = sSecond;
        }
        if (sThird != null) {
            third = sThird;
        }
        if (sFourth != null) {
            fourth = sFourth;
        }
    }
}
