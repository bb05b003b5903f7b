/*
 * Implements the empty FreeTipsDao; its one member returns an empty, immutable dependency list.
 */
package fx.com.fenixsol.fenixpalpite.localdata;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class FreeTipsDaoImpl implements FreeTipsDao {

  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
