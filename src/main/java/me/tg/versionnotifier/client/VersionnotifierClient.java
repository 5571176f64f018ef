/*
 * Fetches a JSON version manifest in the background, compares its first id with the ids stored in
 * a local text file, and shows a toast on the client thread when that id is not yet stored. One
 * check runs at startup on its own thread, and a scheduled executor repeats it every 60 seconds
 * after a 60 second delay. On the first run the file is only created, with no toast.
 */
package me.tg.versionnotifier.client;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.stream.Collectors;

import net.fabricmc.api.ClientModInitializer;
import net.fabricmc.api.EnvType;
import net.fabricmc.api.Environment;
import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_370;

@Environment(EnvType.CLIENT)
public class VersionnotifierClient implements ClientModInitializer {
    /**
     * Relative path, so it resolves against the process working directory.
     */
    private static final String KNOWN_VERSIONS_FILE = "known_versions.txt";
    /**
     * Read once at class load; the system property replaces the default URL.
     */
    private static final String VERSION_MANIFEST = System.getProperty("versionnotifier.manifest", "https://piston-meta.mojang.com/mc/game/version_manifest_v2.json");
    private class_310 client;
    @Override
    public void onInitializeClient() {
        // Set before either check starts, so background runs can hand the toast to this object via
        // execute.
        client = class_310.method_1551();
        // Check immediately on startup
        new Thread(() -> checkForNewVersion(true)).start();
        // Schedule periodic checks
        Executors.newSingleThreadScheduledExecutor().scheduleAtFixedRate(
                () -> checkForNewVersion(false), 60, 60, TimeUnit.SECONDS);
    }
    /**
     * isStartup only chooses the toast title.
     */
    private void checkForNewVersion(boolean isStartup) {
        try {
            // Fetch version manifest
            JsonObject manifest;
            try (InputStreamReader reader = new InputStreamReader(new URL(VERSION_MANIFEST).openStream())) {
                manifest = JsonParser.parseReader(reader).getAsJsonObject();
            }
            JsonArray versionsJson = manifest.getAsJsonArray("versions");
            // Extract the latest version names
            List<String> latestVersions = versionsJson.asList().stream()
                    .map(e -> e.getAsJsonObject().get("id").getAsString())
                    .collect(Collectors.toList());
            Path file = Path.of(KNOWN_VERSIONS_FILE);
            boolean showToast = false;
            // An empty versions array throws here and is caught below, so the file is not written.
            String newest = latestVersions.get(0); // The first entry in the manifest is treated as the newest
            if (!Files.exists(file)) {
                // File doesn't exist, save the current list
                Files.write(file, latestVersions);
            } else {
                // File exists; compare the current version with stored ones
                List<String> known = Files.readAllLines(file);
                // Example: the file holds 1.20 and older ids, and the manifest lists 1.21 first,
                // so a toast is shown and the file is replaced; the next run finds 1.21 and stays
                // quiet.
                if (!known.contains(newest)) {
                    // The newest version is new
                    showToast = true;
                    Files.write(file, latestVersions);
                }
            }
            // Show toast on the client thread if a new version is detected
            if (showToast && client != null) {
                String title = isStartup ? "A new version has been released while you were gone" :
                        "A new version has been released";
                client.execute(() -> {
                    class_370 toast = new class_370(
                            class_370.class_9037.field_47583, // Display type
                            class_2561.method_43470(title),   // Title
                            class_2561.method_43470(newest)); // Description
                    client.method_1566().method_1999(toast);
                });
            }
        } catch (Exception e) {
            // Catching here keeps an exception from escaping the scheduled task, which would
            // cancel its later runs.
            e.printStackTrace();
        }
    }
}
