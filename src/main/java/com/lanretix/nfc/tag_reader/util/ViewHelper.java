package com.lanretix.nfc.tag_reader.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.lanretix.nfc.tag_reader.R;

/**
 * View Helper
 */
public class ViewHelper {

    /**
     * Retrieve the text style of the current theme
     * @param  context     // Context
     * @return Text style ID
     */
    public static int getThemeTextStyle(Context context) {
        // Preferences are read again on every call, so a theme change applies the next time a
        // style is requested.
        AppPreferences appPrefs = new AppPreferences(context);
        // The gray small style is used for mode 1 and for any mode not listed below.
        int layoutTextStyleId = R.style.layout_text_gray_small;

        // Modes 2, 3 and 4 stand for pink, blue and mint. getThemedDrawable uses the same numbers,
        // so the two methods must be changed together.
        switch (appPrefs.getLayoutListMode(context)) {
            case 2: // pink
                layoutTextStyleId = R.style.layout_text_gray_small_pink;
                break;
            case 3: // blue
                layoutTextStyleId = R.style.layout_text_gray_small_blue;
                break;
            case 4: // mint
                layoutTextStyleId = R.style.layout_text_gray_small_mint;
                break;
        }
        return layoutTextStyleId;
    }

    /**
     * Get image ID from the theme
     * @param context	// Context
     * @param resId		// Image ID
     * @return Image ID after theme application
     */
    public static int getThemedDrawable(Context context, int resId) {

        // Ids outside the black set are returned unchanged. So is every id when the mode is not 2,
        // 3 or 4.
        int drawableId = resId;
        AppPreferences appPrefs = new AppPreferences(context);
        // The mode is read once, so all three branches test the same value.
        int nowThemeMode = appPrefs.getLayoutListMode(context);

        // blue
        if (nowThemeMode == 3) {
            // Only these seven black drawables have themed twins. A new one needs a case in each
            // of the three switches.
            switch (drawableId) {
            case R.drawable.back01_black:
                drawableId = R.drawable.back01_blue;
                break;
            case R.drawable.back02_black:
                drawableId = R.drawable.back02_blue;
                break;
            case R.drawable.effect_btn_history_black:
                drawableId = R.drawable.effect_btn_history_blue;
                break;
            case R.drawable.effect_btn_list_black:
                drawableId = R.drawable.effect_btn_list_blue;
                break;
            case R.drawable.effect_btn_setting_black:
                drawableId = R.drawable.effect_btn_setting_blue;
                break;
            case R.drawable.effect_btn_share_black:
                drawableId = R.drawable.effect_btn_share_blue;
                break;
            case R.drawable.effect_btn_write_black:
                drawableId = R.drawable.effect_btn_write_blue;
                break;
            default:
                break;
            }
        }
        // pink
        else if (nowThemeMode == 2) {
            switch (drawableId) {
            case R.drawable.back01_black:
                drawableId = R.drawable.back01_pink;
                break;
            case R.drawable.back02_black:
                drawableId = R.drawable.back02_pink;
                break;
            case R.drawable.effect_btn_history_black:
                drawableId = R.drawable.effect_btn_history_pink;
                break;
            case R.drawable.effect_btn_list_black:
                drawableId = R.drawable.effect_btn_list_pink;
                break;
            case R.drawable.effect_btn_setting_black:
                drawableId = R.drawable.effect_btn_setting_pink;
                break;
            case R.drawable.effect_btn_share_black:
                drawableId = R.drawable.effect_btn_share_pink;
                break;
            case R.drawable.effect_btn_write_black:
                drawableId = R.drawable.effect_btn_write_pink;
                break;
            default:
                break;
            }
        }
        // mint
        else if (nowThemeMode == 4) {
            switch (drawableId) {
            case R.drawable.back01_black:
                drawableId = R.drawable.back01_mint;
                break;
            case R.drawable.back02_black:
                drawableId = R.drawable.back02_mint;
                break;
            case R.drawable.effect_btn_history_black:
                drawableId = R.drawable.effect_btn_history_mint;
                break;
            case R.drawable.effect_btn_list_black:
                drawableId = R.drawable.effect_btn_list_mint;
                break;
            case R.drawable.effect_btn_setting_black:
                drawableId = R.drawable.effect_btn_setting_mint;
                break;
            case R.drawable.effect_btn_share_black:
                drawableId = R.drawable.effect_btn_share_mint;
                break;
            case R.drawable.effect_btn_write_black:
                drawableId = R.drawable.effect_btn_write_mint;
                break;
            default:
                break;
            }
        }

        return drawableId;
    }

