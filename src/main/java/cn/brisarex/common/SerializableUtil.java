/*
 * Turns a Serializable object into Base64 text through Java serialization and back. The stored
 * object's class must still exist when reading, or readObject fails.
 */
package cn.brisarex.common;

import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;

/**
 * 对象序列化成 Base64 文本（存 SharedPreferences 用），以及反向还原。
 */
public class SerializableUtil {

    private SerializableUtil() {
    }

    public static String serialize(Serializable obj) throws IOException {
        ByteArrayOutputStream bos = new ByteArrayOutputStream();
        ObjectOutputStream oos = new ObjectOutputStream(bos);
        oos.writeObject(obj);
        // Closing flushes the object stream's buffered data into bos; reading the bytes before
        // this would give an incomplete stream.
        oos.close();
        return Base64.encodeToString(bos.toByteArray(), Base64.DEFAULT);
    }

    public static Serializable deSerialization(String str) throws IOException, ClassNotFoundException {
        ObjectInputStream ois = new ObjectInputStream(
                new ByteArrayInputStream(Base64.decode(str, Base64.DEFAULT)));
        try {
            return (Serializable) ois.readObject();
        } finally {
            ois.close();
        }
    }
}
