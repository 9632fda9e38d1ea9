/*
 * Interface over R that extends b_2 of R and declares no members of its own.
 */
package f.m;

public interface f_2<R> extends b_2<R> { }
