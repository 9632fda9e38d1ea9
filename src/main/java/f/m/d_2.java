package f.m;

/**
 * Marker interface joined with a by c_2; it adds no members.
 */
public interface d_2 {
}
