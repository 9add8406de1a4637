package com.lanretix.nfc.tag_reader;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.DialogFragment;
import android.app.Fragment;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.graphics.Point;
import android.nfc.Tag;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Vibrator;
import android.support.v4.view.ViewConfigurationCompat;
import android.support.v7.widget.Toolbar;
import android.view.Display;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.Toast;

import java.lang.reflect.Method;

import com.lanretix.nfc.tag_reader.read.ReadDataActivity;
import com.lanretix.nfc.tag_reader.util.AppPreferences;
import com.lanretix.nfc.tag_reader.util.ContentQueries;
import com.lanretix.nfc.tag_reader.util.IntentLauncher;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.PermissionDialog;
import com.lanretix.nfc.tag_reader.util.TraceLog;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

/**
 * Base activity with common dialog, launch, key and layout handling.
 */
public abstract class BaseActivity extends android.support.v7.app.AppCompatActivity {
    /**
     * Log tag.
     */
    protected final String tag = getClass().getSimpleName();

    /**
     * App preferences.
     */
    public AppPreferences prefs = null;

    /**
     * Flag indicating whether activity is started.
     */
    private Boolean launching = false;

    /**
     * Flag indicating airplane mode has changed.
     */
    static boolean flightModeChanged = false;

    /**
     * Time when launching started.
     */
    private long launchTime = 0;

    /**
     * Warning dialog.
     */
    protected AlertDialog warningDialog = null;

    /**
     * Confirmation dialog.
     */
    protected AlertDialog confirmDialog = null;

    /**
     * Auto launch dialog.
     */
    protected AlertDialog autoLaunchDialog = null;

    /**
     * Dismiss listener of the confirmation dialog, which opens the auto launch dialog.
     */
    DialogInterface.OnDismissListener dialogDismissListener = new AutoLaunchDismissListener(
            this);

    /**
     * Click listener for the auto launch dialog.
     */
    DialogInterface.OnClickListener autoLaunchListener = new AutoLaunchClickListener(this);

    /**
     * To handle flight-mode messages.
     */
    Handler handler = new FlightModeHandler(this);

    /**
     * Airplane mode receiver.
     */
    private BroadcastReceiver airplaneModeReceiver = new AirplaneModeReceiver(this);

    /**
     * Set to detect BackKey. If pressed BackKey, it switches to true.
     */
    private Boolean backKeyPressed = false;

    /**
     * helper check nfc.
     */
    private NfcHelper launchHelper = null;

    /**
     * Orientation used when the saved layout orientation is neither 1 nor 2. A value of 1 requests
     * portrait and 2 requests landscape. Any other value, including the initial -1, leaves the
     * orientation unchanged. The field is static, so every activity shares one value.
     */
    public static int autoOrientation = ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;

    /**
     * Shows or dismisses the flight mode dialog after airplane mode has changed.
     */
    void checkFlightMode() {
        // AirplaneModeReceiver sets this shared flag. It is cleared here only on excluded models;
        // otherwise it is cleared when the dialog with id 4 is built. While airplane mode is off
        // the flag stays set, so every later focus gain repeats this check.
        if (flightModeChanged) {
            if (IntentLauncher.isExcludedModel()) {
                flightModeChanged = false;
            } else {
                // A result of 1 shows the airplane mode dialog, and any other result closes one
                // that is still open. The message text doubles as the fragment tag, so the dialog
                // can be found again below.
                if (ContentQueries.isAirplaneModeOn(this) == 1) {
                    Bundle dbundle = new Bundle();
                    dbundle.putString(
                            getString(R.string.key_text),
                            getString(R.string.msg_flightmode_turn_on));

                    MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(4, dbundle);
                    dialogFragment.show(getFragmentManager(), getString(R.string.msg_flightmode_turn_on));
                } else {
                    Fragment prev = getFragmentManager().findFragmentByTag(
                            getString(R.string.msg_flightmode_turn_on));
                    if (prev != null) {
                        if (prev instanceof DialogFragment) {
                            DialogFragment df = (DialogFragment) prev;
                            df.onDismiss(df.getDialog());
                        }
                    }
                }
            }
        }
    }

