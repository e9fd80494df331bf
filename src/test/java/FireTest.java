/*
 * Paints the fire applet until the top pixel of column 100 has shown two colours, checking that
 * the bottom pixel of that column is never black. close() stops the loop first by setting
 * fireThread to null and joining the thread.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.util.HashSet;
import java.util.Set;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class FireTest {
    Page page;

    /** Ends the animation loop the way its own comment gives, before stop() could kill it mid-post. */
    @AfterEach
    void close() throws Exception {
        fire applet = page.applet();
        Thread thread = applet.fireThread;
        applet.fireThread = null;
        thread.join();
        page.close();
    }

    @Test
    void thePaletteAnimationRuns() throws Exception {
        page = new Page("fire");
        Set<Integer> tops = new HashSet<Integer>();
        BufferedImage image = null;
        // Sleeps between paints so the animation thread has time to switch palettes; the 200 tries
        // bound the wait.
        for (int i = 0; i < 200 && tops.size() < 2; i++) {
            Thread.sleep(5);
            image = page.paint();
            tops.add(image.getRGB(100, 0) & 0xffffff);
            assertNotEquals(0, image.getRGB(100, 199) & 0xffffff, "the bottom row has its colour in both palettes");
        }
        assertEquals(2, tops.size(), "the two palettes alternate");
        assertNotEquals(image.getRGB(100, 0), image.getRGB(100, 100), "each row its own colour");
    }
}
