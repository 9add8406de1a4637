/*
 * Lets the user pick an image and prepares it for writing or pushing. The picker (request 1)
 * returns a path, which is accepted only if its extension maps to a known record type and a
 * thumbnail can be made. On Next, the file bytes are embedded in a MediaComposer when they can be
 * read. When readFileBytes returns null, the file is handed over as a URI push instead, but only
 * if isBeamAllowed(true) permits it. Both paths store data type 7 in ReaderState and start the
 * push screen with request 2, whose OK recycles the thumbnail and closes this screen with OK. A
 * null imagePath means there is no valid selection.
 */
package com.lanretix.nfc.tag_reader.write_push;

import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;

import com.lanretix.nfc.tag_reader.R;
import com.lanretix.nfc.tag_reader.ReaderState;
import com.lanretix.nfc.tag_reader.tech.ndef.INdefParser.RecordType;
import com.lanretix.nfc.tag_reader.tech.ndef.composer.MediaComposer;
import com.lanretix.nfc.tag_reader.util.MediaFileUtils;
import com.lanretix.nfc.tag_reader.util.UriUtils;
import com.lanretix.nfc.tag_reader.util.ViewHelper;

import java.io.File;

/**
 * 画像ファイル出力設定クラスです。<br>
 * 
 */
public class SetImageActivity extends PushBaseActivity implements View.OnClickListener {
    /** 画像パス */
    private String imagePath = null;
    /** ビットマップ */
    private Bitmap bitmap = null;

    /**
     * 書き込むファイルのURIを設定して書き込み画面に遷移します。<br>
     * 
     * @param imagePath
     *            ファイルパス
     */
    private void pushImageFile(String imagePath) {
        // The URI push carries exactly one file URI built from the local path.
        Uri[] uris = new Uri[] {
                Uri.fromFile(new File(imagePath))
        };
        // Composerなしのデータ種別情報を作成(表示するファイル名をここで設定)
        ReaderState.setData(7, null, UriUtils.substringAfterLast(imagePath, "/"));
        // The URIs are stored before the push screen starts; its result returns as request 2 in
        // onResultOk.
        ReaderState.setPushUris(uris);
        startUriPushActivity(2);
    }

    /**
     * 一覧から選択されたファイルをビットマップ画像化させます。<br>
     */
    private void showPickedImage() {
        // まずは拡張子による判定を行う
        String extension = UriUtils.substringAfterLast(imagePath, ".");
        // For example, "/sdcard/a/photo.jpg" gives the extension "jpg". An extension with no known
        // record type is rejected before any thumbnail is decoded.
        if (UriUtils.parseRecordType(extension) == RecordType.RECORD_TYPE_UNKNOWN){
            // 対象外の拡張子だったので戻す
            imagePath = null;
            // The preview is reset to the placeholder so that no earlier image stays on screen
            // while imagePath is null.
            ViewHelper.setActivityImageResource(this, R.id.ImageViewPicture, R.drawable.noimage);
            ViewHelper.setActivityText(this, R.id.TextViewFileName, getString(R.string.msg_no_image));
            showFileSelectError();
            // 終了させる
            return;
        }
        // A null thumbnail is treated like a bad extension: the selection is cleared and the error
        // is shown.
        bitmap = MediaFileUtils.getThumbnail(this, imagePath, MediaStore.Images.Thumbnails.MINI_KIND);
        if (bitmap != null) {
            ViewHelper.showActivityBitmap(this, R.id.ImageViewPicture, bitmap);
            ViewHelper.setActivityText(this, R.id.TextViewFileName, UriUtils.substringAfterLast(imagePath, "/"));
        } else {
            // Clearing the path makes Next ask for an image instead of using a file that could not
            // be previewed.
            imagePath = null;
            ViewHelper.setActivityImageResource(this, R.id.ImageViewPicture, R.drawable.noimage);
            ViewHelper.setActivityText(this, R.id.TextViewFileName, getString(R.string.msg_no_image));
            showFileSelectError();
        }
    }

    /**
     * 選択されたファイルが画像ファイルでない場合はメッセージを表示します。<br>
     * 
     */
    private void showFileSelectError() {
        // 選択された画像ファイルが画像でない場合
        showAlert(0, R.string.msg_file_select_err);
    }