    /**
     * Returns the foreground dispatch action of the launch helper. Override in the derived
     * activity if a non-default action is needed.
     *
     * @return action of launch helper: 1 write, 2 left to the activity, 3 read, others ignore
     */
    protected int getHelperAction() {
        // Default of 4, which ignores touched tags, passed to NfcHelper.enableForeground on every
        // resume.
        return 4;
    }

    /**
     * Records airplane mode as the finish cause and finishes current activity.
     */
    protected void finishForAirplaneMode() {
        // The flag is stored in preferences, so each activity finishes in its next onResume. This
        // continues until the task-root activity is destroyed and clears the flag.
        prefs.setFinishCauseAirPlane(true);
        finish();
    }

    /**
     * Called when auto launch dialog is closed.
     */
    protected void onAutoLaunchDismissed() {

    }

    /**
     * Gets whether target activity is booting.
     *
     * @return True if activity is launching.
     */
    protected Boolean isStartPending() {
        // A pending launch expires 500 ms after it began. Example: launched at t, a check at t+300
        // returns true, while a check at t+600 clears the flag and returns false.
        long now = System.currentTimeMillis();
        long span = now - this.launchTime;
        if (this.launching && span > 500L) {
            this.launching = false;
            this.launchTime = 0;
        }
        return this.launching;
    }

    /**
     * Sets whether target activity is booting.
     *
     * @param launching True if activity is launching.
     */
    private void setLaunching(Boolean launching) {
        this.launching = launching;
        if (launching) {
            // launchTime marks the start of the 500 ms window read by isStartPending; 0 means no
            // launch is pending.
            this.launchTime = System.currentTimeMillis();
        } else {
            this.launchTime = 0;
        }
    }

    /**
     * Finishes this activity.
     */
    @Override
    public void finish() {
        // Marks a launch as pending for up to 500 ms. During that window startActivityForResult
        // calls are ignored and the back key is consumed while the activity closes.
        setLaunching(true);
        super.finish();
    }

    /**
     * Starts new activity and finish the current activity.
     *
     * @param clazz Class of the target activity.
     */
    public void startActivityAndFinish(Class clazz) {
        Intent intent = new Intent(this, clazz);
        startActivity(intent);
        finish();
    }

    /**
     * Starts new activity and finish the current activity.
     *
     * @param intent intent
     */
    public void startIntentAndFinish(Intent intent) {
        startActivity(intent);
        finish();
    }

    /**
     * Finish current activity and send result.
     *
     * @param intent result.
     */
    protected void setResultAndFinish(Intent intent) {
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    /**
     * Finish current activity and send result with ok.
     */
    protected void finishWithOk() {
        Intent retIntent = new Intent();
        setResult(Activity.RESULT_OK, retIntent);
        finish();
    }

    /**
     * Finish current activity and send result with cancel.
     */
    protected void finishWithCancel() {
        Intent retIntent = new Intent();
        setResult(Activity.RESULT_CANCELED, retIntent);
        finish();
    }

    /**
     * Starts another activity for result, unless a launch is still pending.
     *
     * @param intent the intent.
     * @param requestCode the objective code.
     */
    @Override
    public void startActivityForResult(Intent intent, int requestCode) {
        // Ignored while another launch or finish is pending, so a double tap cannot start the
        // target twice. The call returns silently and no result will arrive for it.
        if (isStartPending()) {
            return;
        }

        super.startActivityForResult(intent, requestCode);
        // Set only after the launch call returns, so a launch that throws leaves the flag as it
        // was.
        setLaunching(true);
    }

    /**
     * Receives result of other activity and dispatches it to onResultOk or
     * onResultCanceled.
     *
     * @param requestCode the request code.
     * @param resultCode the result code.
     * @param data the data.
     */
    @Override
    protected final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // This method is final, so subclasses receive results only through onResultOk and
        // onResultCanceled.
        super.onActivityResult(requestCode, resultCode, data);
        switch (resultCode) {
            case Activity.RESULT_OK:
                onResultOk(requestCode, data);
                break;
            case Activity.RESULT_CANCELED:
                onResultCanceled(requestCode, data);
                break;
            // Other result codes reach neither callback.
            default:
                break;
        }
        // Any result ends the pending state, even before the 500 ms window runs out.
        setLaunching(false);
    }

