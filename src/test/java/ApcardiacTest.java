/*
 * Runs the stored apcardiac action potential after Excite, one sample per paint. It checks that
 * the ion counts rose and that the plateau and the K, Na and Ca currents appear in their colours.
 * It then checks that Pause freezes ntime and that the button reads Excite Again once the run
 * ends.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ApcardiacTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    @Test
    void exciteReplaysTheCardiacActionPotentialWhileIonsCross() throws Exception {
        page = new Page("apcardiac");
        apcardiac applet = page.applet();
        // The stored trace: at rest, a plateau after the stimulus at sample 33, back to rest.
        assertTrue(applet.uvolt[20] < -80 && applet.uvolt[100] > -20 && applet.uvolt[900] < -80);

        page.click(applet.butt);
        assertEquals("Excite", applet.butp.getLabel());
        page.edt(() -> applet.horiz.setValue(10));          // one paint a sample
        page.click(applet.butp);
        // The 2000-paint cap makes a stalled ntime fail the asserts instead of looping forever.
        for (int i = 0; i < 2000 && applet.ntime < 150; i++) page.paint();
        BufferedImage image = page.paint();
        assertTrue(applet.vnain > 5 && applet.vkout > 5 && applet.vclin > 25, "ions crossed the gates");
        // Voltage (yellow) above -40 mV on the plateau; the K, Na and Ca currents below it.
        assertTrue(Page.count(image, 0xffff00, 240, 20, 585, 75 + 40) > 20, "the plateau");
        // All three current checks share one region and tell the currents apart only by colour:
        // green for K, red for Na and blue for I_s.
        assertTrue(Page.count(image, 0x00ff00, 225, 180, 585, 380) > 50, "I_K");
        assertTrue(Page.count(image, 0xff0000, 225, 180, 585, 380) > 50, "I_Na");
        assertTrue(Page.count(image, 0x0000ff, 225, 180, 585, 380) > 50, "I_s");

        page.click(applet.butp);
        assertEquals("Continue", applet.butp.getLabel());
        int paused = applet.ntime;
        for (int i = 0; i < 20; i++) page.paint();
        assertEquals(paused, applet.ntime, "time stops");
        page.click(applet.butp);
        for (int i = 0; i < 2000 && applet.ntime < 534; i++) page.paint();
        assertEquals("Excite Again", applet.butp.getLabel());
    }
}
