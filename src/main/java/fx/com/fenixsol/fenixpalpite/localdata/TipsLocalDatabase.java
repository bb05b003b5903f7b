/*
 * Room database exposing TipsAdDao. getInstance lazily builds one process-wide instance from the
 * application context, named free_tips_local_database. It uses double-checked locking on a
 * volatile field, so concurrent first calls share a single build.
 */
package fx.com.fenixsol.fenixpalpite.localdata;

import android.content.Context;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public abstract class TipsLocalDatabase extends RoomDatabase {

    public abstract TipsAdDao getTipsAdDao();

    private static volatile TipsLocalDatabase instance;

    /**
     * A fixed pool of four threads, reachable from this package.
     */
    static final ExecutorService databaseWriteExecutor = Executors.newFixedThreadPool(4);

    public static TipsLocalDatabase getInstance(final Context context) {
        if (instance == null) {
            synchronized (TipsLocalDatabase.class) {
                if (instance == null) {
                    // Uses the application context so the singleton does not hold on to the
                    // caller, such as an Activity.
                    RoomDatabase.Builder<TipsLocalDatabase> databaseBuilder = Room.databaseBuilder(context.getApplicationContext(),
                            TipsLocalDatabase.class, "free_tips_local_database");
                    // With this flag set, assertNotMainThread in TipsAdDaoImpl does not throw, so
                    // DAO calls may run on the UI thread.
                    databaseBuilder.allowMainThreadQueries();
                    instance = databaseBuilder.build();
                }
            }
        }
        return instance;
    }
}
