// Stand-in for FML's ModConfig: a spec bound to a TOML file in the run's config folder.
package net.neoforged.fml.config;

import java.nio.file.Path;
import java.util.Locale;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;
import com.electronwill.nightconfig.toml.TomlFormat;

import net.neoforged.neoforge.common.ModConfigSpec;

public class ModConfig {
    public enum Type {
        COMMON, CLIENT, SERVER, STARTUP;

        public String extension() { return name().toLowerCase(Locale.ROOT); }
    }

    private final ModConfigSpec spec;
    private final String fileName;

    public ModConfig(ModConfigSpec spec, String fileName) {
        this.spec = spec;
        this.fileName = fileName;
    }

    public ModConfigSpec getSpec() { return spec; }
    public String getFileName() { return fileName; }

    /** Loader: reads (or creates) the file under {@code dir}, corrects it against the spec and binds it. */
    public Path load(Path dir) {
        // SERVER files load from the given folder too, unlike FML, which keeps them per world.
        Path file = dir.resolve(fileName);
        CommentedFileConfig config = CommentedFileConfig.builder(file, TomlFormat.instance())
                .preserveInsertionOrder().sync().build();
        config.load();
        spec.acceptConfig(config);
        return file;
    }
}
