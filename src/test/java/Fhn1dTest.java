/*
 * Drives the fhn1d cable. Start seeds a wave that runs only to the left, and a press sets u to 1
 * around the pressed node. butt pauses, butf brings nspeed to 15, and each buts click raises it by
 * 5. butr flattens u, butrs restarts from set values, and checkv turns on drawing of v.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Fhn1dTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    @Test
    void startSeedsAWaveAndAPressStartsAnother() throws Exception {
        page = new Page("fhn1d");
        fhn1d applet = page.applet();
        page.click(applet.butt);
        assertEquals("Stop", applet.butt.getLabel());
        // v is raised right of the seed, so the wave runs left only.
        for (int i = 0; i < 400 && applet.u[30] < 0.5; i++) page.paint();
        // Checked at the first paint where node 30 is above 0.5, so the wave's position is fixed
        // when node 60 is read.
        assertTrue(applet.u[30] > 0.5, "the wave reaches node 30");
        assertTrue(applet.u[60] < 0.5, "and not node 60");

        page.mouse(MouseEvent.MOUSE_PRESSED, 170, 20);      // u = 1 at nodes 148 to 152
        page.mouse(MouseEvent.MOUSE_RELEASED, 170, 20);
        assertTrue(applet.u[150] > 0.5);
        for (int i = 0; i < 400 && applet.u[165] < 0.5; i++) page.paint();
        assertTrue(applet.u[165] > 0.5, "the pressed wave spreads");
    }

    @Test
    void controlsPauseSpeedResetRestartAndShowV() throws Exception {
        page = new Page("fhn1d");
        fhn1d applet = page.applet();
        page.click(applet.butt);
        page.click(applet.butt);
        assertEquals("Cont.", applet.butt.getLabel());
        // A copy is needed; comparing against applet.u itself would pass even if the paint changed
        // it.
        double[] before = applet.u.clone();
        page.paint();
        assertArrayEquals(before, applet.u, "paused");

        page.click(applet.butf);
        assertEquals(15, applet.nspeed);
        page.click(applet.buts);
        page.click(applet.buts);
        assertEquals(25, applet.nspeed);

        page.click(applet.butr);
        assertEquals(0, java.util.Arrays.stream(applet.u).filter(x -> x != 0).count(), "Reset flattens the cable");
        page.click(applet.butrs);
        assertEquals(0.9, applet.u[45]);
        assertEquals(0.05, applet.v[50]);

        // Without checkv, the box holds no green pixels, and this zero is the baseline for the
        // toggle below.
        assertEquals(0, Page.count(page.paint(), 0x00ff00, 20, 26, 220, 266));
        page.check(applet.checkv, true);
        assertTrue(Page.count(page.paint(), 0x00ff00, 20, 26, 220, 266) > 150, "v is drawn");
    }
}
