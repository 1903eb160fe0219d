package history;

import androidx.room.migration.Migration;
import androidx.room.migration.MigrationKt;
import kotlin.Unit;

/**
 * Each migration moves the schema up one version. The chain ends at 4, the version
 * HistoryOpenDelegate passes to its base class, so a new schema needs MIGRATION_4_5 and a matching
 * version bump. The SQL of the three steps is not in the sources: each step keeps only its versions.
 */
public abstract class HistoryMigrations {
    public static final Migration MIGRATION_1_2 = MigrationKt.Migration(1, 2, db -> Unit.INSTANCE);
    public static final Migration MIGRATION_2_3 = MigrationKt.Migration(2, 3, db -> Unit.INSTANCE);
    public static final Migration MIGRATION_3_4 = MigrationKt.Migration(3, 4, db -> Unit.INSTANCE);
}
