package history;

import androidx.room.migration.Migration;
import androidx.room.migration.MigrationKt;

/**
 * Each migration moves the schema up one version. The chain ends at 4, the version
 * HistoryOpenDelegate passes to its base class, so a new schema needs MIGRATION_4_5 and a matching
 * version bump.
 */
public abstract class HistoryMigrations {
    public static final Migration MIGRATION_1_2 = MigrationKt.a(1, 2, new androidx.navigation.fragment.b_2(24));
    public static final Migration MIGRATION_2_3 = MigrationKt.a(2, 3, new androidx.navigation.fragment.b_2(25));
    public static final Migration MIGRATION_3_4 = MigrationKt.a(3, 4, new androidx.navigation.fragment.b_2(26));
}
