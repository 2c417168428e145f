/*
 * Tests LruCache with arguments 3 and 1 through a subclass that records each released value, so
 * the order of evictions and removals can be asserted.
 */
package re.vilo.framework.utils.cache

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class LruCacheTest {
    private val released = mutableListOf<String>()
    private val cache = object : LruCache<String, String>(3, 1) {
        override fun release(v: String) {
            released.add(v)
        }
    }

    @Test
    fun evictsLeastRecentlyUsedFirst() {
        cache.put("a", "A")
        cache.put("b", "B")
        cache.put("c", "C")
        cache.get("a")
        cache.put("d", "D") // over the limit only after this insert
        cache.put("e", "E") // trims before inserting: b is the least recently used
        assertEquals(listOf("B"), released)
        assertNull(cache.get("b"))
        assertEquals("A", cache.get("a"))
        cache.put("f", "F") // c is now the eldest
        assertEquals(listOf("B", "C"), released)
        // Each insert trims only while the size is over 3 and then adds the new entry, so the size
        // settles at 4: after f the cache holds d, e, a and f.
        assertEquals(4, cache.size())
    }

    @Test
    fun removeReleasesAndReplacingKeepsOneEntry() {
        cache.put("a", "A")
        assertNull(cache.put("b", "B"))
        // remove gives back the removed value and releases it; a second remove of the same key
        // gives null and releases nothing.
        assertEquals("A", cache.remove("a"))
        assertEquals(listOf("A"), released)
        assertNull(cache.remove("a"))
        assertEquals(1, cache.size())
    }
}
