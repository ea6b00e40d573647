// Stands in for the yongchun image picker's ImageSelectorActivity (not served; a photo library is
// a device): lists the images of the folder named by the system property "imageselector.dir" and
// returns the chosen paths under "outputList" for request 66.
package com.yongchun.library.view;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ImageSelectorActivity extends Activity {
    public static final int REQUEST_IMAGE = 66;
    public static final String OUTPUT_LIST = "outputList";
    public static final int MODE_MULTIPLE = 1;

    // mode 1 picks several images (up to maxSelectNum), any other mode one; camera, preview, crop
    // and the colours have no part here.
    public static void start(Activity activity, int maxSelectNum, int mode, boolean enableCamera,
                             boolean enablePreview, boolean enableCrop, String topBarColor, String color) {
        Intent intent = new Intent(activity, ImageSelectorActivity.class);
        intent.putExtra("maxSelectNum", maxSelectNum);
        intent.putExtra("mode", mode);
        activity.startActivityForResult(intent, REQUEST_IMAGE);
    }

    private final List<String> images = new ArrayList<>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final int max = getIntent().getIntExtra("maxSelectNum", 9);
        File[] files = new File(System.getProperty("imageselector.dir", "")).listFiles();
        if (files != null) {
            Arrays.sort(files);
            for (File f : files) {
                if (f.getName().toLowerCase().matches(".*\\.(jpe?g|png|gif|bmp|webp)")) images.add(f.getAbsolutePath());
            }
        }
        final ListView list = new ListView(this);
        list.setChoiceMode(getIntent().getIntExtra("mode", MODE_MULTIPLE) == MODE_MULTIPLE
                ? ListView.CHOICE_MODE_MULTIPLE : ListView.CHOICE_MODE_SINGLE);
        list.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_multiple_choice, images));
        list.setOnItemClickListener((parent, view, position, id) -> {
            if (list.getCheckedItemCount() > max) list.setItemChecked(position, false);
        });
        Button done = new Button(this);
        done.setText("完成");
        done.setOnClickListener(v -> {
            ArrayList<String> chosen = new ArrayList<>();
            SparseBooleanArray checked = list.getCheckedItemPositions();
            for (int i = 0; i < images.size(); i++) {
                if (checked.get(i)) chosen.add(images.get(i));
            }
            setResult(RESULT_OK, new Intent().putExtra(OUTPUT_LIST, chosen));
            finish();
        });
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        root.addView(done);
        root.addView(list, new LinearLayout.LayoutParams(-1, 0, 1));
        setContentView(root);
    }
}
