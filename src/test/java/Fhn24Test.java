import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextField;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Fhn24Test {
    Page page;

    @AfterEach
    void close() { page.close(); }

    /** Highest point of the u trace (red) inside the frame, in pixels. */
    static int top(BufferedImage image, int rgb) {
        for (int y = 36; y < 350; y++)
            if (Page.count(image, rgb, 31, y, 549, y + 1) > 0) return y;
        return -1;
    }

    @Test
    void startDrawsTheTracesFromTheFields() throws Exception {
        page = new Page("fhn24");
        fhn24 applet = page.applet();
        assertEquals(-1, top(page.paint(), 0xff0000), "nothing is drawn before Start");

        page.click(applet.butt);
        BufferedImage excited = page.paint();
        // u starts at 0.5, above a = 0.1: an action potential near u = 1 (y = 80), then v recovers.
        assertTrue(top(excited, 0xff0000) < 100, "u fires");
        assertTrue(top(excited, 0x00ff00) < 270, "v rises");
        assertEquals("Reset", applet.butt.getLabel());

        page.click(applet.butt);
        page.all(TextField.class).get(0).setText("0.6");
        page.click(applet.butt);
        // Above the start value, a = 0.6 leaves u to decay from 0.5 (y = 180).
        assertTrue(top(page.paint(), 0xff0000) >= 175, "u decays below threshold");
    }
}
