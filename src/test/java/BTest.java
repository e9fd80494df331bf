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
        page.mouse(MouseEvent.MOUSE_PRESSED, 100, 150);
        page.mouse(MouseEvent.MOUSE_RELEASED, 100, 150);
        assertEquals(0.0, applet.u[120], 1e-9);
        for (int i = 0; i < 100 && applet.u[120] < 0.5; i++) page.paint();
        assertTrue(applet.u[100] > 0.5, "the pressed cells stay excited");
        assertTrue(applet.u[120] > 0.5, "the wave reaches 20 cells away");
    }
}
