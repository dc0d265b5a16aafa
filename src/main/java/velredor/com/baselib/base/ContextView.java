/*
 * Contract for objects that look up string resources by id and can be released.
 */
package velredor.com.baselib.base;

import androidx.annotation.StringRes;

public interface ContextView{
  String getString(@StringRes int id);

  void release();

}
