/*
 * Declares native helpers that work on byte arrays, strings and a Context. The class initializer
 * runs NativeLoader.initClasses5(27) and then fills ttt by passing a fixed byte array to
 * a(byte[]).
 */
package com.brimemex.yiquan.loader;

import android.content.Context;

import com.guard.NativeLoader;

public class NativeCipher
{
    public static String ttt;

    public static native String a(byte[] rawString);

    static 
    {
        NativeLoader.initClasses5(27);
        ttt = a(new byte[]{0x74, 0x74, 0x74, 0x74, 0x74, 0x74});
    }

    public static native void a(Context context);

    protected static native Object[] dv(byte[] wrapper, byte[] context) throws Exception;

    protected static native byte[] c(byte[] input, byte[] rawString);

    protected static native byte[] _d(byte[] input) throws Exception;
}
