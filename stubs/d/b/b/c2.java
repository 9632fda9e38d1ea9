// Stand-in for the analytics SDK's registered module type, which can't be had here.
package d.b.b;

public interface c2 {
}
