// Stand-in for okhttputils' FileCallBack (com.zhy:okhttputils, not served): saves the answer body as
// destFileDir/destFileName, reporting progress on the main looper.
package com.zhy.http.okhttp.callback;

import com.zhy.http.okhttp.OkHttpUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

import okhttp3.Response;

public abstract class FileCallBack extends Callback<File> {

    private final String mDestFileDir;
    private final String mDestFileName;

    public FileCallBack(String destFileDir, String destFileName) {
        mDestFileDir = destFileDir;
        mDestFileName = destFileName;
    }

    @Override
    public File parseNetworkResponse(Response response, final int id) throws Exception {
        final long total = response.body().contentLength();
        File dir = new File(mDestFileDir);
        dir.mkdirs();
        File file = new File(dir, mDestFileName);
        byte[] buf = new byte[8192];
        long sum = 0;
        try (InputStream in = response.body().byteStream(); FileOutputStream out = new FileOutputStream(file)) {
            int len;
            while ((len = in.read(buf)) != -1) {
                out.write(buf, 0, len);
                sum += len;
                // When the length is unknown (-1) or zero, progress stays 0 here, whereas
                // okhttputils divides by the length regardless.
                final float progress = total > 0 ? sum * 1.0f / total : 0;
                OkHttpUtils.getInstance().getDelivery().post(new Runnable() {
                    @Override
                    public void run() {
                        inProgress(progress, total, id);
                    }
                });
            }
        }
        return file;
    }
}
