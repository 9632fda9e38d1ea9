/*
 * Interface over T and R that declares nothing, joining f_2 of R with f.a.
 */
package f.m;

public interface e_2<T, R> extends f_2<R>, f.a { }
