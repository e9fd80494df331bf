import static org.junit.jupiter.api.Assertions.*;

import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class HhstimsinTest {
    Page page;
    List<TextField> fields;   // gna gk gcl time | S1 at, S1 Duration, S1 Current (base, amplitude, frequency), S2 at, ...

    @AfterEach
    void close() { page.close(); }

    hhstimsin open() throws Exception {
        page = new Page("hhstimsin");
        fields = page.all(TextField.class);
        assertEquals("100", fields.get(5).getText());
        assertEquals("200", fields.get(9).getText());
        return page.applet();
    }

    static String value(List<String> strings, String prefix) {
        for (String s : strings)
            if (s.startsWith(prefix)) return s.substring(prefix.length());
        return null;
    }

    @Test
    void sineStimuliFireAndApdAndDiAreMeasured() throws Exception {
        hhstimsin applet = open();
        fields.get(5).setText("1");      // S1 Duration
        fields.get(6).setText("-30");    // S1 Current
        fields.get(9).setText("25");     // S2 at
        page.click(applet.butt);
        BufferedImage image = page.paint();
        double apd = Double.parseDouble(value(page.strings, "APD="));
        double di = Double.parseDouble(value(page.strings, "DI  = "));
        assertTrue(apd > 1 && di > 1, "APD " + apd + ", DI " + di);
        assertTrue(Page.count(image, 0xff00ff, 35, 178, 450, 179) > 10, "the APD bar at -53 mV");
        assertTrue(Page.count(image, 0xffff00, 35, 178, 450, 179) > 10, "the DI bar");
        // The run with its defaults: no second action potential inside 40 ms, nothing to measure.
        page.click(applet.butt);
        page.paint();
        assertNull(value(page.strings, "APD="));
    }

    @Test
    void resetDrawsTheRunThatItsFieldsShow() throws Exception {
        hhstimsin applet = open();
        fields.get(4).setText("30");     // S1 at
        fields.get(3).setText("100");    // time
        page.click(applet.butt);
        page.click(applet.butt);         // Reset
        assertEquals("5", fields.get(4).getText());
        assertEquals("40", fields.get(3).getText());
        BufferedImage reset = page.paint();
        page.click(applet.butp);         // Replot reads the fields
        assertArrayEquals(Page.pixels(page.paint()), Page.pixels(reset));
    }

    @Test
    void aRepaintWithoutAnEventDrawsTheSameRun() throws Exception {
        hhstimsin applet = open();
        page.click(applet.butt);         // S1 lasts 100 ms, past the 40 ms run
        BufferedImage first = page.paint();
        assertArrayEquals(Page.pixels(first), Page.pixels(page.paint()));
    }
}
