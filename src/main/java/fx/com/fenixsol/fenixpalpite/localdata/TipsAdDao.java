/*
 * Contract for saving a TipRecord and fetching one back by its match id.
 */
package fx.com.fenixsol.fenixpalpite.localdata;

import app.lib.core.shared.model.TipRecord;

public interface TipsAdDao {

    void insert(TipRecord tipRecord);

    public TipRecord findById(String matchId);
}
