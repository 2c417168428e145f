/*
 * Keeps every entry of the inherited hash table on a circular doubly linked list anchored at a
 * sentinel header, so iteration, value search and eviction follow list order rather than bucket
 * order. New entries are appended at the tail. When accessOrder is true, get and afterNodeAccess
 * move the touched entry to the tail, so header.after is always the least recently used entry.
 * Before each insertion the current eldest entry is offered to removeEldestEntry for removal.
 * LruCache builds one with accessOrder true and evicts from eldestEntry.
 */
package re.vilo.framework.utils.cache;

import java.util.ConcurrentModificationException;
import java.util.Iterator;
import java.util.Map;
import java.util.NoSuchElementException;

/**
 * 采用继承的方式实现不同的排列方式的HashMap，HashMap本身实现的是无序访问</br>
 * 此Map是按 access 的先后来的</br>
 *
 * @param <K> the type of key maintained by this map.
 * @param <V> the type of mapped value.
 */
class AccessOrderMap<K, V> extends BaseMap<K, V> {

    private static final long serialVersionUID = 3801124242820219131L;

    // true to order entries by access, false to keep insertion order.
    private final boolean accessOrder;

    /**
     * Map node with list links before and after, kept alongside the bucket-chain link next
     * inherited from Node.
     */
    static class HeaderEntry<K, V> extends Node<K, V> {
        HeaderEntry<K, V> before;
        HeaderEntry<K, V> after;

        HeaderEntry(K key, V value, int hash, Node<K, V> next, HeaderEntry<K, V> after, HeaderEntry<K, V> before) {
            super(key, value, hash, next);
            this.after = after;
            this.before = before;
        }

        /**
         * Sentinel constructor: the node links to itself, so an empty list is the state
         * header.after == header. Its key and value stay null and it is never placed in the table.
         */
        HeaderEntry() {
            super(null, null, 0, null);
            after = before = this;
        }
    }
    
    /**
     * Sentinel of the list: header.after is the eldest entry and header.before is the newest; both
     * equal header when the map is empty.
     */
    transient HeaderEntry<K, V> header;

    /**
     * Creates the sentinel through init before any entry exists, so newNode and insertNode always
     * find a header to link to; keeps insertion order.
     */
    public AccessOrderMap() {
        init();
        accessOrder = false;
    }

    @Override
    void init() {
        header = new HeaderEntry<>();
    }

    /**
     * Passing true for accessOrder makes reads reorder entries, which LruCache relies on.
     */
    public AccessOrderMap(int initialCapacity, float loadFactor, boolean accessOrder) {
        super(initialCapacity, loadFactor);
        init();
        this.accessOrder = accessOrder;
    }

    @Override
    Iterator<K> newKeyIterator() {
        return new KeyIterator();
    }

    @Override
    Iterator<V> newValueIterator() {
        return new ValueIterator();
    }

    /**
     * The null-key entry lives in nullKeyEntry instead of the table, with hash 0, but is still
     * linked at the list tail so iterators and containsValue see it.
     */
    @Override
    void setNullKeyValue(V value) {
        HeaderEntry<K, V> e = header;
        HeaderEntry<K, V> eldest = e.after;
        // The eldest != e test keeps the sentinel from being offered to removeEldestEntry when the
        // list is empty.
        if (eldest != e && removeEldestEntry(eldest)) {
            remove(eldest.key);
        }
        // Create new entry and link it on to list
        HeaderEntry<K, V> oldTail = e.before;
        HeaderEntry<K, V> newTail =
                new HeaderEntry<>(null, value, 0, null, e, oldTail);
        // Sets header.before and oldTail.after together; on an empty list oldTail is header
        // itself, so header.after also becomes the new entry.
        e.before = oldTail.after = newTail;
        nullKeyEntry = newTail;
    }

    @Override
    Iterator<Map.Entry<K, V>> newEntryIterator() {
        return new EntryIterator();
    }

    @Override
    Node<K, V> newNode(K key, V value, int hash, Node<K, V> next) {
        HeaderEntry<K, V> e = header;
        HeaderEntry<K, V> oldTail = e.before;
        HeaderEntry<K, V> newNode = new HeaderEntry<>(key, value, hash, next, e, oldTail);
        e.before = oldTail.after = newNode;
        return newNode;
    }

    @Override
    public boolean containsValue(Object value) {
        if (value == null) {
            for (HeaderEntry<K, V> e = header.after; e != header; e = e.after)
                if (e.value == null) return true;
        } else {
            for (HeaderEntry<K, V> e = header.after; e != header; e = e.after)
                if (value.equals(e.value)) return true;
        }
        return false;
    }

