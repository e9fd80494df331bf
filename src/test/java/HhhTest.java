import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HhhTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    /** The first x at which the voltage trace (red) goes above 0 mV (y = 125), or -1. */
    static int upstroke(BufferedImage image) {
        for (int x = 21; x < image.getWidth(); x++)
            if (Page.count(image, 0xff0000, x, 60, x + 1, 125) > 0) return x;
        return -1;
    }

    @Test
    void startDrawsTheActionPotentialAndTheChosenGates() throws Exception {
        page = new Page("hhh");
        hhh applet = page.applet();
        page.click(applet.butt);
        BufferedImage image = page.paint();
        int x = upstroke(image);
        assertTrue(x > 35 + 50 && x < 35 + 70, "fires after S1 at 5 ms: " + x);
        assertEquals(0, Page.count(image, 0x0c640c, 21, 31, 353, 214), "no m trace unless chosen");

        page.check(applet.checkm, true);
        page.check(applet.checkv, false);
        image = page.paint();
        assertTrue(Page.count(image, 0x0c640c, 21, 31, 353, 214) > 100, "m");
        assertEquals(-1, upstroke(image), "no voltage trace");

        page.check(applet.checkv, true);
        page.enter(page.all(TextField.class).get(0), "0");   // gna
        assertEquals(-1, upstroke(page.paint()), "no Na current, no action potential");
    }

    @Test
    void resetDrawsTheRunThatItsFieldsShow() throws Exception {
        page = new Page("hhh");
        hhh applet = page.applet();
        List<TextField> fields = page.all(TextField.class);
        fields.get(3).setText("30");    // S1 at
        fields.get(5).setText("100");   // time
        page.click(applet.butt);
        page.click(applet.butt);        // Reset
        assertEquals("5", fields.get(3).getText());
        assertEquals("28", fields.get(5).getText());
        BufferedImage reset = page.paint();
        page.click(applet.butp);        // Replot reads the fields
        assertArrayEquals(Page.pixels(page.paint()), Page.pixels(reset));
    }
}
