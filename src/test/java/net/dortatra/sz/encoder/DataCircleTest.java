/*
 * Traces DataCircle on a ring of six DataItem slots. A frame can be read only once a newer one is
 * written, and setting a read item's valid to false frees its slot. A nearly full ring reports 90
 * and drops new frames. After clearData, getWriteData hands out slots 1 to 5 and then null rather
 * than the reader's slot.
 */
package net.dortatra.sz.encoder;

import com.telnozo.starfactory.host.AppTest;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

public class DataCircleTest extends AppTest {

    @Test
    public void framesComeOutInTheirOrderAndTheNewestStaysUntilAnotherComes() {
        DataCircle circle = new DataCircle(6, 0);
        byte[] a = {1}, b = {2};
        circle.cacheData(a);
        // A lone frame is not readable yet; it waits until another frame is written.
        assertNull(circle.getReadData());
        circle.cacheData(b);
        DataItem frame = circle.getReadData();
        assertSame(a, frame.data);
        assertNull(circle.getReadData());
        frame.valid = false;
        circle.cacheData(new byte[]{3});
        assertSame(b, circle.getReadData().data);
    }

    @Test
    public void aNearlyFullRingDropsTheNewFrameAndSays90AndAWriterNeverReachesTheReader() {
        DataCircle circle = new DataCircle(6, 0);
        int empty = circle.getPercent();
        for (int i = 1; i <= 4; i++) {
            circle.cacheData(new byte[]{(byte) i});
        }
        assertEquals(90, circle.getPercent());
        byte[] dropped = {5};
        // The fifth frame is not stored: cacheData returns the data slot 5 already holds, and
        // indexWrite stays at 4.
        assertSame(circle.datas.get(5).data, circle.cacheData(dropped));
        assertEquals(4, circle.indexWrite);

        DataItem first = circle.getReadData();
        assertEquals(1, first.data[0]);
        first.valid = false;
        // Once the first frame is released, the same frame is taken and indexWrite moves on to 5.
        assertSame(dropped, circle.cacheData(dropped));
        assertEquals(5, circle.indexWrite);

        circle.clearData();
        assertEquals(empty, circle.getPercent());
        for (int i = 1; i < 6; i++) {
            assertSame(circle.datas.get(i), circle.getWriteData());
        }
        assertNull(circle.getWriteData());
    }
}
