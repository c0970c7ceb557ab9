/* Stand-in for the Realm library (io.realm): its native core cannot load on the JVM. An in-memory store with only what the project calls. */
package io.realm;

import android.content.Context;

import io.realm.internal.RealmObjectProxy;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collections;
import java.util.EnumSet;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Each realm file is a map, kept for the life of the process, from a model's class name to its stored objects. */
public class Realm extends BaseRealm {
    /**
     * Keeps each realm's tables in a static map keyed by configuration name, so every instance
     * with that name shares the same lists for the whole process, and they hold the very objects
     * stored.
     */
    private static final Map<String, Map<String, List<RealmModel>>> FILES = new HashMap<>();
    private static RealmConfiguration defaultConfiguration;

    private final RealmConfiguration configuration;
    private final Map<String, List<RealmModel>> tables;
    private final RealmSchema schema;
    private boolean inTransaction;

    private Realm(RealmConfiguration configuration) {
        this.configuration = configuration;
        this.tables = FILES.computeIfAbsent(configuration.name, name -> new HashMap<>());
        this.schema = new RealmSchema(configuration.mediator);
    }

    /**
     * Ignores the context here, whereas Realm's init sets up the library and throws on a null
     * context.
     */
    public static synchronized void init(Context context) {
    }

    public static synchronized void setDefaultConfiguration(RealmConfiguration configuration) {
        defaultConfiguration = configuration;
    }

    public static synchronized Realm getDefaultInstance() {
        if (defaultConfiguration == null) {
            throw new IllegalStateException("Call Realm.init(Context) and setDefaultConfiguration first.");
        }
        // Builds a new instance on each call, whereas Realm hands back a cached, reference-counted
        // instance per thread and configuration.
        return new Realm(defaultConfiguration);
    }

    public RealmSchema getSchema() {
        return schema;
    }

    public void beginTransaction() {
        // Opening a second transaction is allowed here, whereas Realm throws.
        inTransaction = true;
    }

    public void commitTransaction() {
        checkInTransaction();
        inTransaction = false;
    }

    /** Stores the object and, as Realm does, every model it links to, each in its own class's table. */
    public <E extends RealmModel> E copyToRealm(E object) {
        checkInTransaction();
        return configuration.mediator.copyOrUpdate(this, object, false, new HashMap<RealmModel, RealmObjectProxy>(),
                EnumSet.noneOf(ImportFlag.class));
    }

    /** Called by each model's proxy. */
    <E extends RealmModel> E store(E object) {
        List<RealmModel> table = table(object.getClass());
        if (!table.contains(object)) {
            table.add(object);
            for (Class<?> c = object.getClass(); c != RealmObject.class && c != Object.class; c = c.getSuperclass()) {
                for (Field field : c.getDeclaredFields()) {
                    if (!Modifier.isStatic(field.getModifiers())) {
                        storeLinks(field, object);
                    }
                }
            }
        }
        return object;
    }

    private void storeLinks(Field field, Object owner) {
        try {
            field.setAccessible(true);
            Object value = field.get(owner);
            List<?> links = value instanceof RealmList ? (List<?>) value : Collections.singletonList(value);
            for (Object link : links) {
                if (link instanceof RealmModel) {
                    copyToRealm((RealmModel) link);
                }
            }
        } catch (IllegalAccessException e) {
            throw new IllegalStateException(e);
        }
    }

    public void delete(Class<? extends RealmModel> clazz) {
        checkInTransaction();
        table(clazz).clear();
    }

    public <E extends RealmModel> RealmQuery<E> where(Class<E> clazz) {
        return new RealmQuery<>(table(clazz));
    }

    /** Instances here are never closed. */
    public boolean isClosed() {
        return false;
    }

    @SuppressWarnings("unchecked")
    private List<RealmModel> table(Class<?> clazz) {
        String name = configuration.mediator.getSimpleClassName((Class<? extends RealmModel>) clazz);
        return tables.computeIfAbsent(name, n -> new ArrayList<>());
    }

    private void checkInTransaction() {
        if (!inTransaction) {
            throw new IllegalStateException("Changing Realm data can only be done from inside a transaction.");
        }
    }
}
