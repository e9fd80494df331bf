/*
 * Opens heart.html through AppletHost, keeps the first applet as the heart view and the second as
 * the controls, and drives both on the event thread. Each action runs inside invokeAndWait, so its
 * effects are complete when the method returns. paint() renders the view through update() into an
 * image that count() scans. close() leaves slice mode if the segment window is open, then disposes
 * the frame that holds the heart applet.
 */
package lanrerio;

import java.applet.Applet;
import java.awt.Checkbox;
import java.awt.Component;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.List;

/** heart.html opened through AppletHost (in the unnamed package, so reached by name), and driven as a user would. */
class HeartPage {
    final HeartApplet heart;
    final ControlsApplet controls;

    @SuppressWarnings("unchecked")
    HeartPage() throws Exception {
        List<Applet> applets = (List<Applet>) Class.forName("AppletHost").getMethod("open", String.class)
            .invoke(null, "target/classes/heart.html");
        // The order of the applet tags in the page fixes these indices, and a different order
        // would fail the casts.
        heart = (HeartApplet) applets.get(0);
        controls = (ControlsApplet) applets.get(1);
    }

    static void edt(Runnable task) {
        try {
            EventQueue.invokeAndWait(task);
        } catch (Exception e) {
            // For a task that throws, invokeAndWait wraps the failure, so the cause is rethrown
            // unchecked and the test reports the task's own error.
            throw new RuntimeException(e.getCause());
        }
    }

    void load() {
        edt(() -> heart.btnLoad.doClick());
    }

    void drag(int x0, int y0, int x1, int y1) {
        edt(() -> {
            // A press at the start point followed by a single drag to the end point makes the
            // whole move one step, and no release is sent.
            heart.dispatchEvent(new MouseEvent(heart, MouseEvent.MOUSE_PRESSED, 0, InputEvent.BUTTON1_DOWN_MASK, x0, y0, 1, false, MouseEvent.BUTTON1));
            heart.dispatchEvent(new MouseEvent(heart, MouseEvent.MOUSE_DRAGGED, 0, InputEvent.BUTTON1_DOWN_MASK, x1, y1, 0, false, MouseEvent.BUTTON1));
        });
    }

    void check(Checkbox box, boolean state) {
        edt(() -> {
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                                            state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    /** The view as HeartApplet.update() draws it. */
    BufferedImage paint() {
        BufferedImage image = new BufferedImage(heart.getWidth(), heart.getHeight(), BufferedImage.TYPE_INT_RGB);
        // update() rather than paint() is called, so the image matches what the heart applet draws
        // when it refreshes itself.
        edt(() -> heart.update(image.getGraphics()));
        return image;
    }

    /** Pixels of the view whose colour passes the test. */
    static int count(BufferedImage image, java.util.function.IntPredicate rgb) {
        // Every pixel is masked to its 24 RGB bits before the test, so alpha does not affect the
        // result.
        int n = 0;
        for (int x = 0; x < image.getWidth(); x++)
            for (int y = 0; y < image.getHeight(); y++)
                if (rgb.test(image.getRGB(x, y) & 0xffffff)) n++;
        return n;
    }

    void close() {
        edt(() -> {
            // The slice toggle turns off on a second click, so it is clicked only while
            // Share.segmentWindow is set. Share is static, so this keeps the next page from
            // starting in slice mode.
            if (Share.segmentWindow != null) controls.jtoggle_sliceMode.doClick();
            ((Frame) heart.getParent()).dispose();
        });
    }
}
