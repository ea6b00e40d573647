/*
 * Robolectric tests of the apps tab in FragmentTabs, driven against a seeded backend. Each test
 * signs a phone number in, sometimes leaves a cached menu in shared preferences, opens the tab,
 * then polls the main looper with until() until the answer from another thread shows in
 * recMenuList. The helpers share the activity field a and the preferences field sp, so signIn must
 * run before cached(), and open() or a direct build must run before menu() or tap().
 */
package com.telrolia.jsyIM.yunapp;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.support.v4.app.Fragment;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.telrolia.dialog.ProgressBarDialog;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.RNModule.RNWebview;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class NativeYunFragmentTest {
    /**
     * A cached menu with one group holding one item, so its texts can never match a fetched menu.
     */
    private static final String CACHED = "[{\"group_name\":\"旧\",\"pops\":[{\"menu_name\":\"旧应用\",\"menu_uri\":\"http://old\"}]}]";
    /**
     * Set by open() or by a test that builds the activity itself; menu() and tap() read their
     * views from it.
     */
    private FragmentTabs a;
    /**
     * Stays null until signIn runs, so cached() or any preference check before it would throw.
     */
    private SharePreferenceUtil sp;

    @Before
    public void setUp() {
        // Runs before every test, so each test starts from the same server and the same BASE data.
        Ui.paceFrames();
        Backend.server();
        Backend.seed(Backend.BASE);
    }

    private void signIn(String phone) {
        // Every sign-in uses organisation jg1, which is what cached() writes as native_orgid.
        Backend.signIn("u1", phone, "jg1", "示范水库管理处");
        sp = SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication());
    }

    /** The menu an earlier fetch left for this user and organisation. */
    private void cached(String phone) {
        sp.setValue("native_user", phone);
        sp.setValue("native_orgid", "jg1");
        sp.setValue("native_menu", CACHED);
    }

    /** Opens the main screen on the apps tab. */
    private NativeYunFragment open() {
        // setup() takes the activity through to visible, so the tab bar can take a click at once.
        a = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Ui.click(a.findViewById(R.id.tab_bar), "应用");
        for (Fragment f : a.getSupportFragmentManager().getFragments()) {
            if (f instanceof NativeYunFragment) return (NativeYunFragment) f;
        }
        // Reached if no fragment of that type is attached after the tab click.
        throw new AssertionError("no apps tab");
    }

    /** Runs the main looper until done holds, for at most 10 s of real time (answers come from other threads). */
    private static void until(BooleanSupplier done) {
        // Real time, not looper time, because answers come from other threads that the looper
        // cannot fast-forward.
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean() && System.currentTimeMillis() < end) Ui.wait(50);
        // Checks once more, so a timeout fails here rather than at a later assertion.
        assertTrue(done.getAsBoolean());
    }

    private List<String> menu() {
        return Ui.texts(a.findViewById(R.id.recMenuList));
    }

    private void tap(String name) {
        RecyclerView list = a.findViewById(R.id.recMenuList);
        for (int i = 0; i < list.getChildCount(); i++) {
            // Only attached children are searched, so an item scrolled out of view is never
            // clicked; every match is clicked, not just the first.
            if (Ui.texts(list.getChildAt(i)).contains(name)) list.getChildAt(i).performClick();
        }
    }

    @Test
    public void cachedMenuShownThenFetchedWithOrgConfig() {
        signIn("13800000001");
        cached("13800000001");
        // Stops after start, so the next assertion sees the list before resume and before any
        // fetch has answered.
        ActivityController<FragmentTabs> c = Robolectric.buildActivity(FragmentTabs.class).create().start();
        a = c.get();
        // the cached menu is in the list before the answer comes
        assertEquals(1, ((RecyclerView) a.findViewById(R.id.recMenuList)).getAdapter().getItemCount());
        c.postCreate(null).resume().visible();
        assertTrue(Ui.click(a.findViewById(R.id.tab_bar), "应用"));
        View yun = a.findViewById(R.id.topbar);
        assertEquals("应用", ((TextView) yun.findViewById(R.id.title_self_title)).getText().toString());
        // The top bar must be exactly this opaque colour, read from a ColorDrawable background.
        assertEquals(0xFF387AC9, ((ColorDrawable) yun.getBackground()).getColor());
        until(() -> menu().contains("巡查上报"));
        // Group headers and items come back in one flat text list in display order, and none of
        // the cached texts are left.
        assertEquals("[日常工作, 巡查上报, 水情查询, 巡库助手, 办公, 通知公告]", menu().toString());
        assertTrue(sp.getString("native_menu", "").contains("巡查上报"));
    }

    @Test
    public void groupsWithHeadersInThreeColumnGrid() {
        signIn("13800000001");
        open();
        until(() -> menu().contains("巡查上报"));
        // Gives the layout a moment to settle after the texts appear, so positions and widths are
        // final.
        Ui.wait(100);
        RecyclerView list = a.findViewById(R.id.recMenuList);
        assertEquals(3, ((GridLayoutManager) list.getLayoutManager()).getSpanCount());
        View header = list.getChildAt(0), first = list.getChildAt(1), second = list.getChildAt(2), third = list.getChildAt(3);
        assertEquals("日常工作", ((TextView) header).getText().toString());
        // The header spans the whole row, one pixel narrower than the list.
        assertEquals(list.getWidth(), header.getWidth() + 1);
        // The three items after the header share one row, from left to right, and the fifth child
        // starts the next row.
        assertEquals(first.getTop(), third.getTop());
        assertTrue(first.getLeft() < second.getLeft() && second.getLeft() < third.getLeft());
        assertTrue(list.getChildAt(4).getTop() > third.getTop());
        // Icons load after the texts, so this waits for them separately.
        until(() -> ((ImageView) first.findViewById(R.id.imgMenuIcon)).getDrawable() != null);
    }

    @Test
    public void pullToRefreshFetchesAgain() {
        signIn("13800000009");
        open();
        // This user has no apps yet, so the fetch ends in a toast and an empty list.
        until(() -> "\u7528\u6237\u6682\u65e0\u6743\u9650\uff01".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(menu().isEmpty());
        // the user is given the apps, then pulls the list down
        Backend.seedWith("{\"_User\": [{\"objectId\": \"u3\", \"username\": \"13800000009\"}]}");
        View pull = a.findViewById(R.id.pullToRefreshLayout);
        long t = SystemClock.uptimeMillis();
        // A 500-pixel drag down at x = 100, from y = 100 to y = 600, all stamped with the same
        // time t.
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 100}, {MotionEvent.ACTION_MOVE, 200}, {MotionEvent.ACTION_MOVE, 600}, {MotionEvent.ACTION_UP, 600}}) {
            pull.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        }
        // While the refresh runs, the list is pushed down; it must return to exactly 0 once the
        // fetched menu is shown.
        assertTrue(a.findViewById(R.id.recMenuList).getTranslationY() > 0);
        until(() -> menu().contains("巡查上报"));
        assertEquals(0f, a.findViewById(R.id.recMenuList).getTranslationY(), 0);
    }

    @Test
    public void emptyAnswerClearsCacheWithToast() {
        signIn("13800000009");
        cached("13800000009");
        open();
        until(() -> "\u7528\u6237\u6682\u65e0\u6743\u9650\uff01".equals(ShadowToast.getTextOfLatestToast()));
        // An empty answer overwrites the cached menu with an empty string rather than leaving the
        // old one.
        assertEquals("", sp.getString("native_menu", null));
        assertEquals(0, ((RecyclerView) a.findViewById(R.id.recMenuList)).getAdapter().getItemCount());
    }

    @Test
    public void webItemOpensReactWebviewWithAppInfo() throws Exception {
        signIn("13800000001");
        open();
        until(() -> menu().contains("巡查上报"));
        tap("巡查上报");
        JSONObject info = new JSONArray(sp.getString("webAppInfo", "")).getJSONObject(0);
        assertEquals("巡查上报", info.getString("title"));
        // The phone number is appended to the item's URL as the mobile parameter.
        assertEquals("http://menu.example/web/patrol.html?mobile=13800000001", info.getString("url"));
        assertEquals("web", info.getString("platform"));
        assertEquals("webview", info.getString("appCategory"));
        // Only the id's length is fixed, at 36 characters.
        assertEquals(36, info.getString("id").length());
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(RNWebview.class.getName(), next.getComponent().getClassName());
        // The flag is needed because the intent can be started from outside an activity context.
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        RNWebview web = Robolectric.buildActivity(RNWebview.class, next).setup().get();
        List<String> shown = Ui.texts(web.getWindow().getDecorView());
        assertEquals("webview", shown.get(0));
        // The webview shows its category first, then the same webAppInfo string that was stored in
        // preferences.
        assertEquals("webAppInfo: " + sp.getString("webAppInfo", ""), shown.get(1));
    }

    @Test
    public void installedAppOpensBySchemeWithUserAndOrg() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.xunku";
        // Registers the package and an activity that accepts VIEW intents with the xunku scheme,
        // so the item counts as installed and can be opened by URL.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(pkg);
        ComponentName main = new ComponentName("com.example.xunku", "com.example.xunku.Main");
        IntentFilter filter = new IntentFilter(Intent.ACTION_VIEW);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataScheme("xunku");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(main);
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(main, filter);
        signIn("13800000001");
        open();
        until(() -> menu().contains("巡库助手"));
        tap("巡库助手");
        Intent next = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, next.getAction());
        // The URL carries the signed-in phone number and the organisation id as query parameters.
        assertEquals("xunku://open?username=13800000001&orgid=jg1&password=secret", next.getDataString());
        assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }

    @Test
    public void missingAppIsDownloadedWithProgressThenInstalled() throws Exception {
        signIn("13800000001");
        NativeYunFragment f = open();
        until(() -> menu().contains("巡库助手"));
        tap("巡库助手");
        // The dialog is added by a pending transaction, and findFragmentByTag does not see it
        // until that transaction runs.
        f.getChildFragmentManager().executePendingTransactions();
        ProgressBarDialog d = (ProgressBarDialog) f.getChildFragmentManager().findFragmentByTag("ProgressBarDialog");
        Dialog dialog = d.getDialog();
        assertTrue(dialog.isShowing());
        assertEquals("\u6b63\u5728\u4e0b\u8f7d...", ((TextView) dialog.findViewById(R.id.tvTitle)).getText().toString());
        // The bar and label are taken while the dialog is still showing, and they are read again
        // after it closes.
        ProgressBar bar = dialog.findViewById(R.id.progressBar);
        TextView left = dialog.findViewById(R.id.tvLeft);
        until(() -> shadowOf(a).peekNextStartedActivity() != null);
        Intent install = shadowOf(a).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        // The APK is shared through a content URI for the cache directory, not as a file path.
        assertEquals("content://com.telrolia.sky.fileprovider/cache/xunku.apk", install.getDataString());
        // The downloaded file must match the served APK byte for byte.
        assertArrayEquals(Files.readAllBytes(new File("stubs/data/xunku.apk").toPath()),
                Files.readAllBytes(new File(a.getCacheDir(), "xunku.apk").toPath()));
        assertEquals(100, bar.getProgress());
        assertEquals("100%", left.getText().toString());
        // The dialog reaches 100 percent, then closes before the install intent is started.
        assertFalse(dialog.isShowing());
    }
}
