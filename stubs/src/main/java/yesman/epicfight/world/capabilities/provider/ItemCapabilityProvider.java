// Stand-in for Epic Fight's ItemCapabilityProvider: item capabilities built from data/*/capabilities/weapons/ on the classpath.
package yesman.epicfight.world.capabilities.provider;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.JarURLConnection;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.function.Function;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;

import yesman.epicfight.world.capabilities.item.CapabilityItem;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;

public final class ItemCapabilityProvider {
    private static final Pattern WEAPON_FILE = Pattern.compile("data/([a-z0-9_.-]+)/capabilities/weapons/([a-z0-9_./-]+)\\.json");
    private static final Map<Item, CapabilityItem> CAPABILITIES = new ConcurrentHashMap<>();

    private ItemCapabilityProvider() {}

    public static CapabilityItem get(Item item) {
        return CAPABILITIES.get(item);
    }

    /**
     * Reads every data/<ns>/capabilities/weapons/<item>.json ({"type": "<weapon type id>"}) and builds the
     * item's capability from that type's preset. Returns how many items got one.
     */
    public static int loadFromClasspath(ClassLoader loader) {
        CAPABILITIES.clear();
        Map<String, String> files = new LinkedHashMap<>();
        try {
            for (Enumeration<URL> roots = loader.getResources("data/"); roots.hasMoreElements(); ) {
                collect(roots.nextElement(), loader, files);
            }
        } catch (IOException | URISyntaxException e) {
            throw new IllegalStateException("Reading item capability data failed", e);
        }
        files.forEach(ItemCapabilityProvider::apply);
        return CAPABILITIES.size();
    }

    private static void collect(URL root, ClassLoader loader, Map<String, String> files) throws IOException, URISyntaxException {
        if ("jar".equals(root.getProtocol())) {
            try (JarFile jar = ((JarURLConnection) root.openConnection()).getJarFile()) {
                for (Enumeration<JarEntry> e = jar.entries(); e.hasMoreElements(); ) {
                    String name = e.nextElement().getName();
                    if (WEAPON_FILE.matcher(name).matches()) files.put(name, read(jar.getInputStream(jar.getEntry(name))));
                }
            }
        } else if ("file".equals(root.getProtocol())) {
            Path base = Path.of(root.toURI()).getParent();
            try (Stream<Path> walk = Files.walk(base.resolve("data"))) {
                walk.filter(Files::isRegularFile).forEach(p -> {
                    String name = base.relativize(p).toString().replace('\\', '/');
                    if (!WEAPON_FILE.matcher(name).matches()) return;
                    try {
                        files.put(name, Files.readString(p));
                    } catch (IOException ex) {
                        throw new UncheckedIOException(ex);
                    }
                });
            }
        }
    }

    private static String read(InputStream in) throws IOException {
        try (in) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    private static void apply(String name, String json) {
        Matcher m = WEAPON_FILE.matcher(name);
        if (!m.matches()) return;
        Item item = BuiltInRegistries.ITEM.get(ResourceLocation.fromNamespaceAndPath(m.group(1), m.group(2)));
        if (item == null || new ItemStack(item).isEmpty()) return;
        JsonObject data = JsonParser.parseString(json).getAsJsonObject();
        Function<Item, ? extends CapabilityItem.Builder<?>> preset =
                WeaponTypeReloadListener.getOrNull(ResourceLocation.parse(data.get("type").getAsString()));
        if (preset == null) throw new IllegalStateException("Unknown weapon type in " + name);
        CAPABILITIES.put(item, preset.apply(item).build());
    }
}
