/*
 * Hosts the app-menu tab: it shows a three-column grid of menu entries fetched from a
 * per-organisation URL and opens whichever entry is tapped. newInstance reads the organisation's
 * title, menu URL and top bar colour from shared preferences into arguments. onCreateView styles
 * the top bar, shows any menu cached for the same user and organisation, then requests a fresh
 * menu; a pull-to-refresh repeats that request. A tapped entry with an http address opens in an
 * in-app web page; any other entry launches an installed app by its scheme, or downloads and
 * installs it when the app is missing. Both network requests are tagged with this fragment and
 * cancelled when its view is destroyed.
 */
package com.telrolia.jsyIM.yunapp;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.util.AndroidUtil;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.telrolia.jsyIM.util.StorageUtils;
import com.telrolia.widget.divider.GridDividerItemDecoration;
import com.telrolia.widget.pulltorefresh.OnRefreshListener;
import com.telrolia.widget.pulltorefresh.PullToRefreshLayout;
import com.zhy.http.okhttp.OkHttpUtils;
import com.zhy.http.okhttp.callback.FileCallBack;
import com.zhy.http.okhttp.callback.StringCallback;

import org.synero.android.util.FileUtil;

import java.io.File;
import java.lang.reflect.Field;
import java.util.UUID;

import okhttp3.Call;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class NativeYunFragment extends Fragment implements OnRefreshListener, MenuListRecAdapter.OnMenuItemClickListener {
    /**
     * Argument keys, written only by newInstance and read back in initTopbar and getMenuList.
     */
    public static final String TITLE = "title";
    public static final String MENU_URL = "menuUrl";
    public static final String TOPBAR_BG = "topbarBg";
    // 存放菜单的sp 防止第一次打开的时候网络不好 什么都没法放
    private static final String NATIVE_MENU = "native_menu";
    // 当前菜单对应的用户
    private static final String NATIVE_USER = "native_user";
    // 当前菜单对应的组织机构
    private static final String NATIVE_ORGID = "native_orgid";

    /**
     * Root view from onCreateView; the network callbacks take their toast context from it, so they
     * depend on the tag cancellation in onDestroyView.
     */
    private View mView;
    private PullToRefreshLayout mPullToRefreshLayout;
    private MenuListRecAdapter mMenuListRecAdapter;
    /**
     * A single dialog instance, reused for every download started from this fragment.
     */
    private ProgressBarDialog mProgressBarDialog = new ProgressBarDialog();

    public NativeYunFragment() {

    }

    /**
     * 应用标签：标题、菜单地址、标题栏颜色取当前机构的配置
     */
    public static NativeYunFragment newInstance(Context context) {
        // Each organisation has its own title, menu URL and colour, stored under keys suffixed
        // with the current organisation id, so switching organisations changes all three.
        SharePreferenceUtil sp = SharePreferenceUtil.getInstance(context);
        String org = sp.getString("mechainsmid", "");
        String color = sp.getString("common_topBar_bgColor_" + org, "");
        Bundle args = new Bundle();
        args.putString(TITLE, sp.getString("menuTitle_" + org, "应用"));
        args.putString(MENU_URL, sp.getString("menuUrl_" + org, ""));
        // -1 means no colour is configured; initTopbar checks for this value and then leaves the
        // top bar as the layout defines it.
        args.putInt(TOPBAR_BG, TextUtils.isEmpty(color) ? -1 : Color.parseColor(color));
        NativeYunFragment fragment = new NativeYunFragment();
        fragment.setArguments(args);
        return fragment;
    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        mView = inflater.inflate(R.layout.fragment_native_yun, container, false);

        initTopbar();
        initRecMenuList();
        return mView;
    }

    /**
     * 初始化Topbar相关
     */
    private void initTopbar() {
        // 布局加上padding值
        View viewTopbar = mView.findViewById(R.id.topbar);
        // The top bar is pushed below the status bar by padding it with the status bar height;
        // when the reflection lookup fails the padding is 0.
        viewTopbar.setPadding(0, getStatusBarHeight(mView.getContext()), 0, 0);

        int color = getArguments().getInt(TOPBAR_BG, -1);
        // With no configured colour the method returns before the title is set, so both the
        // background and the title stay as they are in the layout.
        if (color == -1) {
            return;
        }

        viewTopbar.setBackgroundColor(color);
        ((TextView) mView.findViewById(R.id.title_self_title)).setText(getArguments().getString(TITLE));
    }

    private void initRecMenuList() {
        mPullToRefreshLayout = mView.findViewById(R.id.pullToRefreshLayout);
        mPullToRefreshLayout.setOnRefreshListener(this);

        RecyclerView recyclerView = mView.findViewById(R.id.recMenuList);

        // Three columns; the span lookup below decides how many of them each item covers.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(mView.getContext(), 3);
        mMenuListRecAdapter = new MenuListRecAdapter(null);
        mMenuListRecAdapter.setOnMenuItemClickListener(this);
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A view type of 0 takes all 3 spans, so it fills a whole row; every other type
                // takes one cell, giving three items per row.
                int type = mMenuListRecAdapter.getItemViewType(position);
                // 类型0占满一行，其余占一格
                switch (type) {
                    case 0:
                        return 3;
                    default:
                        break;
                }
                return 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setHasFixedSize(true);

        //条目之间的间隔
        GridDividerItemDecoration spacesItemDecoration = new GridDividerItemDecoration(mView.getContext(),
                R.drawable.app_divider_line);
        recyclerView.addItemDecoration(spacesItemDecoration);
        recyclerView.setAdapter(mMenuListRecAdapter);

        try {
            // The cached menu is shown only when both the stored account and the organisation id
            // match the ones saved with it, so another user or organisation never sees it. When
            // nothing is cached, the empty string fails to parse, and the catch leaves the grid
            // empty.
            if (SharePreferenceUtil.getInstance().getString("openimaccountkey", "").equals(
                    SharePreferenceUtil.getInstance().getString(NATIVE_USER, "")) &&
                    SharePreferenceUtil.getInstance().getString("mechainsmid", "").equals(
                            SharePreferenceUtil.getInstance().getString(NATIVE_ORGID, ""))) {
                mMenuListRecAdapter.setMenuArray(new JSONArray(SharePreferenceUtil.getInstance().getString(NATIVE_MENU, "")));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }

        // The network request runs even after a cached menu is shown, and its result replaces the
        // cached menu.
        getMenuList();
    }

    private void getMenuList() {
        String menuUrl = getArguments().getString(MENU_URL);
        // Without a configured menu URL no request is made, and only the cached menu (if any) is
        // shown.
        if (TextUtils.isEmpty(menuUrl))
            return;
        // The "@mobile@" placeholder in the URL is replaced with the current account before the
        // request is sent.
        menuUrl = menuUrl.replace("@mobile@", SharePreferenceUtil.getInstance().getString("openimaccountkey", ""));
        OkHttpUtils
                .get()
                .tag(this)
                .url(menuUrl)
                .build()
                .execute(new StringCallback() {
                    @Override
                    public void onError(Call call, Exception e, int id) {
                        JSONObject jsonObject = new JSONObject();
                        try {
                            jsonObject.put("resp", e.getMessage());
                            jsonObject.put("code", "0");
                        } catch (Exception e1) {
                            e1.printStackTrace();
                            Toast.makeText(mView.getContext(), e1.getMessage(), Toast.LENGTH_SHORT).show();
                        }
                        e.printStackTrace();
                        Toast.makeText(mView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                    }

                    @Override
                    public void onResponse(String response, int id) {
                        try {
                            // The menu is expected at data.data: an object under "data" that holds
                            // an array also named "data". A missing or empty object, or a missing
                            // or empty array, clears the cache and the grid and shows a toast.
                            JSONObject jsonObject = new JSONObject(response).optJSONObject("data");
                            if (jsonObject == null || jsonObject.length() == 0) {
                                SharePreferenceUtil.getInstance().setValue(NATIVE_MENU, "");
                                mMenuListRecAdapter.setMenuArray(new JSONArray());
                                Toast.makeText(mView.getContext(), "\u7528\u6237\u6682\u65e0\u6743\u9650\uff01", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            JSONArray data = jsonObject.optJSONArray("data");
                            if (data == null || data.length() == 0) {
                                SharePreferenceUtil.getInstance().setValue(NATIVE_MENU, "");
                                mMenuListRecAdapter.setMenuArray(new JSONArray());
                                Toast.makeText(mView.getContext(), "\u7528\u6237\u6682\u65e0\u6743\u9650\uff01", Toast.LENGTH_SHORT).show();
                                return;
                            }
                            // The organisation and user are saved together with the menu, so the
                            // check in initRecMenuList can tell whether the cache belongs to the
                            // current session.
                            SharePreferenceUtil.getInstance().setValue(NATIVE_ORGID, SharePreferenceUtil.getInstance().getString("mechainsmid", ""));
                            SharePreferenceUtil.getInstance().setValue(NATIVE_USER, SharePreferenceUtil.getInstance().getString("openimaccountkey", ""));
                            SharePreferenceUtil.getInstance().setValue(NATIVE_MENU, data.toString());
                            mMenuListRecAdapter.setMenuArray(data);

                            JSONObject jsonObject2 = new JSONObject();
                            try {
                                jsonObject2.put("resp", response);
                                jsonObject2.put("code", "200");
                            } catch (Exception e) {
                                e.printStackTrace();
                                Toast.makeText(mView.getContext(), e.getMessage(), Toast.LENGTH_SHORT).show();
                            }
                        } catch (Exception e) {
                            // A response that is not valid JSON ends up here and shows a toast;
                            // the grid and the cache keep whatever they held before.
                            e.printStackTrace();
                            Toast.makeText(mView.getContext(), "\u6570\u636e\u89e3\u6790\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                        }
                    }

                    @Override
                    public void onAfter(int id) {
                        super.onAfter(id);
                        // Runs after both success and error, so the pull-to-refresh indicator is
                        // always stopped once a request finishes.
                        mPullToRefreshLayout.refreshComplete();
                    }
                });
    }

    public static int getStatusBarHeight(Context context) {
        // 通过反射获取status_bar_height对应的像素高度，失败时返回0
        int resourceId = 0;
        try {
            // Reads the platform's internal dimen id for status_bar_height by reflection, then
            // converts that id to pixels through the context's resources. Any failure along the
            // way is caught, and 0 is returned.
            Class<?> c = Class.forName("com.android.internal.R$dimen");
            Object obj = c.newInstance();
            Field field = c.getField("status_bar_height");
            int statusBarHeight = Integer.parseInt(field.get(obj).toString());

            resourceId = context.getResources().getDimensionPixelSize(statusBarHeight);

        } catch (Exception e) {
            e.printStackTrace();
        }
        return resourceId;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Cancels every request tagged with this fragment, both the menu request and any APK
        // download, once the view their callbacks use is gone.
        OkHttpUtils.getInstance().cancelTag(this);
    }

    @Override
    public void onRefreshing() {
        // A pull-to-refresh only re-runs the menu request; the cached menu stays on screen until
        // the response replaces it.
        getMenuList();
    }

    @Override
    public void onIdle() {

    }

    @Override
    public void onRefreshComplete() {

    }

    @Override
    public void onReleaseRefresh() {

    }

    @Override
    public void onScrollHeight(int scrollHeight) {

    }

    @Override
    public void onMenuItemClcik(JSONObject menuItem) {
        // The choice rests only on the prefix of menu_uri: anything that starts with "http" opens
        // as a web page, and everything else, including an empty uri, goes through the item's
        // android_scheme.
        if (menuItem.optString("menu_uri").startsWith("http")) {
            // web页面
            naitoRNWebView(UUID.randomUUID().toString().toLowerCase(), menuItem.optString("menu_name"),
                    menuItem.optString("menu_uri").replace("@mobile@", SharePreferenceUtil.getInstance().getString("openimaccountkey", "")));
        } else {
            // native页面
            findActivity(menuItem.optString("android_scheme"), menuItem);
        }
    }

    /**
     * Each call gets a new lower-cased random id, so every tap creates a separate web entry.
     */
    private void naitoRNWebView(String id, String title, String url) {
        if (TextUtils.isEmpty(url)) {
            return;
        }

        Intent intent = new Intent();
        intent.setClassName(mView.getContext().getPackageName(), "com.telrolia.jsyIM.RNModule.RNWebview");
        // The new-task flag is set because the activity is started from a fragment context with an
        // explicit class name in this package.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("id", id);
            jsonObject.put("title", title);
            jsonObject.put("url", url);
            jsonObject.put("platform", "web");
            jsonObject.put("appCategory", "webview");

            JSONArray jsonArray = new JSONArray();
            jsonArray.put(jsonObject);
            // The page is described as a one-element JSON array stored under "webAppInfo" before
            // the activity is started. If building or starting fails, a toast is shown.
            SharePreferenceUtil.getInstance().setValue("webAppInfo", jsonArray.toString());

            startActivity(intent);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(mView.getContext(), "\u6253\u5f00\u6a21\u5757\u5931\u8d25", Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Launches the item's installed app, or downloads it when app_package is not installed. The
     * scheme gets its username, orgid and password placeholders filled in, is parsed to a URI, and
     * the URI's query decides how the intent is built.
     */
    private void findActivity(String scheme, JSONObject appInfo) {
        String appPackage = appInfo.optString("app_package");
        if (AndroidUtil.isPackageExist(mView.getContext(), appPackage)) {
            Intent data = new Intent();
            try {
                scheme = scheme
                        .replace("{{username}}", SharePreferenceUtil.getInstance().getString("openimaccountkey", ""))
                        .replace("{{orgid}}", SharePreferenceUtil.getInstance().getString("mechainsmid", ""))
                        .replace("{{password}}", getPassword());
                Uri uri = Uri.parse(scheme);
                data.setData(uri);

                String isNewTask = uri.getQueryParameter("isNewTask");
                String action = uri.getQueryParameter("action");

                // A missing isNewTask, or "true", builds an intent with the query's action
                // (ACTION_VIEW when there is none) and the new-task flag. Any other value, such as
                // "false", builds a plain intent with the optional action and the data, without
                // the new-task flag.
                boolean isRunNatveUri = isNewTask == null || isNewTask.equals("true");

                if (isRunNatveUri) {
                    if (action != null) {
                        data = new Intent(action, uri);
                    } else {
                        data = new Intent(Intent.ACTION_VIEW, uri);
                    }

                    data.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);

                } else {

                    data = new Intent();

                    if (action != null) {
                        data.setAction(action);
                    }

                    data.setData(uri);
                }
                // Limiting the intent to the app's package means only that app can handle it. If
                // anything in the try throws, the intent keeps whatever was set up to that point.
                data.setPackage(appPackage);
            } catch (Exception e) {
                e.printStackTrace();
            }

            // When no activity in the package matches the intent, the package's default launch
            // intent is started instead.
            if (AndroidUtil.isIntentAvailable(mView.getContext(), data)) {
                startActivity(data);
            } else {
                PackageManager packageManager = mView.getContext().getPackageManager();
                Intent it = packageManager.getLaunchIntentForPackage(appPackage);
                startActivity(it);
            }
        } else {
            // Reached when app_package is not installed, including when it is empty.
            downloadApk(appInfo);
        }
    }

    /**
     * 点击下载更新安装包
     */
    private void downloadApk(JSONObject appInfo) {
        // An item with no android_app_url only gets a toast, and no dialog or request is started.
        String downloadUrl = appInfo.optString("android_app_url");
        if (TextUtils.isEmpty(downloadUrl)) {
            Toast.makeText(mView.getContext(), "\u4e0b\u8f7d\u5730\u5740\u672a\u914d\u7f6e\uff01", Toast.LENGTH_SHORT).show();
            return;
        }

        mProgressBarDialog.titleMsg("\u6b63\u5728\u4e0b\u8f7d...").show(getChildFragmentManager());
        mProgressBarDialog.setCancelable(true);
        // The APK is saved in the app cache directory, named after the last part of its URL, and
        // the request is tagged with this fragment so onDestroyView cancels it.
        OkHttpUtils
                .get()
                .tag(this)
                .url(downloadUrl)
                .build()
                .execute(new FileCallBack(StorageUtils.getCacheDirectory(mView.getContext()).getAbsolutePath(),
                        FileUtil.getFileNameByUrl(downloadUrl)) {

                    @Override
                    public void onError(Call call, Exception e, int id) {
                        e.printStackTrace();
                        Toast.makeText(mView.getContext(), "\u4e0b\u8f7d\u5931\u8d25\uff01", Toast.LENGTH_SHORT).show();
                        mProgressBarDialog.dismiss();
                    }

                    @Override
                    public void onResponse(File response, int id) {
                        // The dialog is closed before installation starts, and the file is handed
                        // to the installer through this package's ".fileprovider" authority.
                        mProgressBarDialog.dismiss();
                        AndroidUtil.installAPK(mView.getContext(), mView.getContext().getPackageName() + ".fileprovider", response.getAbsolutePath());
                    }

                    @Override
                    public void inProgress(float progress, long total, int id) {
                        super.inProgress(progress, total, id);
                        // Progress arrives as a fraction, which is scaled to a whole percent; for
                        // example, 0.456 becomes 45, which moves the bar to 45 and shows "45%".
                        int value = (int) (progress * 100);
                        mProgressBarDialog.progress(value);
                        mProgressBarDialog.leftMsg(value + "%");
                    }
                });
    }


    /**
     * Returns the stored value for "rdpasswordkey", or an empty string when none is set; it fills
     * the {{password}} placeholder in app schemes.
     */
    private String getPassword() {
        return SharePreferenceUtil.getInstance().getString("rdpasswordkey", "");
    }
}