    @Override
    protected void onResultOk(int requestCode, Intent data) {
        switch (requestCode) {
        // 「端末の画像」からの戻り
        case 1:
            // 選択された画像のパスを保存
            imagePath = data.getStringExtra(getString(R.string.key_picture));
            // Validates the returned path and updates the preview, or clears the selection and
            // shows the error.
            showPickedImage();
            break;
        // 書き込み画面からの戻り
        case 2:
            // ビットマップを解放
            if (bitmap != null && !bitmap.isRecycled()) {
                // The thumbnail is freed before finishing; onDestroy then finds the field null and
                // skips the recycle.
                bitmap.recycle();
                bitmap = null;
            }
            // 呼び出し元に完了を返して終了
            finishWithOk();
            break;
        default:
            break;
        }
    }

    @Override
    protected void onResultCanceled(int requestCode, Intent data) {
        // Nothing to do
    }

    @Override
    protected Boolean isBackHandled() {
        // Back returns cancel to the selector, so the selector stays open.
        finishWithCancel();
        return true;
    }

    @Override
    public void onClick(View view) {
        // 二重起動防止
        if (isStartPending()) {
            return;
        }

        switch (view.getId()) {
        // 「端末の画像」から選択
        case R.id.ButtonDeviceIcon:
            // 「端末の画像」の画面へ遷移
            startActivityForResult(new Intent(this, PictureListActivity.class), 1);
            // The picker's OK result arrives as request 1 with the path in the key_picture extra.
            break;

        case R.id.ButtonNext:
            
            // A null path covers both "never picked" and "picked but rejected" by showPickedImage.
            if (imagePath == null) {
                // 画像が選択されていない場合はメッセージを表示
                showAlert(0, R.string.msg_please_select_image);
                return;
            } 
            // Any exception from reading the file or building the composer is caught and shown as
            // an alert, and the screen stays open.
            try {
                // 選択された画像をbyte[]に変換
                byte[] imageData = MediaFileUtils.readFileBytes(this, imagePath);
                // byte[]の値が取得されなかった場合
                if (null == imageData) {
                    // A null byte array is handled as an oversized file: the URI push is used only
                    // when isBeamAllowed(true) returns true; otherwise the size-over alert ends
                    // the click.
                    if  (!isBeamAllowed(true)){
                        // ファイルサイズ超過を通知
                        showAlert(0, R.string.msg_filesize_over);
                        return;
                    }
                    pushImageFile(imagePath);
                } else {
                    // The record type comes from the same extension lookup that showPickedImage
                    // already accepted.
                    String extension = UriUtils.substringAfterLast(imagePath, ".");
                    // ビルダーを生成
                    ReaderState.setData(7,
                            new MediaComposer(UriUtils.parseRecordType(extension), imageData),
                            UriUtils.substringAfterLast(imagePath, "/")
                    );
                    // 設定完了し、書き込み可能画面へ
                    startPushActivity(2);
                }
            } catch (Exception e) {
                // いかなる理由によるのかわからないがエラーが生じたらただ通知して抜ける
                showAlert(0, R.string.msg_create_composer_fail);
            }
            // Both branches start the push screen with request 2, so either one finishes through
            // onResultOk case 2.
            break;
        default:
            break;
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // imagePath and the thumbnail survive the change and are shown on the new layout.
        setContentView(R.layout.set_image_layout);
        if (imagePath != null) {
            // The kept bitmap is redrawn on the new layout's image view along with the file name.
            ViewHelper.showActivityBitmap(this, R.id.ImageViewPicture, bitmap);
            ViewHelper.setActivityText(this, R.id.TextViewFileName, UriUtils.substringAfterLast(imagePath, "/"));
        }
        int buttonIds[] = {
                R.id.ButtonDeviceIcon,
                R.id.ButtonNext
        };
        // The new views need their click listeners bound again after re-inflation.
        ViewHelper.bindClickAll(this, buttonIds, this);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The new layout shows its own default preview until an image is picked.
        setContentView(R.layout.set_image_layout);
        int buttonIds[] = {
                R.id.ButtonDeviceIcon,
                R.id.ButtonNext
        };
        ViewHelper.bindClickAll(this, buttonIds, this);
    }

    @Override
    protected void onDestroy() {
        // ビットマップを解放
        if (bitmap != null && !bitmap.isRecycled()) {
            // Recycling frees the bitmap's pixel memory; the isRecycled check avoids recycling it
            // twice.
            bitmap.recycle();
            bitmap = null;
        }
        super.onDestroy();
    }
}
