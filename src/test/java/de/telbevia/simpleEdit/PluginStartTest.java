package de.telbevia.simpleEdit;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * The plug-in is loaded as the console host loads it, and the player's commands reach it.
 */
class PluginStartTest extends HostTest {

    @Test
    void enablesAndAnswersCommands() {
        String help = run("/help 2");
        assertTrue(help.contains("SimpleEdit v1.0.0 (Commit: dev, Branch: unknown) enabled!"), help);
        assertTrue(help.contains("Page 2/4"), help);
        assertTrue(Files.exists(dir.resolve("plugins/SimpleEdit/config.yml")));
        String sel = run("/sel");
        assertTrue(sel.contains("Incomplete selection."), sel);
    }
}
