/*
 * Opens a YAML config bound to its file. The IOException that createNewFile or load may throw
 * escapes unchecked through @SneakyThrows, so callers declare none.
 */
package de.selranex.lptablistv2.utils;

import de.selranex.lptablistv2.LPTabListV2;

import java.io.File;

import lombok.SneakyThrows;

public class ConfigUtil {
    // Loads <data folder>/<name>.yml, made when missing.
    @SneakyThrows
    public static SConfig getConfig(String name) {
        File folder = LPTabListV2.getInstance().getDataFolder();
        folder.mkdirs();
        File file = new File(folder, name + ".yml");
        file.createNewFile();

        SConfig config = new SConfig(file);
        config.load(file);
        return config;
    }
}
