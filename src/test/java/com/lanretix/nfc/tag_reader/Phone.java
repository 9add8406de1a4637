package com.lanretix.nfc.tag_reader;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.lanretix.nfc.tag_reader.tech.NdefAllActivity;
import com.lanretix.nfc.tag_reader.tech.NdefAllActivityMain;

import org.robolectric.Robolectric;

/** A tag touched on the phone, for the tests: its discovery intent through the app's routing. */
public final class TagTouch {

    /** The intent NdefAllActivity and then NdefAllActivityMain hand the discovery on with. */
    public static Intent route(Intent discovered) {
        Activity orientation = Robolectric.buildActivity(NdefAllActivity.class, discovered).create().get();
        Activity router = Robolectric.buildActivity(NdefAllActivityMain.class,
                shadowOf(orientation).getNextStartedActivity()).create().get();
        return shadowOf(router).getNextStartedActivity();
    }
}
