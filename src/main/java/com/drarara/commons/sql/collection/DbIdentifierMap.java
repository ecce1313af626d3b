/*
 * A HashMap whose String keys are passed through the dialect of the given DBType before every
 * insert, lookup and removal. Keys that the dialect's toDBIdentifier maps to the same text
 * therefore share one entry. Each overridden method sends its key through key and then defers to
 * HashMap.
 */
package com.drarara.commons.sql.collection;

import com.drarara.commons.sql.meta.DBType;
import com.drarara.commons.sql.meta.SQLDialect;

import java.util.HashMap;

/**
 * A map keyed by database identifiers (table or column names), whose keys match the way the
 * database folds unquoted names: on PostgreSQL "B_PUBID" and "b_pubid" are the same key.
 */
public class DbIdentifierMap<V> extends HashMap<String, V> {

    private static final long serialVersionUID = 1L;

    private final transient SQLDialect dialect;

    public DbIdentifierMap(DBType dbType) {
        this.dialect = dbType.getDialect();
    }

    private Object key(Object key) {
        // Keys of any other type, null included, pass unchanged and so never match a normalized
        // String key.
        return key instanceof String ? dialect.toDBIdentifier((String) key) : key;
    }

    @Override
    public V put(String key, V value) {
        // The normalized form is what gets stored, so keySet and iteration show it rather than the
        // text the caller passed.
        return super.put((String) key(key), value);
    }

    @Override
    public void putAll(java.util.Map<? extends String, ? extends V> map) {
        // Each entry goes through put so its key is normalized; the inherited HashMap putAll would
        // not call the overridden put.
        map.forEach(this::put);
    }

    @Override
    public V get(Object key) {
        return super.get(key(key));
    }

    @Override
    public boolean containsKey(Object key) {
        return super.containsKey(key(key));
    }

    @Override
    public V remove(Object key) {
        return super.remove(key(key));
    }

    @Override
    public V getOrDefault(Object key, V defaultValue) {
        return super.getOrDefault(key(key), defaultValue);
    }

    @Override
    public V putIfAbsent(String key, V value) {
        return super.putIfAbsent((String) key(key), value);
    }

    @Override
    public V computeIfAbsent(String key, java.util.function.Function<? super String, ? extends V> mappingFunction) {
        // The mapping function receives the normalized key, not the caller's text.
        return super.computeIfAbsent((String) key(key), mappingFunction);
    }

    @Override
    public V compute(String key, java.util.function.BiFunction<? super String, ? super V, ? extends V> remappingFunction) {
        return super.compute((String) key(key), remappingFunction);
    }

    @Override
    public V merge(String key, V value, java.util.function.BiFunction<? super V, ? super V, ? extends V> remappingFunction) {
        return super.merge((String) key(key), value, remappingFunction);
    }
}
