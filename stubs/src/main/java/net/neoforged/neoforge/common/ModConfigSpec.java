// Stand-in for NeoForge's ModConfigSpec: typed values defined by a builder, read from and written to TOML.
package net.neoforged.neoforge.common;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.function.Predicate;
import java.util.function.Supplier;

import com.electronwill.nightconfig.core.file.CommentedFileConfig;

public class ModConfigSpec {
    private final List<ConfigValue<?>> values;
    private final Map<List<String>, String> comments;
    private CommentedFileConfig config;

    private ModConfigSpec(List<ConfigValue<?>> values, Map<List<String>, String> comments) {
        this.values = values;
        this.comments = comments;
        for (ConfigValue<?> v : values) v.spec = this;
    }

    public boolean isLoaded() { return config != null; }

    public void save() { loaded().save(); }

    /** Loader: binds the file, puts defaults in for missing or invalid entries and saves if any changed. */
    public void acceptConfig(CommentedFileConfig file) {
        this.config = file;
        boolean changed = false;
        for (ConfigValue<?> v : values) {
            Object raw = file.get(v.path);
            Object fixed = v.correct(raw);
            if (!Objects.equals(raw, fixed)) {
                file.set(v.path, fixed);
                changed = true;
            }
        }
        for (Map.Entry<List<String>, String> c : comments.entrySet()) {
            if (!c.getValue().equals(file.getComment(c.getKey()))) {
                file.setComment(c.getKey(), c.getValue());
                changed = true;
            }
        }
        if (changed) file.save();
    }

    private CommentedFileConfig loaded() {
        if (config == null) throw new IllegalStateException("Cannot use a config value before the config is loaded");
        return config;
    }

    public static class ConfigValue<T> implements Supplier<T> {
        final List<String> path;
        final T defaultValue;
        private final Predicate<Object> validator;
        ModConfigSpec spec;

        ConfigValue(List<String> path, T defaultValue, Predicate<Object> validator) {
            this.path = path;
            this.defaultValue = defaultValue;
            this.validator = validator;
        }

        /**
         * Reads and corrects the file's value on every call, where NeoForge's ConfigValue caches
         * it.
         */
        @Override
        @SuppressWarnings("unchecked")
        public T get() { return (T) correct(spec.loaded().get(path)); }

        public void set(T value) { spec.loaded().set(path, value); }

        Object correct(Object raw) { return raw != null && validator.test(raw) ? raw : defaultValue; }
    }

    public static class BooleanValue extends ConfigValue<Boolean> {
        BooleanValue(List<String> path, boolean def) { super(path, def, o -> o instanceof Boolean); }
    }

    public static class IntValue extends ConfigValue<Integer> {
        private final int min, max;

        IntValue(List<String> path, int def, int min, int max) {
            super(path, def, o -> o instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.intValue())) : defaultValue;
        }
    }

    public static class DoubleValue extends ConfigValue<Double> {
        private final double min, max;

        DoubleValue(List<String> path, double def, double min, double max) {
            super(path, def, o -> o instanceof Number);
            this.min = min;
            this.max = max;
        }

        @Override
        Object correct(Object raw) {
            return raw instanceof Number n ? Math.max(min, Math.min(max, n.doubleValue())) : defaultValue;
        }
    }

    public static class Builder {
        private final List<String> current = new ArrayList<>();
        private final List<ConfigValue<?>> values = new ArrayList<>();
        private final Map<List<String>, String> comments = new LinkedHashMap<>();
        private String pending;

        public Builder comment(String... lines) {
            pending = String.join("\n", lines);
            return this;
        }

        public Builder push(String name) {
            current.add(name);
            takeComment(List.copyOf(current), null);
            return this;
        }

        public Builder pop() {
            current.remove(current.size() - 1);
            return this;
        }

        /** The real flag only tells the UI; nothing to do here. */
        public Builder worldRestart() { return this; }

        public BooleanValue define(String name, boolean def) {
            return add(new BooleanValue(path(name), def), null);
        }

        public <T> ConfigValue<T> define(String name, T def, Predicate<Object> validator) {
            return add(new ConfigValue<>(path(name), def, validator), null);
        }

        public DoubleValue defineInRange(String name, double def, double min, double max) {
            return add(new DoubleValue(path(name), def, min, max), "Range: " + min + " ~ " + max);
        }

        public IntValue defineInRange(String name, int def, int min, int max) {
            return add(new IntValue(path(name), def, min, max), "Range: " + min + " ~ " + max);
        }

        public <T> ConfigValue<List<? extends T>> defineList(String name, List<? extends T> def, Predicate<Object> elementValidator) {
            Predicate<Object> all = o -> o instanceof List<?> l && l.stream().allMatch(elementValidator);
            return add(new ConfigValue<>(path(name), def, all), null);
        }

        public ModConfigSpec build() { return new ModConfigSpec(List.copyOf(values), comments); }

        private List<String> path(String name) {
            List<String> p = new ArrayList<>(current);
            p.add(name);
            return List.copyOf(p);
        }

        private <V extends ConfigValue<?>> V add(V value, String extra) {
            values.add(value);
            takeComment(value.path, extra);
            return value;
        }

        private void takeComment(List<String> path, String extra) {
            String text = pending == null ? extra : extra == null ? pending : pending + "\n" + extra;
            if (text != null) comments.put(path, text);
            pending = null;
        }
    }
}
