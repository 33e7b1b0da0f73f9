/*
 * Reads OAID, VAID and AAID without a compile-time dependency on the MSA SDK. Both SDK classes are
 * loaded by name from the given class loader, a dynamic proxy stands in for the SDK's listener,
 * and InitSdk is invoked reflectively. The proxy turns the SDK's OnSupport callback into one
 * AppIdsUpdater call. Any failure during setup instead reports failure with three empty strings.
 */
package com.alritra.component.oaid;

import android.content.Context;

import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

/**
 * Reads the OAID through the vendor MSA SDK, looked up through the given class loader. Without the
 * SDK (or when it fails) the updater hears failure with empty ids.
 */
public class OaidHelper {

    private static final String HELPER_CLASS = "com.bun.miitmdid.core.MdidSdkHelper";
    private static final String LISTENER_CLASS = "com.bun.supplier.IIdentifierListener";

    public interface AppIdsUpdater {
        void onIdsValid(boolean success, String oaid, String vaid, String aaid);
    }

    private final AppIdsUpdater mUpdater;
    private final ClassLoader mClassLoader;

    public OaidHelper(AppIdsUpdater updater, ClassLoader classLoader) {
        mUpdater = updater;
        mClassLoader = classLoader;
    }

    public void loadOaid(Context context) {
        try {
            Class<?> helper = mClassLoader.loadClass(HELPER_CLASS);
            Class<?> listenerClass = mClassLoader.loadClass(LISTENER_CLASS);
            Object listener = Proxy.newProxyInstance(mClassLoader, new Class<?>[]{listenerClass}, (proxy, method, args) -> {
                // Only OnSupport with exactly two arguments, the support flag and the supplier, is
                // handled; every other call on the proxy returns null.
                if ("OnSupport".equals(method.getName()) && args != null && args.length == 2) {
                    Object supplier = args[1];
                    if (supplier == null) {
                        mUpdater.onIdsValid(false, "", "", "");
                    } else {
                        // args[0] is unboxed as the support flag, and each getter goes through
                        // read, so a null id arrives as "".
                        mUpdater.onIdsValid((Boolean) args[0], read(supplier, "getOAID"),
                                read(supplier, "getVAID"), read(supplier, "getAAID"));
                    }
                }
                return null;
            });
            Method init = helper.getMethod("InitSdk", Context.class, boolean.class, listenerClass);
            // The call is static, so the receiver is null; true is passed as InitSdk's boolean
            // argument.
            init.invoke(null, context, true, listener);
        } catch (Throwable e) {
            mUpdater.onIdsValid(false, "", "", "");
        }
    }

    private static String read(Object supplier, String getter) throws Exception {
        Object value = supplier.getClass().getMethod(getter).invoke(supplier);
        return value == null ? "" : value.toString();
    }
}
