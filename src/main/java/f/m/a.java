package f.m;

/**
 * Marker interface that the other types of this package extend; it adds no members.
 */
public interface a {
}