    /**
     * Occurs when RESULT_OK has received. Override to handle the result.
     *
     * @param requestCode the request code.
     * @param data        return data.
     */
    protected void onResultOk(int requestCode, Intent data) {
    }

    /**
     * Occurs when RESULT_CANCELED has received. Override to handle the result.
     *
     * @param requestCode the request code.
     * @param data        the result data.
     */
    protected void onResultCanceled(int requestCode, Intent data) {
    }

    /**
     * Shows alert dialog.
     *
     * @param messageId id of message to show.
     * @param dialogId  dialog Id defined in MessageDialogFragment class.
     */
    public void showAlert(int dialogId, int messageId) {
        showAlert(dialogId, getString(messageId));
    }

    /**
     * Shows alert dialog.
     *
     * @param messageId id of message to show.
     * @param dialogId  dialog Id defined in MessageDialogFragment class.
     * @param bundle    which have key-value that use for MessageDialogFragment class
     */
    public void showAlert(int dialogId, int messageId, Bundle bundle) {
        showAlert(dialogId, getString(messageId), bundle);
    }

    /**
     * Shows alert dialog.
     *
     * @param message  String message for show.
     * @param dialogId dialog ID defined in MessageDialogFragment class.
     */
    public void showAlert(int dialogId, String message) {
        showAlert(dialogId, message, null);
    }

    /**
     * Shows alert dialog.
     *
     * @param message  String message for show.
     * @param dialogId dialog Id defined in MessageDialogFragment class.
     * @param bundle   which have key-value that use for MessageDialogFragment class
     */
    public void showAlert(int dialogId, String message, Bundle bundle) {
        // The caller's bundle is modified: icon, title and text are overwritten here.
        if (bundle == null) {
            bundle = new Bundle();
        }
        bundle.putInt(getString(R.string.key_icon), android.R.drawable.ic_dialog_alert);
        bundle.putString(getString(R.string.key_title), getString(R.string.title_caution));
        bundle.putString(getString(R.string.key_text), message);

        // Only one dialog with the tag "TAG_DIALOG" is kept, so an existing one is closed before
        // the new one is shown.
        Fragment prev = getFragmentManager().findFragmentByTag("TAG_DIALOG");
        if (prev != null) {
            if (prev instanceof DialogFragment) {
                DialogFragment df = (DialogFragment) prev;
                df.onDismiss(df.getDialog());
            }
        }

        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(dialogId, bundle);
        dialogFragment.show(getFragmentManager(), "TAG_DIALOG");

    }

    /**
     * Shows message dialog without a tag.
     *
     * @param dialogId dialog Id defined in MessageDialogFragment class.
     * @param bundle   which have key-value that use for MessageDialogFragment class
     */
    public void showMessageDialog(int dialogId, Bundle bundle) {
        // Shown without a tag, so neither showAlert nor dismissTagDialog can find or close it.
        MessageDialogFragment dialogFragment = MessageDialogFragment.newInstance(dialogId, bundle);
        dialogFragment.show(getFragmentManager(), null);
    }

    /**
     * Handles the click event on OK button of the message dialog.
     *
     * @param requestId request ID.
     * @param actionCode action Code.
     */
    protected void onDialogOk(int requestId, int actionCode) {
    }

    /**
     * Handles the click event on YES button of the message dialog.
     *
     * @param requestId request ID.
     * @param actionCode action Code.
     */
    protected void onDialogYes(int requestId, int actionCode) {
    }

    /**
     * Handles the click event on NO button of the message dialog.
     *
     * @param requestId request ID.
     * @param actionCode action Code.
     */
    protected void onDialogNo(int requestId, int actionCode) {
    }

