// The stand-in loader's Java agent: boots the real Mixin library as the game's loader does and hands it each class as it loads.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.instrument.ClassFileTransformer;
import java.lang.instrument.Instrumentation;
import java.lang.reflect.Method;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.ProtectionDomain;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;

import org.spongepowered.asm.launch.MixinBootstrap;
import org.spongepowered.asm.mixin.MixinEnvironment;
import org.spongepowered.asm.mixin.Mixins;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.service.MixinService;

import com.electronwill.nightconfig.core.CommentedConfig;
import com.electronwill.nightconfig.core.Config;
import com.electronwill.nightconfig.toml.TomlParser;
import com.llamalad7.mixinextras.MixinExtrasBootstrap;

public final class StandinMixinAgent implements ClassFileTransformer {
    static final String MODS_TOML = "META-INF/neoforge.mods.toml";
    /** Classes never handed to Mixin: the JDK's, and those of Mixin, MixinExtras, ASM and the libraries they load. */
    private static final List<String> SKIPPED = List.of("java/", "javax/", "jdk/", "sun/", "com/sun/",
            "org/spongepowered/", "com/llamalad7/mixinextras/", "org/objectweb/asm/", "com/google/");
    /** What Mixin threw while a class loaded; the JVM drops it and defines the class unwoven. */
    private static final List<Throwable> FAILURES = Collections.synchronizedList(new ArrayList<>());
    private static IMixinTransformer transformer;

    /**
     * Boots Mixin, adds every mixin config that a mods.toml on the class path lists, on the client side, goes to
     * the default phase, creates the transformer (MixinExtras needs it) and then MixinExtras, and hooks class loading.
     */
    public static void premain(String args, Instrumentation instrumentation) throws ReflectiveOperationException {
        MixinBootstrap.init();
        for (String config : mixinConfigs()) Mixins.addConfiguration(config);
        // The side is fixed to CLIENT here, while the game's loader takes it from the running
        // distribution, so server-only mixins are never applied.
        MixinEnvironment.getDefaultEnvironment().setSide(MixinEnvironment.Side.CLIENT);
        Method gotoPhase = MixinEnvironment.class.getDeclaredMethod("gotoPhase", MixinEnvironment.Phase.class);
        gotoPhase.setAccessible(true);
        gotoPhase.invoke(null, MixinEnvironment.Phase.INIT);
        gotoPhase.invoke(null, MixinEnvironment.Phase.DEFAULT);
        transformer = ((StandinMixinService) MixinService.getService()).createTransformer();
        MixinExtrasBootstrap.init();
        instrumentation.addTransformer(new StandinMixinAgent());
    }

    private static List<String> mixinConfigs() {
        List<String> configs = new ArrayList<>();
        try {
            for (Enumeration<URL> e = ClassLoader.getSystemClassLoader().getResources(MODS_TOML); e.hasMoreElements(); ) {
                List<Config> entries = readToml(e.nextElement()).get("mixins");
                if (entries != null) for (Config c : entries) configs.add(c.get("config"));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        return configs;
    }

    static CommentedConfig readToml(URL toml) {
        try (Reader r = new InputStreamReader(toml.openStream(), StandardCharsets.UTF_8)) {
            return new TomlParser().parse(r);
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    @Override
    public byte[] transform(ClassLoader loader, String className, Class<?> redefined, ProtectionDomain domain, byte[] bytes) {
        if (loader == null || className == null || SKIPPED.stream().anyMatch(className::startsWith)) return null;
        try {
            String name = className.replace('/', '.');
            byte[] woven = transformer.transformClassBytes(name, name, bytes);
            return woven == bytes ? null : woven;
        } catch (Throwable t) {
            FAILURES.add(t);
            return null;
        }
    }

    /**
     * Has Mixin load every target it has not woven yet (its audit), then fails when the agent did not run or
     * Mixin failed on a class.
     */
    static void checkWoven() {
        if (transformer == null) throw new IllegalStateException("No mixins woven: start the JVM with -javaagent:<the stand-in jar>");
        MixinEnvironment.getCurrentEnvironment().audit();
        if (FAILURES.isEmpty()) return;
        IllegalStateException failed = new IllegalStateException("Mixin failed on " + FAILURES.size() + " class(es)", FAILURES.get(0));
        FAILURES.stream().skip(1).forEach(failed::addSuppressed);
        throw failed;
    }
}
