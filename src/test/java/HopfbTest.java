/*
 * Presses and drags on the Hopfb applet. A press at (150, 100) must draw a red cobweb with no
 * "Conduction" text. A drag to a period of 60, shorter than the APD, must make paint draw both
 * "Conduction" and "Block".
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HopfbTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    @Test
    void pressAndDragDrawTheCobwebAndTellConductionBlock() throws Exception {
        page = new Page("Hopfb");
        page.paint();                                      // before any press
        page.mouse(MouseEvent.MOUSE_PRESSED, 150, 100);   // DI 100 on a period line of 350
        BufferedImage steady = page.paint();
        assertTrue(Page.count(steady, 0xff0000, 20, 20, 330, 321) > 100, "the cobweb");
        assertFalse(page.strings.contains("Conduction"));

        page.mouse(MouseEvent.MOUSE_DRAGGED, 60, 300);     // a period of 60, shorter than the APD
        page.paint();
        // strings holds only the texts drawn by the latest paint(), since paint() clears it first.
        assertTrue(page.strings.contains("Conduction") && page.strings.contains("Block"));
        page.mouse(MouseEvent.MOUSE_RELEASED, 60, 300);
        page.paint();
    }
}
