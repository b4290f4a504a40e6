// Stand-in for the support library's Fragment (not served here): arouter-compiler, which predates
// AndroidX, looks this type up while it reads @Route; nothing in the app uses it.
package android.support.v4.app;

/**
 * Empty, unlike the support library's Fragment.
 */
public class Fragment {
}
