package de.telbevia.simpleEdit.util;

import java.util.ArrayList;
import java.util.List;

public final class Tab {

    private Tab() {
        // Utility class
    }

    /**
     * Options that start with the typed text, ignoring case, in the given order; "" keeps all.
     */
    public static List<String> filter(String typed, String... options) {
        String prefix = typed.toLowerCase();
        List<String> out = new ArrayList<>();
        for (String option : options) {
            if (option.toLowerCase().startsWith(prefix)) out.add(option);
        }
        return out;
    }
}
