/*
 * Creates directories and empty files on disk, making any missing parent directories first.
 * createFile returns the File for the path, or null when creating it throws an IOException.
 */
package pelvirel.smklib.component.photopicker.util;

import java.io.File;
import java.io.IOException;

/**
 * 文件和目录的创建
 */
public class FileUtil {

    /**
     * 目录不存在时创建（含上级目录）
     */
    public static void createFileDir(String dirPath) {
        File dir = new File(dirPath);
        if (!dir.exists()) {
            dir.mkdirs();
        }
    }

    /**
     * 创建文件（含上级目录），已存在时直接返回；失败返回null
     */
    public static File createFile(String filePath) {
        File file = new File(filePath);
        try {
            // A bare name such as "a.jpg" has no parent, so no directory is made for it.
            if (file.getParentFile() != null) {
                file.getParentFile().mkdirs();
            }
            if (!file.exists()) {
                file.createNewFile();
            }
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
        return file;
    }
}
