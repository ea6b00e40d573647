/*
 * Drives the notice compose screen end to end under Robolectric: each test reaches it from the
 * main tabs, a received notice or a group screen, fills it through its widgets and sub-screens,
 * sends, and checks the rows the seeded backend stored. Sub-screens started for a result are built
 * by open from the recorded intent and handed back by back. Those two share the static opened
 * intent, so each back must follow the open of the same child before any other open. Intents pass
 * through a Parcel first, as they would between processes.
 */
package com.telrolia.jsyIM.inform;

import static com.telrolia.jsyIM.inform.Notices.ME;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Parcel;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.ListView;
import android.widget.TextView;

import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.group.OnlineGroupActivity;
import com.telrolia.jsyIM.helper.ButtonUtils;
import com.telrolia.jsyIM.onlinecontacts.OnlineData;
import com.telrolia.jsyIM.tribe.TribeActivity;
import com.yongchun.library.view.ImageSelectorActivity;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.function.BooleanSupplier;

import javax.imageio.ImageIO;

/** Composing and sending a notice from the notices tab ("发布通知"), as 张三 of jg1 (OnlineData's tree). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h1000dp")
public class ComposeTest {
    /**
     * The main screen from the latest compose call; kept so a test can read its notice list after
     * sending.
     */
    private FragmentTabs tabs;
    /**
     * Kept so a test can pause and resume the main screen, which the inbox test uses to get the
     * sent notice listed.
     */
    private ActivityController<FragmentTabs> tabsController;

    @Before
    public void setUp() {
        Ui.paceFrames();
        // Every test starts from jg1's organisation tree; tests that need tags, groups or notices
        // reseed with that data added.
        Backend.seedWith(OnlineData.tree("jg1", ""));
    }

    private SendNotificationActivity compose() {
        // Signing in before building the tabs means they start as this user; a second compose call
        // in one test signs in again and builds a new main screen.
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        tabsController = Robolectric.buildActivity(FragmentTabs.class).setup();
        tabs = tabsController.get();
        tabs.findViewById(R.id.inform_send).performClick();
        // The notices tab's send button is expected to start the compose screen, which is returned
        // cast to its class.
        return (SendNotificationActivity) Ui.next(tabs);
    }

    /**
     * The intent of the child most recently opened by open; back passes it to receiveResult so the
     * result is matched to that request. Because it is a single static, opening a second child
     * before handing back the first would make back report against the wrong intent.
     */
    private static Intent opened;

    /** The screen from started for a result, opened as the system would (extras parcelled, the caller known). */
    private static <T extends Activity> T open(Activity from, Class<T> cls, int request) {
        // Takes the next pending started-for-result record, so open must be called once per screen
        // started, in the order they were started.
        ShadowActivity.IntentForResult next = shadowOf(from).getNextStartedActivityForResult();
        assertEquals(cls.getName(), next.intent.getComponent().getClassName());
        // The mask keeps the low 16 bits, so a request started from a fragment, whose code can
        // carry extra high bits, still equals the plain code such as 66 or 1992.
        assertEquals(request, next.requestCode & 0xffff);
        opened = next.intent;
        // Built from a parcelled copy, so extras that cannot survive parcelling fail here as they
        // would on a device.
        ActivityController<T> c = Robolectric.buildActivity(cls, parcelled(next.intent));
        // Set before setup so the child's onCreate already sees a calling activity, as a screen
        // started for a result would.
        shadowOf(c.get()).setCallingActivity(from.getComponentName());
        T a = c.setup().get();
        // Lets the main looper and worker threads finish the screen's initial loading.
        Ui.wait(300);
        return a;
    }

    /** Hands the finished screen's result back. */
    private static void back(Activity from, Activity child) {
        // The child must already have called finish; a screen that is still open has no final
        // result to hand back.
        assertTrue(child.isFinishing());
        Intent data = shadowOf(child).getResultIntent();
        // A null result intent stays null instead of being parcelled; the recorded request intent
        // lets the parent's onActivityResult receive the matching request code.
        shadowOf(from).receiveResult(opened, shadowOf(child).getResultCode(), data == null ? null : parcelled(data));
        Ui.wait(300);
    }

    private static Intent parcelled(Intent intent) {
        Parcel p = Parcel.obtain();
        intent.writeToParcel(p, 0);
        // Rewinds to the start before reading, or createFromParcel would read from past the
        // written data.
        p.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(p);
        p.recycle();
        return copy;
    }

    /** "+" tile, then ticks each entry ("办公室" at the top, "工程管理科/赵强" inside a department) and confirms. */
    private static void pick(Activity sna, String... entries) {
        GridView grid = sna.findViewById(R.id.addsendinfo);
        ButtonUtils.isFastDoubleClick(0); // a second tap on "+" within 1 s of real time is dropped
        // The "+" cell is last while it is alone and second to last once "−" follows it: with
        // cells for a department, a person, "+" and "−" the count is 4 and index 2 is taken; with
        // only "+" the count is 1 and index 0 is taken.
        grid.getAdapter().getView(grid.getAdapter().getCount() - (grid.getAdapter().getCount() > 1 ? 2 : 1), null, grid)
                .findViewById(R.id.tribe_plus).performClick();
        // Request code 1 is the one the compose screen uses for the online picker.
        Activity picker = open(sna, OnlineSendGroupActivity.class, 1);
        ListView list = picker.findViewById(R.id.lv_list);
        for (String entry : entries) {
            String[] parts = entry.split("/");
            // An entry with a slash opens the department named before it and ticks the person
            // named after it; an entry without one is ticked at the top level.
            if (parts.length > 1) {
                // Waits for the department row to load before clicking it, then for the person to
                // appear inside it.
                waitFor(() -> OnlineData.rows(list).toString().contains(parts[0]));
                OnlineData.clickRow(list, parts[0]);
                waitFor(() -> OnlineData.rows(list).toString().contains(parts[1]));
            }
            tick(list, parts[parts.length - 1]);
        }
        picker.findViewById(R.id.btn_confirm).performClick();
        back(sna, picker);
    }

    private static void tick(ListView list, String text) {
        // Waits for the text first, so rows filled in by a worker thread are present before the
        // scan.
        waitFor(() -> OnlineData.rows(list).toString().contains(text));
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Matches the start of the row's joined texts, so a person row that also shows a
            // department path still matches by name; the first matching row wins.
            if (String.join(" ", Ui.texts(row)).startsWith(text)) {
                row.findViewById(R.id.people_choice).performClick();
                // Lets the tick's click settle before the next entry is picked.
                Ui.wait(50);
                return;
            }
        }
        // No row started with the text, so the failure lists the rows that were shown.
        throw new AssertionError(text + " not in " + OnlineData.rows(list));
    }

    /** The texts of the recipient grid's cells. */
    private static List<String> recipients(Activity sna) {
        GridView grid = sna.findViewById(R.id.addsendinfo);
        List<String> out = new ArrayList<>();
        // Each cell's texts are joined with spaces, giving one string per cell, such as "+" or
        // "−".
        for (int i = 0; i < grid.getAdapter().getCount(); i++) out.add(String.join(" ", Ui.texts(grid.getAdapter().getView(i, null, grid))));
        return out;
    }

    /** A finger's tap in the middle of the view. */
    private static void tap(View v) {
        // Both events share one down time and the up is stamped 50 ms later, forming a single
        // short tap; going through dispatchTouchEvent reaches touch listeners that performClick
        // would bypass.
        long t = SystemClock.uptimeMillis();
        v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, v.getWidth() / 2f, v.getHeight() / 2f, 0));
        // Gives the toggle's reaction time to run before the test goes on.
        Ui.wait(500);
    }

    /**
     * Several tests pass an empty body; only a missing title is refused when sending.
     */
    private static void type(Activity sna, String title, String body) {
        ((TextView) sna.findViewById(R.id.sendtitle)).setText(title);
        ((TextView) sna.findViewById(R.id.sendcontent)).setText(body);
    }

    /** Taps 发送 and confirms; returns the message then shown (it closes itself a second later). */
    private static List<String> send(Activity sna) {
        sna.findViewById(R.id.informright_button).performClick();
        // The first dialog asks for confirmation, and clicking 确定 starts the send.
        Ui.clickDialog("确定");
        // Waits past the progress message to the result dialog, whatever its text.
        waitFor(() -> !Ui.dialog().isEmpty() && !Ui.dialog().contains("正在发送..."));
        List<String> shown = Ui.dialog();
        // The result dialog closes by itself; waiting for that keeps the next step from reading a
        // stale dialog.
        waitFor(() -> Ui.dialog().isEmpty());
        return shown;
    }

    /** Runs the main looper (and lets real time pass for the app's worker threads) until ok holds, at most 10 s. */
    private static void waitFor(BooleanSupplier ok) {
        Ui.until(ok);
    }

    /**
     * Takes the newest row of a backend class by its position in the returned array, and fails if
     * the class has no rows.
     */
    private static JSONObject last(String cls) throws Exception {
        JSONArray rows = Backend.rows(cls);
        return rows.getJSONObject(rows.length() - 1);
    }

    @Test
    public void composeTakesTitleBodyTheOrganisationsCategoryAndTheSwitches() throws Exception {
        // Of the three tags, only the two with orgId jg1 should be listed, ordered by sort: 防汛 (1)
        // before 巡检 (2). 其他 has no orgId and is left out.
        Backend.seedWith(OnlineData.tree("jg1", ""), "{\"Tags\":[{\"appId\":\"cp2017025\",\"orgId\":\"jg1\",\"tagName\":\"巡检\",\"sort\":2},"
                + "{\"appId\":\"cp2017025\",\"orgId\":\"jg1\",\"tagName\":\"防汛\",\"sort\":1},{\"appId\":\"cp2017025\",\"tagName\":\"其他\",\"sort\":1}]}");
        // With this flag on, the compose screen offers the organisation's tag picker.
        Backend.config("jg1", "{\"displayOrgNoticeTags\": true}");
        SendNotificationActivity sna = compose();
        type(sna, "汛前检查", "请各科室做好汛前检查");
        sna.findViewById(R.id.classify).performClick();
        // Request code 2 is the tag picker's.
        ClassifyActivity classify = open(sna, ClassifyActivity.class, 2);
        ListView tags = classify.findViewById(R.id.classifylist);
        assertEquals(Arrays.asList("防汛", "巡检"), Ui.rows(tags));
        Ui.tap(tags, "巡检");
        back(sna, classify);
        assertEquals("巡检", ((TextView) sna.findViewById(R.id.classifynamesend)).getText().toString());
        // Keeps the current network so it can be restored after the offline check.
        ConnectivityManager cm = (ConnectivityManager) sna.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo online = cm.getActiveNetworkInfo();
        // With no active network, reopening the tag picker and leaving it with back must keep the
        // tag chosen earlier.
        shadowOf(cm).setActiveNetworkInfo(null);
        sna.findViewById(R.id.classify).performClick();
        classify = open(sna, ClassifyActivity.class, 2);
        classify.onBackPressed();
        back(sna, classify);
        assertEquals("巡检", ((TextView) sna.findViewById(R.id.classifynamesend)).getText().toString());
        shadowOf(cm).setActiveNetworkInfo(online);
        // One tap on switch_button turns the receipt request off, which is why isReceipt is false
        // below; notices sent without this tap are stored with isReceipt true.
        tap(sna.findViewById(R.id.switch_button));
        pick(sna, "工程管理科/赵强");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        JSONObject notice = last("OriginalNotice");
        assertEquals("汛前检查", notice.getString("title"));
        assertEquals("请各科室做好汛前检查", notice.getString("content"));
        // The chosen tag is stored as a one-element array.
        assertEquals("[\"巡检\"]", notice.getJSONArray("noticeTags").toString());
        assertFalse(notice.getBoolean("isReceipt"));
    }

    @Test
    public void recipientsComeFromTheOnlinePickerAreListedAndRemoved() {
        SendNotificationActivity sna = compose();
        // A fresh screen has only the "+" cell; "−" appears once there is at least one recipient.
        assertEquals(Arrays.asList("+"), recipients(sna));
        pick(sna, "办公室", "工程管理科/赵强");
        assertEquals(Arrays.asList("办公室", "赵强", "+", "−"), recipients(sna));
        // The first recipient cell opens the chosen departments and people in two sections, with
        // the person's department path after the name.
        sna.findViewById(R.id.sendinofmfrist).performClick();
        OnlineRecipientActivity list = open(sna, OnlineRecipientActivity.class, 4);
        assertEquals(Arrays.asList("办公室"), Ui.rows(list.findViewById(R.id.departmentsectionlist)));
        assertEquals(Arrays.asList("赵强 示范水库管理处-工程管理科"), Ui.rows(list.findViewById(R.id.personsectionlist)));
        list.onBackPressed();
        back(sna, list);
        GridView grid = sna.findViewById(R.id.addsendinfo);
        // Index 3 is the "−" cell, after the department, the person and "+".
        grid.getAdapter().getView(3, null, grid).findViewById(R.id.tribe_remove).performClick();
        OnlineRemoveActivity remove = open(sna, OnlineRemoveActivity.class, 1);
        Ui.tap(remove.findViewById(R.id.departmentsectionlist), "办公室");
        remove.findViewById(R.id.btn_confirm).performClick();
        // Confirming asks once more before the department is taken out.
        assertEquals(Arrays.asList("是否确定移出？", "取消", "确定"), Ui.dialog());
        Ui.clickDialog("确定");
        back(sna, remove);
        // Only the department was removed, so the person and both tiles remain.
        assertEquals(Arrays.asList("赵强", "+", "−"), recipients(sna));
    }

    /** A JPEG of w x h pixels in dir. */
    private static File image(File dir, String name, int w, int h) throws Exception {
        File f = new File(dir, name);
        // A new BufferedImage is all black; only its size matters for the compression check.
        ImageIO.write(new BufferedImage(w, h, BufferedImage.TYPE_INT_RGB), "jpg", f);
        return f;
    }

    /** The "add" cell of the image grid, then 拍照 or 选择图片 in its dialog. */
    private static void addImage(Activity sna, String how) {
        GridView grid = sna.findViewById(R.id.addimagegrid);
        // The add cell is taken as the last cell of the image grid.
        grid.getAdapter().getView(grid.getAdapter().getCount() - 1, null, grid).findViewById(R.id.addimageline).performClick();
        // how chooses the source in the dialog that the add cell opens.
        Ui.clickDialog(how);
    }

    @Test
    public void imagesArePickedOrTakenPreviewedDeletedAndUploadedCompressed() throws Exception {
        File dir = Files.createTempDirectory("pictures").toFile();
        // a.jpg is large enough to be scaled down on upload; b.jpg is small and is deleted later
        // in the preview.
        image(dir, "a.jpg", 2200, 4000);
        image(dir, "b.jpg", 400, 300);
        // These properties point the image selector and the photo screen at the files made here,
        // as the rows check and the photo size below expect.
        System.setProperty("imageselector.dir", dir.getPath());
        System.setProperty("camera.photo", image(dir.getParentFile(), "photo.jpg", 800, 600).getPath());
        // Granted up front so neither the picker nor the camera path stops at a permission
        // request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA,
                Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE);
        SendNotificationActivity sna = compose();
        addImage(sna, "选择图片");
        ImageSelectorActivity picker = open(sna, ImageSelectorActivity.class, 66);
        // The file list is reached by position, as the second child of the picker's content root.
        ListView files = (ListView) ((ViewGroup) ((ViewGroup) picker.findViewById(android.R.id.content)).getChildAt(0)).getChildAt(1);
        assertEquals(Arrays.asList(dir + "/a.jpg", dir + "/b.jpg"), Ui.rows(files));
        // Selects both files, at positions 0 and 1, before finishing.
        files.performItemClick(null, 0, 0);
        files.performItemClick(null, 1, 1);
        Ui.click(picker.getWindow().getDecorView(), "完成");
        back(sna, picker);
        addImage(sna, "拍照");
        SendPhotoActivity camera = open(sna, SendPhotoActivity.class, 1212);
        camera.findViewById(R.id.take_photo).performClick();
        back(sna, camera);
        GridView grid = sna.findViewById(R.id.addimagegrid);
        // Four cells: a.jpg, b.jpg, the photo and the add cell.
        assertEquals(4, grid.getAdapter().getCount());
        // Position 1 is b.jpg, so the preview shows it as image 2 of 3.
        grid.performItemClick(null, 1, 1);
        InformImageActivity preview = open(sna, InformImageActivity.class, 6);
        assertEquals("2/3", ((TextView) preview.findViewById(R.id.infomimage)).getText().toString());
        // Deletes the previewed image after confirmation; the left button then closes the preview,
        // leaving a.jpg, the photo and the add cell.
        preview.findViewById(R.id.informright_button).performClick();
        Ui.clickDialog("确定");
        preview.findViewById(R.id.informleft_button).performClick();
        back(sna, preview);
        assertEquals(3, grid.getAdapter().getCount());
        type(sna, "坝体照片", "");
        pick(sna, "工程管理科/赵强");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        // Compressor samples a picture down by halves while it stays above 1080x1920
        JSONArray urls = last("OriginalNotice").getJSONArray("files");
        List<String> sizes = new ArrayList<>();
        for (int i = 0; i < urls.length(); i++) {
            assertTrue(urls.getString(i), urls.getString(i).startsWith("http://files.example/leancloud-files/"));
            // Each stored file is read back from the path after the files host, resolved against
            // the parent of the backend's data directory.
            BufferedImage stored = ImageIO.read(new File(new File(System.getProperty("leancloud.data")).getParentFile(),
                    urls.getString(i).substring("http://files.example/".length())));
            sizes.add(stored.getWidth() + "x" + stored.getHeight());
        }
        // a.jpg's 2200x4000 is stored at half size, 1100x2000; the 800x600 photo is stored
        // unchanged, and the deleted b.jpg is not uploaded.
        assertEquals(Arrays.asList("1100x2000", "800x600"), sizes);
    }

    @Test
    public void aSentNoticeReachesItsRecipientsAndTheSendersInbox() throws Exception {
        SendNotificationActivity sna = compose();
        type(sna, "防汛演练", "周五上午九点");
        pick(sna, "办公室", "工程管理科/赵强");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        // The compose screen finishes itself after a successful send.
        waitFor(sna::isFinishing);
        assertTrue(sna.isFinishing());
        JSONObject receiver = last("OriginalNotice").getJSONObject("receiver");
        // The receiver keeps users and departments apart: the picked person is stored as a user
        // and the office as a department path.
        assertEquals("13800000004", receiver.getJSONArray("users").getJSONObject(0).getString("username"));
        assertEquals("示范水库管理处-办公室", receiver.getJSONArray("departments").getJSONObject(0).getString("departmentPath"));
        assertTrue(last("OriginalNotice").getBoolean("isReceipt"));
        // Pausing and resuming the main screen brings the new notice into its list.
        tabsController.pause().resume();
        waitFor(() -> Ui.texts(Notices.list(tabs)).contains("防汛演练"));
        assertTrue(Ui.texts(Notices.list(tabs)).contains("防汛演练"));
        // Each of the three phones signs in with its own main screen, which must list the notice,
        // so recipients who were in the picked department receive it as well as the directly
        // picked person.
        for (String phone : new String[]{"13800000002", "13800000003", "13800000004"}) {
            Backend.signIn("u2", phone, "jg1", "示范水库管理处");
            FragmentTabs inbox = Robolectric.buildActivity(FragmentTabs.class).setup().get();
            waitFor(() -> Ui.texts(Notices.list(inbox)).contains("防汛演练"));
            assertTrue(phone, Ui.texts(Notices.list(inbox)).contains("防汛演练"));
        }
    }

    @Test
    public void withTheSmsSwitchOnAnSmsRequestIsSavedForTheNotice() throws Exception {
        SendNotificationActivity sna = compose();
        type(sna, "【紧急】停电通知", "");
        tap(sna.findViewById(R.id.switchsms_button));
        pick(sna, "工程管理科/赵强");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        // The SMS request row may be written after the notice, so the test waits for it.
        waitFor(() -> Backend.rows("OriginalNoticeSMS").length() > 0);
        JSONObject sms = last("OriginalNoticeSMS");
        // The SMS request refers to the Notice row's objectId, not to the OriginalNotice.
        assertEquals(last("Notice").getString("objectId"), sms.getString("noticeId"));
        // The full-width brackets in the title become ASCII brackets in the SMS title.
        assertEquals("[紧急]停电通知", sms.getString("noticeTitle"));
        assertEquals("13800000004", sms.getJSONObject("receiver2").getJSONArray("users").getJSONObject(0).getString("name"));
        assertEquals("13800000004", last("SmsReceiver").getString("phoneNumber"));
    }

    @Test
    public void sendAsksForRecipientsTitleAndNetworkFirst() {
        SendNotificationActivity sna = compose();
        // The checks run in order: recipients, then title, then network; each failing check shows
        // its message and nothing is sent.
        sna.findViewById(R.id.informright_button).performClick();
        assertEquals(Arrays.asList("请添加接收人"), Ui.dialog());
        pick(sna, "工程管理科/赵强");
        sna.findViewById(R.id.informright_button).performClick();
        assertEquals(Arrays.asList("请输入标题"), Ui.dialog());
        type(sna, "通知", "");
        shadowOf((ConnectivityManager) sna.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        sna.findViewById(R.id.informright_button).performClick();
        assertEquals(Arrays.asList("网络连接错误，请检查网络"), Ui.dialog());
        // The network message closes by itself, and afterwards no notice has been stored.
        waitFor(() -> Ui.dialog().isEmpty());
        assertEquals(0, Backend.rows("OriginalNotice").length());
    }

    @Test
    public void theOrganisationsFlagsRefuseSendingOrTooManySmsRecipients() {
        // With ishavesend false, the send is refused after confirmation and the permission message
        // is shown.
        Backend.config("jg1", "{\"ishavesend\": false}");
        SendNotificationActivity sna = compose();
        type(sna, "通知", "");
        pick(sna, "工程管理科/赵强");
        assertEquals(Arrays.asList("对不起，您没有发通知权限"), send(sna));
        // Reseeding adds a department of 1200 people. With displaysmslimit on and SMS switched on,
        // picking it goes past the 1000-person limit in the message, so the send stops at a
        // cancel-or-call dialog and no notice is stored.
        Backend.seedWith(OnlineData.tree("jg1", ""), "{\"ContactsDepartment\":[{\"objectId\":\"D13\",\"id\":\"13\",\"orgId\":\"jg1\","
                + "\"appId\":\"cp2017025\",\"departmentName\":\"全体职工\",\"departmentPath\":\"示范水库管理处-全体职工\",\"parentId\":\"1\",\"personTotal\":1200,\"sort\":13}]}");
        Backend.config("jg1", "{\"ishavesend\": true, \"displaysmslimit\": true}");
        sna = compose();
        type(sna, "通知", "");
        tap(sna.findViewById(R.id.switchsms_button));
        pick(sna, "全体职工");
        sna.findViewById(R.id.informright_button).performClick();
        Ui.clickDialog("确定");
        waitFor(() -> Ui.dialog().contains("拨打"));
        assertEquals(Arrays.asList("送短信提醒人数暂不支持超过1000人，请联系400-000-0000开通该权限", "取消", "拨打"), Ui.dialog());
        assertEquals(0, Backend.rows("OriginalNotice").length());
    }

    @Test
    public void leavingWithUnsavedInputAsksFirst() {
        SendNotificationActivity sna = compose();
        // With nothing typed, the left button leaves at once without asking.
        sna.findViewById(R.id.informleft_button).performClick();
        assertTrue(sna.isFinishing());
        sna = compose();
        type(sna, "草稿", "");
        // Once a title is typed, both back and the left button ask first: 取消 keeps the screen open
        // and 退出 finishes it.
        sna.onBackPressed();
        assertEquals(Arrays.asList("退出此次编辑？", "取消", "退出"), Ui.dialog());
        Ui.clickDialog("取消");
        assertFalse(sna.isFinishing());
        sna.findViewById(R.id.informleft_button).performClick();
        Ui.clickDialog("退出");
        assertTrue(sna.isFinishing());
    }

    @Test
    public void grantingStorageOnOpeningOpensNoCamera() {
        SendNotificationActivity sna = compose();
        // The compose screen asks for permissions as it opens; answering that request must not
        // start any screen.
        ShadowActivity.PermissionsRequest asked = shadowOf(sna).getLastRequestedPermission();
        // Drops whatever was started so far, so only a start caused by the answer would be seen.
        shadowOf(sna).clearNextStartedActivities();
        // A new int array is all zeros, which equals PackageManager.PERMISSION_GRANTED, so every
        // requested permission is reported as granted.
        sna.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, new int[asked.requestedPermissions.length]);
        assertNull(shadowOf(sna).getNextStartedActivity());
    }

    @Test
    public void forwardingAReceivedNoticeOpensTheComposeScreenFilledIn() throws Exception {
        // Seeds one notice with a body, a tag and two image URLs, plus a receiver row for the
        // signed-in user so the notice shows in the inbox.
        Backend.seedWith(OnlineData.tree("jg1", ""), "{\"Notice\":[" + Notices.notice("n3", Notices.LISI, "会议通知", false, 1, 0, 90,
                ",\"content\":\"下午三点开会\",\"noticeTags\":[\"会议\"],\"files\":[\"http://files.example/1.png\",\"http://files.example/2.png\"]")
                + "],\"Receiver\":[" + Notices.receiver("r3", "n3", ME, "张三", false, false, "") + "]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        tabs = Notices.inbox();
        Notices.tap(tabs, "会议通知");
        InformDetailsActivity details = open(tabs, InformDetailsActivity.class, 1027);
        // Waits until the details have loaded and the progress view is hidden before forwarding.
        waitFor(() -> !Notices.shown(details.findViewById(R.id.rly_progress)));
        details.findViewById(R.id.detailsright_button).performClick();
        SendNotificationActivity sna = Robolectric.buildActivity(SendNotificationActivity.class,
                parcelled(shadowOf(details).getNextStartedActivity())).setup().get();
        // Forwarding prefixes the title with 【转发】 and copies the body and the tag.
        assertEquals("【转发】会议通知", ((TextView) sna.findViewById(R.id.sendtitle)).getText().toString());
        assertEquals("下午三点开会", ((TextView) sna.findViewById(R.id.sendcontent)).getText().toString());
        assertEquals("会议", ((TextView) sna.findViewById(R.id.classifynamesend)).getText().toString());
        // The two forwarded images plus the add cell.
        assertEquals(3, ((GridView) sna.findViewById(R.id.addimagegrid)).getAdapter().getCount());
        pick(sna, "工程管理科/赵强");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        JSONObject notice = last("OriginalNotice");
        // The forwarded URLs are stored as given, without a new upload; JSONArray.toString escapes
        // each slash.
        assertEquals("[\"http:\\/\\/files.example\\/1.png\",\"http:\\/\\/files.example\\/2.png\"]", notice.getJSONArray("files").toString());
        assertEquals("[\"会议\"]", notice.getJSONArray("noticeTags").toString());
        // orgId comes from the signed-in organisation.
        assertEquals("jg1", notice.getString("orgId"));
    }

    @Test
    public void aGroupOfTheLocalDirectoryHandsItsMembersToTheComposeScreen() throws Exception {
        Backend.seedWith(Backend.CONTACTS);
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        // The local directory is filled by this sync.
        Backend.syncContacts();
        tabs = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Ui.click(tabs.findViewById(R.id.tab_bar), "本地通讯录");
        ListView local = tabs.findViewById(R.id.lv_list);
        // Row 1 of the local directory opens its group list.
        local.getAdapter().getView(1, null, local).performClick();
        Activity groups = Ui.next(tabs);
        Ui.wait(100);
        ListView list = groups.findViewById(R.id.lv_list);
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            View row = list.getAdapter().getView(i, null, list);
            // Clicks the named group's row wherever it falls in the list.
            if (Ui.texts(row).contains("防汛值班组")) row.findViewById(R.id.onclicklayout).performClick();
        }
        // The group screen is started with request 1000, and its send button starts compose with
        // 1992.
        Activity tribe = open(groups, TribeActivity.class, 1000);
        tribe.findViewById(R.id.sendnotice).performClick();
        SendNotificationActivity sna = open(tribe, SendNotificationActivity.class, 1992);
        // The local group's two members arrive as separate recipient cells; an online group
        // arrives as one cell named after the group.
        assertEquals(Arrays.asList("李四", "王芳", "+", "−"), recipients(sna));
        type(sna, "值班提醒", "");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        waitFor(sna::isFinishing);
        // Handing compose's result back to the group screen makes that screen finish too.
        back(tribe, sna);
        assertTrue(tribe.isFinishing());
        JSONArray users = last("OriginalNotice").getJSONObject("receiver").getJSONArray("users");
        // Users are stored in member order, so the second member is at index 1.
        assertEquals("13800000003", users.getJSONObject(1).getString("username"));
    }

    @Test
    public void anOnlineGroupsMembersAreNamedInTheNoticeSentToThem() throws Exception {
        Backend.seedWith(OnlineData.tree("jg1", ""), "{\"UserGroup\": [{\"objectId\": \"g3\", \"groupName\": \"巡查组\", \"username\": \"13800000001\", "
                + "\"orgId\": \"jg1\", \"appId\": \"cp2017025\", \"groupType\": \"notice\", \"memberTotal\": 1, \"member2\": {\"users\": [{\"departmentId\": \"11\", "
                + "\"name\": \"13800000002\", \"phoneNumber\": \"13800000002\", \"username\": \"13800000002\", \"gender\": \"男\", "
                + "\"departmentPath\": \"示范水库管理处-办公室\", \"realName\": \"李四\"}], \"departments\": []}}]}");
        Backend.signIn("u1", ME, "jg1", "示范水库管理处");
        Activity groups = Robolectric.buildActivity(OnlineGroupActivity.class).setup().get();
        Ui.wait(100);
        Ui.tap(groups.findViewById(R.id.lv_list), "巡查组");
        Activity tribe = Ui.next(groups);
        tribe.findViewById(R.id.sendnotice).performClick();
        Ui.wait(100);
        SendNotificationActivity sna = open(tribe, SendNotificationActivity.class, 1992);
        // The online group appears as a single cell named after the group.
        assertEquals(Arrays.asList("巡查组", "+", "−"), recipients(sna));
        type(sna, "巡查安排", "");
        assertEquals(Arrays.asList("发送成功"), send(sna));
        JSONArray receivers = Backend.rows("Receiver");
        // The Receiver row stores the member's real name in its username field.
        assertEquals("李四", receivers.getJSONObject(0).getString("username"));
    }
}
