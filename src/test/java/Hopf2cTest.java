/*
 * Drives the Hopf2c applet with mouse events and reads its apds1 and apds2 arrays, indexed by
 * period. A drag to x 200 (period 350) must give a single APD. A drag to x 190 (period 340) must
 * give two different APDs, each drawn red at its plotted position, while the dot for 350 remains.
 * The second test only requires paint to complete before a press, after a release and for a press
 * far below the corner.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Hopf2cTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    @Test
    void dragSetsThePeriodAndPlotsTheApdsItEndsOn() throws Exception {
        page = new Page("Hopf2c");
        Hopf2c applet = page.applet();
        page.mouse(MouseEvent.MOUSE_PRESSED, 200, 150);
        page.mouse(MouseEvent.MOUSE_DRAGGED, 200, 150);   // period line 350: DI on the shallow branch
        BufferedImage steady = page.paint();
        assertTrue(Page.count(steady, 0xff0000, 61, 21, 380, 320) > 20, "the cobweb");
        // The period is x + 150 here, so the drag at x 200 fills index 350.
        int apd = applet.apds1[350];
        assertTrue(apd > 0);
        assertEquals(apd, applet.apds2[350], "one APD: no alternans");

        page.mouse(MouseEvent.MOUSE_DRAGGED, 190, 150);   // period line 340: DI on the steep branch
        BufferedImage alternans = page.paint();
        assertTrue(applet.apds1[340] > 0 && applet.apds2[340] > 0);
        assertNotEquals(applet.apds1[340], applet.apds2[340], "two APDs alternate");
        // The dot for period p and APD a is expected at pixel (p - 152 + 3, 553 - a + 3), which is
        // column 191 for period 340.
        assertEquals(0xff0000, alternans.getRGB(340 - 152 + 3, 553 - applet.apds1[340] + 3) & 0xffffff);
        assertEquals(0xff0000, alternans.getRGB(340 - 152 + 3, 553 - applet.apds2[340] + 3) & 0xffffff);
        // A 3 by 3 box at columns 200 to 202, centred near row 556 - apd, must still hold a black
        // pixel from the earlier period.
        assertTrue(Page.count(alternans, 0, 200, 555 - apd, 203, 558 - apd) > 0, "the dot for period 350 stays");
    }

    @Test
    void paintsBeforeAPressAfterTheReleaseAndForADragBelowTheCorner() throws Exception {
        page = new Page("Hopf2c");
        Hopf2c applet = page.applet();
        page.paint();
        page.mouse(MouseEvent.MOUSE_PRESSED, 200, 150);
        page.mouse(MouseEvent.MOUSE_DRAGGED, 200, 150);
        page.paint();
        page.mouse(MouseEvent.MOUSE_RELEASED, 200, 150);
        BufferedImage released = page.paint();
        int apd = applet.apds1[350];
        assertTrue(Page.count(released, 0, 200, 555 - apd, 203, 558 - apd) > 0, "the APD dots stay");

        // Nothing is asserted here; this paint must simply finish for a period line far off the
        // plot.
        page.mouse(MouseEvent.MOUSE_PRESSED, 10, 590);      // period line at y = -280
        page.paint();
    }
}
