/*
 * Records which files and folders under the game folder were recently created, changed or deleted,
 * and lists them in an in-game screen where clicking a row opens that entry's folder. At client
 * start it loads the saved list from showmewhatyoudo.json and starts a background watcher thread
 * for each of config, screenshots, the root itself and saves that exists. It also registers the
 * key binding and a shutdown hook that writes the list back. Watcher threads and the screen share
 * the static updatedFiles list, which is kept newest first with one entry per path. The screen
 * shows one page of that list and builds a new FileUpdateScreen for each page change or clear.
 */
package soldatro.kt;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.awt.Desktop;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Reader;
import java.io.Writer;
import java.lang.reflect.Type;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.StandardWatchEventKinds;
import java.nio.file.WatchEvent;
import java.nio.file.WatchKey;
import java.nio.file.WatchService;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.fabricmc.fabric.api.client.event.lifecycle.v1.ClientTickEvents;
import net.fabricmc.fabric.api.client.keybinding.v1.KeyBindingHelper;
import net.minecraft.class_2561;
import net.minecraft.class_304;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_4185;
import net.minecraft.class_437;

@Environment(EnvType.CLIENT)
public class ShowMeWhatYouDoClient implements ClientModInitializer {

    private static class_304 openGuiKey;

    /**
     * Watcher threads write this list and the screen reads it while building rows, and the
     * copy-on-write list lets reads go on while a watcher edits it. Index 0 is the most recent
     * change, and paths are relative to mcRoot with '/' separators.
     */
    private static final CopyOnWriteArrayList<FileChangeEntry> updatedFiles = new CopyOnWriteArrayList<>();
    /**
     * Guards against a second call starting duplicate threads, key bindings and shutdown hooks.
     */
    private static boolean watcherStarted = false;
    /**
     * The save file sits directly in the root folder, so the root watcher reports its own writes
     * as "showmewhatyoudo.json", which addOrUpdateFileEntry drops.
     */
    private static final Path saveFile = Paths.get(
            class_310.method_1551().field_1697.getAbsolutePath(),
            "showmewhatyoudo.json"
    );
    /**
     * Upper bound only; the screen lowers it when too few rows fit its height.
     */
    private static final int ENTRIES_PER_PAGE = 10;
    /**
     * Assigned before any watcher starts; every stored path is relative to it.
     */
    private static Path mcRoot;

    @Override
    public void onInitializeClient() {
        if (!watcherStarted) {
            watcherStarted = true;
            mcRoot = class_310.method_1551().field_1697.toPath();
            // Runs before the watchers start, so the list holds only the saved entries, in their
            // saved order, when the first change arrives.
            loadConfig();
            startWatcher("config");
            startWatcher("screenshots");
            // The empty name resolves to mcRoot itself, so this thread reports direct children of
            // the root, including the config and screenshots folders as entries of their own.
            startWatcher("");
            startSavesWatcher("saves");

            // Register key binding to open the updated files GUI
            openGuiKey = KeyBindingHelper.registerKeyBinding(
                    new class_304("key.main_gui", 75, "category.show_me_what_you_did")
            );

            // Tick event handler to open GUI when key bound is pressed
            ClientTickEvents.END_CLIENT_TICK.register(client -> {
                while (openGuiKey.method_1436()) {
                    client.method_1507(new FileUpdateScreen(client.field_1755, 0));
                }
            });

            // The list reaches disk only at JVM exit, so changes made during play, including
            // Clear, are written then.
            Runtime.getRuntime().addShutdownHook(new Thread(ShowMeWhatYouDoClient::saveConfig));
        }
    }

