package soldatro.kt;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

/** Runs the mod as a player does: through the stand-in launcher in its own process, one game folder each. */
@Timeout(value = 60, threadMode = Timeout.ThreadMode.SEPARATE_THREAD)
class ShowMeWhatYouDoClientTest {
    @TempDir
    Path game;

    /** A running game; each line sent to it returns the screen it then renders. */
    static class Game implements AutoCloseable {
        final Process process;
        final PrintWriter in;
        final BufferedReader out;
        List<String> screen = List.of();

        /** Starts the game on the folder, in a window of the given width and height if any. */
        Game(Path dir, String... window) throws IOException {
            List<String> command = new ArrayList<>(List.of(Path.of(System.getProperty("java.home"), "bin", "java").toString(),
                    // Headless, so a row's click finds no desktop whatever machine the tests run on.
                    "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), "host.Launcher", dir.toString()));
            command.addAll(List.of(window));
            process = new ProcessBuilder(command).redirectErrorStream(true).start();
            in = new PrintWriter(process.getOutputStream(), true);
            out = new BufferedReader(new InputStreamReader(process.getInputStream()));
        }

        List<String> send(String line) throws IOException {
            in.println(line);
            List<String> lines = new ArrayList<>();
            do lines.add(out.readLine()); while (!lines.get(lines.size() - 1).endsWith(": Clear"));
            return screen = lines;
        }

        List<String> click(String label) throws IOException {
            return send(screen.stream().filter(l -> l.endsWith(": " + label)).findFirst().orElseThrow().split(":")[0]);
        }

        /**
         * Makes the change and presses K until the first rows read as expected, or fails after 10
         * seconds; the change is made again each time, as a watcher may not have started yet.
         */
        void awaitRows(Change change, String... paths) throws Exception {
            for (long end = System.currentTimeMillis() + 10_000; ; Thread.sleep(100)) {
                change.make();
                List<String> rows = rows(send("k"));
                if (rows.size() >= paths.length && rows.subList(0, paths.length).equals(List.of(paths))) return;
                assertTrue(System.currentTimeMillis() < end, "rows " + rows);
            }
        }

        @Override
        public void close() throws Exception {
            in.println("quit");
            assertEquals(0, process.waitFor());
        }
    }

    interface Change {
        void make() throws IOException;
    }

    /** The paths of the screen's rows, checked to read "h:mm:ss a - path". */
    static List<String> rows(List<String> screen) {
        List<String> paths = new ArrayList<>();
        for (String line : screen.subList(1, screen.size() - 4)) {
            assertTrue(line.matches("\\d+: \\d{1,2}:\\d\\d:\\d\\d \\S+ - .+"), line);
            paths.add(line.substring(line.indexOf(" - ") + 3));
        }
        return paths;
    }

    @Test
    void keyKOpensUpdatedFilesOnPageOne() throws Exception {
        try (Game mod = new Game(game)) {
            assertEquals(List.of("Updated Files", "0: Page 1 / 0", "1: Previous", "2: Next", "3: Clear"), mod.send("k"));
        }
    }

    @Test
    void watchersRecordEachChangedPathOnceNewestFirst() throws Exception {
        Files.createDirectories(game.resolve("config"));
        Files.createDirectories(game.resolve("screenshots"));
        Files.createDirectories(game.resolve("saves"));
        try (Game mod = new Game(game)) {
            mod.awaitRows(() -> Files.writeString(game.resolve("config/a.txt"), "a"), "config/a.txt");
            mod.awaitRows(() -> Files.writeString(game.resolve("screenshots/b.png"), "b"),
                    "screenshots/b.png", "config/a.txt");
            mod.awaitRows(() -> Files.writeString(game.resolve("options.txt"), "o"),
                    "options.txt", "screenshots/b.png", "config/a.txt");
            mod.awaitRows(() -> Files.createDirectories(game.resolve("saves/World1")),
                    "saves/World1", "options.txt");
            mod.awaitRows(() -> Files.writeString(game.resolve("saves/x.txt"), "x"),
                    "saves", "saves/World1", "options.txt");
            mod.awaitRows(() -> Files.deleteIfExists(game.resolve("config/a.txt")),
                    "config/a.txt", "saves", "saves/World1", "options.txt", "screenshots/b.png");
            assertEquals(5, rows(mod.screen).size());
        }
    }

    @Test
    void listIsSavedAtExitAndLoadedInOrderAndAnEmptyFileLoadsAsNothing() throws Exception {
        try (Game mod = new Game(game)) {
            mod.awaitRows(() -> Files.writeString(game.resolve("a.txt"), "a"), "a.txt");
            mod.awaitRows(() -> Files.writeString(game.resolve("b.txt"), "b"), "b.txt", "a.txt");
        }
        assertTrue(Files.readString(game.resolve("showmewhatyoudo.json")).contains("b.txt"));
        try (Game mod = new Game(game)) {
            assertEquals(List.of("b.txt", "a.txt"), rows(mod.send("k")));
        }
        Files.writeString(game.resolve("showmewhatyoudo.json"), "");
        try (Game mod = new Game(game)) {
            assertEquals("0: Page 1 / 0", mod.send("k").get(1));
        }
    }

    @Test
    void pagesShortenRowsAndClear() throws Exception {
        String longPath = "config/" + "d/".repeat(30) + "end.txt";
        StringBuilder json = new StringBuilder("[{\"path\":\"" + longPath + "\",\"timestamp\":0}");
        for (int i = 1; i <= 20; i++) json.append(",{\"path\":\"f").append(i).append("\",\"timestamp\":0}");
        Files.writeString(game.resolve("showmewhatyoudo.json"), json.append("]"));
        // A short window fits 7 rows above the buttons, and Next goes on from the 8th entry.
        try (Game mod = new Game(game, "854", "240")) {
            assertEquals(7, rows(mod.send("k")).size());
            assertEquals("f7", rows(mod.click("Next")).get(0));
        }
        try (Game mod = new Game(game)) {
            List<String> first = rows(mod.send("k"));
            assertEquals(10, first.size());
            assertEquals("..." + longPath.substring(longPath.length() - 60), first.get(0));
            assertTrue(mod.screen.contains("10: Page 1 / 3"));
            // A row's click, with no desktop to open its folder, leaves the screen as it was.
            assertEquals(mod.screen, mod.send("0"));
            mod.click("Previous");
            assertTrue(mod.screen.contains("10: Page 1 / 3"));
            assertEquals("f10", rows(mod.click("Next")).get(0));
            mod.click("Next");
            assertTrue(mod.screen.contains("1: Page 3 / 3"));
            mod.click("Next");
            assertTrue(mod.screen.contains("1: Page 3 / 3"));
            assertEquals("f19", rows(mod.click("Previous")).get(9));
            assertEquals(List.of("Updated Files", "0: Page 1 / 0", "1: Previous", "2: Next", "3: Clear"), mod.click("Clear"));
        }
    }
}
