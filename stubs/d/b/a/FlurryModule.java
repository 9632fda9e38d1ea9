// Stand-in for the analytics SDK's module type, which can't be had here.
package d.b.a;

public interface FlurryModule {
}
