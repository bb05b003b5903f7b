/*
 * Concrete database behind TipsLocalDatabase. createOpenHelper builds a RoomOpenHelper delegate
 * that creates, drops, validates and opens two tables, free_tips_table and tips_ad_model. It then
 * passes that delegate, with the configured name and context, to the builder's SQLite helper
 * factory. The invalidation tracker watches the same two tables. clearAllTables empties both
 * inside one transaction. getTipsAdDao lazily builds a single TipsAdDaoImpl bound to this
 * database. The CREATE statements and the column descriptions in onValidateSchema must stay in
 * step.
 */
package fx.com.fenixsol.fenixpalpite.localdata;

import androidx.room.DatabaseConfiguration;
import androidx.room.InvalidationTracker;
import androidx.room.RoomOpenHelper;
import androidx.room.util.DBUtil;
import androidx.room.util.TableInfo;
import androidx.sqlite.db.SupportSQLiteDatabase;
import androidx.sqlite.db.SupportSQLiteOpenHelper;

import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

@SuppressWarnings({"unchecked", "deprecation"})
public final class TipsLocalDatabase_Impl extends TipsLocalDatabase {
  // Volatile so the unlocked check in getTipsAdDao sees a fully constructed DAO published by
  // another thread.
  private volatile TipsAdDao _tipsAdDao;

