package com.lanretix.nfc.tag_reader;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.Menu;
import android.view.View;

import com.lanretix.nfc.tag_reader.history.HistorySelectActivity;
import com.lanretix.nfc.tag_reader.setting.SettingActivity;
import com.lanretix.nfc.tag_reader.util.ViewHelper;
import com.lanretix.nfc.tag_reader.write_push.SelectTypeActivity;

/**
 * Main screen: Write, Share, History and Setting. A tag touched while it is shown is read.
 */
public class LauncherActivityMain extends BaseActivity implements View.OnClickListener {

    private static final int[] BUTTONS = { R.id.ButtonMainWrite, R.id.ButtonMainShare,
            R.id.ButtonMainHistory, R.id.ButtonMainSetting };

    @Override
    protected int getHeaderImageResId() {
        return 0;
    }

    @Override
    protected int getBackgroundResId() {
        return R.drawable.back01_black;
    }

    /**
     * Read mode: NfcHelper sends touched tags to NdefAllActivity.
     */
    @Override
    protected int getHelperAction() {
        return 3;
    }

    @Override
    public void onClick(final View v) {
        // Clicks are ignored while a start is pending.
        if (this.isStartPending()) {
            return;
        }

        switch (v.getId()) {
        case R.id.ButtonMainWrite:
            // Share mode off: the editors lead to the tag write screen.
            prefs.setShareMode(false);
            this.startActivity(new Intent(this, SelectTypeActivity.class));
            break;
        case R.id.ButtonMainShare:
            // Share mode on: the editors lead to the Beam screen.
            prefs.setShareMode(true);
            this.startActivity(new Intent(this, SelectTypeActivity.class));
            break;
        case R.id.ButtonMainHistory:
            this.startActivity(new Intent(this, HistorySelectActivity.class));
            break;
        case R.id.ButtonMainSetting:
            this.startActivity(new Intent(this, SettingActivity.class));
            break;
        }
    }

    /**
     * Setting the content view again creates new views, so listeners and backgrounds are bound
     * again.
     */
    @Override
    public void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        this.setContentView(R.layout.main_layout);
        ViewHelper.bindClickAll(this, BUTTONS, this);
        this.applyButtonBackgrounds();
    }

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.setContentView(R.layout.main_layout);
        ViewHelper.bindClickAll(this, BUTTONS, this);
    }

    @Override
    public final boolean onCreateOptionsMenu(final Menu menu) {
        super.onCreateOptionsMenu(menu);
        // ヘルプメニュー
        menu.add(Menu.NONE, 3, Menu.NONE, this.getString(R.string.title_help))
                .setIcon(android.R.drawable.ic_menu_help);
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set on every resume, so a theme change applies when the screen returns.
        this.applyButtonBackgrounds();
    }

    private void applyButtonBackgrounds() {
        ViewHelper.setActivityBackground(this, R.id.ButtonMainWrite, R.drawable.effect_btn_write_black);
        ViewHelper.setActivityBackground(this, R.id.ButtonMainShare, R.drawable.effect_btn_share_black);
        ViewHelper.setActivityBackground(this, R.id.ButtonMainHistory, R.drawable.effect_btn_history_black);
        ViewHelper.setActivityBackground(this, R.id.ButtonMainSetting, R.drawable.effect_btn_setting_black);
    }
}
