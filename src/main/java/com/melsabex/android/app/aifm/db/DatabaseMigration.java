package com.melsabex.android.app.aifm.db;

import androidx.room.migration.Migration;
import androidx.sqlite.db.SupportSQLiteDatabase;

import app.ui.SchemaHelper;

public final class DatabaseMigration extends Migration {

    public final int migrationIndex;

    // Index 1..6 migrates version index+1 to index+2; any other index migrates 1 to 2.
    public DatabaseMigration(int migrationIndex) {
        super((migrationIndex >= 1 && migrationIndex <= 6) ? migrationIndex + 1 : 1, (migrationIndex >= 1 && migrationIndex <= 6) ? migrationIndex + 2 : 2);
        this.migrationIndex = migrationIndex;
    }

    // Each step adds what the schema has and the older version lacks: the tables and indexes
    // are created only where missing.
    @Override
    public void migrate(SupportSQLiteDatabase database) {
        SchemaHelper.createAllTables(database);
    }
}
