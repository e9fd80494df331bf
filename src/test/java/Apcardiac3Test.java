/*
 * Drives the apcardiac3 applet through one excitation, one sample per paint. It checks which gate
 * images are drawn at set samples, that the red Na current peaks where the yellow voltage trace
 * begins its upstroke, and that the run rewinds to sample 0 after sample 600 with vnain back at 5.
 * gatesAt paints until ntime reaches the sample, then filters page.images down to the nine gate
 * images in the order they were recorded.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Image;
import java.awt.image.BufferedImage;
import java.util.Arrays;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Apcardiac3Test {
    Page page;

    @AfterEach
    void close() { page.close(); }

    /** Paints until ntime reaches the sample, then tells the gate images drawn at it. */
    List<Image> gatesAt(apcardiac3 applet, int sample) {
        while (applet.ntime < sample) page.paint();
        List<Image> gates = Arrays.asList(applet.gateb, applet.gatebo, applet.gateboo, applet.gateg, applet.gatego,
                                          applet.gategoo, applet.gater, applet.gatero, applet.gateroo);
        // The order is kept, so the expected lists below must match the draw order as well as the
        // membership.
        return page.images.stream().filter(gates::contains).toList();
    }

    @Test
    void gatesOpenAndCloseOnTheirOwnTimingAndTheRunRewinds() throws Exception {
        page = new Page("apcardiac3");
        apcardiac3 applet = page.applet();
        page.click(applet.butt);
        page.edt(() -> applet.horiz.setValue(10));          // one paint a sample
        page.click(applet.butp);
        assertEquals("Pause", applet.butp.getLabel());
        applet.gBuffer = page.record(applet.gBuffer);

        assertEquals(List.of(applet.gateb, applet.gateg, applet.gater), gatesAt(applet, 50));
        assertEquals(List.of(applet.gatebo, applet.gatego, applet.gatero), gatesAt(applet, 100));
        assertTrue(applet.vnain > 5 && applet.vkout > 5, "Na in, K out");
        BufferedImage image = page.paint();
        int upstroke = 236, spike = 236;
        while (Page.count(image, 0xffff00, upstroke, 30, upstroke + 1, 75) == 0) upstroke++;
        for (int x = 236, low = 0; x < 600; x++)
            for (int y = 180; y < 380; y++)
                if ((image.getRGB(x, y) & 0xffffff) == 0xff0000 && y > low) { low = y; spike = x; }
        assertTrue(Math.abs(spike - upstroke) < 5, "I_Na peaks on the upstroke: " + spike + " against " + upstroke);
        assertEquals(List.of(applet.gateboo, applet.gategoo, applet.gateroo), gatesAt(applet, 200));
        assertEquals(List.of(applet.gateb, applet.gateg, applet.gater), gatesAt(applet, 300));
        int in = applet.vnain;
        while (applet.ntime < 600) page.paint();
        assertTrue(page.strings.contains(applet.nf.format(396.75)), "the time of sample 600");
        for (int i = 0; i < 700 && applet.ntime > 0; i++) page.paint();
        assertEquals(0, applet.ntime, "rewound after 600");
        assertEquals("Excite Again", applet.butp.getLabel());
        assertTrue(in > 5 && applet.vnain == 5);
    }
}
