/*
 * Tests the heart viewer end to end through HeartPage; each test opens a fresh page and presses
 * Load first. Most assertions read the static state in Share (objects, parts, amat and blade)
 * after driving controls on the event thread. The tests cover loading and rescaling, rotations by
 * drag and button, layer checkboxes and transparency through pixel colour counts, the screen-Z
 * projection, slice mode with its blade and segment, and a truncated model file. Share outlives
 * every page, so close() after each test and the explicit resets through load() and initMatrixes()
 * keep one test's state out of the next.
 */
package lanrerio;

import static org.junit.jupiter.api.Assertions.*;

import java.awt.image.BufferedImage;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class HeartTest {
    HeartPage page;

    @BeforeEach
    void open() throws Exception {
        page = new HeartPage();
        page.load();
    }

    @AfterEach
    void close() { page.close(); }

    /**
     * The r > 0 condition keeps the black background from counting as grey.
     */
    static boolean grey(int rgb) { int r = rgb >> 16, g = rgb >> 8 & 255, b = rgb & 255; return r > 0 && r == g && g == b; }
    /**
     * Green must exceed both red and blue by more than 30; for example 0x30a030 has 160 against 48
     * and passes.
     */
    static boolean green(int rgb) { int r = rgb >> 16, g = rgb >> 8 & 255, b = rgb & 255; return g > r + 30 && g > b + 30; }

    /**
     * Each row is cloned, so later rotations of amat cannot alter the snapshot.
     */
    static float[][] rotation() {
        float[][] m = new float[4][];
        for (int i = 0; i < 4; i++) m[i] = Share.amat.m[i].clone();
        return m;
    }

    static void assertRotation(float[][] expected, String message) {
        for (int i = 0; i < 4; i++) assertArrayEquals(expected[i], Share.amat.m[i], 1e-5f, message);
    }

    @Test
    void loadReadsTheModelsRescalesThemAndDrawsTheSurfaces() {
        assertEquals(168, Share.objects[0].faces.length);
        assertEquals(80, Share.objects[1].faces.length);
        assertEquals(12, Share.objects[2].edges.length);
        // The parts are the 168 and 80 faces of the first two objects plus the 12 edges of the
        // third.
        assertEquals(168 + 80 + 12, Share.parts.length, "a part a face or fibre; the blade is off");
        // The largest absolute coordinate over all points of the three models must equal 1, so the
        // widest extent touches the bound.
        float max = 0;
        for (int j = 0; j < 3; j++)
            for (MyPoint3D p : Share.objects[j].data)
                max = Math.max(max, Math.max(Math.abs(p.x), Math.max(Math.abs(p.y), Math.abs(p.z))));
        assertEquals(1f, max, 1e-5f, "rescaled into -1..1");
        assertTrue(HeartPage.count(page.paint(), HeartTest::grey) > 5000, "the epicardium");
    }

    @Test
    void aDragRotatesInThePlaneOfTheChosenRadio() {
        page.edt(() -> page.controls.jrbXZ.doClick());
        // 100 of 535 px is 67.3 degrees of a full turn; the check against exactly 67 degrees shows
        // the angle is taken in whole degrees.
        page.drag(300, 300, 300, 200);                     // 100 px up of 535: 67 degrees
        // A rotation about X leaves the first column of amat at (1, 0, 0).
        assertArrayEquals(new float[] {1, 0, 0}, new float[] {Share.amat.m[0][0], Share.amat.m[1][0], Share.amat.m[2][0]}, 1e-6f, "about X");
        assertEquals(Math.cos(Math.toRadians(67)), Share.amat.m[1][1], 1e-6);

        // Loading again returns amat to identity, which the Y check below depends on.
        page.load();
        page.edt(() -> page.controls.jrbYZ.doClick());
        page.drag(300, 300, 300, 200);
        assertArrayEquals(new float[] {0, 1, 0}, new float[] {Share.amat.m[0][1], Share.amat.m[1][1], Share.amat.m[2][1]}, 1e-6f, "about Y");
        assertEquals(Math.cos(Math.toRadians(67)), Share.amat.m[0][0], 1e-6);
    }

    @Test
    void eachRotationButtonTurns15DegreesAndItsPartnerTurnsBack() {
        BufferedImage before = page.paint();
        for (javax.swing.JButton[] pair : new javax.swing.JButton[][] {
                {page.controls.jbtnXPlus, page.controls.jbtnXMinus},
                {page.controls.btnYPlus, page.controls.jbtnYMinus},
                {page.controls.jbtnZPlus, page.controls.jbtnZMinus}}) {
            // Each pair starts from the matrix the previous pair restored.
            float[][] start = rotation();
            page.edt(() -> pair[0].doClick());
            // From identity, a rotation by t has trace 1 + 2 cos t.
            assertEquals(Math.cos(Math.toRadians(15)), (trace(Share.amat.m) - 1) / 2, 1e-5, pair[0].getText() + " turns 15 degrees");
            page.edt(() -> pair[1].doClick());
            assertRotation(start, pair[1].getText() + " turns back");
        }
        // One more X+ turn must change the 600 by 535 pixel view relative to the first paint.
        page.edt(() -> page.controls.jbtnXPlus.doClick());
        assertFalse(java.util.Arrays.equals(before.getRGB(0, 0, 600, 535, null, 0, 600),
                                            page.paint().getRGB(0, 0, 600, 535, null, 0, 600)), "the view turns");
    }

    @Test
    void beforeLoadADragAndTheScrollBarDrawNothing() throws Exception {
        page.close();
        // Share outlives the closed page, so the models must be cleared for the new page to begin
        // unloaded.
        java.util.Arrays.fill(Share.objects, 0, 3, null);  // as a new start has them
        page = new HeartPage();
        page.drag(300, 300, 300, 200);
        page.edt(() -> page.heart.jscrollScreenZ.setValue(-5));
        // Every pixel must stay black.
        assertEquals(0, HeartPage.count(page.paint(), rgb -> rgb != 0));
    }

    @Test
    void aModelThatEndsAmongItsPointsEndsLoadingWithAMessage(@TempDir Path dir) throws Exception {
        // The header announces 3 points, but only one full line and one two-number line follow, so
        // reading runs out inside the points.
        Files.writeString(dir.resolve("cut.txt"), "points 3\n0 0 0\n1 1\n");
        Object3D cut = new Object3D("Cut", 2, java.awt.Color.gray, 0);
        cut.md = new MsgDlg(new java.awt.Frame(), "Object3D", false, "Message");   // not modal: load returns
        URL base = dir.toUri().toURL();
        // Loading runs on its own daemon thread so that a hang cannot block the test; join waits
        // up to 5 s.
        Thread load = new Thread(() -> cut.load(base, "cut.txt"));
        load.setDaemon(true);
        load.start();
        load.join(5000);
        assertFalse(load.isAlive(), "loading ends");
        assertTrue(cut.md.message.getText().startsWith("Could not load Cut"), cut.md.message.getText());
        HeartPage.edt(() -> cut.md.dispose());
    }

    /**
     * This is the sum of the diagonal of the upper 3 by 3 block, the part that holds the rotation.
     */
    static double trace(float[][] m) { return m[0][0] + m[1][1] + m[2][2]; }

    @Test
    void layersLeaveAndReturnAndTransparentShowsTheEndocardium() {
        assertEquals(0, HeartPage.count(page.paint(), HeartTest::green), "the endocardium is hidden inside");
        page.check(page.controls.cbTransparent, true);
        assertTrue(HeartPage.count(page.paint(), HeartTest::green) > 500, "and shows through");
        page.check(page.controls.cbTransparent, false);

        page.check(page.controls.cbEpi, false);
        // Unchecking Epi drops the 168 epicardium faces, leaving 80 + 12 = 92.
        assertEquals(80 + 12, Share.parts.length);
        BufferedImage without = page.paint();
        // The fibres supply the few greys that remain.
        assertTrue(HeartPage.count(without, HeartTest::grey) < 100, "only greys of the fibres");
        assertTrue(HeartPage.count(without, HeartTest::green) > 500);
        page.check(page.controls.cbEpi, true);
        assertEquals(168 + 80 + 12, Share.parts.length);
        page.check(page.controls.cbFibers, false);
        // Fibres off removes the 12 edges, leaving 248.
        assertEquals(168 + 80, Share.parts.length);
        page.check(page.controls.cbFibers, true);
    }

    /** Width in pixels of what the view draws. */
    static int width(BufferedImage image) {
        // On an all-black image, max stays -1 and min stays at the width, so the result is -1 -
        // width.
        int min = image.getWidth(), max = -1;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if ((image.getRGB(x, y) & 0xffffff) != 0) { min = Math.min(min, x); max = Math.max(max, x); }
        return max - min;
    }

    @Test
    void theScreenZScrollBarChangesTheProjection() {
        page.edt(() -> page.heart.jscrollScreenZ.setValue(0));
        int plain = width(page.paint());
        page.edt(() -> page.heart.jscrollScreenZ.setValue(-300));
        assertEquals(-300f, page.heart.share.screenZ);
        // The projection must grow by more than half; for example, a plain width of 200 px must
        // exceed 300.
        assertTrue(width(page.paint()) > plain * 3 / 2, "the screen plane behind the model enlarges it");
    }

    /** The parts in the segment, copied on the event thread, where each paint re-sorts the parts. */
    static List<Part> segment() {
        List<Part> in = new ArrayList<Part>();
        HeartPage.edt(() -> { for (Part p : Share.parts) if (p.inSegment) in.add(new Part(p.objind, p.type, p.indx)); });
        return in;
    }

    @Test
    void sliceOpensTheSegmentWindowAndTheBladeMovesInEachPlane() {
        page.edt(() -> page.controls.jtoggle_sliceMode.doClick());
        assertTrue(Share.segmentWindow.isShowing());
        assertTrue(Share.blade.active);
        // That makes 360 parts while slicing.
        assertEquals(168 + 80 + 12 + 100, Share.parts.length, "the blade's 100 faces join the parts");

        // Horizontal cuts across y, Vertical across x, Sagittal across z.
        javax.swing.JRadioButton[] radios = {page.controls.jrbHorizontal, page.controls.jrbVertical, page.controls.jrbSagittal};
        for (int dir = 0; dir < 3; dir++) {
            javax.swing.JRadioButton radio = radios[dir];
            page.edt(() -> radio.doClick());
            // sliceDir follows the radio order: 0 Horizontal, 1 Vertical, 2 Sagittal.
            assertEquals(dir, HeartApplet.sliceDir, radio.getText());
            // The blade level is (value - 10) / 10, so 15 gives 0.5, 5 gives -0.5 and 13 gives
            // 0.3.
            float level = (page.controls.jScrollBar1.getValue() - 10) / 10f;
            for (MyPoint3D p : Share.blade.data)
                assertEquals(level, new float[] {p.y, p.x, p.z}[dir], 1e-6f, radio.getText() + " blade stays at the scroll bar's level");
            page.edt(() -> page.controls.jScrollBar1.setValue(15));
            float spread = 0;
            for (MyPoint3D p : Share.blade.data) {
                float[] c = {p.y, p.x, p.z};
                assertEquals(0.5f, c[dir], 1e-6f, radio.getText() + " blade at 0.5");
                // A corner at ±1 in both other coordinates gives 1 + 1 = 2, so the maximum shows
                // the blade reaches the plane's corners.
                spread = Math.max(spread, Math.abs(c[(dir + 1) % 3]) + Math.abs(c[(dir + 2) % 3]));
            }
            assertEquals(2f, spread, 1e-5f, radio.getText() + " blade spans -1..1 across its plane");
            List<Part> high = segment();
            page.edt(() -> page.controls.jScrollBar1.setValue(5));
            List<Part> low = segment();
            assertFalse(high.isEmpty() || low.isEmpty(), radio.getText() + " cuts the heart");
            // With the blade at -0.5, every part in the segment has a negative midpoint along the
            // cut axis.
            for (Part p : low) assertTrue(Share.objects[p.objind].midPoint(p.indx, dir) < 0, radio.getText() + " segment at -0.5");
        }
        BufferedImage window = new BufferedImage(300, 300, BufferedImage.TYPE_INT_RGB);
        page.edt(() -> Share.segmentWindow.update(window.getGraphics()));
        assertTrue(HeartPage.count(window, rgb -> rgb != 0) > 200, "the segment window draws the parts near the blade");

        // A reference is kept because Share.segmentWindow is set to null when slicing ends.
        java.awt.Window segmentWindow = Share.segmentWindow;
        page.edt(() -> page.controls.jtoggle_sliceMode.doClick());
        assertNull(Share.segmentWindow);
        assertFalse(segmentWindow.isDisplayable(), "Slice off closes the window");
        assertEquals(168 + 80 + 12, Share.parts.length);
    }

    @Test
    void negativeAnglesTurnAsTheirPositiveComplement() {
        java.util.function.IntConsumer[] axes = {Share::rotateAroundX, Share::rotateAroundY, Share::rotateAroundZ};
        for (java.util.function.IntConsumer axis : axes) {
            for (int angle : new int[] {1, 15, 90, 200, 359}) {
                // The matrix is reset before each rotation, so both results start from identity;
                // for 15, turning by 345 must equal turning by -15.
                page.heart.share.initMatrixes();
                axis.accept(360 - angle);
                float[][] complement = rotation();
                page.heart.share.initMatrixes();
                axis.accept(-angle);
                assertRotation(complement, "-" + angle);
            }
        }
    }

    @Test
    void theBladeIsAnElevenByElevenGridOfTenByTenSquares() {
        for (int dir = 0; dir < 3; dir++) {
            // Setting the direction rebuilds Share.blade, which is then read for that plane.
            page.heart.setSliceDir(dir);
            MyPoint3D[] grid = Share.blade.data;
            // 121 distinct points form an 11 by 11 grid; 11 points spaced 0.2 apart span -1 to 1.
            assertEquals(121, new java.util.HashSet<List<Float>>(
                java.util.Arrays.stream(grid).map(p -> List.of(p.x, p.y, p.z)).toList()).size(), "121 distinct points");
            for (MyFace face : Share.blade.faces) {
                MyPoint3D a = grid[face.pointIndx[0]], c = grid[face.pointIndx[2]];
                // Opposite corners of an in-plane 0.2 square differ by 0.2 in two coordinates, so
                // their L1 distance is 0.4.
                float side = Math.abs(a.x - c.x) + Math.abs(a.y - c.y) + Math.abs(a.z - c.z);
                assertEquals(0.4f, side, 1e-4f, "opposite corners of a 0.2 square: " + face);
            }
        }
    }

    @Test
    void aPartIsInTheSegmentWhenItsMidpointLiesWithinATenthOfTheBlade() {
        page.edt(() -> page.controls.jtoggle_sliceMode.doClick());
        // 13 maps to (13 - 10) / 10 = 0.3.
        page.edt(() -> page.controls.jScrollBar1.setValue(13));   // the blade at 0.3
        List<Part> in = segment();
        assertFalse(in.isEmpty());
        int near = 0;
        for (int j = 0; j < 3; j++)
            for (int i = 0; i < Share.objects[j].getDataSize(); i++) {
                float distance = Math.abs(Share.objects[j].midPoint(i, HeartApplet.sliceDir) - 0.3f);
                // Parts lying exactly 0.1 away are skipped, because float rounding could place
                // them on either side.
                if (Math.abs(distance - 0.1f) < 1e-5f) continue;
                boolean listed = false;
                for (Part p : in) listed |= p.objind == j && p.indx == i;
                // A part must be listed exactly when its midpoint is strictly within 0.1 of the
                // blade.
                assertEquals(distance < 0.1f, listed, "at " + distance);
                if (listed) near++;
            }
        // Equal counts mean each listed part was matched once among the non-boundary parts, so the
        // list holds no extra or repeated entries.
        assertEquals(in.size(), near);
    }
}
