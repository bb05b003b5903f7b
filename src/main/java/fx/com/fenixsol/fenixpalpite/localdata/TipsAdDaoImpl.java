/*
 * Persists TipRecord rows in the tips_ad_model table for TipsAdDao. The constructor ties one
 * insertion adapter to the shared database. insert runs that adapter inside a transaction.
 * findById binds the id into a select and maps the first row into a new TipRecord. Both methods
 * call assertNotMainThread before touching the database.
 */
package fx.com.fenixsol.fenixpalpite.localdata;

import android.database.Cursor;

import androidx.room.EntityInsertionAdapter;
import androidx.room.RoomDatabase;
import androidx.room.RoomSQLiteQuery;
import androidx.room.util.CursorUtil;
import androidx.room.util.DBUtil;
import androidx.sqlite.db.SupportSQLiteStatement;

import app.lib.core.shared.model.TipRecord;

import java.util.Collections;
import java.util.List;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TipsAdDaoImpl implements TipsAdDao {
  // The database every statement runs against; TipsLocalDatabase_Impl passes itself in when it
  // builds this DAO.
  private final RoomDatabase __db;

  // Built once and reused for every insert; its three placeholders are filled by bind in the
  // column order that createQuery lists.
  private final EntityInsertionAdapter<TipRecord> __insertionAdapterOfTipRecord;

  public TipsAdDaoImpl(RoomDatabase __db) {
    this.__db = __db;
    __insertionAdapterOfTipRecord = new EntityInsertionAdapter<TipRecord>(__db) {
      @Override
      public String createQuery() {
        // OR REPLACE makes a second insert with an existing matchId overwrite that row's rewardId
        // and adViewTimes instead of failing on the primary key.
        return "INSERT OR REPLACE INTO `tips_ad_model` (`matchId`,`rewardId`,`adViewTimes`) VALUES (?,?,?)";
      }

      @Override
      public void bind(SupportSQLiteStatement stmt, TipRecord value) {
        // Indices 1 to 3 follow matchId, rewardId, adViewTimes in the query; any null field is
        // bound as SQL NULL rather than passed to bindString.
        if (value.matchId == null) {
          stmt.bindNull(1);
        } else {
          stmt.bindString(1, value.matchId);
        }
        if (value.rewardId == null) {
          stmt.bindNull(2);
        } else {
          stmt.bindString(2, value.rewardId);
        }
        if (value.adViewTimes == null) {
          stmt.bindNull(3);
        } else {
          stmt.bindString(3, value.adViewTimes);
        }
      }
    };
  }

  @Override
  public void insert(TipRecord tipRecord) {
    // Throws on the main thread unless the database was built with main-thread queries allowed,
    // which TipsLocalDatabase does.
    __db.assertNotMainThread();
    __db.beginTransaction();
    try {
      __insertionAdapterOfTipRecord.insert(tipRecord);
      // If adapter insert throws, this line is skipped and endTransaction in the finally block
      // rolls back, leaving the table unchanged.
      __db.setTransactionSuccessful();
    } finally {
      __db.endTransaction();
    }
  }

  @Override
  public TipRecord findById(String matchId) {
    final String _sql = "SELECT * FROM tips_ad_model WHERE matchId=? ";
    // Takes a pooled query with one bind slot; the finally block releases it back to the pool.
    final RoomSQLiteQuery _statement = RoomSQLiteQuery.acquire(_sql, 1);
    int _argIndex = 1;
    if (matchId == null) {
      _statement.bindNull(_argIndex);
    } else {
      _statement.bindString(_argIndex, matchId);
    }
    __db.assertNotMainThread();
    TipRecord _result = null;
    final Cursor _cursor = DBUtil.query(__db, _statement, false, null);
    try {
      // Indices are looked up by column name, so a missing column throws here instead of values
      // being read from the wrong position.
      final int _cursorIndexOfMatchId = CursorUtil.getColumnIndexOrThrow(_cursor, "matchId");
      final int _cursorIndexOfRewardId = CursorUtil.getColumnIndexOrThrow(_cursor, "rewardId");
      final int _cursorIndexOfAdViewTimes = CursorUtil.getColumnIndexOrThrow(_cursor, "adViewTimes");
      // Only the first row is mapped, and matchId is the primary key, so at most one row can
      // match. With no match, _result stays null and null is returned.
      if(_cursor.moveToFirst()) {
        final String _tmpMatchId;
        if (_cursor.isNull(_cursorIndexOfMatchId)) {
          _tmpMatchId = null;
        } else {
          _tmpMatchId = _cursor.getString(_cursorIndexOfMatchId);
        }
        final String _tmpRewardId;
        if (_cursor.isNull(_cursorIndexOfRewardId)) {
          _tmpRewardId = null;
        } else {
          _tmpRewardId = _cursor.getString(_cursorIndexOfRewardId);
        }
        final String _tmpAdViewTimes;
        if (_cursor.isNull(_cursorIndexOfAdViewTimes)) {
          _tmpAdViewTimes = null;
        } else {
          _tmpAdViewTimes = _cursor.getString(_cursorIndexOfAdViewTimes);
        }
        _result = new TipRecord(_tmpMatchId,_tmpRewardId,_tmpAdViewTimes);
      }
    } finally {
      // Runs even if mapping throws, so the cursor is always closed and the pooled statement is
      // always released.
      _cursor.close();
      _statement.release();
    }
    return _result;
  }

  // Empty list, because this DAO declares no type converters for getRequiredTypeConverters.
  public static List<Class<?>> getDependencies() {
    return Collections.emptyList();
  }
}