    // ImageSetting
    /**
     * Retrieve image data from view
     * @param  view			// View
     * @param  iId			// Image ID
     * @return Image data
     */
    public static Bitmap getCachedBitmap(View view, int iId) {
        // There is no null check here. An id that is absent from the view, or that is not an
        // ImageView, throws, unlike the null-tolerant helpers below.
        ImageView imageView = (ImageView)view.findViewById(iId);
        return imageView.getDrawingCache();
    }

    /**
     * Set Focus
     * @param  activity		// Activity
     * @param  rId			// Resource ID
     * @return View			// View
     */
    public static View focusView(Activity activity, int rId) {
        // The id must exist in the activity's content view. A null lookup fails on requestFocus.
        View view = activity.findViewById(rId);
        view.requestFocus();
        return view;
    }

    /**
     * Set image on background
     * @param  activity		// Activity
     * @param  rId			// Resource ID
     * @param  iResId		// Image ID
     * @return View			// View
     */
    public static View setActivityBackground(Activity activity, int rId, int iResId) {
        // A missing view is skipped and null is returned, so callers must check the result before
        // using it.
        View view = activity.findViewById(rId);
        if (null != view) {
            // Pass the black variant of the image. The theme map turns it into the pink, blue or
            // mint one when that theme is active.
            view.setBackgroundResource(ViewHelper.getThemedDrawable(activity, iResId));
        }
        return view;
    }

    // Click event binding
    /**
     * Click event
     * @param  activity		// Activity
     * @param  rId			// Resource ID
     * @param  listener		// onClickListener
     * @return View			// View
     */
    public static View bindActivityClick(Activity activity, int rId, View.OnClickListener listener) {
        // A missing id only leaves the listener unbound and returns null.
        View view = activity.findViewById(rId);
        if (null != view) {
            view.setOnClickListener(listener);
        }
        return view;
    }

    /**
     * Convert background image of view
     * @param  context		// Context
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  iResId		// Image ID
     * @return View			// View
     */
    public static View setViewBackgroundThemed(Context context, View view, int rId, int iResId) {
        // Only the given view's subtree is searched, not the whole activity.
        View mView = view.findViewById(rId);
        if (null != mView) {
            mView.setBackgroundResource(ViewHelper.getThemedDrawable(context, iResId));
        }
        return mView;
    }

    /**
     * Change the background color of view
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  color		// Background color
     * @return View			// View
     */
    public static View setViewBackgroundColor(View view, int rId, int color) {
        // color is a packed ARGB value, not a color resource id.
        View mView = view.findViewById(rId);
        if (null != mView) {
            mView.setBackgroundColor(color);
        }
        return mView;
    }


    // Click event binding
    /**
     * Click event on view
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  listener		// onClickListener
     * @return View			// View
     */
    public static View bindViewClick(View view, int rId, View.OnClickListener listener) {
        // A missing id returns null without binding.
        View mView = view.findViewById(rId);
        if (null != mView) {
            mView.setOnClickListener(listener);
        }
        return mView;
    }

    // Click event binding
    /**
     * Long Click event on view
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  listener		// onLongClickListener
     * @return View			// View
     */
    public static View bindViewLongClick(View view, int rId, View.OnLongClickListener listener) {
        // A missing id returns null without binding.
        View mView = view.findViewById(rId);
        if (null != mView) {
            mView.setOnLongClickListener(listener);
        }
        return mView;
    }

    /**
     * Set bitmap data to activity
     * @param  activity		// Activity
     * @param  rId			// Resource ID
     * @param  bitmap		// Bitmap data
     * @return iView		// ImageView
     */
    public static ImageView showActivityBitmap(Activity activity, int rId, Bitmap bitmap) {
        // The id must name an ImageView in the activity. There is no null check.
        ImageView iView = (ImageView)activity.findViewById(rId);
        iView.setImageBitmap(bitmap);

        return iView;
    }

    /**
     * Set bitmap data to view
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  bitmap		// Bitmap data
     * @return iView		// ImageView
     */
    public static ImageView showViewBitmap(View view, int rId, Bitmap bitmap) {
        // The id must name an ImageView under view.
        ImageView iView = (ImageView)view.findViewById(rId);
        iView.setImageBitmap(bitmap);

        return iView;
    }

