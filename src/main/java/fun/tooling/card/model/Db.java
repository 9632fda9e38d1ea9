/*
 * Room database that supplies a CardDao, shared as one lazily built instance per process. Both the
 * static getDatabase and Companion.getDatabase return Db.INSTANCE once it is set. Otherwise the
 * first caller builds a Room database named "db" under a lock and publishes it in INSTANCE, and
 * every later call returns that same object.
 */
package fun.tooling.card.model;

import android.content.Context;

import app.card.CardDao;

import androidx.room.Room;
import androidx.room.RoomDatabase;

import kotlin.jvm.internal.DefaultConstructorMarker;
import kotlin.jvm.internal.Intrinsics;

public abstract class Db extends RoomDatabase {
    /**
     * volatile lets the unlocked read in getDatabase see a fully built database once it has been
     * published.
     */
    public static volatile Db INSTANCE;
    public static final Db.Companion Companion = new Db.Companion(null);

    public abstract CardDao cardDao();

    // Kotlin callers reach the companion's getDatabase in this static form.
    public static Db getDatabase(Context context) {
        return Companion.getDatabase(context);
    }

    public static final class Companion {
        public Companion(DefaultConstructorMarker marker) {}

        public final Db getDatabase(Context context) {
            // A null context throws from checkNotNullParameter before any lookup.
            if (context == null) {
                Intrinsics.checkNotNullParameter(null, "context");
                throw null;
            }
            Db tmpInstance = Db.INSTANCE;
            if (tmpInstance != null) {
                return tmpInstance;
            }
            Db db;
            // The instance field is checked again inside the lock, so two first callers share one
            // database.
            synchronized (this) {
                if (Db.INSTANCE != null) {
                    return Db.INSTANCE;
                }
                // The singleton keeps the application context rather than the caller's, because
                // the static instance outlives any one component.
                Context applicationContext = context.getApplicationContext();
                if ("db".trim().length() == 0) {
                    throw new IllegalArgumentException("Cannot build a database with null or empty name. If you are trying to create an in memory database, use Room.inMemoryDatabaseBuilder");
                }
                db = Db.INSTANCE = Room.databaseBuilder(applicationContext, Db.class, "db").build();
            }
            return db;
        }
    }
}
