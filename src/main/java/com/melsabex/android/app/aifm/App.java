package com.melsabex.android.app.aifm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.fragment.app.r_2;

import a5.WebViewProviderHandler;

import ca.DatabaseEntry;
import ca.Migration;

import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.DatabaseManager;

import java.lang.reflect.Proxy;
import java.util.BitSet;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import l.ActionWrapper;

import m3.AutoClosingOpenHelper;
import m3.CopyOpenHelper;
import m3.DatabaseBuilder;
import m3.DatabaseConfig;
import m3.ReleasableLock;

import app.digest.Md5Util;

import q4.CallbackDispatcher;

import qa.Reflector;

import r.TaskExecutors;

import s1.ExecutorConfig;

import app.core.BaseApplication;

/**
 * Application entry point that builds the Room database on demand and wraps the WebView factory
 * provider at startup.
 */
public class App extends BaseApplication {
    
    public static final int DEFAULT_INDEX = 0;
    
    public Handler mainHandler;
    
    public App() {
        activities = new HashSet<>();
        splashPending = false;
    }
    
    /**
     * Returns the "db_app" database, building it on first use and caching it in the registry
     * entry; returns null when no entry was registered.
     */
    public static AppDatabase getDatabase() {
        AssistantController registry = DatabaseManager.registry;
        App app = (App) BaseApplication.instance;
        DatabaseEntry holder = (DatabaseEntry) ((ConcurrentHashMap) registry.target).get("db_app");
        AppDatabase database = null;
        if (holder == null) {
            // The formatted message is built but neither logged nor thrown, so a missing entry
            // simply yields null.
            String.format("can not find database class who's name is [%1s] ,please make sure call 'addDatabase(dbclass,[%2s])' to add the database class",
                    "db_app", "db_app");
        } else {
            database = (AppDatabase) holder.instance;
            if (database == null) {
                Class databaseClass = holder.databaseClass;
                DatabaseBuilder builder = new DatabaseBuilder(app, databaseClass);
                LinkedList migrations = holder.migrations;
                ActionWrapper migrationContainer = builder.migrationContainer;
                if (migrations != null) {
                    int size = migrations.size();
                    if (size > 0) {
                        Migration[] migrationArray = new Migration[size];
                        migrations.toArray(migrationArray);
                        // Every start and end version of a manual migration is recorded so the
                        // builder knows which versions are covered by migrations.
                        if (builder.migrationVersions == null) {
                            builder.migrationVersions = new HashSet<>();
                        }
                        for (int i = 0; i < size; i++) {
                            Migration migration = migrationArray[i];
                            builder.migrationVersions.add(migration.startVersion);
                            builder.migrationVersions.add(migration.endVersion);
                        }
                        migrationContainer.addAll(migrationArray);
                    }
                }
                Context context = builder.context;
                if (context == null) {
                    throw new IllegalArgumentException("Cannot provide null context for the database.");
                }
                Class klass = builder.databaseClass;
                if (klass == null) {
                    throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
                }
                Executor queryExecutor = builder.queryExecutor;
                Executor executor;
                // Executor defaults: if neither is set both share the IO executor; if only one is
                // set, the other reuses it, so after this block both are non-null.
                if (queryExecutor == null && builder.transactionExecutor == null) {
                    executor = TaskExecutors.ioExecutor;
                    builder.transactionExecutor = executor;
                    builder.queryExecutor = executor;
                } else if (queryExecutor != null && builder.transactionExecutor == null) {
                    builder.transactionExecutor = queryExecutor;
                } else if (queryExecutor == null) {
                    executor = builder.transactionExecutor;
                    if (executor != null) {
                        builder.queryExecutor = executor;
                    }
                }
                // Open helper factory; 16 is passed as its configuration value.
                ExecutorConfig helperFactory = new ExecutorConfig(16);
                ActivityManager activityManager;
                DatabaseConfig config;
                // journal mode 3 enables write-ahead logging, 2 is used on low-RAM devices
                config = new DatabaseConfig(context, builder.name, helperFactory, migrationContainer,
                        (activityManager = (ActivityManager) context.getSystemService("activity")) != null
                        && !activityManager.isLowRamDevice() ? 3 : 2, builder.queryExecutor, builder.transactionExecutor);
                String packageName = klass.getPackage().getName();
                String canonicalName = klass.getCanonicalName();
                // Room's generated class name: nested class dots become underscores plus "_Impl",
                // e.g. pkg.Outer.AppDatabase becomes pkg.Outer_AppDatabase_Impl.
                String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                        .replace('.', '_') + "_Impl";
                Object instance;
                try {
                    instance = Class.forName(packageName.isEmpty() ? implName : packageName + "." + implName, true,
                            klass.getClassLoader()).newInstance();
                } catch (ClassNotFoundException e) {
                    throw new RuntimeException("cannot find implementation for " + klass.getCanonicalName() + ". " + implName
                            + " does not exist");
                } catch (IllegalAccessException e) {
                    throw new RuntimeException("Cannot access the constructor" + klass.getCanonicalName());
                } catch (InstantiationException e) {
                    throw new RuntimeException("Failed to create an instance of " + klass.getCanonicalName());
                }
                database = (AppDatabase) instance;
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
                    int index = -1;
                    autoMigrationSpecs = config.autoMigrationSpecs;
                    if (!hasNext) {
                        break;
                    }
                    Class specClass = (Class) iterator.next();
                    for (int i = autoMigrationSpecs.size() - 1; i >= 0; i--) {
                        if (specClass.isAssignableFrom(autoMigrationSpecs.get(i).getClass())) {
                            usedSpecs.set(i);
                            index = i;
                            break;
                        }
                    }
                    if (index < 0) {
                        throw new IllegalArgumentException("A required auto migration spec (" + specClass.getCanonicalName()
                                + ") is missing in the database configuration.");
                    }
                    HashMap specMap = database.autoMigrationSpecs;
                    android.support.v4.media.a.y(autoMigrationSpecs.get(index));
                    specMap.put(specClass, null);
                }
                for (int i = autoMigrationSpecs.size() - 1; i >= 0; i--) {
                    if (!usedSpecs.get(i)) {
                        throw new IllegalArgumentException("Unexpected auto migration specs found. Annotate AutoMigrationSpec implementation with @ProvidedAutoMigrationSpec annotation or remove this spec from the builder.");
                    }
                }
                // Generated auto-migrations are added only for start versions that no manual
                // migration already handles, so manual migrations take precedence.
                for (Migration migration : (List<Migration>) database.getAutoMigrations()) {
                    ActionWrapper container = config.migrationContainer;
                    if (!Collections.unmodifiableMap((HashMap) container.migrations).containsKey(migration.startVersion)) {
                        container.add(migration);
                    }
                }
                // A copy-from-asset helper in the wrapper chain needs the final configuration
                // before the database is opened.
                CopyOpenHelper copyOpenHelper = (CopyOpenHelper) AppDatabase.unwrapOpenHelper(CopyOpenHelper.class, database.openHelper);
                if (copyOpenHelper != null) {
                    copyOpenHelper.configuration = config;
                }
                // An auto-closing helper is not supported here; reaching this branch always throws
                // a NullPointerException.
                if ((AutoClosingOpenHelper) AppDatabase.unwrapOpenHelper(AutoClosingOpenHelper.class, database.openHelper) != null) {
                    database.invalidationTracker.getClass();
                    throw null;
                }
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
                        break;
                    }
                    Map.Entry entry = (Map.Entry) converterIterator.next();
                    Class daoClass = (Class) entry.getKey();
                    for (Class converterClass : (List<Class>) entry.getValue()) {
                        // Scans from the end, so when several converters match, the last one
                        // supplied wins; i stays -1 if none matches.
                        int i = typeConverters.size() - 1;
                        while (true) {
                            if (i < 0) {
                                i = -1;
                                break;
                            }
                            if (converterClass.isAssignableFrom(typeConverters.get(i).getClass())) {
                                usedConverters.set(i);
                                break;
                            }
                            i--;
                        }
                        if (i < 0) {
                            throw new IllegalArgumentException("A required type converter (" + converterClass + ") for "
                                    + daoClass.getCanonicalName() + " is missing in the database configuration.");
                        }
                        database.typeConverters.put(converterClass, typeConverters.get(i));
                    }
                }
                for (int i = typeConverters.size() - 1; i >= 0; i--) {
                    if (!usedConverters.get(i)) {
                        Object converter = typeConverters.get(i);
                        throw new IllegalArgumentException("Unexpected type converter " + converter
                                + ". Annotate TypeConverter class with @ProvidedTypeConverter annotation or remove this converter from the builder.");
                    }
                }
                // Cached only after all validation passes, so a failed build is retried on the
                // next call.
                holder.instance = database;
                return database;
            }
        }
        return database;
    }
    
    @Override
    public final void onCreate() {
        Md5Util.enabled = false;
        super.onCreate();
        Handler.Callback callback = new CallbackDispatcher(1, this);
        this.mainHandler = new Handler(Looper.getMainLooper(), callback);
        CookieManager.getInstance().setAcceptCookie(true);
        Class factoryClass;
        try {
            factoryClass = Class.forName("android.webkit.WebViewFactory");
        } catch (Exception e) {
            throw new r_2(7, e);
        }
        // Reads the current WebView provider via reflection and, if it implements
        // WebViewFactoryProvider somewhere in its class hierarchy, replaces the static
        // sProviderInstance with a proxy that forwards to the original.
        Object getProvider = new Reflector(factoryClass).call("getProvider").value;
        Class webView = null;
        if (getProvider != null) {
            search:
            for (webView = getProvider.getClass(); webView != null; webView = webView.getSuperclass()) {
                Class[] tmp = webView.getInterfaces();
                // The isEmpty check is on a constant literal and is always true; only the null
                // check on the interfaces matters.
                if ((tmp != null) && !TextUtils.isEmpty("android.webkit.WebViewFactoryProvider")) {
                    int i = 0, len = tmp.length;
                    while (i < len) {
                        if ("android.webkit.WebViewFactoryProvider".equals(tmp[i].getName())) {
                            break search;
                        }
                        ++i;
                    }
                }
            }
            // webView is null here when no class in the hierarchy declares the interface, and then
            // the provider is left untouched.
            if (webView != null) {
                
                // install a proxy around the WebView factory provider
                Object proxy = Proxy.newProxyInstance(getProvider.getClass().getClassLoader(), webView.getInterfaces(), new WebViewProviderHandler(this, getProvider));
                Class proxyFactoryClass;
                try {
                    proxyFactoryClass = Class.forName("android.webkit.WebViewFactory");
                } catch (Exception e) {
                    throw new r_2(7, e);
                }
                new Reflector(proxyFactoryClass).setField(proxy, "sProviderInstance");
            }
        }
    }
}
