// Stand-in for the support library's Fragment, which is served only as an AAR that Maven can't
// put on a class path: it hands on to the framework's android.app.Fragment.
package android.support.v4.app;

public class Fragment extends android.app.Fragment {
}
