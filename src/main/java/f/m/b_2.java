/*
 * Generic interface over R that declares no members and only extends a.
 */
package f.m;

public interface b_2<R> extends a
{
}
