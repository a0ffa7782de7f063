// The stand-in's loader: finds the mods on the classpath, builds their buses, runs the host's lifecycle and a server.
package net.neoforged.fml.loading;

import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.stream.Stream;

import org.objectweb.asm.AnnotationVisitor;
import org.objectweb.asm.ClassReader;
import org.objectweb.asm.ClassVisitor;
import org.objectweb.asm.Opcodes;
import org.objectweb.asm.Type;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

import com.electronwill.nightconfig.core.Config;
import com.epicfightaddon.api.PoiseAttributes;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.mojang.authlib.GameProfile;
import com.mojang.serialization.JsonOps;

import mezz.jei.api.IModPlugin;
import mezz.jei.api.JeiPlugin;
import mezz.jei.library.load.registration.RecipeRegistration;

import net.minecraft.client.Minecraft;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.client.multiplayer.ClientPacketListener;
import net.minecraft.client.player.LocalPlayer;
import net.minecraft.client.resources.model.BakedModel;
import net.minecraft.client.resources.model.ModelResourceLocation;
import net.minecraft.commands.CommandSourceStack;
import net.minecraft.core.MappedRegistry;
import net.minecraft.core.Registry;
import net.minecraft.core.registries.BuiltInRegistries;
import net.minecraft.core.registries.Registries;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.packs.resources.ReloadableResourceManager;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.crafting.Recipe;
import net.minecraft.world.item.crafting.RecipeHolder;
import net.minecraft.world.item.crafting.RecipeSerializer;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.Event;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.config.ModConfig;
import net.neoforged.fml.event.IModBusEvent;
import net.neoforged.fml.event.config.ModConfigEvent;
import net.neoforged.fml.event.lifecycle.FMLClientSetupEvent;
import net.neoforged.fml.event.lifecycle.FMLCommonSetupEvent;
import net.neoforged.fml.event.lifecycle.ParallelDispatchEvent;
import net.neoforged.neoforge.client.event.ClientPlayerNetworkEvent;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.client.event.ModelEvent;
import net.neoforged.neoforge.client.event.RegisterClientReloadListenersEvent;
import net.neoforged.neoforge.client.event.RegisterGuiLayersEvent;
import net.neoforged.neoforge.client.event.RegisterKeyMappingsEvent;
import net.neoforged.neoforge.client.event.RegisterParticleProvidersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.BuildCreativeModeTabContentsEvent;
import net.neoforged.neoforge.event.LootTableLoadEvent;
import net.neoforged.neoforge.event.RegisterCommandsEvent;
import net.neoforged.neoforge.event.server.ServerStoppedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.NetworkRegistry;
import net.neoforged.neoforge.registries.RegisterEvent;

import yesman.epicfight.api.animation.AnimationManager;
import yesman.epicfight.client.ClientEngine;
import yesman.epicfight.client.events.engine.RenderEngine;
import yesman.epicfight.registry.EpicFightRegistries;
import yesman.epicfight.registry.entries.EpicFightSounds;
import yesman.epicfight.world.capabilities.item.WeaponTypeReloadListener;
import yesman.epicfight.world.capabilities.provider.ItemCapabilityProvider;

public final class StandinLoader {
    private static final Logger LOGGER = LoggerFactory.getLogger("StandinLoader");
    private static final String MODS_TOML = StandinMixinAgent.MODS_TOML;
    private static final String MOD = Type.getDescriptor(net.neoforged.fml.common.Mod.class);
    private static final String SUBSCRIBER = Type.getDescriptor(EventBusSubscriber.class);
    private static final String JEI_PLUGIN = Type.getDescriptor(JeiPlugin.class);
    /** The mods the stand-in itself plays. */
    private static final List<String> HOST_MODS = List.of("minecraft", "neoforge", "epicfight");
    /** Registries bound first, in this order; the rest follow in the order they were created. */
    private static final List<ResourceKey<? extends Registry<?>>> REGISTRY_ORDER = List.of(
            Registries.SOUND_EVENT, Registries.BLOCK, Registries.ATTRIBUTE, Registries.DATA_COMPONENT_TYPE,
            Registries.ITEM, Registries.ENTITY_TYPE, Registries.PARTICLE_TYPE, Registries.MOB_EFFECT,
            Registries.RECIPE_SERIALIZER, Registries.CREATIVE_MODE_TAB);
    /** Vanilla's chest loot tables: the stand-in has no vanilla data, so they load empty. */
    private static final List<String> VANILLA_CHESTS = List.of("abandoned_mineshaft", "ancient_city", "desert_pyramid",
            "end_city_treasure", "igloo_chest", "jungle_temple", "nether_bridge", "pillager_outpost",
            "simple_dungeon", "stronghold_library", "woodland_mansion");

