// Stand-in for Paper's server API, written for the SimpleEdit project; not the real server.
package org.bukkit.persistence;

/** Type tag for stored values; P = stored form, C = value form. */
public interface PersistentDataType<P, C> {
    PersistentDataType<Byte, Byte> BYTE = new PersistentDataType<>() {};
}
