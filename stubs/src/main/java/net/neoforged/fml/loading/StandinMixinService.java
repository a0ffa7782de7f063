// The stand-in loader's Mixin service: class bytes and resources from the class path, side CLIENT, Mixin's console logger.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.net.URL;
import java.util.Collection;
import java.util.List;

import org.objectweb.asm.ClassReader;
import org.objectweb.asm.tree.ClassNode;
import org.spongepowered.asm.launch.platform.container.ContainerHandleVirtual;
import org.spongepowered.asm.launch.platform.container.IContainerHandle;
import org.spongepowered.asm.logging.ILogger;
import org.spongepowered.asm.logging.LoggerAdapterConsole;
import org.spongepowered.asm.mixin.transformer.IMixinTransformer;
import org.spongepowered.asm.mixin.transformer.IMixinTransformerFactory;
import org.spongepowered.asm.service.IClassBytecodeProvider;
import org.spongepowered.asm.service.IClassProvider;
import org.spongepowered.asm.service.IClassTracker;
import org.spongepowered.asm.service.IMixinAuditTrail;
import org.spongepowered.asm.service.ITransformerProvider;
import org.spongepowered.asm.service.MixinServiceAbstract;

public class StandinMixinService extends MixinServiceAbstract implements IClassProvider, IClassBytecodeProvider {
    private final IContainerHandle container = new ContainerHandleVirtual("standin");

    private static ClassLoader loader() { return ClassLoader.getSystemClassLoader(); }

    /** The transformer built from the factory Mixin offered this service when it booted. */
    IMixinTransformer createTransformer() { return getInternal(IMixinTransformerFactory.class).createTransformer(); }

    @Override public String getName() { return "Stand-in loader"; }

    @Override public boolean isValid() { return true; }

    @Override public IClassProvider getClassProvider() { return this; }

    @Override public IClassBytecodeProvider getBytecodeProvider() { return this; }

    /**
     * No transformer provider, class tracker or audit trail is offered: these three getters return
     * null, so Mixin gets none of those services from this one.
     */
    @Override public ITransformerProvider getTransformerProvider() { return null; }

    @Override public IClassTracker getClassTracker() { return null; }

    @Override public IMixinAuditTrail getAuditTrail() { return null; }

    @Override public Collection<String> getPlatformAgents() { return List.of(); }

    @Override public IContainerHandle getPrimaryContainer() { return container; }

    @Override public InputStream getResourceAsStream(String name) { return loader().getResourceAsStream(name); }

    @Override protected ILogger createLogger(String name) { return new LoggerAdapterConsole(name); }

    @Override @Deprecated public URL[] getClassPath() { return new URL[0]; }

    @Override public Class<?> findClass(String name) throws ClassNotFoundException { return findClass(name, false); }

    @Override public Class<?> findClass(String name, boolean initialize) throws ClassNotFoundException {
        // Classes are looked up, and initialised when initialize is true, through the system class
        // loader; findAgentClass does the same, with no separate agent loader.
        return Class.forName(name, initialize, loader());
    }

    @Override public Class<?> findAgentClass(String name, boolean initialize) throws ClassNotFoundException {
        return findClass(name, initialize);
    }

    @Override public ClassNode getClassNode(String name) throws ClassNotFoundException, IOException { return getClassNode(name, true, 0); }

    @Override public ClassNode getClassNode(String name, boolean runTransformers) throws ClassNotFoundException, IOException {
        return getClassNode(name, runTransformers, 0);
    }

    /** The class's bytes as they are on the class path (the stand-in has no other transformers). */
    @Override public ClassNode getClassNode(String name, boolean runTransformers, int readerFlags) throws ClassNotFoundException, IOException {
        try (InputStream in = getResourceAsStream(name.replace('.', '/') + ".class")) {
            if (in == null) throw new ClassNotFoundException(name);
            ClassNode node = new ClassNode();
            new ClassReader(in).accept(node, readerFlags);
            return node;
        }
    }
}
