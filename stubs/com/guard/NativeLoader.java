package com.guard;

/**
 * Stand-in for the packer's loader, so the game shell compiles. The packer's native library is not
 * here: the shell's native methods cannot run.
 */
public class NativeLoader {
    public static void initClasses3(int index) {
    }

    public static void initClasses5(int index) {
    }
}