    /**
     * Handles a dialog event carrying two integer values. Override to handle it.
     *
     * @param requestId request ID.
     * @param value     value of the event.
     */
    protected void onDialogAction(int requestId, int value) {
    }

    /**
     * Starts launch helper.
     */
    private void startLaunchHelper() {
        launchHelper.enableForeground(this, this.getHelperAction());
    }

    /**
     * Stops launch helper.
     */
    private void stopLaunchHelper() {
        launchHelper.disableForeground(this);
    }

    /**
     * Releases backgrounds, images and adapters of the view and its children.
     *
     * @param view if the view is imageview, set image bitmap null.
     */
    @SuppressLint("NewApi")
    protected final void releaseViewResources(View view) {
        // Null views are ignored, so the result of findViewById can be passed directly. Children
        // are released recursively, depth first.
        if (view != null) {
            // set new background(null) and clear the previous background
            if (Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.JELLY_BEAN) {
                view.setBackgroundDrawable(null);
            } else {
                view.setBackground(null);
            }
            // set new imageDrawable(null) and clear the previous
            // imageDrawable cache
            if (view instanceof ImageView) {
                ImageView iview = (ImageView) view;
                iview.setImageDrawable(null);
                iview.clearAnimation();
                iview.destroyDrawingCache();
            }
            // set new imageDrawable(null)
            else if (view instanceof android.widget.ImageButton) {
                android.widget.ImageButton iButton = (android.widget.ImageButton) view;
                iButton.setImageDrawable(null);
            }
            if (view instanceof ListView) {
                ListView lview = (ListView) view;
                // clear the cache
                lview.destroyDrawingCache();
                lview.setAdapter(null);
            }
            if (view instanceof ViewGroup) {
                ViewGroup vgroup = (ViewGroup) view;
                // retrieve the count of the children
                int count = vgroup.getChildCount();
                // release each child recursively.

                for (int i = 0; i < count; i++) {
                    View v = vgroup.getChildAt(i);
                    releaseViewResources(v);
                }
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Paired with registerAirplaneReceiver in onCreate. Unregistering a receiver that was
        // never registered throws an exception.
        unregisterAirplaneReceiver();
        // remove launchhelper adapter.
        launchHelper.clearAdapter();
        launchHelper = null;
        // Only the task root clears the airplane finish flag. The flag therefore keeps closing
        // other activities of the task until the root itself is gone.
        if (isTaskRoot()) {
            prefs.setFinishCauseAirPlane(false);
        }

        // From here on prefs is null, so methods that read it must not run after onDestroy.
        prefs = null;
        if (this.soundPlayer != null) {
            this.soundPlayer.release();
            this.soundPlayer = null;
        }
        releaseViewResources(findViewById(R.id.screenLayout));
        // Shared reader state is cleared only when the task root goes away.
        if (this.isTaskRoot()) {
            ReaderState.clear();
        }
        super.onDestroy();
    }

    /**
     * Opens the options menu on the menu key.
     *
     * @param keyCode see Android KeyCode.
     * @param event   see Android Key Event.
     */
    @Override
    public final boolean onKeyDown(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            // The menu key always opens the options menu and is consumed. The method is final, so
            // subclasses cannot change this.
            case KeyEvent.KEYCODE_MENU:
                openOptionsMenu();
                result = true;
                break;
            default:
                result = super.onKeyDown(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Passes key up events to the default handling.
     *
     * @param keyCode see Android KeyCode.
     * @param event   see Android Key Event.
     */
    @Override
    public final boolean onKeyUp(int keyCode, KeyEvent event) {
        boolean result = false;
        switch (keyCode) {
            default:
                result = super.onKeyUp(keyCode, event);
                break;
        }
        return result;
    }

    /**
     * Catch dispatchKeyEvent to control key behavior.
     *
     * @param event see Android Key Event.
     */
    @Override
    public final boolean dispatchKeyEvent(KeyEvent event) {
        // Back counts only when this activity saw its ACTION_DOWN. A key-up left over from the
        // previous screen is therefore not treated as a press here.
        if (event.getAction() == KeyEvent.ACTION_DOWN) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    backKeyPressed = true;
                    break;
                case KeyEvent.KEYCODE_ENTER:
                    // Only the key-down of Enter is consumed; the key-up still goes to the default
                    // handling.
                    if (isEnterHandled()) {
                        return true;
                    }
                    break;
            }
        } else if (event.getAction() == KeyEvent.ACTION_UP) {
            switch (event.getKeyCode()) {
                case KeyEvent.KEYCODE_BACK:
                    if (backKeyPressed) {
                        backKeyPressed = false;
                        // While a launch or finish is pending, back is consumed so the activity is
                        // not closed twice.
                        if (isStartPending() || isBackHandled()) {
                            // consume the back key.
                            return true;
                        }
                    }
                    break;
            }
        }
        return super.dispatchKeyEvent(event);
    }

    /**
     * Whether the event used to return true or override it.
     *
     * @return handled - return true event ignored.
     */
    protected Boolean isBackHandled() {
        return false;
    }

    /**
     * Whether the event used to return true or override it.
     *
     * @return handled - return true event ignored.
     */
    protected Boolean isEnterHandled() {
        return false;
    }


    /**
     * When the user want to override Create Menu Option.
     *
     * @param menu Menu.
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return super.onCreateOptionsMenu(menu);

    }

    /**
     * When the user want to override Select Menu Option.
     *
     * @param item Menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean result = true;
        switch (item.getItemId()) {
            // Menu item id 3 opens the help screen. If the help activity is missing, a toast is
            // shown instead of crashing.
            case 3:
                Intent i = new Intent(BaseActivity.this, NfcTagReaderHelp.class);
                try {
                    startActivity(i);
                } catch (android.content.ActivityNotFoundException ex) {
                    Toast.makeText(BaseActivity.this, "Activity Not Found !", Toast.LENGTH_SHORT).show();
                }
                break;

            default:
                result = super.onOptionsItemSelected(item);
                break;
        }
        return result;
    }

    /**
     * Returns true for a null tag and for a tag reporting no technologies.
     */
    protected Boolean isEmptyTag(Tag nfcTag) {

        if (nfcTag == null) {
            return true;
        } else {
            int elements = nfcTag.getTechList().length;
            if (elements == 0) {
                return true;
            }
        }

        return false;
    }

    /**
     * Pause and remove warning dialog.
     */
    @Override
    protected void onPause() {

        // Foreground dispatch is stopped on every pause and restarted in onResume.
        stopLaunchHelper();

        if (this.warningDialog != null) {
            // The dismiss listeners are removed first, so closing the dialogs here does not open
            // the next dialog of the chain. The chain restarts from the warning dialog in onResume
            // while prefs.getAccept() is false.
            this.warningDialog.setOnDismissListener(null);
            this.warningDialog.dismiss();
            this.warningDialog = null;
        }

        if (this.confirmDialog != null) {
            this.confirmDialog.setOnDismissListener(null);
            this.confirmDialog.dismiss();
            this.confirmDialog = null;
        }
        super.onPause();
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        // Restoring saved state restarts the app. The task root hands over to LauncherActivity,
        // and every other activity except ReadDataActivity finishes.
        if (isTaskRoot()) {
            startActivityAndFinish(LauncherActivity.class);
        } else if (!(this instanceof ReadDataActivity)) {
            finish();
        }

        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        outState.putBoolean("key", true);
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    @Override
    protected void onResume() {
        super.onResume();

        // This flag is set by finishForAirplaneMode in any activity. Each resumed activity
        // closes itself until the task root clears the flag in onDestroy.
        if (this.prefs.getFinishCauseAirPlane()) {
            this.finish();
        } else {
            // Same orientation rules as onCreate, applied again in case the setting changed while
            // paused.
            if (prefs.getLayoutOrientation(this) == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            } else if (prefs.getLayoutOrientation(this) == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else {
                TraceLog.log(tag, "sAutoOrientation : " + autoOrientation);
                if (autoOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                } else
                if (autoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }

            }

            // start launch helper.
            this.startLaunchHelper();

            applyLayoutImages();

            // Resuming ends any pending launch left by startActivityForResult or finish.
            this.setLaunching(false);
            // Starts the chain of warning, confirmation and auto launch dialogs. It runs on every
            // resume until prefs.getAccept() returns true.
            if (!prefs.getAccept()) {
                this.showWarningDialog();
            }
            this.checkFlightMode();
        }
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        // The receiver posts a check only while the window has focus, so a change received without
        // focus is handled here.
        if (hasFocus) {
            checkFlightMode();
        }
    }

    /**
     * Set background resource id for current activity.
     *
     * @return backgroud resource id.
     */
    protected int getBackgroundResId() {
        return R.drawable.back02_black;
    }

    /**
     * Set Image resource Id for Current activity.
     *
     * @return return Image Resource id.
     */
    protected abstract int getHeaderImageResId();

    /**
     * For Derived Class Call image if layout changed.
     */
    protected void applyLayoutImages() {
        ViewHelper.setActivityBackground(this, R.id.screenLayout, this.getBackgroundResId());
        // A header id of 0 means the activity has no header image.
        if (this.getHeaderImageResId() != 0) {
            ViewHelper.setActivityImageResource(this, R.id.headerImage, this.getHeaderImageResId());
        }
    }

    /**
     * Create and show a warning dialog.
     */
    private void showWarningDialog() {
        // Cancelling this dialog finishes the activity; any other dismissal opens the confirmation
        // dialog.
        this.warningDialog = PermissionDialog.createPermissionDialog(this);
        this.warningDialog.setOnCancelListener(
                new PrimaryDialogCancelListener(this));
        this.warningDialog.setOnDismissListener(
                new PrimaryDialogDismissListener(this));
        this.warningDialog.setOnKeyListener(
                new PrimaryDialogKeyListener(this));
        this.warningDialog.show();
    }

    /**
     * Register airplene receiver.
     */
    private void registerAirplaneReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction(Intent.ACTION_AIRPLANE_MODE_CHANGED);
        // Registered once per activity in onCreate and removed in onDestroy.
        registerReceiver(this.airplaneModeReceiver, filter);
    }

    /**
     * Unregister airplene receiver.
     */
    private void unregisterAirplaneReceiver() {
        unregisterReceiver(this.airplaneModeReceiver);
    }

    /**
     * Get RealDisplayWidth If the cell phone can display in more specific than
     * what is configurable.
     *
     * @return int.
     */
    @SuppressLint("NewApi")
    private int getRealDisplayWidth() {
        // Returns 0 when the width cannot be read, which gives no toolbar padding.
        int width = 0;
        Display disp;
        disp = getWindowManager().getDefaultDisplay();
        // getRealSize is available from API 17; older versions use getRawWidth.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Point realSize = new Point(0, 0);
            disp.getRealSize(realSize);
            width = realSize.x;
        } else {
            // Any reflection failure is logged and leaves the width at 0.
            Class noparams[] = {};
            try {
                Method method = Display.class.getMethod("getRawWidth", noparams);
                Object objparams[] = {};
                width = (Integer) method.invoke(disp, objparams);
            } catch (Exception e) {
                TraceLog.logInfo(tag, "getRealWidth:" + e.toString());
            }
        }

        return width;
    }

    /**
     * Set Content View to the activity.
     *
     * @param layoutId Layout ID.
     */
    @Override
    public void setContentView(int layoutId) {

        // Reads prefs, so this must be called after super.onCreate has created them.
        int up = 0;
        // Toolbar top padding by display width in portrait layout.

        if (prefs.getLayoutOrientation(this) == Configuration.ORIENTATION_PORTRAIT
                || (prefs.getLayoutOrientation(this) == ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED
                && autoOrientation == Configuration.ORIENTATION_PORTRAIT)) {
            // Top padding in pixels for known portrait widths; for example, 1080 gives 70.
            // Unlisted widths and landscape layouts get 0.
            switch (getRealDisplayWidth()) {
                case 480:
                    up = 50;
                    break;
                case 600:
                    up = 55;
                    break;
                case 720:
                    up = 60;
                    break;
                case 1080:
                    up = 70;
                    break;
                case 1200:
                    up = 75;
                    break;
                case 1600:
                    up = 85;
                    break;
                case 1440:
                    up = 80;
                    break;
                case 1520:
                    up = 85;
                    break;
            }
        }

        super.setContentView(layoutId);

        applyLayoutImages();
        /*
		  for getting toolbar view
		 */

        Toolbar toolbar = (Toolbar) findViewById(R.id.tool_bar);
        boolean hasMenuKey = ViewConfigurationCompat.hasPermanentMenuKey(ViewConfiguration.get(getApplicationContext()));
        // The padding and toolbar setup apply only on devices without a hardware menu key.
        if (toolbar != null && !hasMenuKey) {
            toolbar.setPadding(0, up, 0, 0);
            toolbar.setTitle("");
            setSupportActionBar(toolbar);
        }
    }

    /**
     * Dismiss TagDialog.
     */
    public void dismissTagDialog() {

        // Closes the dialog shown by showAlert, if one is open.
        Fragment prev = getFragmentManager().findFragmentByTag("TAG_DIALOG");
        if (prev != null) {
            if (prev instanceof DialogFragment) {
                DialogFragment df = (DialogFragment) prev;
                df.onDismiss(df.getDialog());
            }
        }
    }

    private SoundPlayer soundPlayer = null;

    /**
     * Notify the data is read.
     */
    protected void notifyRead() {
        // play sound.
        if (this.prefs.isSoundEffectEnabled(this) && MediaFileUtils.isRingerModeNormal(this)) {
            // The previous player is released before it is replaced, so only one sound plays at a
            // time.
            if (this.soundPlayer != null) {
                soundPlayer.release();
            }
            this.soundPlayer = new SoundPlayer(this, prefs.getNotificationSound(this, getString(R.string.setting_se_receive_list_key)));
            soundPlayer.start();
        }
        // vibrate.
        if (MediaFileUtils.shouldVibrate(this)) {
            // Vibrates for 500 ms.
            Vibrator vibrator = (Vibrator) getSystemService(VIBRATOR_SERVICE);
            vibrator.vibrate(500);
        }
    }

    /**
     * Notify the Data is Written.
     */
    public void notifyWrite() {
        // play sound.
        if (this.prefs.isSoundEffectEnabled(this) && MediaFileUtils.isRingerModeNormal(this)) {
            // The previous player is released before it is replaced, so only one sound plays at a
            // time.
            if (this.soundPlayer != null) {
                soundPlayer.release();
            }
            this.soundPlayer = new SoundPlayer(this, prefs.getNotificationSound(this, getString(R.string.setting_se_write_list_key)));
            soundPlayer.start();
        }
        // vibrate.
        if (MediaFileUtils.shouldVibrate(this)) {
            ((Vibrator) getSystemService(Context.VIBRATOR_SERVICE)).vibrate(500);
        }
    }

    /**
     * Creates preferences, applies the screen orientation, creates the launch
     * helper and registers the airplane mode receiver.
     *
     * @param savedInstanceState Bundle savedInstanceState.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // prefs must exist before setContentView and onResume, both of which read it.
        prefs = new AppPreferences(BaseActivity.this);

        // The orientation is requested before any content is set: 2 means landscape, 1 means
        // portrait, and anything else falls back to autoOrientation.
        if (prefs.getLayoutOrientation(BaseActivity.this) == Configuration.ORIENTATION_LANDSCAPE) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
        } else if (prefs.getLayoutOrientation(BaseActivity.this) == Configuration.ORIENTATION_PORTRAIT) {
            this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        } else {
            TraceLog.log(tag, "sAutoOrientation : " + autoOrientation);
            if (autoOrientation == Configuration.ORIENTATION_PORTRAIT) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            } else
            if (autoOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            }


        }

        // Both the helper and the receiver are undone in onDestroy.
        launchHelper = new NfcHelper(this);
        registerAirplaneReceiver();

    }

}
