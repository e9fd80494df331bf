/*
 * Opens the goldman page, paints it off-screen and finds each coloured line's row on the voltage
 * plot. It checks that the black GHK line sits at -30 mV between the red and blue lines with green
 * lowest. It checks that raising Kout lifts green and black but leaves red unmoved, and that
 * closing the page ends the applet's repaint thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class GoldmanTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    /** The row of the line of that colour across the voltage plot: 0 mV at y = 155, 1 px per mV. */
    static int row(BufferedImage image, int rgb) {
        // A row qualifies when more than 200 of the 240 pixels from x 60 to 299 match, and the
        // first such row from the top is returned.
        for (int y = 30; y < 285; y++)
            if (Page.count(image, rgb, 60, y, 300, y + 1) > 200) return y;
        return -1;
    }

    @Test
    void slidersMoveTheNernstLinesAndTheGhkPotential() throws Exception {
        page = new Page("goldman");
        goldman applet = page.applet();
        BufferedImage defaults = page.paint();
        // Rows grow downward, so -30 mV lies 30 rows below the 0 mV row: 155 + 30 = 185.
        assertEquals(155 + 30, row(defaults, 0), "GHK -30 mV at the defaults");
        int k = row(defaults, 0x00ff00), na = row(defaults, 0xff0000), cl = row(defaults, 0x0000ff);
        assertTrue(na < 185 && 185 < cl && cl < k, "between E_Na and E_Cl, E_K lowest");

        applet.Kout.setValue(40);
        BufferedImage raised = page.paint();
        assertTrue(row(raised, 0x00ff00) < k - 40, "E_K rises with [K]_out");
        assertTrue(row(raised, 0) < 185, "and so does the GHK potential");
        assertEquals(na, row(raised, 0xff0000));

        page.close();
        // join waits at most 2 s, after which isAlive shows whether the thread finished.
        applet.thread.join(2000);
        assertFalse(applet.thread.isAlive(), "leaving the page ends the repaint thread");
    }
}