    /**
     * A WatchService reports only direct children of the registered folder, so files inside nested
     * folders produce no event of their own on this thread.
     */
    private void startWatcher(String subfolder) {
        Path watchPath = mcRoot.resolve(subfolder);
        // A missing folder gets no thread, and creating it later does not start one.
        if (!Files.exists(watchPath)) return;

        new Thread(() -> {
            try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
                watchPath.register(watchService,
                        StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_MODIFY,
                        StandardWatchEventKinds.ENTRY_DELETE);
                while (true) {
                    // Blocks until the folder has events; the loop ends only when take is
                    // interrupted or registration fails, and then the trace is printed and the
                    // thread ends.
                    WatchKey key = watchService.take();
                    for (WatchEvent<?> event : key.pollEvents()) {
                        WatchEvent.Kind<?> kind = event.kind();
                        // An overflow event carries no path, so changes lost since the last poll
                        // are simply skipped.
                        if (kind == StandardWatchEventKinds.OVERFLOW) continue;
                        Path changedRel = (Path) event.context();
                        Path fullPath = watchPath.resolve(changedRel);
                        Path relative;
                        String displayPath;
                        // The saves folder and anything under it are skipped here, so the saves
                        // watcher is the only source of entries under that folder.
                        if (fullPath.startsWith(mcRoot.resolve("saves"))) {
                            continue; // skip these here, handled by other watcher
                        } else {
                            // For example, mcRoot/screenshots/a.png becomes "screenshots/a.png",
                            // with Windows backslashes turned into '/'.
                            relative = mcRoot.relativize(fullPath.toAbsolutePath());
                            displayPath = relative.toString().replace('\\', '/');
                        }
                        addOrUpdateFileEntry(displayPath);
                    }
                    // Without the reset the key is not signalled again, and take would never
                    // return for this folder.
                    key.reset();
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }, "FileWatcher-" + subfolder).start();
    }

    /**
     * Records changes at world-folder level: an event for a folder directly in saves records that
     * folder, and any other event records its parent.
     */
    private void startSavesWatcher(String subfolder) {
        Path savesPath = mcRoot.resolve(subfolder);
        if (!Files.exists(savesPath)) return;

        new Thread(() -> {
            try (WatchService watchService = FileSystems.getDefault().newWatchService()) {
                savesPath.register(watchService,
                        StandardWatchEventKinds.ENTRY_CREATE,
                        StandardWatchEventKinds.ENTRY_MODIFY,
                        StandardWatchEventKinds.ENTRY_DELETE);

                while (true) {
                    WatchKey key = watchService.take();
                    for (WatchEvent<?> event : key.pollEvents()) {
                        WatchEvent.Kind<?> kind = event.kind();
                        if (kind == StandardWatchEventKinds.OVERFLOW) continue;
                        Path changedRel = (Path) event.context();
                        Path fullPath = savesPath.resolve(changedRel).toAbsolutePath();
                        // A deleted world folder no longer exists, so it takes the else branch and
                        // is recorded as its parent, "saves".
                        if (Files.isDirectory(fullPath)) {
                            Path relative = mcRoot.relativize(fullPath);
                            String displayPath = relative.toString().replace('\\', '/');
                            addOrUpdateFileEntry(displayPath);
                        } else {
                            // Events name direct children of saves, so the parent is savesPath
                            // itself and a file such as saves/x.txt is recorded as "saves".
                            Path parentFolder = fullPath.getParent();
                            if (parentFolder != null && parentFolder.startsWith(savesPath)) {
                                Path relative = mcRoot.relativize(parentFolder);
                                String displayPath = relative.toString().replace('\\', '/');
                                addOrUpdateFileEntry(displayPath);
                            }
                        }
                    }
                    key.reset();
                }
            } catch (IOException | InterruptedException e) {
                e.printStackTrace();
            }
        }, "SavesWatcher-" + subfolder).start();
    }

    /**
     * Moves the path to the front: any older entry for it is removed and a new one with the
     * current time is inserted at index 0, so repeated edits of one file keep a single row.
     */
    private static void addOrUpdateFileEntry(String path) {
        if (path.equals("showmewhatyoudo.json")) return; // ignore config file itself
        updatedFiles.removeIf(e -> e.path.equals(path));
        updatedFiles.add(0, new FileChangeEntry(path, System.currentTimeMillis()));
    }

    private static void saveConfig() {
        try (Writer writer = new FileWriter(saveFile.toFile())) {
            Gson gson = new Gson();
            // Writes a JSON array of objects with path and timestamp fields, in list order.
            gson.toJson(updatedFiles, writer);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private static void loadConfig() {
        if (!Files.exists(saveFile)) return;
        try (Reader reader = new FileReader(saveFile.toFile())) {
            Gson gson = new Gson();
            Type type = new TypeToken<List<FileChangeEntry>>() {}.getType();
            // Gson returns null when the file is empty, hence the check below.
            List<FileChangeEntry> saved = gson.fromJson(reader, type);
            if (saved != null) {
                updatedFiles.addAll(saved);
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Environment(EnvType.CLIENT)
    static class FileChangeEntry {
        final String path;
        /**
         * Milliseconds since the epoch; the screen shows only the clock time.
         */
        final long timestamp;

        public FileChangeEntry(String path, long timestamp) {
            this.path = path;
            this.timestamp = timestamp;
        }
    }

    @Environment(EnvType.CLIENT)
    static class FileUpdateScreen extends class_437 {
        private final class_437 parent;
        /**
         * A 12-hour clock time with no date, so entries from different days can show the same
         * time.
         */
        private final SimpleDateFormat timeFormat = new SimpleDateFormat("h:mm:ss a");
        /**
         * Zero-based; the page label shows it plus one.
         */
        private final int currentPage;

        protected FileUpdateScreen(class_437 parent, int page) {
            super(class_2561.method_30163("Updated Files"));
            this.parent = parent;
            this.currentPage = page;
        }

        @Override
        protected void method_25426() {
            // y is the top of the next row; rows sit 25 apart and must stay at or above 60 from
            // the bottom, leaving room for the button row at height minus 35.
            int y = 30;
            // A page holds the rows that fit above the buttons, at most ENTRIES_PER_PAGE. With 10
            // per page, page 2 shows indices 20 to 29, and endIndex stops early on a short last page.
            int entriesPerPage = Math.max(1, Math.min(ENTRIES_PER_PAGE, (field_22790 - 60 - y) / 25 + 1));
            int startIndex = currentPage * entriesPerPage;
            int endIndex = Math.min(startIndex + entriesPerPage, updatedFiles.size());

            for (int i = startIndex; i < endIndex; i++) {
                FileChangeEntry entry = updatedFiles.get(i);
                if (y > field_22790 - 60) break;

                String time = timeFormat.format(new Date(entry.timestamp));
                String text = String.format("%s - %s", time, shorten(entry.path));

                method_37063(
                        class_4185.method_46430(class_2561.method_30163(text), btn -> {
                            try {
                                // Each button keeps its own entry. "screenshots/a.png" opens the
                                // screenshots folder, "saves/World" opens saves, and a top-level
                                // "config" opens the game folder itself.
                                Path fullPath = mcRoot.resolve(entry.path);
                                File target = fullPath.toFile();
                                File parentFolder = target.getParentFile();

                                // Where Desktop is not supported, a click does nothing.
                                if (Desktop.isDesktopSupported()) {
                                    // Always open the direct parent folder if it exists
                                    if (parentFolder != null && parentFolder.exists()) {
                                        Desktop.getDesktop().open(parentFolder);
                                    } else {
                                        // If parent folder doesn't exist, try opening the file itself
                                        Desktop.getDesktop().open(target);
                                    }
                                }
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                        }).method_46433(10, y).method_46437(400, 20).method_46431()
                );

                y += 25;
            }

            // Pagination buttons
            String pageNumText = "Page " + (currentPage + 1) + " / " + ((updatedFiles.size() + entriesPerPage - 1) / entriesPerPage);
            // A label shown as a button; its click action is empty.
            method_37063(class_4185.method_46430(class_2561.method_30163(pageNumText), btn -> {}).method_46433(field_22789 / 2 - 50, field_22790 - 35).method_46437(100, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_30163("Previous"), btn -> {
                // On page 0 the click does nothing.
                if (currentPage > 0) {
                    field_22787.method_1507(new FileUpdateScreen(parent, currentPage - 1));
                }
            }).method_46433(10, field_22790 - 35).method_46437(100, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_30163("Next"), btn -> {
                // Only moves on when the next page has an entry: at 10 per page with 20 entries,
                // page 1 stays put since 20 < 20 is false.
                if ((currentPage + 1) * entriesPerPage < updatedFiles.size()) {
                    field_22787.method_1507(new FileUpdateScreen(parent, currentPage + 1));
                }
            }).method_46433(115, field_22790 - 35).method_46437(100, 20).method_46431());
            method_37063(class_4185.method_46430(class_2561.method_30163("Clear"), btn -> {
                // Empties the shared list in memory only; the shutdown hook later writes the empty
                // list.
                updatedFiles.clear();
                field_22787.method_1507(new FileUpdateScreen(parent, 0));
            }).method_46433(field_22789 - 110, field_22790 - 35).method_46437(100, 20).method_46431());
        }

        @Override
        public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
            // Drawn before the call to super, so whatever super draws lands on top of this
            // background and title.
            context.method_25296(0, 0, field_22789, field_22790, 0xC0101010, 0xD0101010);
            context.method_27534(field_22793, field_22785, field_22789 / 2, 10, 0xFFFFFF);
            super.method_25394(context, mouseX, mouseY, delta);
        }

        /**
         * Keeps the end of the path, where the file name is. A 75-character path becomes "..."
         * plus its last 60 characters, 63 in all.
         */
        private String shorten(String path) {
            int maxLen = 60;
            if (path.length() <= maxLen) return path;
            return "..." + path.substring(path.length() - maxLen);
        }
    }
}
