/*
 * Runs the same checks on the hh and hhh pages. Start must draw a red voltage trace that crosses 0
 * mV shortly after S1, and the m gate trace must appear only when its box is checked. Setting gna
 * to 0 must remove the spike. Reset after Start must restore the default fields and draw exactly
 * what Replot then draws from them. Each test calls open() first, which fills the control fields
 * from the page's component order.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Button;
import java.awt.Checkbox;
import java.awt.TextField;
import java.awt.image.BufferedImage;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.params.ParameterizedTest;
import org.junit.jupiter.params.provider.CsvSource;

/** hh and hhh: the same Hodgkin-Huxley model and controls, hhh on its fixed scale and time 28. */
class HhTest {
    Page page;
    Button start, replot;
    Checkbox voltage, m;
    List<TextField> fields;   // gna gk gcl S1 S2 time

    @AfterEach
    void close() { page.close(); }

    /**
     * Controls are found by their position in add order, and the label check fails early if that
     * order changes.
     */
    void open(String name) throws Exception {
        page = new Page(name);
        replot = page.all(Button.class).get(0);
        start = page.all(Button.class).get(1);
        voltage = page.all(Checkbox.class).get(0);
        m = page.all(Checkbox.class).get(1);
        fields = page.all(TextField.class);
        assertEquals(List.of("Replot", "Start", "Voltage", "m gate"),
                     List.of(replot.getLabel(), start.getLabel(), voltage.getLabel(), m.getLabel()));
    }

    /** The first x at which the voltage trace (red) goes above 0 mV (y = 125), or -1. */
    static int upstroke(BufferedImage image) {
        // Each column from x 21 is searched only between y 60 and 124, above the 0 mV row, so the
        // first column holding red there is the upstroke.
        for (int x = 21; x < image.getWidth(); x++)
            if (Page.count(image, 0xff0000, x, 60, x + 1, 125) > 0) return x;
        return -1;
    }

    @ParameterizedTest
    @CsvSource({"hh, 449", "hhh, 353"})
    void startDrawsTheActionPotentialAndTheChosenGates(String name, int right) throws Exception {
        open(name);
        page.click(start);
        BufferedImage image = page.paint();
        int x = upstroke(image);
        // The bounds require the upstroke between 50 and 70 px right of x 35, which the message
        // ties to S1 at 5 ms.
        assertTrue(x > 35 + 50 && x < 35 + 70, "fires after S1 at 5 ms: " + x);
        // 0x0c640c is the colour of the m trace, and the box from (21, 31) up to the plot's right
        // edge must hold none of it.
        assertEquals(0, Page.count(image, 0x0c640c, 21, 31, right, 214), "no m trace unless chosen");

        page.check(m, true);
        page.check(voltage, false);
        image = page.paint();
        assertTrue(Page.count(image, 0x0c640c, 21, 31, right, 214) > 100, "m");
        assertEquals(-1, upstroke(image), "no voltage trace");

        page.check(voltage, true);
        // enter() also fires the field's action event, so the new gna takes effect as it would on
        // Enter.
        page.enter(fields.get(0), "0");   // gna
        assertEquals(-1, upstroke(page.paint()), "no Na current, no action potential");
    }

    @ParameterizedTest
    @CsvSource({"hh, 40", "hhh, 28"})
    void resetDrawsTheRunThatItsFieldsShow(String name, String time) throws Exception {
        open(name);
        fields.get(3).setText("30");    // S1 at
        fields.get(5).setText("100");   // time
        page.click(start);
        // The second click on Start acts as Reset, so S1 must return to 5 and time to the page's
        // default.
        page.click(start);              // Reset
        assertEquals("5", fields.get(3).getText());
        assertEquals(time, fields.get(5).getText());
        BufferedImage reset = page.paint();
        page.click(replot);             // Replot reads the fields
        // Identical pixels show that Reset drew the very run its restored fields describe.
        assertArrayEquals(Page.pixels(page.paint()), Page.pixels(reset));
    }
}