    /**
     * Drawable binding to view
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  drawable		// Drawable
     * @return iView		// ImageView
     */
    public static ImageView showViewDrawable(View view, int rId, Drawable drawable) {
        // drawable must not be null, because it is used before the lookup. Any callback it held
        // from an earlier view is dropped before this ImageView takes it.
        drawable.setCallback(null);
        ImageView iView = (ImageView)view.findViewById(rId);
        iView.setImageDrawable(drawable);

        return iView;
    }

    public static TextView setActivityText(Activity activity, int rId, String text) {
        // The id must name a TextView, otherwise the cast or the setText call fails.
        TextView tView = (TextView)activity.findViewById(rId);
        tView.setText(text);

        return tView;
    }

    /**
     * Apply theme to view text
     * @param  context		// Context
     * @param  view			// View
     * @param  rId			// Resource ID
     * @return tView		// TextView
     */
    public static TextView applyTextStyle(Context context, View view, int rId) {
        TextView tView = (TextView)view.findViewById(rId);
        // The themed style replaces the text appearance given in the layout. Preferences are
        // reread on each call.
        tView.setTextAppearance(context, getThemeTextStyle(context));

        return tView;
    }

    /**
     * Text bind on theme and text data to view
     * @param  context		// Context
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  text			// Text data
     * @return tView		// TextView
     */
    public static TextView applyTextStyleAndText(Context context, View view, int rId, String text) {
        TextView tView = (TextView)view.findViewById(rId);
        // The style comes from the current theme each time, so rows bound after a theme change
        // pick up the new style.
        tView.setTextAppearance(context, getThemeTextStyle(context));
        tView.setText(text);

        return tView;
    }

    /**
     * Text bind to the View (non-themed view)
     * @param  view			// View
     * @param  rId			// Resource ID
     * @param  text			// Text data
     * @return tView		// TextView
     */
    public static TextView setViewText(View view, int rId, String text) {
        TextView tView = (TextView)view.findViewById(rId);
        tView.setText(text);

        return tView;
    }

