// Stand-in for the Android Support Library's android.support.v4.view.NestedScrollingParent2 (not served): only the
// type, so that SmartRefreshLayout's TwoLevelHeader 2.1.0 (the one two-level build Maven Central serves, still on the
// support library) loads beside the AndroidX kernel 3.0.0-alpha. TwoLevelHeader declares the callbacks itself.
package android.support.v4.view;

public interface NestedScrollingParent2 {
}
