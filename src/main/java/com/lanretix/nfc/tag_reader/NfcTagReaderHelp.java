package com.lanretix.nfc.tag_reader;

import android.os.Bundle;

/**
 * Help screen, opened by menu item 3 of every screen.
 */
public class NfcTagReaderHelp extends BaseActivity {

    @Override
    protected int getHeaderImageResId() {
        return 0;
    }

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.help_layout);
        this.setTitle(R.string.title_help);
    }
}