    private static StandinLoader instance;

    private final ClassLoader classLoader;
    private final List<ModContainer> mods = new ArrayList<>();
    private final Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents = new LinkedHashMap<>();
    private final Map<ResourceLocation, RecipeHolder<?>> recipes = new LinkedHashMap<>();
    private final Map<ResourceLocation, LootTable> lootTables = new LinkedHashMap<>();
    private final List<ServerPlayer> players = new ArrayList<>();
    private final Map<ModelResourceLocation, BakedModel> bakedModels = new LinkedHashMap<>();
    private final List<String> jeiPlugins = new ArrayList<>();
    private final RecipeRegistration jeiRecipes = new RecipeRegistration();
    private ReloadableResourceManager clientResources;
    private RegisterGuiLayersEvent guiLayers;
    private MinecraftServer server;

    private StandinLoader(ClassLoader classLoader) { this.classLoader = classLoader; }

    /** The booted loader; fails before {@link #boot}. */
    public static StandinLoader get() {
        if (instance == null) throw new IllegalStateException("The stand-in has not been booted");
        return instance;
    }

    /** Boots once per JVM (the mods' registries are static) with the run folder from FMLPaths. */
    public static synchronized StandinLoader boot() { return boot(FMLPaths.GAMEDIR.get()); }

    public static synchronized StandinLoader boot(Path gameDir) {
        if (instance != null) return instance;
        FMLPaths.loadAbsolutePaths(gameDir);
        ClassLoader cl = Thread.currentThread().getContextClassLoader();
        StandinLoader loader = new StandinLoader(cl != null ? cl : StandinLoader.class.getClassLoader());
        instance = loader;
        loader.run();
        return loader;
    }

    // ------------------------------------------------------------------ lifecycle

    private void run() {
        construct();
        // Epic Fight builds its animations while the mods construct, before the registries bind.
        postEach(AnimationManager.AnimationRegistryEvent::new);
        bindRegistries();
        loadConfigs();
        setup(FMLCommonSetupEvent::new);
        if (FMLEnvironment.dist == Dist.CLIENT) {
            setup(FMLClientSetupEvent::new);
            clientRegistration();
        }
        postEach(RegisterPayloadHandlersEvent::new);
        WeaponTypeReloadListener.registerDefaultWeaponTypes();
        int[] capabilities = {0};
        forEachData("capabilities/weapons", (id, json) -> {
            if (ItemCapabilityProvider.load(id, json)) capabilities[0]++;
        });
        LOGGER.info("Item capabilities from data: {}", capabilities[0]);
        buildCreativeTabs();
        startServer();
        StandinMixinAgent.checkWoven();
    }

