package com.melsabex.android.app.aifm.db;

public final class DatabaseMigration extends ca.a {

    public final int migrationIndex;

    // Index 1..6 migrates version index+1 to index+2; any other index migrates 1 to 2.
    public DatabaseMigration(int migrationIndex) {
        super((migrationIndex >= 1 && migrationIndex <= 6) ? migrationIndex + 1 : 1, (migrationIndex >= 1 && migrationIndex <= 6) ? migrationIndex + 2 : 2);
        this.migrationIndex = migrationIndex;
    }
}
