package f;

/**
 * Marker interface joined with f.m.f_2 by f.m.e_2; it adds no members.
 */
public interface a {
}
