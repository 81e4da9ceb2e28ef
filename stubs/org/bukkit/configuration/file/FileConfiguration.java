// Stand-in: Spigot server API.
package org.bukkit.configuration.file;

import java.util.Map;

public class FileConfiguration {
    private final Map<String, Object> values;

    public FileConfiguration(final Map<String, Object> values) {
        this.values = values;
    }

    /**
     * The deep flag is ignored, unlike Spigot.
     */
    public Map<String, Object> getValues(final boolean deep) {
        return values;
    }
}