    @Override
    public V get(Object key) {
        if (key == null) {
            HeaderEntry<K, V> node = (HeaderEntry<K, V>) nullKeyEntry;
            if (node == null) return null;
            if (accessOrder) moveToTail(node);
            return node.value;
        }
        // Spread the hash bits before indexing the table
        int hashCode = key.hashCode();
        // node.hash is compared against this value below, so the spreading must match the one used
        // when entries were stored.
        int h = hashCode ^ (hashCode >>> 20 ^ hashCode >>> 12);
        int hash = h ^ (h >>> 7 ^ h >>> 4);
        Node<K, V>[] tab = table;
        // Subtraction binds tighter than &, so this is (length - 1) & hash, which assumes a
        // power-of-two table; for length 16 and hash 42 it picks bucket 10.
        Node<K, V> node = tab[tab.length - 1 & hash];
        while (node != null) {
            Object nodeKey = node.key;
            // The same reference matches at once; otherwise an entry is skipped if its stored hash
            // differs or equals fails.
            if (nodeKey != key && (node.hash != hash || !key.equals(nodeKey))) {
                node = node.next;
                continue;
            }
            if (accessOrder) moveToTail((HeaderEntry<K, V>) node);
            return node.value;
        }
        return null;
    }

    @Override
    void unlinkNode(Node<K, V> node) {
        HeaderEntry<K, V> p = (HeaderEntry<K, V>) node;
        HeaderEntry<K, V> before = p.before;
        HeaderEntry<K, V> after = p.after;
        before.after = after;
        after.before = before;
        p.before = p.after = null;
    }

    @Override
    void afterNodeAccess(Node<K, V> node) {
        if (accessOrder) moveToTail((HeaderEntry<K, V>) node);
    }

    @Override
    void insertNode(K key, V value, int hash, int index) {
        HeaderEntry<K, V> e = header;
        HeaderEntry<K, V> eldest = e.after;
        if (eldest != e && removeEldestEntry(eldest)) {
            remove(eldest.key);
        }
        // Create new entry, link it on to list, and put it into table
        HeaderEntry<K, V> oldTail = e.before;
        HeaderEntry<K, V> newNode = new HeaderEntry<>(key, value, hash, table[index], e, oldTail);
        e.before = oldTail.after = newNode;
        table[index] = newNode;
    }

    @Override
    public void clear() {
        super.clear();
        HeaderEntry<K, V> h = header;
        HeaderEntry<K, V> e = h.after;
        while (e != h) {
            HeaderEntry<K, V> nextEntry = e.after;
            e.before = null;
            e.after = null;
            e = nextEntry;
        }
        h.before = h.after = h;
    }

    /**
     * Default never evicts; a subclass returns true to have the given eldest entry removed before
     * an insertion.
     */
    protected boolean removeEldestEntry(Map.Entry<K, V> eldest) {
        return false;
    }

    /**
     * Walks from header.after toward header and records modCount at creation for the fail-fast
     * check.
     */
    private abstract class LinkedIterator<T> implements Iterator<T> {
        HeaderEntry<K, V> nextEntry = header.after;
        HeaderEntry<K, V> lastReturned = null;
        int expectedModCount;                         // For fast-fail.

        LinkedIterator() {
            expectedModCount = modCount;
        }

        @Override
        public final boolean hasNext() {
            return nextEntry != header;
        }

        final HeaderEntry<K, V> nextNode() {
            if (modCount != expectedModCount) return null;
            HeaderEntry<K, V> e = nextEntry;
            if (e == header) {
                try {
                    throw new NoSuchElementException();
                } catch (Exception exception) {
                    exception.printStackTrace();
                }
            }
            nextEntry = e.after;
            lastReturned = e;
            return e;
        }

        @Override
        public final void remove() {
            try {
                if (modCount != expectedModCount) throw new ConcurrentModificationException();
                if (lastReturned == null) throw new IllegalStateException();
            } catch (Exception e) {
                e.printStackTrace();
            }
            AccessOrderMap.this.remove(lastReturned.key);
            lastReturned = null;
            expectedModCount = modCount;
        }
    }

    private final class KeyIterator extends LinkedIterator<K> {
        @Override
        public final K next() {
            return nextNode().key;
        }
    }

    private final class ValueIterator extends LinkedIterator<V> {
        @Override
        public final V next() {
            return nextNode().value;
        }
    }

    private final class EntryIterator extends LinkedIterator<Map.Entry<K, V>> {
        @Override
        public final Map.Entry<K, V> next() {
            return nextNode();
        }
    }

    // Move the entry to the end of the header list (most recently accessed)
    private void moveToTail(HeaderEntry<K, V> e) {
        HeaderEntry<K, V> eAfter = e.after;
        HeaderEntry<K, V> eBefore = e.before;
        // Remove the entry to be moved
        eBefore.after = eAfter;
        eAfter.before = eBefore;

        // Make e the new tail (i.e., move it to the end of the map).
        HeaderEntry<K, V> oldTail = header.before;
        e.after = header;
        e.before = oldTail;
        header.before = oldTail.after = e;

        // In access-order mode a plain get during iteration therefore counts as a modification for
        // any open iterator.
        modCount++;
    }

    /**
     * Returns header.after, the least recently used entry in access order, or null when the list
     * is empty.
     */
    public Map.Entry<K, V> eldestEntry() {
        HeaderEntry<K, V> e = header;
        HeaderEntry<K, V> eldest = e.after;
        return eldest != e ? eldest : null;
    }
}
