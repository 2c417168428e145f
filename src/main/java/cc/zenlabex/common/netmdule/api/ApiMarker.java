/*
 * Empty interface with no members, usable only as a type marker.
 */
package cc.zenlabex.common.netmdule.api;

public interface ApiMarker {
}
