/*
 * Checks the share-picture screen, which reads a screenshot from external storage, builds a share
 * picture carrying a QR code, saves it as share.png and shows it in iv_icon. The first test writes
 * a blue 540x960 PNG where the screen looks for it, then decodes the saved file with ZXing. The
 * second test launches with no screenshot and expects a failure toast and no saved file.
 */
package com.telnozo.starfactory.main.ui;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import org.junit.Test;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Fixing size and density keeps the pixel sizes in the asserts independent of the default device.
 */
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class AcivityTestTest extends AppTest {

    private final Intent intent = new Intent().setClassName(Host.PKG, AcivityTest.class.getName());

    @Test
    public void composesSavesAndShowsTheSharePicture() throws Exception {
        File root = Environment.getExternalStorageDirectory();
        File picture = new File(root, "YouthLive/test/3.png");
        // mkdirs creates the folders first, because FileOutputStream fails when the parent
        // directory does not exist.
        picture.getParentFile().mkdirs();
        // 540x960 is taller than wide, which is the upright case that the landscape size check
        // relies on.
        Bitmap screen = Bitmap.createBitmap(540, 960, Bitmap.Config.ARGB_8888);
        screen.eraseColor(Color.BLUE);
        try (FileOutputStream out = new FileOutputStream(picture)) {
            screen.compress(Bitmap.CompressFormat.PNG, 100, out);
        }

        Activity activity = Host.launch(intent);

        final File share = new File(root, "YouthLive/shoot/share.png");
        final String[] text = new String[1];
        // The array slot carries the decoded text out of the lambda, since captured locals must be
        // effectively final.
        assertTrue(Host.waitFor(() -> (text[0] = qr(share)) != null, 10000));
        assertEquals("http://mantis.example/view_all_bug_page.php?page_number=1", text[0]);
        Bitmap shown = ((BitmapDrawable) ((ImageView) activity.findViewById(R.id.iv_icon)).getDrawable()).getBitmap();
        // An upright screen gives a landscape share picture around the turned screenshot.
        assertEquals(1920, shown.getWidth());
        assertEquals(1080, shown.getHeight());
        // x 960 is the middle column of the 1920-wide picture, inside the turned screenshot, so
        // that pixel must keep the blue fill.
        assertEquals(Color.BLUE, shown.getPixel(960, 400));
    }

    @Test
    public void aMissingPictureGivesItsToast() {
        Host.launch(intent);

        // Without the screenshot, the screen must raise the picture-creation-failed toast and save
        // nothing.
        assertEquals("图片创建失败，请稍后再试", ShadowToast.getTextOfLatestToast());
        assertFalse(new File(Environment.getExternalStorageDirectory(), "YouthLive/shoot/share.png").exists());
    }

    /**
     * Decodes a QR code from a PNG: it copies pixels row by row (stride = width) into an int
     * array, wraps them in RGBLuminanceSource, binarizes with HybridBinarizer and reads with
     * QRCodeReader, which throws when no code is found.
     */
    private static String qr(File png) throws Exception {
        // decodeFile returns null for a missing or partial file, so the next line throws until the
        // picture is written.
        Bitmap b = BitmapFactory.decodeFile(png.getPath());
        int[] px = new int[b.getWidth() * b.getHeight()];
        b.getPixels(px, 0, b.getWidth(), 0, 0, b.getWidth(), b.getHeight());
        RGBLuminanceSource source = new RGBLuminanceSource(b.getWidth(), b.getHeight(), px);
        return new QRCodeReader().decode(new BinaryBitmap(new HybridBinarizer(source))).getText();
    }
}
