// Stand-in for Minecraft's ReloadableResourceManager: resources from the classpath under one root (assets or data), and the listeners a reload runs.
package net.minecraft.server.packs.resources;

import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.Optional;

import net.minecraft.resources.ResourceLocation;

public class ReloadableResourceManager implements ResourceManager {
    private final String root;
    private final ClassLoader loader;
    private final List<ResourceManagerReloadListener> listeners = new ArrayList<>();

    /** Root "assets" for client resources, "data" for server data. */
    public ReloadableResourceManager(String root, ClassLoader loader) {
        this.root = root;
        this.loader = loader;
    }

    @Override
    public Optional<Resource> getResource(ResourceLocation id) {
        URL url = loader.getResource(root + "/" + id.getNamespace() + "/" + id.getPath());
        return url == null ? Optional.empty() : Optional.of(new Resource(url));
    }

    public void registerReloadListener(ResourceManagerReloadListener listener) {
        listeners.add(listener);
    }

    /** Runs every registered listener, in registration order. */
    public void reload() {
        for (ResourceManagerReloadListener l : listeners) l.onResourceManagerReload(this);
    }
}
