/*
 * Serializes objects into numbered files in a cache folder on external storage and reads them
 * back. saveToCache writes one object per integer code, and the load methods rebuild the same path
 * from getCachePath plus "_" and the code: code 0 holds stations, 1 tags and 2 province groups.
 * Reading goes through a filtered object stream, and failures end as a null result rather than an
 * exception.
 */
package com.torvotia.izle.data;

import android.os.Environment;
import android.util.Base64;

import com.torvotia.izle.models.ProvinceGroup;
import com.torvotia.izle.models.Station;
import com.torvotia.izle.models.Tag;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.ObjectStreamClass;
import java.util.ArrayList;

public class DataCache {
    static private String cacheId = "com.torvotia.izle/canlitv_radio_data";
    /**
     * Encoded once when the class loads; the encoded form is the shared prefix of every cache file
     * name, so saving and loading agree on paths.
     */
    static private String encodedCacheId = Base64.encodeToString(cacheId.getBytes(), Base64.DEFAULT);


    /**
     * Returns the full path written, or null if creating or writing the file throws.
     */
    static public String saveToCache(Object obj, int code) {
        String dir = getCacheDirectory();
        File dirFile = new File(dir);
        if (!dirFile.exists()) {
            dirFile.mkdirs();
        }
        String fn = dir + encodedCacheId + "_" + code;
        File file = new File(fn);
        try {
            // createNewFile returns false when the file already exists, so the existing file is
            // deleted and recreated before the new object is written.
            if (!file.createNewFile()) {
                file.delete();
                file.createNewFile();
            }
            ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(file));
            try {
                out.writeObject(obj);
            } finally {
                out.close();
            }
        } catch (Exception e) {
            e.printStackTrace();
            fn = null;
        }
        return fn;
    }

    private static String getCacheDirectory() {
        return Environment.getExternalStorageDirectory() + File.separator + "cache" + File.separator;
    }

    static public String getCachePath() {
        return getCacheDirectory() + encodedCacheId;
    }

    /**
     * Returns null when the file is missing, cannot be read, or holds a class the filter rejects,
     * so callers must handle null.
     */
    static public Object loadObject(String fn) {
        Object obj = null;
        File file = new File(fn);
        if (file.exists()) {
            try {
                ObjectInputStream in = new ObjectInputStream(new FileInputStream(file)) {
                    // The folder is shared storage, so only the cached model lists are read back.
                    @Override
                    protected Class<?> resolveClass(ObjectStreamClass desc) throws IOException, ClassNotFoundException {
                        String name = desc.getName();
                        if (!name.equals("java.util.ArrayList") && !name.equals("[I")
                                && !name.startsWith("com.torvotia.izle.models.")) {
                            // This exception is caught below, so a rejected stream makes
                            // loadObject return null.
                            throw new InvalidClassException(name, "not a cached model");
                        }
                        return super.resolveClass(desc);
                    }
                };
                try {
                    obj = in.readObject();
                } finally {
                    in.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return obj;
    }

    static public boolean hasCachedStations() {
        // Checks only the stations file (code 0); the tags and provinces files may still be
        // absent.
        File file = new File(getCachePath() + "_0");
        return file.exists();
    }

    static public ArrayList<Station> loadStations() {
        return (ArrayList<Station>) loadObject(getCachePath() + "_" + 0);
    }

    static public ArrayList<Tag> loadTags() {
        return (ArrayList<Tag>) loadObject(getCachePath() + "_" + 1);
    }

    static public ArrayList<ProvinceGroup> loadProvinces() {
        return (ArrayList<ProvinceGroup>) loadObject(getCachePath() + "_" + 2);
    }
}
