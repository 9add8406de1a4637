package com.lanretix.nfc.tag_reader;

/**
 * Launcher entry. Adds nothing of its own; OrientationActivity forwards it to LauncherActivityMain.
 */
public class LauncherActivity extends OrientationActivity {

}
