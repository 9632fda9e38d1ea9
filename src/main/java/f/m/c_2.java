/*
 * Generic interface over T that declares no members, joining d_2 and a.
 */
package f.m;

public interface c_2<T> extends d_2, a
{
}
