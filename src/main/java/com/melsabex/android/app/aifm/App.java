/*
 * Application subclass that builds the app's Room database on demand and, at startup, wires up the
 * updater, a main-thread handler, WebView cookies and a proxied WebView provider. getDatabase
 * reads the DatabaseEntry stored under "db_app" in the map that AssistantHolder's controller holds
 * as its target. On first use it collects that entry's migrations, picks executors and a journal
 * mode, creates the generated "_Impl" class by reflection and initialises it. It then stores the
 * result back in the entry, so later calls share one instance. getDatabase casts
 * BaseApplication.instance to App, so it depends on that static pointing at this application.
 */
package com.melsabex.android.app.aifm;

import android.app.ActivityManager;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.webkit.CookieManager;

import androidx.arch.core.executor.ArchTaskExecutor;
import androidx.room.DatabaseConfiguration;
import androidx.room.RoomDatabase;
import androidx.room.migration.Migration;
import androidx.sqlite.db.framework.FrameworkSQLiteOpenHelperFactory;

import app.web.WebViewProviderHandler;

import ca.DatabaseEntry;

import com.melsabex.android.app.aifm.assistant.AssistantController;
import com.melsabex.android.app.aifm.db.AppDatabase;
import com.melsabex.android.app.aifm.db.AssistantHolder;

import java.lang.reflect.Proxy;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.Set;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executor;

import app.digest.Md5Util;


import qa.Reflector;

import app.core.BaseApplication;
import app.update.AppUpdater;

public class App extends BaseApplication {
    
    public static final int DEFAULT_INDEX = 0;
    
    /**
     * Main-looper handler, null until onCreate runs; its messages go to a CallbackDispatcher of
     * kind 1 holding this app.
     */
    public Handler mainHandler;
    
    public App() {
        // activities and splashPending are not declared here, so they come from BaseApplication;
        // the set starts empty and no splash is pending.
        activities = new HashSet<>();
        splashPending = false;
    }
    
    /**
     * Returns the cached AppDatabase, or builds and caches it on the first call. Returns null when
     * no "db_app" entry exists, because the formatted message is built and then discarded.
     */
    public static AppDatabase getDatabase() {
        AssistantController registry = AssistantHolder.assistant;
        App app = (App) BaseApplication.instance;
        // When the registry was made by the controller's kind-11 constructor, this lookup finds
        // the entry that constructor added, with AppDatabase as its class.
        DatabaseEntry holder = (DatabaseEntry) ((ConcurrentHashMap) registry.target).get("db_app");
        AppDatabase database = null;
        if (holder == null) {
            String.format("can not find database class who's name is [%1s] ,please make sure call 'addDatabase(dbclass,[%2s])' to add the database class",
                    "db_app", "db_app");
        } else {
            database = (AppDatabase) holder.instance;
            // Only the first call reaches the build; afterwards holder.instance is set and is
            // returned directly.
            if (database == null) {
                Class databaseClass = holder.databaseClass;
                // A file database under the registry name, so the data outlives the process.
                String name = "db_app";
                LinkedList migrations = holder.migrations;
                RoomDatabase.MigrationContainer migrationContainer = new RoomDatabase.MigrationContainer();
                Set migrationVersions = null;
                // Every migration goes into the container Room uses when upgrading. Its start and
                // end versions are also gathered into a set. With the seven migrations the
                // controller's constructor registers, the array has seven elements.
                if (migrations != null) {
                    int size = migrations.size();
                    if (size > 0) {
                        Migration[] migrationArray = new Migration[size];
                        migrations.toArray(migrationArray);
                        if (migrationVersions == null) {
                            migrationVersions = new HashSet<>();
                        }
                        for (int i = 0; i < size; i++) {
                            Migration migration = migrationArray[i];
                            migrationVersions.add(migration.startVersion);
                            migrationVersions.add(migration.endVersion);
                        }
                        migrationContainer.addMigrations(migrationArray);
                    }
                }
                // The context is the application instance, so a null instance fails here with
                // IllegalArgumentException before any reflection.
                Context context = app;
                if (context == null) {
                    throw new IllegalArgumentException("Cannot provide null context for the database.");
                }
                Class klass = databaseClass;
                // An entry created by addMigration alone has no database class and is rejected
                // here.
                if (klass == null) {
                    throw new IllegalArgumentException("Must provide an abstract class that extends RoomDatabase");
                }
                Executor queryExecutor = null;
                Executor transactionExecutor = null;
                Executor executor;
                // Both executors start null, so this first branch is the one taken: the shared
                // IO-thread executor from ArchTaskExecutor serves both queries and transactions.
                if (queryExecutor == null && transactionExecutor == null) {
                    executor = ArchTaskExecutor.getIOThreadExecutor();
                    transactionExecutor = executor;
                    queryExecutor = executor;
                } else if (queryExecutor != null && transactionExecutor == null) {
                    transactionExecutor = queryExecutor;
                } else if (queryExecutor == null) {
                    executor = transactionExecutor;
                    if (executor != null) {
                        queryExecutor = executor;
                    }
                }
                // Open helper factory: the framework's SQLite.
                FrameworkSQLiteOpenHelperFactory helperFactory = new FrameworkSQLiteOpenHelperFactory();
                ActivityManager activityManager;
                DatabaseConfiguration config;
                // write-ahead logging, or truncate on low-RAM devices
                config = new DatabaseConfiguration(context, name, helperFactory, migrationContainer, null, false,
                        (activityManager = (ActivityManager) context.getSystemService("activity")) != null
                        && !activityManager.isLowRamDevice() ? RoomDatabase.JournalMode.WRITE_AHEAD_LOGGING : RoomDatabase.JournalMode.TRUNCATE,
                        queryExecutor, transactionExecutor, false, true, false, null);
                // Builds Room's generated class name. For
                // com.melsabex.android.app.aifm.db.AppDatabase, the package is stripped to give
                // "AppDatabase", then "AppDatabase_Impl" is loaded from the same package. A nested
                // class Outer.Inner would give "Outer_Inner_Impl".
                String packageName = klass.getPackage().getName();
                String canonicalName = klass.getCanonicalName();
                String implName = (!packageName.isEmpty() ? canonicalName.substring(packageName.length() + 1) : canonicalName)
                        .replace('.', '_') + "_Impl";
                Object instance;
                // The class is loaded and initialised through the database class's own loader. A
                // missing, inaccessible or non-instantiable implementation is each rethrown
                // unchecked, naming the class.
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
                // Room opens the helper from the configuration, sets write-ahead logging and
                // checks the type converters.
                database.init(config);
                // Storing the instance in the shared entry is what makes later calls return this
                // same database.
                holder.instance = database;
                return database;
            }
        }
        return database;
    }
    
