/*
 * Checks the applets that read score:text lines over HTTP. A local HttpServer on port 80 serves a
 * map of paths to texts and returns 404 with no body for any path not in the map. Each test opens
 * an applet and compares its first text area (the raw file), its second (the numbers), and its
 * labels after the first two. A line starting with # appears in the raw text but not among the
 * numbers.
 */
import static org.junit.jupiter.api.Assertions.*;

import com.sun.net.httpserver.HttpServer;
import java.awt.Label;
import java.awt.TextArea;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.List;
import java.util.Map;
import java.util.stream.Collectors;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

/** The readers fetch roster.example and course.example, which stubs/hosts points at this machine. */
class DataReadersTest {
    HttpServer server;
    Page page;

    @AfterEach
    void close() {
        page.close();
        server.stop(0);
    }

    /** Serves the files on port 80 as the readers' web server did, then opens the page. */
    Page open(String name, Map<String, String> files) throws Exception {
        // The server is started before new Page because the asserts read the results as soon as
        // open returns, with no wait.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
        server.createContext("/", exchange -> {
            String file = files.get(exchange.getRequestURI().getPath());
            byte[] body = file == null ? new byte[0] : file.getBytes("UTF-8");
            // A length of -1 sends a 404 with no body; for 200 the length is the UTF-8 byte count,
            // not the character count.
            exchange.sendResponseHeaders(file == null ? 404 : 200, file == null ? -1 : body.length);
            try (OutputStream out = exchange.getResponseBody()) { out.write(body); }
        });
        server.start();
        page = new Page(name);
        return page;
    }

    List<String> labels() {
        // skip(2) drops the first two labels, so the expected lists start at the third.
        return page.all(Label.class).stream().map(Label::getText).skip(2).collect(Collectors.toList());
    }

    String raw() { return page.all(TextArea.class).get(0).getText(); }
    String names() { return page.all(TextArea.class).get(1).getText(); }

    @Test
    void readRosterSumsTheScoresLineByLine() throws Exception {
        open("ReadRoster", Map.of("/data.txt", "# score:student\n2.5:Ann\n4:Ben\n"));
        assertEquals("# score:student\n2.5:Ann\n4:Ben\n", raw());
        assertEquals("2.5\n4\n", names());
        // Running sums: 0 before the first line, then 0 + 2.5 = 2.5, then 2.5 + 4 = 6.5.
        assertEquals(List.of("v(0.0)", "v(2.5)", "v(6.5)"), labels());
    }

    @Test
    void readRosterTakesARosterOfMoreThanTwentyLines() throws Exception {
        open("ReadRoster", Map.of("/data.txt", "1:s\n".repeat(30)));
        assertEquals("1\n".repeat(30), names());
        assertEquals("v(30.0)", labels().get(29));
    }

    @Test
    void readdCountsTheLines() throws Exception {
        open("Readd", Map.of("/data.txt", "# score:student\n2.5:Ann\n4:Ben\n1:Cy\n"));
        assertEquals("2.5\n4\n1\n", names());
        assertEquals(List.of("v(4)"), labels());
        assertEquals(7.5, ((Readd) page.applet()).sum);
    }

    @Test
    void readnFillsBothGridsFrom28800Lines() throws Exception {
        StringBuilder file = new StringBuilder();
        for (int line = 0; line < 28800; line++) file.append(line % 1000).append(":p\n");
        open("Readn", Map.of("/data.txt", file.toString()));
        Readn applet = page.applet();
        assertEquals(List.of("i120j120ii28800"), labels(), raw());
        assertEquals(125 % 1000, applet.phx[1][5]);
        assertEquals((14400 + 119 * 120 + 119) % 1000, applet.phy[119][119]);
    }

    @Test
    void counterShowsTheRunningSum() throws Exception {
        open("counter", Map.of("/counter.txt", "3:first visit\n4:second visit\n"));
        assertEquals("3:first visit\n4:second visit\n", raw());
        assertEquals(List.of("i0sum3.0", "i1sum7.0", "i2j0ii0"), labels());
    }

    @Test
    void aMissingFileOrAWordForANumberIsReportedNotSummed() throws Exception {
        open("ReadRoster", Map.of());
        assertTrue(raw().startsWith("IOException: java.io.FileNotFoundException: http://roster.example/data.txt"), raw());
        assertEquals(List.of(), labels());
        close();

        open("counter", Map.of("/counter.txt", "3:first\nmany:second\n4:third\n"));
        assertEquals(List.of("i0sum3.0"), labels(), "summing stops at the word");
        assertTrue(raw().endsWith("many:second\nException: java.lang.NumberFormatException: For input string: \"many\"\n"), raw());
    }
}
