/*
 * Looks up a string resource through BaseApp's application instance, not the given view.
 */
package velredor.com.baselib.base;

public final class ViewStrings{

  public static String getString(ContextView contextView, int id) {
    return BaseApp.getInstance().getString(id);
  }
}
