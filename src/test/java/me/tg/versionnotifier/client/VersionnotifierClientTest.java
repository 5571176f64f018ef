/*
 * Starts the client's main class in a child JVM against a manifest file written in the temp
 * folder, then checks the toast lines it prints and the ids it saves to known_versions.txt. start
 * writes the manifest through serve before launching and passes its file URI as a system property.
 * serve can be called again while a process runs, to change what a later check reads. stop kills
 * every child process after each test.
 */
package me.tg.versionnotifier.client;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.Timeout;
import org.junit.jupiter.api.io.TempDir;

class VersionnotifierClientTest {
    @TempDir
    Path dir;

    // Each start is the stand-in client in its own JVM, with the test's folder as working directory.
    Process start(String versions) throws Exception {
        serve(versions);
        return new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-cp", System.getProperty("java.class.path"),
                "-Dversionnotifier.manifest=" + dir.resolve("manifest.json").toUri(), "net.minecraft.class_310")
                .directory(dir.toFile()).start();
    }

    void serve(String versions) throws Exception {
        // Wraps the given JSON objects in a versions array; an empty string gives an empty array.
        Files.writeString(dir.resolve("manifest.json"), "{\"versions\":[" + versions + "]}");
    }

    static String line(InputStream stream) throws Exception {
        // Blocks until the child prints a full line or closes the stream; the test's timeout
        // bounds the wait.
        return new BufferedReader(new InputStreamReader(stream)).readLine();
    }

    @AfterEach
    void stop() {
        // Destroys every descendant, so no child JVM outlives the test.
        ProcessHandle.current().descendants().forEach(ProcessHandle::destroy);
    }

    @Test
    @Timeout(30)
    void firstStartRecordsBaselineAndLaterStartToastsWhatCameWhileAway() throws Exception {
        Path known = dir.resolve("known_versions.txt");
        Process first = start("{\"id\":\"b\"},{\"id\":\"a\"}");
        // Polls until the first run has saved both ids in manifest order; the exists check comes
        // first because readAllLines throws on a missing file.
        while (!Files.exists(known) || !Files.readAllLines(known).equals(List.of("b", "a"))) {
            Thread.sleep(100);
        }
        assertEquals(0, first.getInputStream().available());

        Process away = start("{\"id\":\"c\"},{\"id\":\"a\"}");
        assertEquals("A new version has been released while you were gone: c", line(away.getInputStream()));
        assertEquals(List.of("c", "a"), Files.readAllLines(known));

        Process same = start("{\"id\":\"c\"}");
        // Gives the third process time to run its check before asserting it printed nothing.
        Thread.sleep(3000);
        assertEquals(0, same.getInputStream().available());
        assertEquals(List.of("c", "a"), Files.readAllLines(known));
    }

    @Test
    @Timeout(90)
    void failedCheckShowsNothingAndThePeriodicCheckToastsANewVersion() throws Exception {
        Path known = Files.write(dir.resolve("known_versions.txt"), List.of("a"));
        Process client = start("");
        // An empty versions array makes the check fail, which the client reports on standard error
        // while leaving the saved ids as they were.
        assertTrue(line(client.getErrorStream()).contains("IndexOutOfBoundsException"));
        assertEquals(List.of("a"), Files.readAllLines(known));

        // Rewriting the manifest while the same process runs lets its later periodic check see b.
        serve("{\"id\":\"b\"},{\"id\":\"a\"}");
        assertEquals("A new version has been released: b", line(client.getInputStream()));
    }
}
