/*
 * Saves and loads one Java-serialized object per device, each in its own ".dat" file. The file
 * name is built from a base path constant on UbiaApplication plus the device UID, and door-bell
 * logs also put a date string between the two. Each read/write pair (album, category, collection
 * album, door-bell log, finger lock, search history) must use the same base path and key so a
 * reader finds what its writer stored. Readers return null when nothing usable is found, and
 * writers replace the whole file. Neither side rethrows errors, so callers learn of failure only
 * through a null read.
 */
package com.sylato.util;

import com.sylato.UbiaApplication;
import com.sylato.bean.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

public class SerializableDataUtil {
    /**
     * Returns the object last stored by writeAlbumObject for this device, typed as Object, so the
     * caller must cast it back to the type that was written.
     */
    public static Object readAlbumObject(DeviceInfo dev) {
        Object temp = null;
        try {
            // The path is base plus UID plus ".dat" with no separator added, so UID "U1" gives
            // DATA_ALBUM_SAVE_URL followed by "U1.dat". Any directory separator must therefore
            // already end the base constant.
            File file = new File(UbiaApplication.DATA_ALBUM_SAVE_URL + dev.UID + ".dat");
            // A missing file is not an error: the method skips reading and returns the initial
            // null.
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file.toString());
                ObjectInputStream objIn = new ObjectInputStream(in);
                // Reads exactly one object, the single one each writer puts in the file. Stream
                // corruption, a truncated file or a class that cannot be loaded throws here and
                // ends in the catch below.
                temp = objIn.readObject();
                in.close();
                objIn.close();
                if (temp != null) {
                    System.out.println("反序列化成功。");
                }
            }
        } catch (Exception e) {
            // Also reached when dev is null, because dev.UID throws NullPointerException inside
            // the try. Every failure is therefore turned into a null return plus a printed trace.
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        // Null means absent, unreadable or null-valued alike; callers cannot tell these cases
        // apart.
        return temp;
    }

    /**
     * Same read flow as readAlbumObject, against the category base path.
     */
    public static Object readCategoryObject(DeviceInfo dev) {
        Object temp = null;
        try {
            File file = new File(UbiaApplication.DATA_CATEGORY_SAVE_URL + dev.UID + ".dat");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file.toString());
                ObjectInputStream objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
                in.close();
                objIn.close();
                if (temp != null) {
                    System.out.println("反序列化成功。");
                }
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Same read flow, against the collection-album base path.
     */
    public static Object readCollectionAlbumObject(DeviceInfo dev) {
        Object temp = null;
        try {
            File file = new File(UbiaApplication.DATA_COLLECTION_ALBUM_URL + dev.UID + ".dat");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file.toString());
                ObjectInputStream objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
                in.close();
                objIn.close();
                if (temp != null) {
                    System.out.println("反序列化成功。");
                }
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Door-bell logs are kept per device and per date string, so each date value selects a
     * separate file.
     */
    public static Object readDoorRBellLogObject(DeviceInfo dev, String date) {
        Object temp = null;
        try {
            // The date comes before the UID with nothing between them: date "D" and UID "U" give
            // DATA_DOOR_BELL_LOG_URL + "DU.dat". The caller must pass the same date string it gave
            // writeDoorRBellLogObject.
            File file = new File(UbiaApplication.DATA_DOOR_BELL_LOG_URL + date + dev.UID + ".dat");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file.toString());
                ObjectInputStream objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
                in.close();
                objIn.close();
                if (temp != null) {
                    // Unlike the other readers, the success and failure messages here include the
                    // date, so log lines show which day's file was read.
                    System.out.println("日志反序列化成功。" + date);
                }
            }
        } catch (Exception e) {
            System.out.println("日志反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Same read flow, against the finger-lock base path.
     */
    public static Object readFingerLockObject(DeviceInfo dev) {
        Object temp = null;
        try {
            File file = new File(UbiaApplication.DATA_FINGER_LOCK_URL + dev.UID + ".dat");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file.toString());
                ObjectInputStream objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
                in.close();
                objIn.close();
                if (temp != null) {
                    System.out.println("反序列化成功。");
                }
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Same read flow, against the search-history base path.
     */
    public static Object readSearchHistoryObject(DeviceInfo dev) {
        Object temp = null;
        try {
            File file = new File(UbiaApplication.DATA_SEARCH_HISTORY_SAVE_URL + dev.UID + ".dat");
            if (file.exists()) {
                FileInputStream in = new FileInputStream(file.toString());
                ObjectInputStream objIn = new ObjectInputStream(in);
                temp = objIn.readObject();
                in.close();
                objIn.close();
                if (temp != null) {
                    System.out.println("反序列化成功。");
                }
            }
        } catch (Exception e) {
            System.out.println("反序列化异常。" + e.getMessage());
            e.printStackTrace();
        }
        return temp;
    }

    /**
     * Stores sb as the device's album data. A null dev makes the call do nothing at all, and
     * errors are printed rather than thrown.
     */
    public static void writeAlbumObject(Object sb, DeviceInfo dev) {
        if (dev != null) {
            try {
                File file = new File(UbiaApplication.DATA_ALBUM_SAVE_URL + dev.UID + ".dat");
                // mkdirs creates the whole missing directory chain under the base path, so the
                // first save for a new install still succeeds.
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                // Opening a FileOutputStream without append mode truncates an existing file, so
                // each call replaces the earlier object instead of adding to it.
                FileOutputStream fileOutputStream = new FileOutputStream(file.toString());
                // ObjectOutputStream writes its stream header when constructed, and the matching
                // ObjectInputStream in the reader expects that header first.
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                // sb and everything it references must be Serializable, or a
                // NotSerializableException lands in the catch below. In that case the file may
                // keep only the header, and the next read then fails and returns null.
                objectOutputStream.writeObject(sb);
                objectOutputStream.flush();
                fileOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.close();
                System.out.println("序列化成功。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same write flow as writeAlbumObject, to the category base path.
     */
    public static void writeCategoryObject(Object sb, DeviceInfo dev) {
        if (dev != null) {
            try {
                File file = new File(UbiaApplication.DATA_CATEGORY_SAVE_URL + dev.UID + ".dat");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file.toString());
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(sb);
                objectOutputStream.flush();
                fileOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.close();
                System.out.println("序列化成功。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same write flow, to the collection-album base path.
     */
    public static void writeCollectionAlbumObject(Object sb, DeviceInfo dev) {
        if (dev != null) {
            try {
                File file = new File(UbiaApplication.DATA_COLLECTION_ALBUM_URL + dev.UID + ".dat");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file.toString());
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(sb);
                objectOutputStream.flush();
                fileOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.close();
                System.out.println("序列化成功。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Writes the log for one device and one date string, and the date must match the one later
     * given to readDoorRBellLogObject. A null date is concatenated as the text "null".
     */
    public static void writeDoorRBellLogObject(Object sb, DeviceInfo dev, String date) {
        if (dev != null) {
            try {
                File file = new File(UbiaApplication.DATA_DOOR_BELL_LOG_URL + date + dev.UID + ".dat");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file.toString());
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(sb);
                objectOutputStream.flush();
                fileOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.close();
                System.out.println("日志序列化成功。" + date);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same write flow, to the finger-lock base path.
     */
    public static void writeFingerLockObject(Object sb, DeviceInfo dev) {
        if (dev != null) {
            try {
                File file = new File(UbiaApplication.DATA_FINGER_LOCK_URL + dev.UID + ".dat");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file.toString());
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(sb);
                objectOutputStream.flush();
                fileOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.close();
                System.out.println("序列化成功。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Same write flow, to the search-history base path.
     */
    public static void writeSearchHistoryObject(Object sb, DeviceInfo dev) {
        if (dev != null) {
            try {
                File file = new File(UbiaApplication.DATA_SEARCH_HISTORY_SAVE_URL + dev.UID + ".dat");
                if (!file.getParentFile().exists()) {
                    file.getParentFile().mkdirs();
                }
                if (!file.exists()) {
                    file.createNewFile();
                }
                FileOutputStream fileOutputStream = new FileOutputStream(file.toString());
                ObjectOutputStream objectOutputStream = new ObjectOutputStream(fileOutputStream);
                objectOutputStream.writeObject(sb);
                objectOutputStream.flush();
                fileOutputStream.flush();
                objectOutputStream.close();
                fileOutputStream.close();
                System.out.println("序列化成功。");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
}
