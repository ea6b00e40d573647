// Stands in for Tencent TBS (X5) TbsReaderView, the in-app document reader: it shows the name
// and size of the opened file instead of drawing its pages.
package com.tencent.smtt.sdk;

import android.content.Context;
import android.os.Bundle;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.io.File;

public class TbsReaderView extends FrameLayout {
    private final TextView text;

    public interface ReaderCallback {
    }

    public TbsReaderView(Context context, ReaderCallback callback) {
        super(context);
        text = new TextView(context);
        addView(text);
    }

    // Bundle keys as TBS reads them: "filePath" (the document), "tempPath" (a working folder).
    public void openFile(Bundle bundle) {
        File f = new File(bundle.getString("filePath"));
        text.setText(f.exists() ? f.getName() + " (" + f.length() + " 字节)" : "文件不存在");
    }

    public void onStop() {
        removeAllViews();
    }
}
