/*
 * A click in the fhnphase plane starts a trajectory from that u and v. A start above a = 0.1
 * fires, one below decays, and the painted Excursion time is longer for the one that fired. The
 * Arrows/Lines button adds arrowheads to the field lines, which raises the count of pixels in the
 * field's colour, and toggling back restores the count.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FhnphaseTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    static int excursion(Page page) {
        for (String s : page.strings)
            if (s.startsWith("Excursion time =")) return Integer.parseInt(s.replaceAll("\\D", ""));
        return -1;
    }

    @Test
    void aClickStartsATrajectoryFromThatPoint() throws Exception {
        page = new Page("fhnphase");
        page.mouse(MouseEvent.MOUSE_PRESSED, 150, 195);   // u = 0.159 above a = 0.1, v = 0
        BufferedImage fired = page.paint();
        int firedTime = excursion(page);
        page.mouse(MouseEvent.MOUSE_PRESSED, 130, 195);   // u = 0.041 below a
        BufferedImage decayed = page.paint();
        int decayedTime = excursion(page);
        assertTrue(Page.count(fired, 0xfc9d03, 35, 70, 335, 250) > 100, "the trajectory");
        // The u/v plot below maps u = 1 to y = 285 and u = 0 to y = 385.
        assertTrue(Page.count(fired, 0xff0000, 35, 280, 300, 300) > 0, "u fires");
        assertEquals(0, Page.count(decayed, 0xff0000, 35, 280, 300, 370), "u decays");
        assertTrue(firedTime > decayedTime && decayedTime > 0);
    }

    @Test
    void arrowsAndLinesSwitchTheFieldArrowheads() throws Exception {
        page = new Page("fhnphase");
        fhnphase applet = page.applet();
        int lines = Page.count(page.paint(), 0x57e0d1, 0, 50, 344, 250);
        page.click(applet.butarrow);
        assertEquals("Lines", applet.butarrow.getLabel());
        int arrows = Page.count(page.paint(), 0x57e0d1, 0, 50, 344, 250);
        page.click(applet.butarrow);
        assertEquals("Arrows", applet.butarrow.getLabel());
        assertTrue(arrows > lines);
        // Back on lines, the count must match the first paint exactly.
        assertEquals(lines, Page.count(page.paint(), 0x57e0d1, 0, 50, 344, 250));
    }
}
