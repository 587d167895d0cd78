package de.telbevia.simpleEdit;

import java.nio.file.Path;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.io.TempDir;

import stubhost.ConsoleHost;

/**
 * Each test gets a console host that has loaded the plug-in from target/classes, as the host
 * loads a jar, and types its lines as the player.
 */
abstract class HostTest {
    @TempDir
    Path dir;
    ConsoleHost host;

    @BeforeEach
    void load() {
        host = ConsoleHost.load(Path.of("target/classes"), dir);
    }

    @AfterEach
    void stop() {
        host.stop();
    }

    /** Runs the lines in order and returns everything they printed. */
    String run(String... lines) {
        StringBuilder out = new StringBuilder();
        for (String line : lines) out.append(host.input(line));
        return out.toString();
    }
}
