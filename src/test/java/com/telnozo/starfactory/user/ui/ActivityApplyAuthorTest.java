/*
 * Drives the anchor-application form end to end. openForm logs in as user 10001 and reaches
 * ActivityApplyAuthor through the 我的 tab. addPhoto fills the photo GridView through its add cell
 * and a file handed back as the camera or picker answer, and grid looks that GridView up by id.
 * One test submits a name, a reason and two photos, then checks both the hint screen and the apply
 * record held in Store. The other test checks the grid's six-cell cap and how deleting a photo
 * restores the add cell.
 */
package com.telnozo.starfactory.user.ui;

import android.graphics.Bitmap;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.telnozo.factory.shanxi.R;
import com.telnozo.starfactory.host.AppTest;
import com.telnozo.starfactory.host.Host;

import org.junit.Test;

import java.io.File;
import java.io.FileOutputStream;

import standin.Store;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class ActivityApplyAuthorTest extends AppTest {

    private static void openForm(String state) {
        FragmentUserInfoTest.openTab2As("10001", 0);
        Host.tap("申请主播");
        // appears waits for the given status line on the hint screen before 立即申请 is tapped, so
        // each caller states which application state the user starts in.
        assertTrue(appears(state));
        Host.tap("立即申请");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityApplyAuthor, 5000));
    }

    /** Taps the add cell, picks camera or gallery in the popup, and the host's camera or picker answers. */
    private static void addPhoto(String from) throws Exception {
        GridView grid = grid();
        // The grid's last child is taken as the add cell, so tapping its photo view opens the
        // camera or gallery popup rather than acting on a thumbnail.
        Host.tap(grid.getChildAt(grid.getChildCount() - 1).findViewById(R.id.iv_apply_photo1));
        Host.settle(100);
        Host.tap(from);
        Host.settle(100);
        // A real 40x40 PNG is written so that the answer is a decodable image file; Host.answer
        // hands it back as the result of the camera or picker.
        File f = File.createTempFile("photo", ".png");
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap.createBitmap(40, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        Host.answer(f);
    }

    private static GridView grid() {
        return (GridView) Host.find("gv_apply_photo");
    }

    @Test
    public void applicationWithTwoPhotosIsStored() throws Exception {
        openForm("申请状态：未申请");
        Host.tap("提交申请");
        // Submitting with both text fields empty must leave the form open; the check after the
        // pause proves no navigation happened.
        Host.settle(300);
        assertTrue(Host.top() instanceof ActivityApplyAuthor);
        ((TextView) Host.find("et_apply_name")).setText("王小星");
        ((TextView) Host.find("et_apply_reason")).setText("喜欢唱歌");
        addPhoto("拍照");
        addPhoto("从相册选择");
        // Two photos plus the add cell give three grid items.
        assertEquals(3, grid().getAdapter().getCount());
        Host.tap("提交申请");
        assertTrue(Host.waitFor(() -> Host.top() instanceof ActivityApplyAuthorHint, 10000));
        assertTrue(appears("申请状态：审核中"));
        assertFalse(Host.texts().contains("立即申请"));
        JsonObject apply = Store.user("10001").getAsJsonObject("apply");
        assertEquals("王小星", Store.s(apply, "realname"));
        assertEquals("喜欢唱歌", Store.s(apply, "speciality"));
        // The stored photos field is comma-joined, so two uploads split into two parts, matching
        // the two rows in the photos collection.
        assertEquals(2, Store.s(apply, "photos").split(",").length);
        assertEquals(2, Store.all("photos").size());
    }

    @Test
    public void photoGridHoldsSixAndDeleteBringsBackAddCell() throws Exception {
        openForm("申请状态：未申请");
        for (int i = 0; i < 5; i++) {
            addPhoto("拍照");
        }
        // Five photos plus the add cell fill the six-cell cap. A sixth photo takes the add cell's
        // place instead of adding a seventh item, so the count stays 6 and the last cell shows a
        // delete icon.
        assertEquals(6, grid().getAdapter().getCount());
        addPhoto("从相册选择");
        assertEquals(6, grid().getAdapter().getCount());
        assertEquals(View.VISIBLE, grid().getChildAt(5).findViewById(R.id.iv_apply_delete).getVisibility());
        Host.tap(grid().getChildAt(0).findViewById(R.id.iv_apply_delete));
        Host.settle(100);
        assertEquals(6, grid().getAdapter().getCount());
        // Deleting one of six photos brings the add cell back at index 5, where the delete icon is
        // hidden, so the count is still 6.
        assertEquals(View.GONE, grid().getChildAt(5).findViewById(R.id.iv_apply_delete).getVisibility());
    }
}
