/*
 * Stand-in for Android's dex loading, which the JVM that runs the tests does not have: a
 * Robolectric shadow of dalvik.system.BaseDexClassLoader (and so of DexClassLoader) that loads the
 * classes of the jar at dexPath as plain class files, with the given parent class loader.
 */
package com.torvenor.shrbsdk;

import dalvik.system.BaseDexClassLoader;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.File;
import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLClassLoader;

@Implements(BaseDexClassLoader.class)
public class ShadowBaseDexClassLoader {
    private URLClassLoader classes;

    @Implementation
    protected void __constructor__(String dexPath, File optimizedDirectory, String librarySearchPath,
            ClassLoader parent) throws MalformedURLException {
        // Takes dexPath as one file, unlike Android, which splits it on ':'.
        classes = new URLClassLoader(new URL[]{new File(dexPath).toURI().toURL()}, parent);
    }

    @Implementation
    protected Class<?> findClass(String name) throws ClassNotFoundException {
        return classes.loadClass(name);
    }
}
