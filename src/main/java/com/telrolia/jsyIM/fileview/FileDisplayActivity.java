/*
 * The static show method packs a URL and title into an Intent. onCreate reads them back, puts a
 * TbsReaderView inside the file_view frame and derives a cache file from the URL. If that file
 * exists it opens it at once; otherwise download fetches the URL with Retrofit, writes the body
 * next to the target and renames it, then calls openFile. Any download or write failure ends in
 * onFailure, which only logs and changes the title text.
 */
package com.telrolia.jsyIM.fileview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.activity.BaseActivity;
import com.telrolia.jsyIM.helper.ImHelper;
import com.tencent.smtt.sdk.TbsReaderView;

import org.synero.android.util.FileUtil;

import java.io.File;
import java.io.FileOutputStream;

import okhttp3.ResponseBody;
import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * 应用内查看文档（PDF）：先下载到缓存目录，再用 X5 阅读器打开；下载过的文件直接打开
 */
public class FileDisplayActivity extends BaseActivity {
    private TbsReaderView mReaderView;
    private TextView mTitle;

    /**
     * The extra keys "path" and "title" must match the ones onCreate reads back.
     */
    public static void show(Context context, String url, String title) {
        Intent intent = new Intent(context, FileDisplayActivity.class);
        intent.putExtra("path", url);
        intent.putExtra("title", title);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_filedisplay);
        ImHelper.getInstance().setTitleMoudle(findViewById(R.id.title_bar), this);
        mTitle = (TextView) findViewById(R.id.title_self_title);
        mTitle.setText(getIntent().getStringExtra("title"));
        findViewById(R.id.title_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The reader is created in code and added to the layout's frame, so file_view must be a
        // FrameLayout.
        mReaderView = new TbsReaderView(this, null);
        ((FrameLayout) findViewById(R.id.file_view)).addView(mReaderView);
        String url = getIntent().getStringExtra("path");
        // The cache file name comes only from the URL, so two URLs that give the same name share
        // one cached file.
        File file = new File(getCacheDir(), FileUtil.getFileNameByUrl(url));
        // The final name appears only after a complete write and rename, so an existing file is
        // treated as fully downloaded.
        if (file.exists()) {
            openFile(file);
        } else {
            download(url, file);
        }
    }

    private void download(String url, final File file) {
        TLog.d("下载文件：" + url);
        LoadFileApi api = new Retrofit.Builder().baseUrl(url.substring(0, url.indexOf('/', 8) + 1)).build()
                .create(LoadFileApi.class);
        // On Android, Retrofit's enqueue runs the callbacks on the main thread, which is why they
        // can touch mTitle and the reader view directly.
        api.loadPdfFile(url).enqueue(new Callback<ResponseBody>() {
            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                try {
                    // A non-2xx response is turned into an exception so it takes the same failure
                    // path as a network error.
                    if (!response.isSuccessful()) {
                        throw new Exception("HTTP " + response.code());
                    }
                    // Writing to a ".part" sibling first keeps a half-written file from ever
                    // sitting under the name that onCreate checks.
                    File part = new File(file.getPath() + ".part");
                    try (FileOutputStream out = new FileOutputStream(part)) {
                        // The whole body is read into memory before anything is written.
                        out.write(response.body().bytes());
                    }
                    part.renameTo(file);
                    openFile(file);
                } catch (Exception e) {
                    // This calls the callback's own onFailure directly, so HTTP errors and file
                    // errors end with the same log line and title text.
                    onFailure(call, e);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {
                TLog.e("文件下载失败：" + t);
                mTitle.setText("文件加载失败");
            }
        });
    }

    private void openFile(File file) {
        Bundle bundle = new Bundle();
        bundle.putString("filePath", file.getPath());
        // tempPath gives the reader the app cache directory as its scratch location.
        bundle.putString("tempPath", getCacheDir().getPath());
        mReaderView.openFile(bundle);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        mReaderView.onStop();
    }
}
