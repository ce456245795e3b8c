// Stand-in for Fabric Loader's FabricLoader (not served here): only the config dir.
package net.fabricmc.loader.api;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public interface FabricLoader {

    /** The config dir is <game dir>/config; the game dir is the working directory unless host.gameDir names another. */
    static FabricLoader getInstance() {
        // A new object per call, unlike Fabric Loader's one shared instance.
        return () -> {
            Path dir = Path.of(System.getProperty("host.gameDir", ".")).resolve("config");
            try {
                return Files.createDirectories(dir);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        };
    }

    Path getConfigDir();
}