    @Override
    public final void onCreate() {
        // Md5Util debugging is switched off before the base class's setup runs.
        Md5Util.debugEnabled = false;
        super.onCreate();
        // The updater shows its dialogs on the app's activities.
        AppUpdater.getInstance().bindApplication(this);
        Handler.Callback callback = new CallbackDispatcher(1, this);
        this.mainHandler = new Handler(Looper.getMainLooper(), callback);
        // Enables cookie acceptance for WebViews across the whole process.
        CookieManager.getInstance().setAcceptCookie(true);
        Class factoryClass;
        try {
            // WebViewFactory is a hidden framework class, reachable only by reflection; if it
            // cannot be found, startup aborts with a RuntimeException.
            factoryClass = Class.forName("android.webkit.WebViewFactory");
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
        // Reflector invokes the static getProvider to obtain the process's WebView provider; a
        // null value skips the proxy step entirely.
        Object getProvider = new Reflector(factoryClass).call("getProvider").value;
        Class webView = null;
        if (getProvider != null) {
            // Walks up the provider's class hierarchy until a class that directly implements
            // android.webkit.WebViewFactoryProvider is found. webView stops at that class, or ends
            // as null when none does.
            search:
            for (webView = getProvider.getClass(); webView != null; webView = webView.getSuperclass()) {
                Class[] tmp = webView.getInterfaces();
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
            if (webView != null) {
                
                // install a proxy around the WebView factory provider
                Object proxy = Proxy.newProxyInstance(getProvider.getClass().getClassLoader(), webView.getInterfaces(), new WebViewProviderHandler(this, getProvider));
                Class proxyFactoryClass;
                try {
                    proxyFactoryClass = Class.forName("android.webkit.WebViewFactory");
                } catch (Exception e) {
                    throw new RuntimeException(e);
                }
                // Stores the proxy in WebViewFactory's sProviderInstance field, the cached
                // provider that later provider lookups return.
                new Reflector(proxyFactoryClass).setField(proxy, "sProviderInstance");
            }
        }
    }
}
