/*
 * Application subclass whose attachBaseContext is native. Private native helpers read and write a
 * field by class and field name, call an instance or static method by class and method name with
 * parameter types and values, and turn a byte array into a String. The class initializer calls
 * NativeLoader.initClasses5(6), which by language rules runs before the framework can call
 * attachBaseContext on an instance.
 */
package com.brimemex.yiquan.loader;

import android.app.Application;
import android.content.Context;

import com.guard.NativeLoader;

import java.lang.reflect.InvocationTargetException;

public class ProxyApplication extends Application
{
    private String applicationTag = "[(Lapplication)]";

    static
    {
        NativeLoader.initClasses5(6);
    }

    private static native String s(byte[] rawString);

    private native Object g(String className, Object instance, String fieldName) throws ClassNotFoundException, NoSuchFieldException,
            IllegalAccessException;

    private native void s(String className, String fieldName, Object instance, Object value) throws ClassNotFoundException,
            NoSuchFieldException, IllegalAccessException;

    private native Object i(String className, String methodName, Object instance, Class<?>[] paramTypes, Object[] paramValues) 
        throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException;

    private native Object is(String className, String methodName, Class<?>[] paramTypes, Object[] paramValues) 
        throws ClassNotFoundException, NoSuchMethodException, InvocationTargetException, IllegalAccessException;

    @Override
    protected native void attachBaseContext(Context base);
}
