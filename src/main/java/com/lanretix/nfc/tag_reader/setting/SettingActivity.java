/*
 * Shows the settings menu with two buttons: one opens the system network settings and the other
 * opens AppSettingActivity. The buttons are bound in onCreate and again after a configuration
 * change. Their backgrounds are set on resume and after each reinflate. A help item is added to
 * the options menu.
 */
package com.lanretix.nfc.tag_reader.setting;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lanretix.nfc.tag_reader.BaseActivity;
import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * 設定画面のActivity
 */
public class SettingActivity extends BaseActivity implements View.OnClickListener {

    @Override
    protected int getHeaderImageResId() {
        return R.drawable.title_setting;
    }

    @Override
    public void onClick(final View v) {
        // Taps are ignored while isStartPending reports true.
        if (this.isStartPending()) {
            return;
        }

        switch (v.getId()) {
        case R.id.ButtonNfcSetting:
            IntentLauncher.openNetworkSettings(this);
            break;

        case R.id.ButtonAppSetting:
            Intent intent = new Intent(this, AppSettingActivity.class);
            this.startActivity(intent);
            break;
        }
    }

    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);

        // Reinflating replaces the view tree, so the click listeners and backgrounds must be set
        // again on the new buttons.
        this.setContentView(R.layout.menu_list_layout);

        ViewHelper.bindClickAll(this, new int[] { R.id.ButtonNfcSetting, R.id.ButtonAppSetting },
                this);
        ViewHelper.setActivityBackground(this, R.id.ButtonNfcSetting,
                R.drawable.effect_btn_list_black);
        ViewHelper.setActivityBackground(this, R.id.ButtonAppSetting,
                R.drawable.effect_btn_list_black);
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.menu_list_layout);
        ViewHelper.bindClickAll(this, new int[] { R.id.ButtonNfcSetting, R.id.ButtonAppSetting },
                this);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        // Adds a help item with id 3 and the platform help icon; the returned result comes from
        // the superclass.
        super.onCreateOptionsMenu(menu);
        // ヘルプメニュー
        menu.add(
                Menu.NONE,
                3,
                Menu.NONE,
                this.getString(R.string.title_help))
                .setIcon(android.R.drawable.ic_menu_help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Backgrounds are reapplied on every resume, not only at creation.
        ViewHelper.setActivityBackground(this, R.id.ButtonNfcSetting,
                R.drawable.effect_btn_list_black);
        ViewHelper.setActivityBackground(this, R.id.ButtonAppSetting,
                R.drawable.effect_btn_list_black);
    }

}
