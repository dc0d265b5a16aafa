/*
 * Saves and loads one object with Java serialization at a file path fixed at construction. write
 * replaces the file's contents, and read returns whatever object was last stored there.
 */
package com.torbevan.velredor.velredor.widget;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;

/**
 * 以 Java 序列化方式把一个对象存到 path 目录下名为 name 的文件中
 */
public class BufferStore<T> {
    private final String filePath;

    public BufferStore(String name, String path) {
        filePath = new File(path, name).getAbsolutePath();
    }

    public String getFilePath() {
        return filePath;
    }

    /**
     * Checks the path it is given, not this store's filePath.
     */
    public boolean fileExitAtPath(String path) {
        return new File(path).isFile();
    }

    public boolean write(Object object) {
        try (ObjectOutputStream out = new ObjectOutputStream(new FileOutputStream(filePath))) {
            out.writeObject(object);
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        }
    }

    public Object read() {
        try (ObjectInputStream in = new ObjectInputStream(new FileInputStream(filePath))) {
            return in.readObject();
        } catch (Exception e) {
            e.printStackTrace();
            // Read failures, such as a missing file, return null. This cannot be told apart from a
            // null that was written.
            return null;
        }
    }
}
