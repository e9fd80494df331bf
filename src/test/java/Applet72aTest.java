/*
 * Tests the applet72a cable, where S1 at strength -2.5 starts an action potential and the tests
 * read dtime when u at a node first turns positive. arrival clicks butt, sets the strength,
 * stimulates, and paints until that happens. The tests reuse it after a lambda change to compare
 * conduction speed, and before checking that horiz sets dt and slider1 narrows the depolarized
 * span.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Choice;
import java.awt.image.BufferedImage;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class Applet72aTest {
    Page page;

    @AfterEach
    void close() { page.close(); }

    /** Simulated time at which the action potential that S1 starts reaches the node. */
    double arrival(applet72a applet, int node) {
        page.click(applet.butt);
        page.choose(page.all(Choice.class).get(0), 5);      // Strength -2.5; -0.5 stays below threshold
        page.click(applet.bstimulus);
        // Stops at the first paint where u at the node is positive, so dtime gives the arrival
        // time to within one paint.
        for (int i = 0; i < 600 && applet.u[node] < 0; i++) page.paint();
        assertTrue(applet.u[node] > 0, "the action potential reaches node " + node);
        return applet.dtime;
    }

    @Test
    void s1StartsAnActionPotentialThatTravels() throws Exception {
        page = new Page("applet72a");
        applet72a applet = page.applet();
        double near = arrival(applet, 30);
        for (int i = 0; i < 600 && applet.u[150] < 0; i++) page.paint();
        assertTrue(applet.u[150] > 0 && applet.dtime > near, "then node 150");
    }

    @Test
    void aLongerLambdaConductsFaster() throws Exception {
        page = new Page("applet72a");
        applet72a applet = page.applet();
        double shortLambda = arrival(applet, 200);
        page.click(applet.butt);                            // Reset
        page.choose(page.all(Choice.class).get(1), 2);      // 2.0xlambda
        double longLambda = arrival(applet, 200);
        // Doubling lambda must more than halve the arrival time at node 200.
        assertTrue(longLambda < shortLambda / 2, longLambda + " ms against " + shortLambda);
    }

    @Test
    void theScrollbarsSetZoomAndSpeed() throws Exception {
        page = new Page("applet72a");
        applet72a applet = page.applet();
        arrival(applet, 10);
        page.edt(() -> applet.horiz.setValue(100));
        page.paint();
        // With horiz at 100, dt is 0.02 / 100 = 0.0002.
        assertEquals(0.02 / 100, applet.dt, 1e-12);
        int wide = depolarized(page.paint());
        page.edt(() -> applet.slider1.setValue(400));
        int narrow = depolarized(page.paint());
        assertTrue(narrow * 3 < wide, wide + " px at 80 nodes, " + narrow + " at 400");
    }

    /** Pixels along the cable where the red voltage trace lies above -40 mV. */
    static int depolarized(BufferedImage image) {
        int n = 0;
        for (int x = 21; x < 520; x++)
            if (Page.count(image, 0xff0000, x, 31, x + 1, 85 + 68) > 0) n++;
        return n;
    }
}
