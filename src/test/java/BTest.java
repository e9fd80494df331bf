/*
 * Checks the ring of cells in applet b. A press at (100, 150) stimulates cells near 100, the wave
 * reaches cell 120, and the pressed cells fall back. A press at x = 1 wraps around to cell 299,
 * and the wave still runs past cell 150.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class BTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    @Test
    void aPressStimulatesTheRingAndTheWaveSpreads() throws Exception {
        page = new Page("b");
        b applet = page.applet();
        page.paint();                                       // before any press
        page.mouse(MouseEvent.MOUSE_PRESSED, 100, 150);
        page.mouse(MouseEvent.MOUSE_RELEASED, 100, 150);
        // Cell 120 is still at rest right after the press, so any later rise must come from the
        // spreading wave.
        assertEquals(0.0, applet.u[120], 1e-9);
        for (int i = 0; i < 100 && applet.u[120] < 0.5; i++) page.paint();
        assertTrue(applet.u[120] > 0.5, "the wave reaches 20 cells away");
        // Waits for cell 100 to drop below 0.5; if the press kept stimulating, it would stay high.
        for (int i = 0; i < 1000 && applet.u[100] > 0.5; i++) page.paint();
        assertTrue(applet.u[100] < 0.5, "the pressed cells recover: one stimulus a press");
    }

    @Test
    void everyCellOfTheRingSteps() throws Exception {
        page = new Page("b");
        b applet = page.applet();
        page.edt(() -> applet.u[150] = 1);
        page.paint();
        assertTrue(applet.u[149] > 0.1, "cell 149 couples to cell 150");

        page.mouse(MouseEvent.MOUSE_PRESSED, 1, 150);       // cells 299, 0 to 3
        page.mouse(MouseEvent.MOUSE_RELEASED, 1, 150);
        page.paint();
        assertTrue(applet.u[299] > 0.5, "the stimulus wraps around the ring");
        for (int i = 0; i < 100 && applet.u[280] < 0.5; i++) page.paint();
        assertTrue(applet.u[280] > 0.5, "the wave runs on past cell 150");
    }
}
