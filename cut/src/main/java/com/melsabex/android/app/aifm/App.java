// Cut from src/main/java/com/melsabex/android/app/aifm/App.java (App) when it came into the build: roles of the merged class that nothing in
// the app reaches and that cannot compile against the served libraries (copies of library internals), and
// inlined library code that the library's public API replaced. Kept as they stood in the first commit, out
// of the build (README, "Out of the build").
import l.ActionWrapper;

import m3.AutoClosingOpenHelper;
import m3.CopyOpenHelper;
import m3.DatabaseBuilder;
import m3.DatabaseConfig;
import m3.ReleasableLock;

                if (queryExecutor == null && builder.transactionExecutor == null) {
                    executor = TaskExecutors.ioExecutor;
                    builder.transactionExecutor = executor;
                    builder.queryExecutor = executor;
                } else if (queryExecutor != null && builder.transactionExecutor == null) {
                    builder.transactionExecutor = queryExecutor;

                // The open helper must exist before the auto-migration and converter checks below,
                // which consult the config it was built from.
                database.openHelper = database.createOpenHelper(config);
                // Each required auto-migration spec must match a provided spec, searching from the
                // last entry, and every provided spec must be matched by one; otherwise an
                // exception is thrown.
                Set requiredSpecs = database.getRequiredAutoMigrationSpecs();
                BitSet usedSpecs = new BitSet();
                Iterator iterator = requiredSpecs.iterator();
                List autoMigrationSpecs;
                while (true) {
                    boolean hasNext = iterator.hasNext();

                    Class specClass = (Class) iterator.next();
                    for (int i = autoMigrationSpecs.size() - 1; i >= 0; i--) {
                        if (specClass.isAssignableFrom(autoMigrationSpecs.get(i).getClass())) {
                            usedSpecs.set(i);

                // Generated auto-migrations are added only for start versions that no manual
                // migration already handles, so manual migrations take precedence.
                for (Migration migration : (List<Migration>) database.getAutoMigrations()) {
                    ActionWrapper container = config.migrationContainer;
                    if (!Collections.unmodifiableMap((HashMap) container.migrations).containsKey(migration.startVersion)) {
                        container.add(migration);

                // A copy-from-asset helper in the wrapper chain needs the final configuration
                // before the database is opened.
                CopyOpenHelper copyOpenHelper = (CopyOpenHelper) AppDatabase.unwrapOpenHelper(CopyOpenHelper.class, database.openHelper);
                if (copyOpenHelper != null) {
                    copyOpenHelper.configuration = config;

                // An auto-closing helper is not supported here; reaching this branch always throws
                // a NullPointerException.
                if ((AutoClosingOpenHelper) AppDatabase.unwrapOpenHelper(AutoClosingOpenHelper.class, database.openHelper) != null) {
                    database.invalidationTracker.getClass();
                    throw null;

                // Write-ahead logging is enabled only for journal mode 3, which is chosen above on
                // devices that are not low-RAM.
                boolean walEnabled = config.journalMode == 3;
                database.openHelper.setWriteAheadLoggingEnabled(walEnabled);
                database.callbacks = null;
                database.queryExecutor = config.queryExecutor;
                new ReleasableLock(config.transactionExecutor);
                database.allowMainThreadQueries = false;
                // Same matching rule as for auto-migration specs: each converter a DAO requires
                // must be supplied, and every supplied converter must be used.
                Map requiredConverters = database.getRequiredTypeConverters();
                BitSet usedConverters = new BitSet();
                Iterator converterIterator = requiredConverters.entrySet().iterator();
                List typeConverters;
                while (true) {
                    boolean hasNext = converterIterator.hasNext();
                    typeConverters = config.typeConverters;
                    if (!hasNext) {

                    Map.Entry entry = (Map.Entry) converterIterator.next();
                    Class daoClass = (Class) entry.getKey();
                    for (Class converterClass : (List<Class>) entry.getValue()) {
                        // Scans from the end, so when several converters match, the last one
                        // supplied wins; i stays -1 if none matches.
                        int i = typeConverters.size() - 1;
                        while (true) {
                            if (i < 0) {
                                i = -1;

                for (int i = typeConverters.size() - 1; i >= 0; i--) {
                    if (!usedConverters.get(i)) {
                        Object converter = typeConverters.get(i);
                        throw new IllegalArgumentException("Unexpected type converter " + converter
                                + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
