import java.applet.Applet;
import java.awt.Button;
import java.awt.Checkbox;
import java.awt.Choice;
import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Frame;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.TextField;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.ItemEvent;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.awt.image.ImageObserver;
import java.util.ArrayList;
import java.util.List;
import javax.swing.DebugGraphics;

/** Opens a page through AppletHost, as the README does, and drives its applets as a user would. */
class Page {
    final List<Applet> applets;
    final List<String> strings = new ArrayList<String>();
    final List<Image> images = new ArrayList<Image>();

    Page(String name) throws Exception {
        applets = AppletHost.open("target/classes/" + name + ".html");
        // Hidden, an applet's own repaint() posts no paint to the window, so the paints of the test
        // are all the paints there are, in the order the test makes them.
        edt(() -> { for (Applet applet : applets) applet.setVisible(false); });
    }

    @SuppressWarnings("unchecked")
    <T extends Applet> T applet() {
        return (T) applets.get(0);
    }

    /** The components of a kind in the applet, in the order they were added: the order a user sees. */
    <T extends Component> List<T> all(Class<T> kind) {
        List<T> found = new ArrayList<T>();
        collect(applet(), kind, found);
        return found;
    }

    static <T extends Component> void collect(Container container, Class<T> kind, List<T> found) {
        for (Component c : container.getComponents()) {
            if (kind.isInstance(c)) found.add(kind.cast(c));
            if (c instanceof Container) collect((Container) c, kind, found);
        }
    }

    static void edt(Runnable task) {
        try {
            EventQueue.invokeAndWait(task);
        } catch (Exception e) {
            throw new RuntimeException(e.getCause());
        }
    }

    void click(Button button) {
        edt(() -> button.dispatchEvent(new ActionEvent(button, ActionEvent.ACTION_PERFORMED, button.getLabel())));
    }

    /** Types the text into the field and presses Enter. */
    void enter(TextField field, String text) {
        edt(() -> {
            field.setText(text);
            field.dispatchEvent(new ActionEvent(field, ActionEvent.ACTION_PERFORMED, text));
        });
    }

    void choose(Choice choice, int index) {
        edt(() -> {
            choice.select(index);
            choice.dispatchEvent(new ItemEvent(choice, ItemEvent.ITEM_STATE_CHANGED, choice.getItem(index), ItemEvent.SELECTED));
        });
    }

    void check(Checkbox box, boolean state) {
        edt(() -> {
            box.setState(state);
            box.dispatchEvent(new ItemEvent(box, ItemEvent.ITEM_STATE_CHANGED, box.getLabel(),
                                            state ? ItemEvent.SELECTED : ItemEvent.DESELECTED));
        });
    }

    void mouse(int id, int x, int y) {
        Component c = applet();
        edt(() -> c.dispatchEvent(new MouseEvent(c, id, System.currentTimeMillis(), InputEvent.BUTTON1_DOWN_MASK,
                                                 x, y, 1, false, MouseEvent.BUTTON1)));
    }

    /** Graphics that draw on g and note in strings and images what is drawn. */
    Graphics record(Graphics g) {
        return new DebugGraphics(g) {
            public void drawString(String s, int x, int y) {
                strings.add(s);
                super.drawString(s, x, y);
            }
            public boolean drawImage(Image image, int x, int y, ImageObserver observer) {
                images.add(image);
                return super.drawImage(image, x, y, observer);
            }
        };
    }

    /** Runs the applet's paint() on an image of its size, recording what it draws there. */
    BufferedImage paint() {
        Applet applet = applet();
        BufferedImage image = new BufferedImage(applet.getWidth(), applet.getHeight(), BufferedImage.TYPE_INT_RGB);
        strings.clear();
        images.clear();
        edt(() -> {
            Graphics2D g = image.createGraphics();
            g.setBackground(applet.getBackground());       // as the window clears before paint()
            g.clearRect(0, 0, image.getWidth(), image.getHeight());
            applet.paint(record(g));
            g.dispose();
        });
        return image;
    }

    static int count(BufferedImage image, int rgb, int x0, int y0, int x1, int y1) {
        int n = 0;
        for (int x = x0; x < x1; x++)
            for (int y = y0; y < y1; y++)
                if ((image.getRGB(x, y) & 0xffffff) == rgb) n++;
        return n;
    }

    static int[] pixels(BufferedImage image) {
        return image.getRGB(0, 0, image.getWidth(), image.getHeight(), null, 0, image.getWidth());
    }

    void close() {
        Container frame = applets.get(0).getParent();
        edt(() -> {
            for (Applet applet : applets) { applet.stop(); applet.destroy(); }
            ((Frame) frame).dispose();
        });
    }
}
