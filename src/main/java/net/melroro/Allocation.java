/*
 * Ties one HTTP call to a pooled connection: it finds or opens a connection for the call's
 * address, tracks the active stream codec, and detaches from the connection when streams end or
 * fail. findConnection takes the pool lock in short phases, first reusing the attached or a pooled
 * connection, then choosing a route and creating a new connection that is connected outside the
 * lock. releaseConnection is the shared detach step; it runs under the pool lock and returns a
 * socket that callers close after leaving the lock, before they report release and end events to
 * the listener.
 */
package net.melroro;

import java.io.IOException;
import java.lang.ref.Reference;
import java.net.Socket;
import java.net.SocketTimeoutException;
import java.util.ArrayList;
import java.util.List;
import java.util.NoSuchElementException;

import app.base.BusProvider;
import app.ui.SchemaHelper;

import codec.HttpCodec;

import common.Observer;

import http.Address;
import http.AuthListener;
import http.CallExecutor;
import http.ConnectionPool;
import http.ResponseCallback;
import http.Route;
import http.RouteSelector;

import http2.ConnectionShutdownException;
import http2.ErrorCode;
import http2.Http2Connection;
import http2.StreamResetException;

import util.thread.Timeouts;

public final class Allocation
{

    /**
     * Current batch of candidate routes; index is the cursor of the next route to try, and the
     * batch is exhausted once index reaches the size of items.
     */
    public SchemaHelper routeSelection;
    /**
     * Route of the connection being built or reused; cleared after failures that should not retry
     * the same route.
     */
    public Route route;
    public final ConnectionPool connectionPool;
    public final Address address;
    public final ResponseCallback call;
    public final AuthListener eventListener;
    public final RouteSelector routeSelector;
    /**
     * Attached connection; attachment also means an AllocationReference pointing here sits in
     * connection.allocations.
     */
    public PooledConnection connection;
    /**
     * False from creating a new connection until its connect succeeds; findConnection and
     * streamFailed report no release for a connection that was never accepted.
     */
    public boolean connectionAccepted;
    public final Object callStackTrace;
    /**
     * Non-null while a stream is open; releaseConnection detaches only once it is null, and
     * findConnection refuses to run while it is set.
     */
    public HttpCodec codec;
    /**
     * Refused-stream resets seen on the current route; reset to 0 whenever a new connection is
     * created.
     */
    public int refusedStreamCount;
    public boolean canceled;
    /**
     * Set once the call no longer needs the connection; findConnection then throws
     * IllegalStateException.
     */
    public boolean released;

    /**
     * Route selection draws on the pool's routeDatabase, which findConnection also updates after
     * each successful connect.
     */
    public Allocation(final ConnectionPool connectionPool, final Address address, final ResponseCallback call, final AuthListener eventListener, final Object callStackTrace) {
        this.connectionPool = connectionPool;
        this.address = address;
        this.call = call;
        this.eventListener = eventListener;
        Observer.instance.getClass();
        final BusProvider routeDatabase = connectionPool.routeDatabase;
        this.routeSelector = new RouteSelector(address, routeDatabase, call, eventListener);
        this.callStackTrace = callStackTrace;
    }

    public final synchronized PooledConnection getConnection() {
        return this.connection;
    }

    /**
     * Must run while holding the connectionPool monitor, since the idle branch calls notifyAll on
     * the pool. b3 clears the codec, b2 marks the allocation released and b sets noNewStreams on
     * the connection. Detaching happens only when no codec remains and the allocation is released
     * or the connection takes no new streams; a returned socket belongs to a connection now
     * dropped from the pool and must be closed by the caller.
     */
    public final Socket releaseConnection(final boolean b, final boolean b2, final boolean b3) {
        Socket socket = null;
        if (b3) {
            this.codec = null;
        }
        if (b2) {
            this.released = true;
        }
        final PooledConnection current = this.connection;
        if (current != null) {
            if (b) {
                current.noNewStreams = true;
            }
            if (this.codec == null && (this.released || current.noNewStreams)) {
                final ArrayList list = current.allocations;
                // Finds this allocation by identity among the connection's references; if it is
                // not there, IllegalStateException is thrown.
                for (int i = 0, size = list.size(); i < size; ++i) {
                    if (((Reference) list.get(i)).get() == this) {
                        list.remove(i);
                        if (this.connection.allocations.isEmpty()) {
                            // With the last allocation gone the connection is idle from now on; it
                            // is evicted with its socket returned when it takes no new streams or
                            // the pool keeps zero idle connections, otherwise it stays pooled and
                            // notifyAll wakes any thread waiting on the pool.
                            this.connection.idleAtNanos = System.nanoTime();
                            Observer.instance.getClass();
                            final PooledConnection connection = this.connection;
                            final ConnectionPool connectionPool = this.connectionPool;
                            connectionPool.getClass();
                            if (connection.noNewStreams || connectionPool.maxIdleConnections == 0) {
                                connectionPool.connections.remove(connection);
                                socket = this.connection.socket;
                            }
                            else {
                                connectionPool.notifyAll();
                                socket = null;
                            }
                        }
                        else {
                            socket = null;
                        }
                        this.connection = null;
                        return socket;
                    }
                }
                throw new IllegalStateException();
            }
        }
        return socket;
    }

