/*
 * Declares no methods, yet the database still registers it for type converters.
 */
package fx.com.fenixsol.fenixpalpite.localdata;

public interface FreeTipsDao {
}
