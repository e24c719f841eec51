package de.selranex.lptablistv2.utils;

import java.io.File;

import lombok.Getter;
import lombok.RequiredArgsConstructor;
import lombok.SneakyThrows;

import org.bukkit.configuration.file.YamlConfiguration;

/**
 * A YAML configuration bound to its file.
 */
@RequiredArgsConstructor
public class SConfig extends YamlConfiguration {
    @Getter
    private final File file;

    // A value that the admin wrote stays.
    @SneakyThrows
    public void setDefault(String key, Object value) {
        if(!contains(key)) {
            set(key, value);
            save(file);
        }
    }
}