    //寻找连接
    public final PooledConnection findConnection(final int timeout, final int n, final int n2, final boolean b) throws IOException {
        // Prefers, in order, the attached connection, a pooled one for the address on any route, a
        // pooled one matching a route of a fresh batch, and finally a new connection on the next
        // route. Locks cover only bookkeeping; socket closing, listener calls, route selection and
        // connect happen outside them, so canceled is checked again before a new connection is
        // committed.
        PooledConnection releasedConnection;
        Socket socketToClose;
        Socket duplicateSocket = null;
        Route selectedRoute;
        boolean foundPooledConnection;
        PooledConnection result;
        synchronized (this.connectionPool) {
            if (this.released) {
                throw new IllegalStateException("released");
            }
            if (this.codec != null) {
                throw new IllegalStateException("codec != null");
            }
            if (this.canceled) {
                throw new IOException("Canceled");
            }
            releasedConnection = this.connection;
            // An attached connection that takes no new streams is released first with the codec
            // cleared; any socket returned is closed after the lock.
            socketToClose = releasedConnection != null && releasedConnection.noNewStreams
                    ? this.releaseConnection(false, false, true) : null;
            result = this.connection;
            if (result != null) {
                // the current connection is still usable, so nothing was released
                releasedConnection = null;
            }
            // A connection never accepted was never reported as acquired, so no release is
            // reported for it either.
            if (!this.connectionAccepted) {
                releasedConnection = null;
            }
            if (result == null) {
                Observer.instance.getClass();
                // With a null route the pool is asked for any connection to the address; a hit
                // attaches it to this allocation.
                Observer.acquireIfAvailable(this.connectionPool, this.address, this, null);
                if (this.connection != null) {
                    result = this.connection;
                    foundPooledConnection = true;
                    selectedRoute = null;
                }
                else {
                    selectedRoute = this.route;
                    foundPooledConnection = false;
                }
            }
            else {
                selectedRoute = null;
                foundPooledConnection = false;
            }
        }
        Timeouts.closeQuietly(socketToClose);
        if (releasedConnection != null) {
            this.eventListener.connectionReleased(this.call, releasedConnection);
        }
        if (foundPooledConnection) {
            this.eventListener.connectionAcquired(this.call, result);
        }
        if (result != null) {
            return result;
        }

        boolean newRouteSelection = false;
        if (selectedRoute == null) {
            final SchemaHelper selection = this.routeSelection;
            // A new batch is fetched only when there is none or every route is used, e.g. items of
            // size 3 with index 3.
            if (selection == null || selection.index >= ((List) selection.items).size()) {
                this.routeSelection = this.routeSelector.next();
                newRouteSelection = true;
            }
        }

        synchronized (this.connectionPool) {
            if (this.canceled) {
                throw new IOException("Canceled");
            }
            if (newRouteSelection) {
                final SchemaHelper selection = this.routeSelection;
                selection.getClass();
                // with a fresh set of routes the pool may now hold a matching connection
                final ArrayList routes = new ArrayList<>((List) selection.items);
                for (int i = 0, size = routes.size(); i < size; ++i) {
                    final Route candidate = (Route) routes.get(i);
                    Observer.instance.getClass();
                    Observer.acquireIfAvailable(this.connectionPool, this.address, this, candidate);
                    if (this.connection != null) {
                        this.route = candidate;
                        result = this.connection;
                        foundPooledConnection = true;
                        break;
                    }
                }
            }
            if (!foundPooledConnection) {
                if (selectedRoute == null) {
                    final SchemaHelper selection = this.routeSelection;
                    // Takes the next route and advances the cursor; an exhausted batch here ends
                    // the search with NoSuchElementException.
                    if (selection.index >= ((List) selection.items).size()) {
                        throw new NoSuchElementException();
                    }
                    selectedRoute = (Route) ((List) selection.items).get(selection.index++);
                }
                this.route = selectedRoute;
                this.refusedStreamCount = 0;
                // The new connection is attached before connecting so it counts as in use, while
                // connectionAccepted stays false until connect returns.
                result = new PooledConnection(this.connectionPool, selectedRoute);
                if (this.connection != null) {
                    throw new IllegalStateException();
                }
                this.connection = result;
                this.connectionAccepted = false;
                result.allocations.add(new AllocationReference(this, this.callStackTrace));
            }
        }

        if (!foundPooledConnection) {
            // The blocking connect runs outside the pool lock; only after it succeeds is the route
            // removed from the pool's route database.
            result.connect(timeout, n, n2, b, this.call, this.eventListener);
            Observer.instance.getClass();
            this.connectionPool.routeDatabase.removeItem(result.route);
            synchronized (this.connectionPool) {
                this.connectionAccepted = true;
                Observer.instance.getClass();
                final ConnectionPool connectionPool = this.connectionPool;
                // The pool's cleanup runnable is started when a connection is added while cleanup
                // is not running.
                if (!connectionPool.cleanupRunning) {
                    connectionPool.cleanupRunning = true;
                    ConnectionPool.cleanupExecutor.execute(connectionPool.cleanupRunnable);
                }
                connectionPool.connections.add(result);
                if (result.multiplexed != null) {
                    // another multiplexed connection to the same address may already exist
                    Observer.instance.getClass();
                    // result is re-read because deduplicate may change this.connection; any socket
                    // it returns is closed after the lock.
                    duplicateSocket = Observer.deduplicate(this.connectionPool, this.address, this);
                    result = this.connection;
                }
            }
            Timeouts.closeQuietly(duplicateSocket);
        }
        this.eventListener.connectionAcquired(this.call, result);
        return result;
    }

