/*
 * Null-safe equality: same reference, or a non-null a equal to b.
 */
package re.vilo.framework.utils.cache;

class Equality {
 public static boolean equal(Object a, Object b) {
        return a == b || (a != null && a.equals(b));
    }	
}//~
