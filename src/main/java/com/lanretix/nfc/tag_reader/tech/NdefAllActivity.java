/*
 * Empty subclass: all of its behavior comes from OrientationActivity.
 */
package com.lanretix.nfc.tag_reader.tech;

import com.lanretix.nfc.tag_reader.OrientationActivity;

public class NdefAllActivity extends OrientationActivity {

}
