package ca;

import java.util.LinkedList;

/**
 * One registered database: its Room class, the migrations added for it and, once built, the
 * instance that App.getDatabase caches.
 */
public final class DatabaseEntry {
    public Class databaseClass;
    public final LinkedList migrations = new LinkedList();
    /**
     * volatile, so an instance built on one thread is seen by the others without locking.
     */
    public volatile Object instance;
}
