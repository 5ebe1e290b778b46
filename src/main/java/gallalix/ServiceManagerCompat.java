/*
 * Reaches the hidden android.os.ServiceManager through reflection to fetch a system service binder
 * by name. The class and its getService method are resolved once, in the static initializer. If
 * that fails, the method stays null and every call returns null. getService invokes it statically,
 * and on any exception it logs and returns null.
 */
package gallalix;

import android.os.IBinder;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class ServiceManagerCompat {

    private static Class<?> serviceManagerClass;
    private static Method getServiceMethod;

    static {
        try {
            // Passing false loads the class without running its static initializer at this point.
            serviceManagerClass = Class.forName("android.os.ServiceManager", false, Thread.currentThread().getContextClassLoader());
            getServiceMethod = serviceManagerClass.getMethod("getService", String.class);
        } catch (ClassNotFoundException e) {
            DebugLog.error("ServiceManagerCompat", "unexpected", e);
        } catch (NoSuchMethodException e) {
            DebugLog.error("ServiceManagerCompat", "unexpected", e);
        }
    }

    public static IBinder getService(Object param) {
        if (getServiceMethod != null) {
            try {
                // The receiver is null because the target method is static, and param is passed as
                // its single argument. A result that is not an IBinder throws ClassCastException,
                // which the last catch handles.
                return (IBinder) getServiceMethod.invoke(null, param);
            } catch (IllegalAccessException e) {
                DebugLog.error("ServiceManagerCompat", "unexpected", e);
            } catch (InvocationTargetException e) {
                DebugLog.error("ServiceManagerCompat", "unexpected", e);
            } catch (Exception e) {
                DebugLog.error("ServiceManagerCompat", "unexpected", e);
            }
        }
        return null;
    }
}