    /**
     * Loops until a connection passes the health checks, releasing failures through
     * releaseIdleConnection so the next findConnection moves past them; it ends only by returning
     * or by an exception from findConnection. A connection with successCount 0 is returned
     * unchecked. n to n3 and b go straight to findConnection; b2 turns on the read probe for
     * non-multiplexed connections.
     */
    public final PooledConnection findHealthyConnection(final int n, final int n2, final int n3, final boolean b, final boolean b2) throws IOException {
        while (true) {
            final PooledConnection connection = this.findConnection(n, n2, n3, b);
            synchronized (this.connectionPool) {
                if (connection.successCount == 0) {
                    return connection;
                }
            }
            if (!connection.socket.isClosed() && !connection.socket.isInputShutdown() && !connection.socket.isOutputShutdown()) {
                final Http2Connection multiplexed = connection.multiplexed;
                if (multiplexed != null) {
                    if (!multiplexed.isShutdown()) {
                        return connection;
                    }
                }
                else {
                    if (!b2) {
                        return connection;
                    }
                    try {
                        final int soTimeout = connection.socket.getSoTimeout();
                        try {
                            // With a 1 ms read timeout, a timeout means the socket is open with
                            // nothing pending and counts as healthy, as does unread data; end of
                            // stream or an IOException falls through to release. The original
                            // timeout is restored in finally.
                            connection.socket.setSoTimeout(1);
                            if (!connection.source.exhausted()) {
                                return connection;
                            }
                        }
                        finally {
                            connection.socket.setSoTimeout(soTimeout);
                        }
                    }
                    catch (SocketTimeoutException ex) {
                        return connection;
                    }
                    catch (IOException ex2) {
                        // the connection is unusable; it is released below
                    }
                }
            }
            this.releaseIdleConnection();
        }
    }

    /**
     * Marks the connection as taking no new streams and detaches if no codec is active; a release
     * is reported only if the detach happened.
     */
    public final void releaseIdleConnection() {
        PooledConnection connection;
        Socket socketToClose;
        synchronized (this.connectionPool) {
            connection = this.connection;
            socketToClose = this.releaseConnection(true, false, false);
            if (this.connection != null) {
                connection = null;
            }
        }
        Timeouts.closeQuietly(socketToClose);
        if (connection != null) {
            this.eventListener.connectionReleased(this.call, connection);
        }
    }

