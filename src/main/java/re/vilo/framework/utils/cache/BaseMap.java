/*
 * Implements a chained hash map whose buckets sit in a table whose length is a power of two, with
 * the null key held outside the table. put, get and remove locate nodes and keep size and
 * modCount. Subclasses see each new, updated or removed node through hooks, so they can track
 * their own order, and they supply the iterators that the entry, key and value views use. All
 * fields are mutable without locking, so one map must not be changed from two threads at once.
 */
package re.vilo.framework.utils.cache;

import java.io.Serializable;
import java.util.AbstractCollection;
import java.util.AbstractMap;
import java.util.AbstractSet;
import java.util.Arrays;
import java.util.Collection;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * A hash map of Node chains in a power-of-two table, with the null key kept apart in
 * nullKeyEntry. Subclasses keep their own entry order through the hooks newNode, insertNode,
 * setNullKeyValue, unlinkNode and afterNodeAccess, and supply the iterators.
 *
 * @param <K> the type of key maintained by this map.
 * @param <V> the type of mapped value.
 */
abstract class BaseMap<K, V> extends AbstractMap<K, V> implements Serializable {

    static class Node<K, V> implements Map.Entry<K, V> {
        final K key;
        V value;
        final int hash;
        Node<K, V> next;

        Node(K key, V value, int hash, Node<K, V> next) {
            this.key = key;
            this.value = value;
            this.hash = hash;
            this.next = next;
        }

        @Override
        public final K getKey() {
            return key;
        }

        @Override
        public final V getValue() {
            return value;
        }

        @Override
        public final V setValue(V newValue) {
            V oldValue = value;
            value = newValue;
            return oldValue;
        }

        /**
         * Together with hashCode, this follows the Map.Entry contract, so a Node compares equal to
         * any other Map.Entry that has the same key and value.
         */
        @Override
        public final boolean equals(Object o) {
            if (!(o instanceof Map.Entry)) return false;
            Map.Entry<?, ?> e = (Map.Entry<?, ?>) o;
            return Equality.equal(key, e.getKey()) && Equality.equal(value, e.getValue());
        }

        @Override
        public final int hashCode() {
            return (key == null ? 0 : key.hashCode()) ^ (value == null ? 0 : value.hashCode());
        }

        @Override
        public final String toString() {
            return key + "=" + value;
        }
    }

    transient Node<K, V>[] table;
    transient Node<K, V> nullKeyEntry;
    transient int size;
    transient int modCount;
    private int threshold;
    private final float loadFactor;

    BaseMap() {
        this(16, 0.75f);
    }

    @SuppressWarnings("unchecked")
    BaseMap(int initialCapacity, float loadFactor) {
        // The capacity is rounded up to a power of two so that length - 1 works as a bit mask. For
        // example, 10 becomes 16 with threshold 12, while 0 or a negative value gives 1 with
        // threshold 0, so the first put resizes the table to 2.
        int capacity = 1;
        while (capacity < initialCapacity) capacity <<= 1;
        this.loadFactor = loadFactor;
        table = (Node<K, V>[]) new Node[capacity];
        threshold = (int) (capacity * loadFactor);
    }

    // Supplemental hash; AccessOrderMap.get computes the same value.
    static int hash(Object key) {
        // Only ever called with non-null keys, because getNode, put and remove send null to
        // nullKeyEntry first. The shifts fold high bits into the low ones that the index mask
        // keeps.
        int h = key.hashCode();
        h ^= (h >>> 20) ^ (h >>> 12);
        return h ^ (h >>> 7) ^ (h >>> 4);
    }

    void init() {
    }

    abstract Iterator<K> newKeyIterator();

    abstract Iterator<V> newValueIterator();

    abstract Iterator<Map.Entry<K, V>> newEntryIterator();

    void setNullKeyValue(V value) {
        // put calls this only when no null-key entry exists, so it always makes a fresh node with
        // hash 0. The node is never placed in the table.
        nullKeyEntry = newNode(null, value, 0, null);
    }

    Node<K, V> newNode(K key, V value, int hash, Node<K, V> next) {
        return new Node<>(key, value, hash, next);
    }

    void insertNode(K key, V value, int hash, int index) {
        // The new node is prepended to its bucket chain, so within a bucket the most recently
        // inserted key is found first.
        table[index] = newNode(key, value, hash, table[index]);
    }

