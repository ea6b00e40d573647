/*
 * Exercises the app's update prompt with Robolectric: the login screen and the 检查更新 entry on the
 * 我的 tab each raise a version dialog, and the tests check its text, its buttons and the install
 * Intent. Before each test, setUp seeds the backend. A test can call serve to point the
 * stubs.update system property at an edited copy of the update JSON, and tearDown clears that
 * property so the edit does not carry into later tests.
 */
package com.telrolia.jsyIM.activity;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Environment;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.Ui;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seed(Backend.BASE);
        Backend.server();
    }

    @After
    public void tearDown() {
        // Runs after every test, including those that never called serve, so the property is unset
        // at the start of each test.
        System.clearProperty("stubs.update");
    }

    /** The update server answers stubs/data/update.json with these changes. */
    private static void serve(String from, String to) throws Exception {
        String json = new String(Files.readAllBytes(new File("stubs/data/update.json").toPath()), StandardCharsets.UTF_8);
        File f = File.createTempFile("update", ".json");
        // deleteOnExit removes the copy only when the JVM ends, so it is the cleared property, not
        // the deletion, that stops later tests from using it.
        f.deleteOnExit();
        // String.replace swaps every occurrence of from. If from does not occur, the copy matches
        // the original file and the test sees the unedited answer.
        Files.write(f.toPath(), json.replace(from, to).getBytes(StandardCharsets.UTF_8));
        System.setProperty("stubs.update", f.getPath());
    }

    private static boolean dialogShows(String text) {
        // A prefix match, so a dialog text that carries more after the given words still counts.
        return Ui.until(() -> Ui.dialog().stream().anyMatch(t -> t.startsWith(text)));
    }

    @Test
    public void newVersionAtLoginDownloadsAndInstallsOncePerHour() {
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(dialogShows("发现新版本1.13.4"));
        assertTrue(Ui.dialog().contains("暂不更新"));
        Ui.clickDialog("更新");
        assertTrue(Ui.until(() -> shadowOf(a).peekNextStartedActivity() != null));
        Intent install = shadowOf(a).getNextStartedActivity();
        // The install request must be an ACTION_VIEW for an APK, served through the
        // com.telrolia.sky.fileprovider authority, with a path that ends in the downloaded file
        // name.
        assertEquals(Intent.ACTION_VIEW, install.getAction());
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals("com.telrolia.sky.fileprovider", install.getData().getAuthority());
        assertTrue(install.getData().getPath().endsWith("sky-1.13.4.apk"));
        Ui.clickDialog("暂不更新");
        // A second login screen, built right after 暂不更新, must not raise the prompt again. That is
        // the once-per-hour rule in the test name.
        Robolectric.buildActivity(LoginActivity.class).setup();
        assertFalse(dialogShows("发现新版本"));
    }

    @Test
    public void forcedUpdateOffersOnlyUpdateOrExit() throws Exception {
        // Setting ISFORCE to true in the served JSON switches the prompt to its forced form.
        serve("\"ISFORCE\": false", "\"ISFORCE\": true");
        LoginActivity a = Robolectric.buildActivity(LoginActivity.class).setup().get();
        assertTrue(dialogShows("发现新版本1.13.4"));
        assertTrue(Ui.dialog().containsAll(java.util.Arrays.asList("更新", "退出")));
        assertFalse(Ui.dialog().contains("暂不更新"));
        // A back press must not dismiss the forced dialog.
        ShadowDialog.getLatestDialog().onBackPressed();
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        Ui.clickDialog("退出");
        assertTrue(a.isFinishing());
    }

    @Test
    public void mineChecksForUpdate() throws Exception {
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        FragmentTabs a = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Ui.click(a.getWindow().getDecorView(), "我的");
        Ui.click(a.getWindow().getDecorView(), "检查更新");
        assertTrue(dialogShows("检测到有新的版本，系统将升级至1.13.4版"));
        assertTrue(Ui.dialog().contains("立即更新"));
        Ui.clickDialog("暂不更新");
        // Editing this value in the served JSON makes the second check, on the same screen, report
        // that no newer version exists.
        serve("2019101002", "2019101001");
        Ui.click(a.getWindow().getDecorView(), "检查更新");
        assertTrue(dialogShows("您当前的系统已经是最新的版本"));
    }
}