  @Override
  protected SupportSQLiteOpenHelper createOpenHelper(DatabaseConfiguration configuration) {
    // The 1 passed to Delegate is the schema version. The first hash below must equal the one
    // written into room_master_table in createAllTables.
    final RoomOpenHelper _openCallback = new RoomOpenHelper(configuration, new RoomOpenHelper.Delegate(1) {
      // Creates the schema tables
      @Override
      public void createAllTables(SupportSQLiteDatabase db) {
        // id is the only NOT NULL column and the sole primary key; the other 21 columns are
        // nullable TEXT, matching the false notNull flags in onValidateSchema.
        db.execSQL("CREATE TABLE IF NOT EXISTS `free_tips_table` (`id` TEXT NOT NULL, `leagueId` TEXT, `matchTypeId` TEXT, `homeTeamId` TEXT, `awayTeamId` TEXT, `matchDate` TEXT, `matchTime` TEXT, `homeScore` TEXT, `awayScore` TEXT, `statusId` TEXT, `matchCode` TEXT, `predictionId` TEXT, `odds` TEXT, `createdAt` TEXT, `updatedAt` TEXT, `homeTeamName` TEXT, `awayTeamName` TEXT, `leagueName` TEXT, `leagueLogo` TEXT, `matchTypeName` TEXT, `matchStatus` TEXT, `prediction` TEXT, PRIMARY KEY(`id`))");
        // matchId is the primary key, which is what lets the INSERT OR REPLACE in TipsAdDaoImpl
        // overwrite an earlier row for the same match.
        db.execSQL("CREATE TABLE IF NOT EXISTS `tips_ad_model` (`matchId` TEXT NOT NULL, `rewardId` TEXT, `adViewTimes` TEXT, PRIMARY KEY(`matchId`))");
        // RoomOpenHelper reads this table on open and compares the stored identity string with the
        // one passed to its constructor to detect a changed schema.
        db.execSQL("CREATE TABLE IF NOT EXISTS room_master_table (id INTEGER PRIMARY KEY,identity_hash TEXT)");
        // OR REPLACE keeps exactly one row at id 42 even if this runs again after a destructive
        // drop.
        db.execSQL("INSERT OR REPLACE INTO room_master_table (id,identity_hash) VALUES(42, '3084715b7bb5686f6a29ca15be2ba1c8')");
      }

      // Drops the schema tables and notifies the registered callbacks
      @Override
      public void dropAllTables(SupportSQLiteDatabase db) {
        // Only the two data tables are dropped; room_master_table survives, and createAllTables
        // rewrites its single row with INSERT OR REPLACE.
        db.execSQL("DROP TABLE IF EXISTS `free_tips_table`");
        db.execSQL("DROP TABLE IF EXISTS `tips_ad_model`");
        // The null check covers a database with no registered callbacks; each callback is told
        // after both tables are gone.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onDestructiveMigration(db);
          }
        }
      }

      @Override
      protected void onCreate(SupportSQLiteDatabase db) {
        // Runs after createAllTables has built the schema, so callbacks can write to the new
        // tables.
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onCreate(db);
          }
        }
      }

      @Override
      public void onOpen(SupportSQLiteDatabase db) {
        // The open database is stored and change tracking is started before user callbacks run, so
        // those callbacks see a fully ready database.
        mDatabase = db;
        internalInitInvalidationTracker(db);
        if (mCallbacks != null) {
          for (int _i = 0, _size = mCallbacks.size(); _i < _size; _i++) {
            mCallbacks.get(_i).onOpen(db);
          }
        }
      }

      // Nothing to restore after migrations.
      @Override
      public void onPostMigrate(SupportSQLiteDatabase db) {
      }

      @Override
      public void onPreMigrate(SupportSQLiteDatabase db) {
        // Removes any FTS sync triggers before migration steps run.
        DBUtil.dropFtsSyncTriggers(db);
      }

      // Checks that the existing tables match the expected schema
      @Override
      protected RoomOpenHelper.ValidationResult onValidateSchema(SupportSQLiteDatabase db) {
        // Sized 22, one entry per column of free_tips_table. This must match the CREATE TABLE
        // statement in createAllTables exactly, or opening the database fails validation.
        final HashMap<String, TableInfo.Column> _columnsFreeTipsTable = new HashMap<String, TableInfo.Column>(22);
        // The arguments are name, type, notNull, primary-key position, default value, and a final
        // flag shared by every column. id alone has notNull true and key position 1; every other
        // column has false and 0.
        _columnsFreeTipsTable.put("id", new TableInfo.Column("id", "TEXT", true, 1, null, 1));
        _columnsFreeTipsTable.put("leagueId", new TableInfo.Column("leagueId", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("matchTypeId", new TableInfo.Column("matchTypeId", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("homeTeamId", new TableInfo.Column("homeTeamId", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("awayTeamId", new TableInfo.Column("awayTeamId", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("matchDate", new TableInfo.Column("matchDate", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("matchTime", new TableInfo.Column("matchTime", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("homeScore", new TableInfo.Column("homeScore", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("awayScore", new TableInfo.Column("awayScore", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("statusId", new TableInfo.Column("statusId", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("matchCode", new TableInfo.Column("matchCode", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("predictionId", new TableInfo.Column("predictionId", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("odds", new TableInfo.Column("odds", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("createdAt", new TableInfo.Column("createdAt", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("updatedAt", new TableInfo.Column("updatedAt", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("homeTeamName", new TableInfo.Column("homeTeamName", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("awayTeamName", new TableInfo.Column("awayTeamName", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("leagueName", new TableInfo.Column("leagueName", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("leagueLogo", new TableInfo.Column("leagueLogo", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("matchTypeName", new TableInfo.Column("matchTypeName", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("matchStatus", new TableInfo.Column("matchStatus", "TEXT", false, 0, null, 1));
        _columnsFreeTipsTable.put("prediction", new TableInfo.Column("prediction", "TEXT", false, 0, null, 1));
        // Both sets are empty, so the table passes only if it has no foreign keys and no indices.
        final HashSet<TableInfo.ForeignKey> _foreignKeysFreeTipsTable = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesFreeTipsTable = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoFreeTipsTable = new TableInfo("free_tips_table", _columnsFreeTipsTable, _foreignKeysFreeTipsTable, _indicesFreeTipsTable);
        // read loads the live columns, keys and indices from SQLite. equals compares them with the
        // expected description, so an added, missing or retyped column fails.
        final TableInfo _existingFreeTipsTable = TableInfo.read(db, "free_tips_table");
        if (!_infoFreeTipsTable.equals(_existingFreeTipsTable)) {
          // Validation stops at the first mismatch, so tips_ad_model is not checked when this
          // table fails. The message prints the expected and found descriptions side by side.
          return new RoomOpenHelper.ValidationResult(false, "free_tips_table(fx.com.fenixsol.fenixpalpite.models.FutaaMatchModel).\n"
                  + " Expected:\n" + _infoFreeTipsTable + "\n"
                  + " Found:\n" + _existingFreeTipsTable);
        }
        // Three entries mirror the tips_ad_model CREATE statement, with matchId as the only NOT
        // NULL column and primary-key position 1.
        final HashMap<String, TableInfo.Column> _columnsTipsAdModel = new HashMap<String, TableInfo.Column>(3);
        _columnsTipsAdModel.put("matchId", new TableInfo.Column("matchId", "TEXT", true, 1, null, 1));
        _columnsTipsAdModel.put("rewardId", new TableInfo.Column("rewardId", "TEXT", false, 0, null, 1));
        _columnsTipsAdModel.put("adViewTimes", new TableInfo.Column("adViewTimes", "TEXT", false, 0, null, 1));
        final HashSet<TableInfo.ForeignKey> _foreignKeysTipsAdModel = new HashSet<TableInfo.ForeignKey>(0);
        final HashSet<TableInfo.Index> _indicesTipsAdModel = new HashSet<TableInfo.Index>(0);
        final TableInfo _infoTipsAdModel = new TableInfo("tips_ad_model", _columnsTipsAdModel, _foreignKeysTipsAdModel, _indicesTipsAdModel);
        final TableInfo _existingTipsAdModel = TableInfo.read(db, "tips_ad_model");
        if (!_infoTipsAdModel.equals(_existingTipsAdModel)) {
          return new RoomOpenHelper.ValidationResult(false, "tips_ad_model(fx.com.fenixsol.fenixpalpite.models.TipsAdModel).\n"
                  + " Expected:\n" + _infoTipsAdModel + "\n"
                  + " Found:\n" + _existingTipsAdModel);
        }
        // Reached only when both tables matched exactly.
        return new RoomOpenHelper.ValidationResult(true, null);
      }
    }, "3084715b7bb5686f6a29ca15be2ba1c8", "4ef5c1b0b8b7207093667b46e27717b4");
    // Carries the name from TipsLocalDatabase, free_tips_local_database, and installs
    // _openCallback, so create, migrate and validate all go through the delegate above.
    final SupportSQLiteOpenHelper.Configuration.Builder _sqliteConfigBuilder = SupportSQLiteOpenHelper.Configuration.builder(configuration.context);
    _sqliteConfigBuilder.name(configuration.name);
    _sqliteConfigBuilder.callback(_openCallback);
    final SupportSQLiteOpenHelper.Configuration _sqliteConfig = _sqliteConfigBuilder.build();
    // The factory set on the Room builder decides which SQLite helper implementation is used.
    final SupportSQLiteOpenHelper _db = configuration.sqliteOpenHelperFactory.create(_sqliteConfig);
    return _db;
  }

  @Override
  protected InvalidationTracker createInvalidationTracker() {
    // There are no FTS shadow tables and no views, so both maps are empty and only the two named
    // tables are tracked.
    final HashMap<String, String> _shadowTablesMap = new HashMap<String, String>(0);
    HashMap<String, Set<String>> _viewTables = new HashMap<String, Set<String>>(0);
    return new InvalidationTracker(this, _shadowTablesMap, _viewTables, "free_tips_table","tips_ad_model");
  }

  @Override
  protected Map<Class<?>, List<Class<?>>> getRequiredTypeConverters() {
    // Maps each DAO interface to the converter classes its implementation needs; both DAOs return
    // empty lists.
    final HashMap<Class<?>, List<Class<?>>> _typeConvertersMap = new HashMap<Class<?>, List<Class<?>>>();
    _typeConvertersMap.put(FreeTipsDao.class, FreeTipsDaoImpl.getDependencies());
    _typeConvertersMap.put(TipsAdDao.class, TipsAdDaoImpl.getDependencies());
    return _typeConvertersMap;
  }

  @Override
  public void clearAllTables() {
    final SupportSQLiteDatabase _db = super.getOpenHelper().getWritableDatabase();
    try {
      // Both deletes share one transaction, so if either throws, neither table is emptied.
      // room_master_table is not touched, so the schema identity survives.
      super.beginTransaction();
      _db.execSQL("DELETE FROM `free_tips_table`");
      _db.execSQL("DELETE FROM `tips_ad_model`");
      super.setTransactionSuccessful();
    } finally {
      super.endTransaction();
    }
  }

  @Override
  public TipsAdDao getTipsAdDao() {
    // Fast path without locking once the DAO exists. The second null check under the lock stops
    // two racing threads from each building their own instance.
    if (_tipsAdDao != null) {
      return _tipsAdDao;
    } else {
      synchronized(this) {
        if(_tipsAdDao == null) {
          _tipsAdDao = new TipsAdDaoImpl(this);
        }
        return _tipsAdDao;
      }
    }
  }
}