    void unlinkNode(Node<K, V> node) {
    }

    void afterNodeAccess(Node<K, V> node) {
    }

    final Node<K, V> getNode(Object key) {
        if (key == null) return nullKeyEntry;
        int hash = hash(key);
        // Since - binds tighter than &, this reads as (length - 1) & hash. The stored hash is
        // compared first as a cheap filter before the equality call.
        for (Node<K, V> e = table[table.length - 1 & hash]; e != null; e = e.next) {
            if (e.hash == hash && Equality.equal(key, e.key)) return e;
        }
        return null;
    }

    @Override
    public V get(Object key) {
        // A null result means either that the key is absent or that it maps to null; containsKey
        // tells the two cases apart.
        Node<K, V> e = getNode(key);
        return e == null ? null : e.value;
    }

    @Override
    public boolean containsKey(Object key) {
        return getNode(key) != null;
    }

    @Override
    public V put(K key, V value) {
        Node<K, V> e = getNode(key);
        // Replacing the value of an existing key is not a structural change: size and modCount
        // stay the same, and only afterNodeAccess is told.
        if (e != null) {
            V oldValue = e.value;
            e.value = value;
            afterNodeAccess(e);
            return oldValue;
        }
        modCount++;
        if (key == null) {
            setNullKeyValue(value);
        } else {
            int hash = hash(key);
            insertNode(key, value, hash, table.length - 1 & hash);
        }
        // The null key also counts toward size. With the defaults, the 13th new key takes size to
        // 13, which exceeds 12, so the table doubles to 32 and the threshold becomes 24.
        if (++size > threshold) resize(table.length * 2);
        return null;
    }

    @SuppressWarnings("unchecked")
    private void resize(int newCapacity) {
        Node<K, V>[] newTable = (Node<K, V>[]) new Node[newCapacity];
        for (Node<K, V> e : table) {
            while (e != null) {
                Node<K, V> next = e.next;
                // The cached hash is reused, so keys are not hashed again. Each chain is rebuilt
                // by prepending, which reverses the order of nodes that land in the same new
                // bucket. The same Node objects are moved, so any state a subclass keeps on them
                // is kept.
                int index = newCapacity - 1 & e.hash;
                e.next = newTable[index];
                newTable[index] = e;
                e = next;
            }
        }
        table = newTable;
        threshold = (int) (newCapacity * loadFactor);
    }

    @Override
    public V remove(Object key) {
        Node<K, V> removed;
        if (key == null) {
            removed = nullKeyEntry;
            // When there is no null-key entry, removed stays null and the method returns before
            // modCount or size change.
            nullKeyEntry = null;
        } else {
            int hash = hash(key);
            int index = table.length - 1 & hash;
            Node<K, V> prev = null;
            removed = table[index];
            while (removed != null && !(removed.hash == hash && Equality.equal(key, removed.key))) {
                prev = removed;
                removed = removed.next;
            }
            if (removed != null) {
                if (prev == null) table[index] = removed.next;
                else prev.next = removed.next;
            }
        }
        if (removed == null) return null;
        modCount++;
        size--;
        // unlinkNode runs after the node has left its chain and size has dropped. The returned
        // value is null both when the key was missing and when it mapped to null.
        unlinkNode(removed);
        return removed.value;
    }

    @Override
    public void clear() {
        modCount++;
        // The table keeps its current length, and unlinkNode is not called for the nodes that are
        // dropped.
        Arrays.fill(table, null);
        nullKeyEntry = null;
        size = 0;
    }

    @Override
    public int size() {
        return size;
    }

    @Override
    public Set<Map.Entry<K, V>> entrySet() {
        // Each call builds a new view whose size reads the live field, and whose iteration and
        // removal depend on the iterator the subclass returns.
        return new AbstractSet<Map.Entry<K, V>>() {
            @Override
            public Iterator<Map.Entry<K, V>> iterator() {
                return newEntryIterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Override
    public Set<K> keySet() {
        return new AbstractSet<K>() {
            @Override
            public Iterator<K> iterator() {
                return newKeyIterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }

    @Override
    public Collection<V> values() {
        return new AbstractCollection<V>() {
            @Override
            public Iterator<V> iterator() {
                return newValueIterator();
            }

            @Override
            public int size() {
                return size;
            }
        };
    }
}
