/*
 * Configures Glide for image loading. registerComponents first registers the bitmap and drawable
 * handlers on the registry. It then builds an HTTP client with 30-second connect, write and read
 * timeouts and, when one can be found, an SSL socket factory backed by the platform's default X509
 * trust manager. That client is wrapped in a CallFactory and handed to the registry through a
 * UrlLoaderFactory. applyOptions sets the builder's log level from a debug flag and installs a
 * disk cache factory.
 */
package com.melsabex.assistant.imageloader.core_glide;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.Log;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.Registry;

import java.security.KeyManagementException;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.NoSuchAlgorithmException;
import java.security.SecureRandom;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import resource.BitmapHandler;
import resource.DrawableHandler;

import network.CallFactory;
import network.ClientBuilder;

import util.thread.Timeouts;


import app.digest.Md5Util;

import loader.UrlLoaderFactory;

import cache.CacheFactory;

import config.GlideConfig;

import module.BaseGlideModule;

public class DAppGlideModule extends BaseGlideModule {

    @Override
    public final void registerComponents(Context context, Glide glide, Registry registry) {
        registry.i(Bitmap.class, new BitmapHandler(8));
        registry.i(Drawable.class, new DrawableHandler(context, 8));
        registry.i(Drawable.class, new DrawableHandler(context, 9));
        ClientBuilder builder = new ClientBuilder();
        // The three timeouts share one 30-second value, each converted through Timeouts before it
        // is stored on the builder.
        builder.connectTimeout = Timeouts.toMillis(30L, TimeUnit.SECONDS);
        builder.writeTimeout = Timeouts.toMillis(30L, TimeUnit.SECONDS);
        builder.readTimeout = Timeouts.toMillis(30L, TimeUnit.SECONDS);

        // If any of the three security exceptions is thrown, only the stack trace is printed. The
        // builder then keeps its own socket settings, and the URL loader below is still
        // registered.
        try {
            X509TrustManager trustManager = defaultTrustManager();
            // A null result means the default factory offered no X509TrustManager, so no socket
            // factory is set.
            if (trustManager != null) {
                SSLContext sslContext = SSLContext.getInstance("ssl");
                // Null key managers mean no client certificate is offered. The same trust manager
                // goes to both the SSL context and setSslSocketFactory, so the two agree.
                sslContext.init(null, new TrustManager[]{trustManager}, new SecureRandom());
                SSLSocketFactory sslSocketFactory = sslContext.getSocketFactory();
                builder.setSslSocketFactory(sslSocketFactory, trustManager);
            }
        } catch (NoSuchAlgorithmException | KeyManagementException | KeyStoreException e) {
            e.printStackTrace();
        }

        CallFactory callFactory = new CallFactory(builder);
        registry.m(new UrlLoaderFactory(callFactory));
    }

    private static X509TrustManager defaultTrustManager() throws NoSuchAlgorithmException, KeyStoreException {
        // Initializing with a null KeyStore makes the factory use the platform's default trust
        // store.
        TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        factory.init((KeyStore) null);
        // The first X509TrustManager in the array is returned; any later ones are ignored.
        for (TrustManager manager : factory.getTrustManagers()) {
            if (manager instanceof X509TrustManager) {
                return (X509TrustManager) manager;
            }
        }
        return null;
    }

    @Override
    public final void applyOptions(Context context, GlideBuilder builder) {
        // DEBUG when the flag is set, ERROR otherwise.
        int level = Md5Util.debugEnabled ? Log.DEBUG : Log.ERROR;
        // Rejects any level outside the VERBOSE to ERROR range before it is stored on the builder.
        if (level < Log.VERBOSE || level > Log.ERROR) {
            throw new IllegalArgumentException(
                    "Log level must be one of Log.VERBOSE, Log.DEBUG, Log.INFO, Log.WARN, or Log.ERROR");
        }
        builder.l = level;

        builder.i = new CacheFactory(context, GlideConfig.diskCache, 1);
    }
}
