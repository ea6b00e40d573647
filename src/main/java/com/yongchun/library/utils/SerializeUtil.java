/*
 * Saves single objects to files and reads them back with Java serialization, and builds file paths
 * for this under the app cache directory. saveObject and readObject are static synchronized, so
 * they lock on the class and calls from different threads run one at a time. IO and class-lookup
 * failures are printed and turned into false or null instead of being thrown. Other throwables are
 * rethrown once the stream is closed. The instance from getInstance holds no state, and all work
 * is done by the static methods.
 */
package com.yongchun.library.utils;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializeUtil {
    /**
     * Subfolder under the cache directory. Because File(parent, child) resolves the child against
     * the parent, the leading slash still lands inside the cache directory.
     */
    private static String CACHE = "/serialize/";
    private static SerializeUtil mSingleInstance = null;

    private SerializeUtil() {
    }

    /**
     * Creates the single instance lazily. It checks again inside the class lock, so two threads
     * that both pass the first null test still create only one.
     */
    public static SerializeUtil getInstance() {
        if (mSingleInstance == null) {
            synchronized (SerializeUtil.class) {
                if (mSingleInstance == null) {
                    mSingleInstance = new SerializeUtil();
                }
            }
        }
        return mSingleInstance;
    }

    /**
     * Returns false without touching the disk when obj is null. Otherwise it overwrites the file
     * at path and returns true. An IOException, including NotSerializableException when anything
     * in the object graph is not Serializable, gives false, and the file may be left truncated or
     * partly written.
     */
    public static synchronized boolean saveObject(Object obj, String path) {
        ObjectOutputStream oos = null;
        boolean z;
        if (obj == null) {
            z = false;
        } else {
            try {
                // FileOutputStream truncates or creates the file before anything is written.
                oos = new ObjectOutputStream(new FileOutputStream(path));
                oos.writeObject(obj);
                oos.close();
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                z = true;
            } catch (IOException e2) {
                e2.printStackTrace();
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e3) {
                        e3.printStackTrace();
                    }
                }
                z = false;
            } catch (Throwable th) {
                if (oos != null) {
                    try {
                        oos.close();
                    } catch (IOException e4) {
                        e4.printStackTrace();
                    }
                }
                throw th;
            }
        }
        return z;
    }

    /**
     * Returns the deserialized object cast to the caller's T. It returns null when the file is
     * missing or unreadable or its class cannot be found. The cast is unchecked, so a type
     * mismatch only appears as a ClassCastException where the caller assigns the result.
     */
    public static synchronized <T> T readObject(String path) {
        T object = null;
        ObjectInputStream ois = null;
        try {
            ois = new ObjectInputStream(new FileInputStream(path));
            object = (T) ois.readObject();
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } catch (IOException | ClassNotFoundException e2) {
            e2.printStackTrace();
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e3) {
                    e3.printStackTrace();
                }
            }
        } catch (Throwable th) {
            if (ois != null) {
                try {
                    ois.close();
                } catch (IOException e4) {
                    e4.printStackTrace();
                }
            }
            throw th;
        }
        return object;
    }

    /**
     * Creates the folder if needed. For example, fileName "user" gives
     * <cacheDir>/serialize/user.txt.
     */
    public static String getSerializPath(Context context, String fileName) {
        File file = new File(context.getCacheDir(), CACHE);
        if (!file.exists()) {
            file.mkdirs();
        }
        return new File(file, fileName + ".txt").getAbsolutePath();
    }
}
