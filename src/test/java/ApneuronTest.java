/*
 * Excites the apneuron applet at one paint per tick and checks that Na ions entered, K ions left,
 * and the voltage and both currents are drawn. It then pauses to confirm that neither ntime nor
 * the Cl count moves, and resumes until the button reads Excite Again.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApneuronTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    @Test
    void exciteReplaysTheActionPotentialWhileIonsMove() throws Exception {
        page = new Page("apneuron");
        apneuron applet = page.applet();
        page.click(applet.butt);
        assertEquals("Excite", applet.butp.getLabel());
        page.edt(() -> applet.horiz.setValue(10));          // one paint a tick
        page.click(applet.butp);
        assertEquals("Pause", applet.butp.getLabel());
        // The 1000-paint cap turns a stalled clock into a failed assert rather than a hang.
        for (int i = 0; i < 1000 && applet.ntime < 200; i++) page.paint();
        BufferedImage image = page.paint();
        assertTrue(applet.vnain > 5 && applet.vkout > 5, "Na ions entered and K ions left");
        // The voltage trace (yellow) rises above -60 mV; the Na (red) and K (green) currents follow.
        assertTrue(Page.count(image, 0xffff00, 240, 30, 585, 135) > 20, "the action potential");
        assertTrue(Page.count(image, 0xff0000, 240, 200, 585, 380) > 100, "I_Na");
        assertTrue(Page.count(image, 0x00ff00, 240, 200, 585, 380) > 100, "I_K");

        page.click(applet.butp);
        assertEquals("Continue", applet.butp.getLabel());
        // Both values are taken right after the pause, so the twenty paints below can be compared
        // against them exactly.
        int paused = applet.ntime, cl = applet.vclout;
        for (int i = 0; i < 20; i++) page.paint();
        assertEquals(paused, applet.ntime, "time stops");
        assertEquals(cl, applet.vclout, "and so do the Cl ions");
        page.click(applet.butp);
        for (int i = 0; i < 1000 && applet.ntime < 360; i++) page.paint();
        assertEquals("Excite Again", applet.butp.getLabel(), "the run ends at 4.5 ms");
    }
}
