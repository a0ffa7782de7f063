// Stand-in for FML's ModList: the ids of the mods present, set by the loader.
package net.neoforged.fml;

import java.util.Collection;
import java.util.LinkedHashSet;
import java.util.Set;

public class ModList {
    private static final ModList INSTANCE = new ModList();
    private final Set<String> ids = new LinkedHashSet<>();

    public static ModList get() { return INSTANCE; }

    public boolean isLoaded(String modId) { return ids.contains(modId); }

    public Set<String> getModIds() { return ids; }

    /** Loader: the mods present in this run. */
    public void setLoaded(Collection<String> modIds) {
        ids.clear();
        ids.addAll(modIds);
    }
}
