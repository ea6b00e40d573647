/*
 * Shows take-photo and cancel buttons. Take-photo copies the file named by the camera.photo system
 * property into the app's external pictures directory under a timestamped name, then returns its
 * absolute path as image_path with result code 1212. Cancel just finishes.
 */
package com.telrolia.jsyIM.inform;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.view.View;
import android.widget.Toast;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.util.LogUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照（相机的替身）：“拍照”把系统属性 camera.photo 指定的图片当作拍到的照片存到图片目录，
 * 以结果码 1212 和 image_path 交回发通知界面
 */
public class SendPhotoActivity extends BaseActivity implements View.OnClickListener {
    private static final String TAG = SendPhotoActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sendphoto);
        findViewById(R.id.take_photo).setOnClickListener(this);
        findViewById(R.id.cancel_photo).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.take_photo) {
            String source = System.getProperty("camera.photo", "");
            // The millisecond timestamp gives a distinct file name for takes made at different
            // times.
            File photo = new File(getExternalFilesDir(Environment.DIRECTORY_PICTURES), "IMG_" + System.currentTimeMillis() + ".jpg");
            // try-with-resources closes both streams whether the copy succeeds or fails.
            try (InputStream in = new FileInputStream(source); OutputStream out = new FileOutputStream(photo)) {
                byte[] buf = new byte[8192];
                // Copies in 8 KB chunks until read reports the end of the stream.
                for (int n; (n = in.read(buf)) > 0; ) {
                    out.write(buf, 0, n);
                }
            } catch (Exception e) {
                LogUtils.d(TAG, "拍照失败 " + e);
                Toast.makeText(this, getString(R.string.open_camera_failure), Toast.LENGTH_SHORT).show();
                // On failure the activity stays open with no result set, so the user can try again
                // or cancel.
                return;
            }
            setResult(1212, new Intent().putExtra("image_path", photo.getAbsolutePath()));
        }
        // Both buttons reach this point; cancel finishes without setting a result.
        finish();
    }
}
