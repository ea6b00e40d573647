/*
 * Runs the QR login flow from the 扫码登录 entry under "我的" through LoginQRCode and the scanner to the
 * screen that handles the result. show renders a real QR image with ZXing, writes it to a
 * temporary PNG and names it in the qrcode.image property that the scanner reads; tearDown clears
 * it so one test's code does not carry into the next. scan hands the scanner's result back to
 * LoginQRCode by hand, as Robolectric does not deliver activity results itself, then waits for
 * LoginQRCode to finish and returns the screen it started.
 */
package com.telrolia.jsyIM.qrcode;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.widget.TextView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.telrolia.jsyIM.Backend;
import com.telrolia.jsyIM.R;
import com.telrolia.jsyIM.Ui;
import com.telrolia.jsyIM.activity.FragmentTabs;
import com.telrolia.jsyIM.util.SharePreferenceUtil;
import com.xys.libzxing.zxing.activity.CaptureActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/**
 * Native graphics make the bitmap pixels and PNG compression real, so the scanner can decode the
 * image.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class QrLoginTest {
    private static final String URL = "https://qrlogin.example/qr/7f3a";

    @Before
    public void setUp() {
        Ui.paceFrames();
        Backend.seed(Backend.BASE);
        Backend.server();
        Backend.signIn("u1", "13800000001", "jg1", "示范水库管理处");
    }

    @After
    public void tearDown() {
        System.clearProperty("qrcode.image");
    }

    /** The scanner's camera sees a QR code of this text. */
    private static void show(String text) throws Exception {
        // The 200 by 200 matrix is copied pixel by pixel into an ARGB bitmap, black where a module
        // is set and white elsewhere.
        BitMatrix m = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, 200, 200);
        Bitmap b = Bitmap.createBitmap(m.getWidth(), m.getHeight(), Bitmap.Config.ARGB_8888);
        for (int y = 0; y < m.getHeight(); y++) {
            for (int x = 0; x < m.getWidth(); x++) b.setPixel(x, y, m.get(x, y) ? Color.BLACK : Color.WHITE);
        }
        File f = File.createTempFile("qrcode", ".png");
        // deleteOnExit removes the image when the JVM ends, not after each test.
        f.deleteOnExit();
        try (FileOutputStream out = new FileOutputStream(f)) {
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.setProperty("qrcode.image", f.getPath());
    }

    /** Main screen → 扫码登录 → scanner; hands the scanner's result back and returns the next screen. */
    private static Activity scan(boolean back) {
        return scan(back, null);
    }

    /** token: the organisation token the device holds when it scans (null: the one the main screen loaded). */
    private static Activity scan(boolean back, String token) {
        FragmentTabs main = Robolectric.buildActivity(FragmentTabs.class).setup().get();
        Ui.wait(100);
        // The token is replaced after the main screen has loaded, so the scan runs with a token
        // other than the one it fetched.
        if (token != null) SharePreferenceUtil.getInstance(RuntimeEnvironment.getApplication()).setValue("orgToken_jg1", token);
        Ui.click(main.getWindow().getDecorView(), "我的");
        Ui.click(main.getWindow().getDecorView(), "扫码登录");
        LoginQRCode qr = (LoginQRCode) Ui.next(main);
        // Peeking leaves the intent queued, and the request is kept to pair with the scanner's
        // result below.
        Intent request = shadowOf(qr).peekNextStartedActivityForResult().intent;
        CaptureActivity capture = (CaptureActivity) Ui.next(qr);
        // With back the scanner is cancelled; otherwise it must already be finishing after
        // decoding the image.
        if (back) capture.onBackPressed();
        assertTrue(capture.isFinishing());
        // Delivers the scanner's result code and intent to LoginQRCode against its original
        // request.
        shadowOf(qr).receiveResult(request, shadowOf(capture).getResultCode(), shadowOf(capture).getResultIntent());
        Ui.until(() -> qr.isFinishing());
        assertTrue(qr.isFinishing());
        return Ui.next(qr);
    }

    @Test
    public void scanAndConfirmLogsInToTheWebSystem() throws Exception {
        show(URL);
        LoginSystem system = (LoginSystem) scan(false);
        assertEquals(URL, system.getIntent().getStringExtra("urlsystem"));
        system.findViewById(R.id.loginsystem).performClick();
        // Confirming must finish the login screen without starting another activity.
        assertTrue(Ui.until(system::isFinishing));
        assertNull(shadowOf(system).getNextStartedActivity());
    }

    @Test
    public void refusalOtherTextAndCancel() throws Exception {
        show(URL);
        // The stale token "old" leads to LoginError with the no-access text.
        LoginError error = (LoginError) scan(false, "old");
        assertEquals("无权登录该系统", ((TextView) error.findViewById(R.id.errormiss)).getText().toString());
        show("https://www.site.example/");
        // A QR code whose text is not a login address leads to UnidentifiableCode.
        assertTrue(scan(false) instanceof UnidentifiableCode);
        System.clearProperty("qrcode.image");
        // With no image set, back cancels the scan and LoginQRCode starts no further screen, so
        // scan returns null.
        assertNull(scan(true));
    }
}
