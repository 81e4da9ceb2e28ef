/*
 * Saves and loads the whole PersistentState as YAML by reflecting over record components. write
 * flattens records, maps, collections and Optionals into plain maps, lists and strings for
 * SnakeYAML; read walks each component's generic type to turn the loaded structure back into
 * records. Besides integers and strings, values go out as toString text and are parsed back by
 * target type.
 */
package games.dmg.spigottyrant;

import java.io.IOException;
import java.lang.reflect.*;
import java.nio.file.*;
import java.time.*;
import java.util.*;

import org.yaml.snakeyaml.Yaml;

public final class YamlTyrantStateRepository {
    private final Path file;

    public YamlTyrantStateRepository(final Path file) {
        this.file = file;
    }

    public PersistentState load() throws IOException {
        // No file yet means an empty game and no players.
        return Files.exists(file) ? (PersistentState) read(new Yaml().load(Files.readString(file)), PersistentState.class)
                : new PersistentState(GameState.empty(), Map.of());
    }

    public void save(final PersistentState state) throws IOException {
        Files.createDirectories(file.getParent());
        Files.writeString(file, new Yaml().dumpAsMap(write(state)));
    }

    private static Object write(final Object value) {
        // Records become maps keyed by component name in declaration order, then pass through the
        // map branch so their values are converted too.
        if (value instanceof Record record) {
            final var fields = new LinkedHashMap<String, Object>();
            for (final var component : record.getClass().getRecordComponents()) {
                try {
                    fields.put(component.getName(), component.getAccessor().invoke(record));
                } catch (final ReflectiveOperationException exception) {
                    throw new IllegalStateException(exception);
                }
            }
            return write(fields);
        }
        if (value instanceof Map<?, ?> map) {
            final var entries = new LinkedHashMap<>();
            map.forEach((key, entry) -> {
                // Empty Optionals are dropped, leaving the key absent, which read turns back into
                // Optional.empty; present ones are unwrapped.
                if (!Optional.empty().equals(entry)) {
                    entries.put(write(key), write(entry instanceof Optional<?> optional ? optional.get() : entry));
                }
            });
            return entries;
        }
        if (value instanceof Collection<?> items) {
            return new ArrayList<>(items.stream().map(YamlTyrantStateRepository::write).toList());
        }
        // UUIDs, instants, durations and enum constants are written as text, e.g. PT0S; map keys
        // follow the same rule.
        return value instanceof Integer || value instanceof String ? value : value.toString();
    }

    private static Object read(final Object raw, final Type type) {
        // Optional, Map and otherwise list containers; a Set raw type turns the list into an
        // immutable set.
        if (type instanceof ParameterizedType generic) {
            final var arguments = generic.getActualTypeArguments();
            if (generic.getRawType() == Optional.class) {
                return Optional.ofNullable(raw).map(value -> read(value, arguments[0]));
            }
            if (generic.getRawType() == Map.class) {
                final var entries = new HashMap<>();
                ((Map<?, ?>) raw).forEach((key, value) -> entries.put(read(key, arguments[0]), read(value, arguments[1])));
                return entries;
            }
            final var items = ((List<?>) raw).stream().map(item -> read(item, arguments[0])).toList();
            return generic.getRawType() == Set.class ? Set.copyOf(items) : items;
        }
        final var target = (Class<?>) type;
        if (target.isRecord()) {
            // Components are found by name; a missing key reads as null, which Optional components
            // turn into empty.
            final var fields = Arrays.stream(target.getRecordComponents())
                    .map(component -> read(((Map<?, ?>) raw).get(component.getName()), component.getGenericType()));
            try {
                // Relies on the first declared constructor taking every component in order, which
                // holds for these records with only their canonical constructor.
                return target.getDeclaredConstructors()[0].newInstance(fields.toArray());
            } catch (final ReflectiveOperationException exception) {
                throw new IllegalArgumentException(exception);
            }
        }
        if (target.isEnum()) {
            // Unknown text throws NoSuchElementException.
            return Arrays.stream(target.getEnumConstants()).filter(constant -> raw.equals(constant.toString())).findFirst().orElseThrow();
        }
        if (target == Instant.class) {
            // SnakeYAML loads unquoted ISO timestamps as Date, so both Date and text are accepted.
            return raw instanceof Date date ? date.toInstant() : Instant.parse(raw.toString());
        }
        return target == UUID.class ? UUID.fromString(raw.toString()) : target == Duration.class ? Duration.parse(raw.toString()) : raw;
    }
}
