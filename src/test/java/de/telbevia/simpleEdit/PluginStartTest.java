package de.telbevia.simpleEdit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import stubhost.ConsoleHost;

/**
 * The plug-in is loaded as the console host loads it, and the player's commands reach it.
 */
class PluginStartTest {

    @Test
    void enablesAnswersCommandsAndDisables(@TempDir Path dir) {
        ConsoleHost host = ConsoleHost.load(Path.of("target/classes"), dir);
        String help = host.input("/help 2");
        assertTrue(help.contains("SimpleEdit v1.0.0 (Commit: dev, Branch: unknown) enabled!"), help);
        assertTrue(help.contains("Page 2/4"), help);
        assertTrue(Files.exists(dir.resolve("plugins/SimpleEdit/config.yml")));
        String sel = host.input("/sel");
        assertTrue(sel.contains("Incomplete selection."), sel);
        host.stop();
    }
}
