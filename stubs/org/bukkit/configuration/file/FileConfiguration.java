// Stand-in for the Bukkit API (no registry serves it): a YAML file read and written with SnakeYAML,
// whose dotted paths such as "a.b.c" lead into nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.LinkedHashMap;
import java.util.Map;

import org.bukkit.configuration.InvalidConfigurationException;
import org.yaml.snakeyaml.DumperOptions;
import org.yaml.snakeyaml.Yaml;
import org.yaml.snakeyaml.error.YAMLException;

public class FileConfiguration {
    private final Map<String, Object> root = new LinkedHashMap<>();

    /** Replaces the content with the file's; an empty file is an empty configuration. */
    @SuppressWarnings("unchecked")
    public void load(File file) throws IOException, InvalidConfigurationException {
        String text = Files.readString(file.toPath(), StandardCharsets.UTF_8);
        Object data;
        try {
            data = new Yaml().load(text);
        } catch (YAMLException e) {
            throw new InvalidConfigurationException(file + " is not valid YAML", e);
        }
        if (data != null && !(data instanceof Map)) {
            throw new InvalidConfigurationException(file + " does not hold a map of keys", null);
        }
        root.clear();
        if (data != null) {
            root.putAll((Map<String, Object>) data);
        }
    }

    public void save(File file) throws IOException {
        DumperOptions options = new DumperOptions();
        options.setDefaultFlowStyle(DumperOptions.FlowStyle.BLOCK);
        // Bukkit's save creates missing parent folders first; this stub does not, so saving into a
        // missing folder throws.
        Files.writeString(file.toPath(), new Yaml(options).dump(root), StandardCharsets.UTF_8);
    }

    @SuppressWarnings("unchecked")
    public void set(String path, Object value) {
        Map<String, Object> section = root;
        String[] keys = path.split("\\.");
        for (int i = 0; i < keys.length - 1; i++) {
            Object child = section.get(keys[i]);
            if (!(child instanceof Map)) {
                child = new LinkedHashMap<String, Object>();
                section.put(keys[i], child);
            }
            section = (Map<String, Object>) child;
        }
        // Bukkit removes the key when value is null; this stub stores the null, so save writes it
        // out.
        section.put(keys[keys.length - 1], value);
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public String getString(String path, String def) {
        Object value = get(path);
        return value != null ? value.toString() : def;
    }

    public long getLong(String path, long def) {
        Object value = get(path);
        return value instanceof Number ? ((Number) value).longValue() : def;
    }

    public boolean getBoolean(String path, boolean def) {
        Object value = get(path);
        return value instanceof Boolean ? (Boolean) value : def;
    }
}
