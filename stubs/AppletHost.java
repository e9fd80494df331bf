/*
 * Stand-in for the Java-enabled browser or applet viewer that hosted these applets; neither exists
 * any more. It opens a page, reads its <applet> tags and their <param> tags, and runs each applet in
 * one window: java -cp target/classes AppletHost target/classes/hh.html
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import java.applet.AudioClip;
import java.awt.Dimension;
import java.awt.EventQueue;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.Image;
import java.awt.Toolkit;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AppletHost implements AppletContext {
    static final Pattern APPLET = Pattern.compile("(?is)<applet\\b([^>]*)>(.*?)</applet>");
    static final Pattern PARAM = Pattern.compile("(?is)<param\\b([^>]*)>");
    static final Pattern ATTRIBUTE = Pattern.compile("(\\w+)\\s*=\\s*(?:\"([^\"]*)\"|'([^']*)'|([^\\s>]+))");

    static {
        // As in the browsers these applets were written for, repaint() on a Swing window (the heart
        // viewer's segment window) reaches its update().
        System.setProperty("swing.handleTopLevelPaint", "false");
    }

    final List<Applet> applets = new ArrayList<Applet>();
    final Map<String, Applet> named = new HashMap<String, Applet>();

    public static void main(String[] args) throws Exception {
        open(args[0]);
    }

    /** Opens the page (a file path or a URL) in a new window and returns its applets, started. */
    public static List<Applet> open(String page) throws Exception {
        URL url = page.contains(":/") ? new URL(page) : new File(page).toURI().toURL();
        String html;
        try (InputStream in = url.openStream()) {
            html = new String(in.readAllBytes(), "ISO-8859-1");
        }
        final AppletHost host = new AppletHost();
        final Frame frame = new Frame(url.getFile());
        frame.setLayout(new FlowLayout(FlowLayout.LEFT, 0, 0));
        Matcher tag = APPLET.matcher(html);
        while (tag.find()) {
            Map<String, String> attributes = attributes(tag.group(1));
            final Map<String, String> params = new HashMap<String, String>();
            Matcher param = PARAM.matcher(tag.group(2));
            while (param.find()) {
                Map<String, String> p = attributes(param.group(1));
                params.put(p.get("name").toLowerCase(), p.get("value"));
            }
            String code = attributes.get("code").replaceAll("\\.class$", "").replace('/', '.');
            final Applet applet = (Applet) Class.forName(code).getDeclaredConstructor().newInstance();
            final URL documentBase = url;
            final URL codeBase = new URL(url, attributes.containsKey("codebase") ? attributes.get("codebase") : "./");
            applet.setStub(new AppletStub() {
                public boolean isActive() { return true; }
                public URL getDocumentBase() { return documentBase; }
                public URL getCodeBase() { return codeBase; }
                public String getParameter(String name) { return params.get(name.toLowerCase()); }
                public AppletContext getAppletContext() { return host; }
                public void appletResize(int width, int height) { }
            });
            applet.setPreferredSize(new Dimension(Integer.parseInt(attributes.get("width")),
                                                  Integer.parseInt(attributes.get("height"))));
            frame.add(applet);
            host.applets.add(applet);
            if (attributes.containsKey("name")) host.named.put(attributes.get("name"), applet);
        }
        frame.addWindowListener(new WindowAdapter() {
            public void windowClosing(WindowEvent e) {
                for (Applet applet : host.applets) { applet.stop(); applet.destroy(); }
                System.exit(0);
            }
        });
        // The applets are displayable before init(), which builds off-screen buffers, and hidden
        // until it ends, so that no paint comes before init(). init() runs on the event thread, so
        // that no layout comes in the middle of it.
        frame.pack();
        EventQueue.invokeAndWait(() -> {
            for (Applet applet : host.applets) { applet.setVisible(false); applet.init(); applet.setVisible(true); }
        });
        frame.validate();
        frame.setVisible(true);
        for (Applet applet : host.applets) applet.start();
        return host.applets;
    }

    static Map<String, String> attributes(String text) {
        Map<String, String> attributes = new HashMap<String, String>();
        Matcher a = ATTRIBUTE.matcher(text);
        while (a.find()) {
            String value = a.group(2) != null ? a.group(2) : a.group(3) != null ? a.group(3) : a.group(4);
            attributes.put(a.group(1).toLowerCase(), value);
        }
        return attributes;
    }

    public AudioClip getAudioClip(URL url) { return null; }
    public Image getImage(URL url) { return Toolkit.getDefaultToolkit().getImage(url); }
    public Applet getApplet(String name) { return named.get(name); }
    public Enumeration<Applet> getApplets() { return Collections.enumeration(applets); }
    public void showDocument(URL url) { }
    public void showDocument(URL url, String target) { }
    public void showStatus(String status) { }
    public void setStream(String key, InputStream stream) { }
    public InputStream getStream(String key) { return null; }
    public Iterator<String> getStreamKeys() { return Collections.<String>emptyIterator(); }
}
