// Stand-in for FML's FMLPaths: the run folder and its config folder.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;

public enum FMLPaths {
    GAMEDIR(""), CONFIGDIR("config");

    private static Path root = Path.of(System.getProperty("standin.gameDir", "run")).toAbsolutePath();
    private final String relative;

    FMLPaths(String relative) { this.relative = relative; }

    public Path get() { return root.resolve(relative); }

    /** Loader: points every path at {@code gameDir} and creates the folders. */
    public static void loadAbsolutePaths(Path gameDir) {
        root = gameDir.toAbsolutePath();
        try {
            for (FMLPaths p : values()) Files.createDirectories(p.get());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