    /**
     * Keep the soft keyboard hidden
     * @param  activity		// Activity
     * @return void
     */
    public static void setSoftInputAdjust(Activity activity) {
        Window wnd = activity.getWindow();
        // This replaces the window's whole soft input mode, so any adjust flags set elsewhere are
        // dropped. The keyboard stays hidden even when an EditText has focus.
        wnd.setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_ALWAYS_HIDDEN);
    }

    // Hide de keyboard
    /**
     * Hide keyboard
     * @param  activity		// Activity
     * @param  v			// View
     * @return void
     */
    public static void hideKeyboard(Activity activity, View v) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // v only supplies the window token. Any view attached to the same window works, but a
        // detached view gives no token.
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    /**
     * View click event REGISTER/UNREGISTER
     * @param  activity		// Activity
     * @param  iDs			// ID
     * @param  listener		// onClickListener
     * @return void
     */
    public static void bindClickAll(Activity activity, int[] iDs, View.OnClickListener listener) {
        // Ids that are not found are skipped, so one array may list ids present in only some
        // layouts. An empty array does nothing.
        for (int id : iDs) {
            View btn = activity.findViewById(id);
            if (null != btn) {
                btn.setOnClickListener(listener);
            }
        }
    }

    // View All Visibility(Visible/Invisible)
    /**
     * Make all views visible or invisible
     * @param  view			// View
     * @param  iDs			// ID
     * @param  visibility	// Visibility
     * @return void
     */
    public static void setVisibilityAll(View view, int[] iDs, int visibility) {
        // visibility is a View visibility constant: VISIBLE, INVISIBLE or GONE. Missing ids are skipped.
        for (int id : iDs) {
            View aView = view.findViewById(id);
            if (null != aView) {
                aView.setVisibility(visibility);
            }
        }
    }

    /**
     * Set visibility on activity view
     * @param  activity		// Activity
     * @param  rId			// ID
     * @param  visibility	// Visibility
     * @return View			// View
     */
    public static View setActivityVisibility(Activity activity, int rId, int visibility) {
        // A missing view is skipped and null is returned.
        View view = activity.findViewById(rId);
        if (null != view) {
            view.setVisibility(visibility);
        }
        return view;
    }

    /**
     * Set visibility in View
     * @param  view			// View
     * @param  rId			// ID
     * @param  visibility	// Visibility
     * @return View			// View
     */
    public static View setViewVisibility(View view, int rId, int visibility) {
        // A missing view is skipped and null is returned.
        View mView = view.findViewById(rId);
        if (null != mView) {
            mView.setVisibility(visibility);
        }
        return mView;
    }

    // Button onClick event
    /**
     * Click event for button to view
     * @param  activity		// Activity
     * @param  rId			// ID
     * @param  listener		// onClickListener
     * @return button		// Button
     */
    public static Button bindButtonClick(Activity activity, int rId, View.OnClickListener listener) {
        // The cast comes before the null check. A missing id passes through as null, but an id
        // naming a non-Button view throws ClassCastException.
        Button button = (Button)activity.findViewById(rId);
        if (null != button) {
            button.setOnClickListener(listener);
        }
        return button;
    }

    /**
     * Set text data to EditText
     * @param  activity		// Activity
     * @param  rId			// ID
     * @param  text			// Text data
     * @return eText		// EditText
     */
    public static EditText setEditText(Activity activity, int rId, String text) {
        // The id must name an EditText in the activity. There is no null check.
        EditText eText = (EditText)activity.findViewById(rId);
        eText.setText(text);

        return eText;
    }

    /**
     * Set tag to the FrameLayout in view
     * @param  view			// View
     * @param  rId			// ID
     * @param  sTag			// Tag
     * @return fLayout		// FrameLayout
     */
    public static FrameLayout setLayoutTag(View view, int rId, String sTag) {
        FrameLayout fLayout = (FrameLayout)view.findViewById(rId);
        // The tag is stored as a String, so readers must cast getTag() back to String.
        fLayout.setTag(sTag);

        return fLayout;
    }

    /**
     * Set theme to the image in view
     * @param  context		// Context
     * @param  view			// View
     * @param  rId			// ID
     * @param  iResId		// Image
     * @return iView		// ImageView
     */
    public static ImageView setViewImageResource(Context context, View view, int rId, int iResId) {
        ImageView iView = (ImageView)view.findViewById(rId);
        // The image passes through the theme map, so pass the black variant.
        iView.setImageResource(getThemedDrawable(context, iResId));

        return iView;
    }

    /**
     * Get EditText text
     * @param  activity		// Activity
     * @param  rId			// ID
     * @return text			// String
     */
    public static String getEditText(Activity activity, int rId) {
        EditText eText = (EditText)activity.findViewById(rId);
        // The result is a String snapshot. Later edits to the field do not change it.
        String text = eText.getText().toString();
        return text;
    }

    /**
     * Set image on activity button and add theme
     * @param  activity		// Activity
     * @param  rId			// ID
     * @param  iResId		// Image
     * @return button		// Button
     */
    public static Button setButtonBackground(Activity activity, int rId, int iResId) {
        // As in bindButtonClick, only a missing id is tolerated. A view of another class throws on
        // the cast.
        Button button = (Button)activity.findViewById(rId);
        if (null != button) {
            button.setBackgroundResource(ViewHelper.getThemedDrawable(activity, iResId));
        }
        return button;
    }

    /**
     * Set tag on activity view
     * @param  activity		// Activity
     * @param  rId			// ID
     * @param  sTag			// Tag
     * @return fLayout		// FrameLayout
     */
    public static FrameLayout setActivityLayoutTag(Activity activity, int rId, String sTag) {
        FrameLayout fLayout = (FrameLayout)activity.findViewById(rId);
        // The tag is stored as a String. The id must name a FrameLayout.
        fLayout.setTag(sTag);

        return fLayout;
    }

    /**
     * Get ListView from activity
     * @param  activity		// Activity
     * @param  rId			// ID
     * @return lView		// ListView
     */
    public static ListView findListView(Activity activity, int rId) {
        // This is only a lookup and a cast. The result is null when the id is not in the activity.
        ListView lView = (ListView)activity.findViewById(rId);
        return lView;
    }

    /**
     * Set image data on view of activity
     * @param  activity		// Activity
     * @param  rId			// ID
     * @param  resId		// Image
     * @return tempView		// ImageView
     */
    public static ImageView setActivityImageResource(Activity activity, int rId, int resId) {
        ImageView tempView = (ImageView)activity.findViewById(rId);
        // The image passes through the theme map. The id must name an ImageView.
        tempView.setImageResource(getThemedDrawable(activity, resId));

        return tempView;
    }
}
