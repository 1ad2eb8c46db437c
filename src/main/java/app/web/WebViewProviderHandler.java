package app.web;

import android.content.Context;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

/**
 * Stands between the WebView factory and its provider: every call goes on to the original
 * provider.
 */
public final class WebViewProviderHandler implements InvocationHandler {
    public final Context context;
    public final Object provider;

    public WebViewProviderHandler(Context context, Object provider) {
        this.context = context;
        this.provider = provider;
    }

    @Override
    public Object invoke(Object proxy, Method method, Object[] args) throws Throwable {
        try {
            // args is null for methods without parameters, which Method.invoke takes as no
            // arguments.
            return method.invoke(provider, args);
        } catch (InvocationTargetException e) {
            // Unwrapped so callers of the proxy get the provider's own exception, not
            // InvocationTargetException.
            throw e.getCause();
        }
    }
}