    private void construct() {
        Set<String> present = new LinkedHashSet<>(HOST_MODS);
        List<Runnable> constructors = new ArrayList<>();
        try {
            for (Enumeration<URL> e = classLoader.getResources(MODS_TOML); e.hasMoreElements(); ) {
                URL url = e.nextElement();
                List<String> ids = modIds(url);
                present.addAll(ids);
                constructors.add(() -> constructFile(url, ids));
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
        // Ids from the standin.mods property, like the host mods, count as loaded in ModList with
        // no ModContainer built or constructed for them, whereas FML lists mods it actually
        // loaded.
        for (String extra : System.getProperty("standin.mods", "").split(","))
            if (!extra.isBlank()) present.add(extra.trim());
        ModList.get().setLoaded(present);
        constructors.forEach(Runnable::run);
    }

    private static List<String> modIds(URL toml) {
        List<Config> entries = StandinMixinAgent.readToml(toml).get("mods");
        List<String> ids = new ArrayList<>();
        if (entries != null) for (Config c : entries) ids.add(c.get("modId"));
        return ids;
    }

    /** Scans the classes next to one mods.toml, constructs its mods and registers their subscribers. */
    private void constructFile(URL toml, List<String> ids) {
        Map<String, String> modClasses = new LinkedHashMap<>();
        Map<String, Map<String, Object>> subscribers = new LinkedHashMap<>();
        withRoot(toml, root -> {
            try (Stream<Path> walk = Files.walk(root)) {
                for (Path p : (Iterable<Path>) walk.filter(f -> f.toString().endsWith(".class"))::iterator) {
                    Scan scan = new Scan();
                    new ClassReader(Files.readAllBytes(p)).accept(scan,
                            ClassReader.SKIP_CODE | ClassReader.SKIP_DEBUG | ClassReader.SKIP_FRAMES);
                    Map<String, Object> mod = scan.annotations.get(MOD);
                    if (mod != null) modClasses.put((String) mod.get("value"), scan.name);
                    if (scan.annotations.containsKey(SUBSCRIBER)) subscribers.put(scan.name, scan.annotations.get(SUBSCRIBER));
                    if (scan.annotations.containsKey(JEI_PLUGIN)) jeiPlugins.add(scan.name);
                }
            }
        });
        for (String id : ids) {
            String cls = modClasses.get(id);
            if (cls == null) throw new IllegalStateException("No @Mod(\"" + id + "\") class next to " + toml);
            IEventBus bus = BusBuilder.builder().markerType(IModBusEvent.class).build();
            ModContainer container = new ModContainer(id, bus);
            mods.add(container);
            instantiate(load(cls), bus, container);
            subscribers.forEach((name, values) -> subscribe(name, values, id, ids.size() == 1, bus));
            LOGGER.info("Constructed mod {} ({})", id, cls.replace('/', '.'));
        }
    }

    /** Reads a class's name and its class-level annotations (enum values as their names, arrays as lists). */
    private static final class Scan extends ClassVisitor {
        final Map<String, Map<String, Object>> annotations = new LinkedHashMap<>();
        String name;

        Scan() { super(Opcodes.ASM9); }

        @Override
        public void visit(int version, int access, String name, String signature, String superName, String[] interfaces) {
            this.name = name;
        }

        @Override
        public AnnotationVisitor visitAnnotation(String descriptor, boolean visible) {
            Map<String, Object> values = new LinkedHashMap<>();
            annotations.put(descriptor, values);
            return new AnnotationVisitor(Opcodes.ASM9) {
                @Override public void visit(String n, Object v) { values.put(n, v); }
                @Override public void visitEnum(String n, String d, String v) { values.put(n, v); }
                @Override public AnnotationVisitor visitArray(String n) {
                    List<Object> list = new ArrayList<>();
                    values.put(n, list);
                    return new AnnotationVisitor(Opcodes.ASM9) {
                        @Override public void visit(String x, Object v) { list.add(v); }
                        @Override public void visitEnum(String x, String d, String v) { list.add(v); }
                    };
                }
            };
        }
    }

    private void instantiate(Class<?> modClass, IEventBus bus, ModContainer container) {
        for (Constructor<?> c : modClass.getDeclaredConstructors()) {
            Object[] args = new Object[c.getParameterCount()];
            boolean fits = true;
            for (int i = 0; i < args.length; i++) {
                Class<?> p = c.getParameterTypes()[i];
                if (p == IEventBus.class) args[i] = bus;
                else if (p == ModContainer.class) args[i] = container;
                else if (p == Dist.class) args[i] = FMLEnvironment.dist;
                else fits = false;
            }
            if (!fits) continue;
            try {
                c.setAccessible(true);
                c.newInstance(args);
                return;
            } catch (InvocationTargetException e) {
                throw new IllegalStateException("Constructing " + modClass.getName() + " failed", e.getCause());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
        throw new IllegalStateException(modClass.getName() + " has no constructor taking IEventBus/ModContainer/Dist");
    }

    /** Registers a subscriber class on the game or mod bus when it is for this mod and this side. */
    private void subscribe(String name, Map<String, Object> values, String modId, boolean onlyMod, IEventBus modBus) {
        String target = (String) values.getOrDefault("modid", "");
        if (!(target.equals(modId) || target.isEmpty() && onlyMod)) return;
        List<?> dists = (List<?>) values.getOrDefault("value", List.of("CLIENT", "DEDICATED_SERVER"));
        if (!dists.contains(FMLEnvironment.dist.name())) return;
        IEventBus bus = "MOD".equals(values.get("bus")) ? modBus : NeoForge.EVENT_BUS;
        bus.register(load(name));
    }

    private Class<?> load(String internalName) {
        try {
            return Class.forName(internalName.replace('/', '.'), false, classLoader);
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    private interface PathTask { void run(Path root) throws IOException; }

    /** Runs {@code task} on the folder or jar that holds {@code toml}. */
    private static void withRoot(URL toml, PathTask task) {
        try {
            String s = toml.toString();
            String base = s.substring(0, s.length() - MODS_TOML.length());
            if (base.startsWith("jar:")) {
                URI jar = URI.create(base.substring(0, base.length() - 2));
                try (FileSystem fs = FileSystems.newFileSystem(jar, Map.of())) {
                    task.run(fs.getPath("/"));
                }
            } else {
                task.run(Path.of(URI.create(base)));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private void postEach(java.util.function.Supplier<? extends Event> event) {
        for (ModContainer mod : mods) mod.getEventBus().post(event.get());
    }

    private void bindRegistries() {
        if (BuiltInRegistries.REGISTRY.get(EpicFightRegistries.Keys.SKILL.location()) == null)
            Registry.register(BuiltInRegistries.REGISTRY, EpicFightRegistries.Keys.SKILL.location(),
                    new MappedRegistry<>(EpicFightRegistries.Keys.SKILL, null, null));
        // Epic Fight's own entries (and Poise & Stance's, when present) register on its bus, the mods' on theirs.
        IEventBus epicFight = BusBuilder.builder().markerType(IModBusEvent.class).build();
        EpicFightSounds.REGISTRY.register(epicFight);
        if (ModList.get().isLoaded("epicfight_poise")) PoiseAttributes.REGISTRY.register(epicFight);
        List<ResourceLocation> order = new ArrayList<>();
        for (ResourceKey<? extends Registry<?>> k : REGISTRY_ORDER) order.add(k.location());
        for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) if (!order.contains(id)) order.add(id);
        for (ResourceLocation id : order) {
            Registry<?> registry = BuiltInRegistries.REGISTRY.get(id);
            if (registry == null) continue;
            epicFight.post(new RegisterEvent(registry.key(), registry));
            postEach(() -> new RegisterEvent(registry.key(), registry));
        }
    }

    private void loadConfigs() {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                // Every config type, SERVER included, loads here once from the shared config
                // folder at startup, whereas FML loads SERVER configs when a world loads, from
                // that world's serverconfig folder.
                Path file = config.load(FMLPaths.CONFIGDIR.get());
                LOGGER.info("Config {} loaded from {}", config.getFileName(), file);
                mod.getEventBus().post(new ModConfigEvent.Loading(config));
            }
        }
    }

    /** Re-reads every config file (after a test edits one) and posts the reloading event. */
    public void reloadConfigs() {
        for (ModContainer mod : mods) {
            for (ModConfig config : mod.getConfigs()) {
                config.load(FMLPaths.CONFIGDIR.get());
                mod.getEventBus().post(new ModConfigEvent.Reloading(config));
            }
        }
    }

    private void setup(java.util.function.Supplier<? extends ParallelDispatchEvent> factory) {
        for (ModContainer mod : mods) {
            ParallelDispatchEvent event = mod.getEventBus().post(factory.get());
            // Mods receive the event one after another on the calling thread, and each mod's
            // enqueued work runs right after its own event, whereas FML dispatches these setup
            // events to mods in parallel and runs the enqueued work once that stage ends.
            event.runEnqueuedWork();
        }
    }

    private void clientRegistration() {
        Minecraft mc = Minecraft.getInstance();
        postEach(() -> new RegisterParticleProvidersEvent(mc.particleEngine));
        postEach(EntityRenderersEvent.RegisterRenderers::new);
        guiLayers = new RegisterGuiLayersEvent();
        for (ModContainer mod : mods) mod.getEventBus().post(guiLayers);
        postEach(() -> new RegisterKeyMappingsEvent(mc.options));
        RenderEngine.getInstance().registerEvents(NeoForge.EVENT_BUS);   // Epic Fight's client render handlers
        ClientEngine.getInstance().controlEngine.registerEvents(NeoForge.EVENT_BUS);   // and its keys
        clientResources = new ReloadableResourceManager("assets", classLoader);
        // The particle engine reads each type's sprite list (particles/<id>.json) on every reload.
        clientResources.registerReloadListener(manager -> BuiltInRegistries.PARTICLE_TYPE.keySet().forEach(id -> {
            try {
                mc.particleEngine.loadSprites(BuiltInRegistries.PARTICLE_TYPE.get(id), id, manager);
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }));
        postEach(() -> new RegisterClientReloadListenersEvent(clientResources));
        clientResources.reload();
        // No model files ship, so every item gets an empty inventory model for the mods to wrap.
        for (ResourceLocation id : BuiltInRegistries.ITEM.keySet())
            bakedModels.put(ModelResourceLocation.inventory(id), (state, side, random) -> List.of());
        postEach(() -> new ModelEvent.ModifyBakingResult(bakedModels));
        // JEI starts with the client: it constructs each @JeiPlugin class and hands it the recipe registration.
        for (String name : jeiPlugins) {
            try {
                IModPlugin plugin = (IModPlugin) load(name).getDeclaredConstructor().newInstance();
                // Only registerRecipes is called here, whereas JEI also calls a plugin's other
                // registration methods, such as registerCategories, before its recipes.
                plugin.registerRecipes(jeiRecipes);
                LOGGER.info("JEI plugin {} registered", plugin.getPluginUid());
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Constructing JEI plugin " + name + " failed", e);
            }
        }
    }

    private void buildCreativeTabs() {
        List<ResourceKey<CreativeModeTab>> keys = new ArrayList<>();
        for (ResourceLocation id : BuiltInRegistries.CREATIVE_MODE_TAB.keySet())
            keys.add(ResourceKey.create(Registries.CREATIVE_MODE_TAB, id));
        if (!keys.contains(CreativeModeTabs.COMBAT)) keys.add(CreativeModeTabs.COMBAT);
        for (ResourceKey<CreativeModeTab> key : keys) {
            CreativeModeTab tab = BuiltInRegistries.CREATIVE_MODE_TAB.get(key.location());
            List<ItemStack> contents = new ArrayList<>();
            if (tab != null) {
                tab.buildContents(new CreativeModeTab.ItemDisplayParameters(true));
                contents.addAll(tab.getDisplayItems());
            }
            for (ModContainer mod : mods) {
                BuildCreativeModeTabContentsEvent event = mod.getEventBus().post(new BuildCreativeModeTabContentsEvent(key));
                contents.addAll(event.getEntries());
            }
            tabContents.put(key, Collections.unmodifiableList(contents));
        }
    }

    private void startServer() {
        server = new MinecraftServer();
        reloadData();
        NeoForge.EVENT_BUS.post(new RegisterCommandsEvent(server.getCommands().getDispatcher()));
        LOGGER.info("Server started: {} recipes, {} loot tables", recipes.size(), lootTables.size());
    }

    /** What /reload does: recipes decoded again through their serializers, loot tables read again. */
    public void reloadData() {
        recipes.clear();
        lootTables.clear();
        forEachData("recipe", (id, json) -> {
            ResourceLocation type = ResourceLocation.parse(json.getAsJsonObject().get("type").getAsString());
            RecipeSerializer<?> serializer = BuiltInRegistries.RECIPE_SERIALIZER.get(type);
            // An unknown type, or a recipe its codec cannot decode, stops the whole reload here,
            // whereas vanilla's recipe manager logs such a recipe and skips it.
            if (serializer == null) throw new IllegalStateException("Recipe " + id + ": unknown type " + type);
            Recipe<?> recipe = serializer.codec().codec().parse(JsonOps.INSTANCE, json).getOrThrow();
            recipes.put(id, new RecipeHolder<>(id, recipe));
        });
        for (String chest : VANILLA_CHESTS) lootTables.put(ResourceLocation.withDefaultNamespace("chests/" + chest), new LootTable());
        // Each file yields an empty table without its JSON being read, whereas vanilla decodes the
        // pools from it; putIfAbsent keeps a vanilla chest entry or an earlier file's table of the
        // same id.
        forEachData("loot_table", (id, json) -> lootTables.putIfAbsent(id, new LootTable()));
        lootTables.forEach((id, table) -> NeoForge.EVENT_BUS.post(new LootTableLoadEvent(id, table)));
    }

    private interface DataTask { void accept(ResourceLocation id, JsonElement json); }

    /** Every data/<ns>/<folder>/<path>.json on the classpath, as (ns:path, json). */
    private void forEachData(String folder, DataTask task) {
        try {
            for (Enumeration<URL> e = classLoader.getResources(MODS_TOML); e.hasMoreElements(); ) {
                withRoot(e.nextElement(), root -> {
                    Path data = root.resolve("data");
                    if (!Files.isDirectory(data)) return;
                    try (Stream<Path> namespaces = Files.list(data)) {
                        for (Path ns : (Iterable<Path>) namespaces::iterator) {
                            Path dir = ns.resolve(folder);
                            if (!Files.isDirectory(dir)) continue;
                            try (Stream<Path> files = Files.walk(dir)) {
                                for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".json")).sorted()::iterator) {
                                    String path = dir.relativize(f).toString().replace('\\', '/');
                                    String ns0 = ns.getFileName().toString().replace("/", "");
                                    try (InputStream in = Files.newInputStream(f)) {
                                        task.accept(ResourceLocation.fromNamespaceAndPath(ns0, path.substring(0, path.length() - 5)),
                                                JsonParser.parseString(new String(in.readAllBytes(), StandardCharsets.UTF_8)));
                                    }
                                }
                            }
                        }
                    }
                });
            }
        } catch (IOException ex) {
            throw new UncheckedIOException(ex);
        }
    }

    // ------------------------------------------------------------------ driving it

    public MinecraftServer server() { return server; }

    public ServerLevel level() { return server.overworld(); }

    public List<ModContainer> mods() { return Collections.unmodifiableList(mods); }

    public Map<ResourceKey<CreativeModeTab>, List<ItemStack>> tabContents() { return Collections.unmodifiableMap(tabContents); }

    public Map<ResourceLocation, RecipeHolder<?>> recipes() { return Collections.unmodifiableMap(recipes); }

    public Map<ResourceLocation, LootTable> lootTables() { return Collections.unmodifiableMap(lootTables); }

    public ReloadableResourceManager clientResources() { return clientResources; }

    public RegisterGuiLayersEvent guiLayers() { return guiLayers; }

    public Map<ModelResourceLocation, BakedModel> bakedModels() { return bakedModels; }

    /** What the JEI plugins registered when the client started. */
    public RecipeRegistration jeiRecipes() { return jeiRecipes; }

    /**
     * A new player joins the level at its ground (posting the login event). The first one is the local player:
     * its client gets a client level and a LocalPlayer of the same profile, then the client login event.
     */
    public ServerPlayer joinPlayer(String name) {
        // Hashes the bare name, whereas vanilla's offline-mode UUID hashes "OfflinePlayer:"
        // followed by the name, so ids here differ from an offline server's for the same name.
        GameProfile profile = new GameProfile(UUID.nameUUIDFromBytes(name.getBytes(StandardCharsets.UTF_8)), name);
        ServerPlayer player = new ServerPlayer(server, level(), profile);
        player.setPos(0.5, level().groundHeight, 0.5);
        players.add(player);
        server.getPlayerList().placeNewPlayer(player);
        if (players.size() == 1 && FMLEnvironment.dist == Dist.CLIENT) {
            Minecraft mc = Minecraft.getInstance();
            mc.level = new ClientLevel();
            mc.player = new LocalPlayer(mc.level, profile, new ClientPacketListener());
            mc.player.setId(player.getId());   // the client knows its player by the server's entity id
            mc.player.setPos(player.getX(), player.getY(), player.getZ());
            mc.level.addFreshEntity(mc.player);
            mc.particleEngine.setLevel(mc.level);
            NeoForge.EVENT_BUS.post(new ClientPlayerNetworkEvent.LoggingIn());
        }
        return player;
    }

    /** The player whose client this is (the first to join), or null. */
    public ServerPlayer localPlayer() { return players.isEmpty() ? null : players.get(0); }

    /** One game tick: the server (server, entity and player tick events), then the client level and client tick. */
    public void tick() {
        server.tickServer();
        if (FMLEnvironment.dist != Dist.CLIENT) return;
        Minecraft mc = Minecraft.getInstance();
        if (mc.level != null) mc.level.tick();
        mc.particleEngine.tick();
        mc.getSoundManager().tick();
        NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
    }

    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) tick();
    }

    /** Runs a command line as {@code source} (a player, or the server at permission 4 when null). */
    public int runCommand(ServerPlayer source, String command) {
        // Players run commands at permission level 4 here regardless of op status, whereas vanilla
        // takes a player's level from the server's ops list.
        CommandSourceStack stack = source == null
                ? new CommandSourceStack(level(), Vec3.ZERO, null, 4)
                : new CommandSourceStack(source.serverLevel(), source.position(), source, 4);
        return server.getCommands().performPrefixedCommand(stack, command);
    }

    /** Posts the server-stopped event. */
    public void stopServer() { NeoForge.EVENT_BUS.post(new ServerStoppedEvent(server)); }

    public static void main(String[] args) {
        StandinLoader loader = boot();
        ServerPlayer player = loader.joinPlayer("Dev");
        loader.tick(20);
        System.out.println("Mods: " + ModList.get().getModIds());
        for (ModContainer mod : loader.mods()) {
            String ns = mod.getModId();
            System.out.println("[" + ns + "]");
            for (ResourceLocation id : BuiltInRegistries.REGISTRY.keySet()) {
                Registry<?> r = BuiltInRegistries.REGISTRY.get(id);
                long n = r.keySet().stream().filter(k -> k.getNamespace().equals(ns)).count();
                if (n > 0) System.out.println("  " + id.getPath() + ": " + n);
            }
            long anims = AnimationManager.registered().keySet().stream().filter(k -> k.getNamespace().equals(ns)).count();
            System.out.println("  animations: " + anims);
            long recipeCount = loader.recipes().keySet().stream().filter(k -> k.getNamespace().equals(ns)).count();
            System.out.println("  recipes: " + recipeCount);
            for (ModConfig c : mod.getConfigs()) System.out.println("  config: " + c.getFileName() + " loaded=" + c.getSpec().isLoaded());
        }
        loader.tabContents().forEach((k, v) -> System.out.println("Tab " + k.location() + ": " + v.size() + " stacks"));
        System.out.println("Payloads: " + NetworkRegistry.payloads().keySet());
        System.out.println("Level: game time " + loader.level().getGameTime() + ", player " + player.getName().getString()
                + " at " + player.position());
        loader.stopServer();
    }
}
