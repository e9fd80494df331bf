/*
 * Starts fhn25 and checks that its two stimuli each give an upstroke in the u trace and that a
 * phase-plane trajectory is drawn. It then types 120 into the eighth text field and expects the
 * second upstroke to sit half as far from x = 35.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Fhn25Test {
    Page page;

    @AfterEach
    void close() { page.close(); }

    /** The x at which the red u trace in the upper box rises above u = 0.4 (y = 135), each time. */
    static List<Integer> upstrokes(BufferedImage image) {
        List<Integer> starts = new ArrayList<Integer>();
        boolean up = false;
        for (int x = 31; x < 340; x++) {
            boolean high = Page.count(image, 0xff0000, x, 76, x + 1, 135) > 0;
            // Records only the rising edge, so each excursion above the line counts once however
            // wide it is.
            if (high && !up) starts.add(x);
            up = high;
        }
        return starts;
    }

    @Test
    void startStimulatesTwiceAndTimeCompressesTheTrace() throws Exception {
        page = new Page("fhn25");
        fhn25 applet = page.applet();
        page.click(applet.butt);
        BufferedImage image = page.paint();
        List<Integer> starts = upstrokes(image);
        assertEquals(2, starts.size(), "S1 at 0 and S2 at 30 each fire");
        assertTrue(Page.count(image, 0xeaa100, 4, 276, 344, 475) > 50, "the trajectory in the phase plane");

        page.enter(page.all(TextField.class).get(7), "120");   // time
        List<Integer> compressed = upstrokes(page.paint());
        assertTrue(page.strings.contains(" 120 "));
        // Both distances are measured from x = 35, with 2 pixels of slack.
        assertEquals((starts.get(1) - 35) / 2.0, compressed.get(1) - 35, 2, "nt = 2 halves the time scale");
    }
}