    /**
     * Marks this allocation released and detaches once no codec is active; after a detach it ends
     * the call's timeout, then reports the release and the end of the call.
     */
    public final void noNewStreams() {
        PooledConnection connection;
        Socket socketToClose;
        synchronized (this.connectionPool) {
            connection = this.connection;
            socketToClose = this.releaseConnection(false, true, false);
            if (this.connection != null) {
                connection = null;
            }
        }
        Timeouts.closeQuietly(socketToClose);
        if (connection != null) {
            Observer.instance.getClass();
            ((CallExecutor)this.call).exitTimeout(null);
            this.eventListener.connectionReleased(this.call, connection);
        }
        if (connection != null) {
            this.eventListener.callEnd(this.call);
        }
    }

    /**
     * Decides whether the failure also retires the connection (b) and whether its route may be
     * retried, then detaches with the codec cleared.
     */
    public final void streamFailed(final IOException ex) {
        PooledConnection connection2 = null;
        Socket socketToClose;
        synchronized (this.connectionPool) {
            boolean b;
            if (ex instanceof StreamResetException) {
                // A first REFUSED_STREAM keeps connection and route (count 0 becomes 1, and 1 <=
                // 1); a second, count 2, drops the route and retires the connection, as does any
                // code other than CANCEL.
                final ErrorCode errorCode = ((StreamResetException) ex).errorCode;
                // a refused stream is retried once on the same route
                if (errorCode == ErrorCode.REFUSED_STREAM ? ++this.refusedStreamCount <= 1 : errorCode == ErrorCode.CANCEL) {
                    b = false;
                }
                else {
                    this.route = null;
                    b = true;
                }
            }
            else {
                final PooledConnection connection = this.connection;
                // A multiplexed connection survives errors other than ConnectionShutdownException;
                // otherwise the connection is retired, and if it never completed a stream its
                // route is reported failed to the route selector and not reused.
                if (connection == null || (connection.multiplexed != null && !(ex instanceof ConnectionShutdownException))) {
                    b = false;
                }
                else {
                    if (connection.successCount == 0) {
                        final Route route = this.route;
                        if (route != null && ex != null) {
                            this.routeSelector.connectFailed(route, ex);
                        }
                        this.route = null;
                    }
                    b = true;
                }
            }
            final PooledConnection connection3 = this.connection;
            socketToClose = this.releaseConnection(b, false, true);
            // Release is reported only when the detach happened and the connection had been
            // accepted.
            if (this.connection == null && this.connectionAccepted) {
                connection2 = connection3;
            }
        }
        Timeouts.closeQuietly(socketToClose);
        if (connection2 != null) {
            this.eventListener.connectionReleased(this.call, connection2);
        }
    }

    /**
     * Called when a stream's body ends after n bytes; streamCodec must be the active codec. b
     * false counts a success on the connection, b true retires it. After detaching, an exception
     * ends the call as failed, wrapped by exitTimeout, while a released allocation with no
     * exception ends the call normally.
     */
    public final void streamFinished(final boolean b, final HttpCodec streamCodec, final long n, final IOException ex) {
        this.eventListener.responseBodyEnd(this.call, n);
        PooledConnection connection;
        boolean b2;
        Socket socket;
        synchronized (this.connectionPool) {
            if (streamCodec == null || streamCodec != this.codec) {
                throw new IllegalStateException("expected " + this.codec + " but was " + streamCodec);
            }
            if (!b) {
                this.connection.successCount++;
            }
            connection = this.connection;
            socket = this.releaseConnection(b, false, true);
            if (this.connection != null) {
                connection = null;
            }
            b2 = this.released;
        }
        Timeouts.closeQuietly(socket);
        if (connection != null) {
            this.eventListener.connectionReleased(this.call, connection);
        }
        if (ex != null) {
            Observer.instance.getClass();
            final IOException failure = ((CallExecutor)this.call).exitTimeout(ex);
            this.eventListener.callFailed(this.call, failure);
        }
        else if (b2) {
            Observer.instance.getClass();
            ((CallExecutor)this.call).exitTimeout(null);
            this.eventListener.callEnd(this.call);
        }
    }

    @Override
    public final String toString() {
        // Describes the attached connection, or the target address while none is attached.
        final PooledConnection connection = this.getConnection();
        String s;
        if (connection != null) {
            s = connection.toString();
        }
        else {
            s = this.address.toString();
        }
        return s;
    }
}
