/*
 * Small filesystem helpers for creating directories, checking existence and size, clearing a
 * directory recursively, deleting through a rename, and reading a text asset into one string. The
 * blank-path checks use StringUtil.isBlank, so the text "null" also counts as no path.
 */
package re.vilo.framework.utils;

import android.content.Context;
import android.content.res.AssetManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;

public class FileUtil2
{
  /**
   * Returns false when dir already exists as a directory, whereas the String overload returns true
   * for any existing path.
   */
  public static boolean ensureDirectory(File dir)
  {
    return (!dir.exists()) || (!dir.isDirectory()) ? dir.mkdirs() : false;
  }

  public static boolean ensureDirectory(String dir)
  {
    return !isPathExists(dir) ? new File(dir).mkdirs() : true;
  }

  public static boolean isFile(File file) {
    return (file.exists()) && (file.isFile());
  }

  public static long getFileSize(String filePath) {
    if (filePath == null) {
      return 0L;
    }
    File file = new File(filePath);
    return (file.exists()) && (file.isFile()) ? file.length() : 0L;
  }

  public static boolean isFile(String path) {
    if (StringUtil.isBlank(path)) {
      return false;
    }
    File file = new File(path);
    boolean useNewAPI = isFile(file);
    return useNewAPI;
  }

  public static boolean isPathExists(String path) {
    if (StringUtil.isBlank(path)) {
      return false;
    }
    File file = new File(path);
    return file.exists();
  }

  /**
   * A null or empty path counts as already deleted and returns true.
   */
  public static boolean delete(String path) {
    if ((path == null) || (path.length() < 1)) {
      return true;
    }
    return deleteByRename(new File(path));
  }

  /**
   * Deletes files depth-first but leaves the emptied subdirectories in place. The result is true
   * only when the listing is empty afterwards.
   */
  public static boolean clearDirectory(String path) {
    boolean result = false;
    File file = new File(path);
    if ((file.exists()) && (file.isDirectory())) {
      File[] files = file.listFiles();
      for (File file2 : files) {
        if (file2.exists()) {
          if (file2.isFile()) {
            file2.delete();
          }
          if (file2.isDirectory()) {
            clearDirectory(file2.getAbsolutePath());
          }
        }
      }
      files = file.listFiles();
      if ((files == null) || (files.length == 0)) {
        result = true;
      }
    }
    return result;
  }

  // renames the file to a unique name in the same folder before deleting it
  private static boolean deleteByRename(File file) {
    if (file != null) {
      long deleteSuffix = System.currentTimeMillis();
      String deletePath = file.getParent() + File.separator + deleteSuffix;
      File deleteFile = new File(deletePath);
      // The new name is the current time in milliseconds. If the rename fails, deleteFile does not
      // exist, so delete returns false and the original stays in place.
      file.renameTo(deleteFile);
      return deleteFile.delete();
    }
    return false;
  }

  /**
   * Joins lines without separators, so line breaks are lost. An IOException leaves whatever was
   * read so far, possibly an empty string.
   */
  public static String readAssetAsString(Context context, String fileName)
  {
    String res = "";
    StringBuilder sb = new StringBuilder();
    AssetManager am = context.getAssets();
    try {
      BufferedReader reader = new BufferedReader(new InputStreamReader(am.open(fileName), "utf-8"));
      while ((res = reader.readLine()) != null)
        sb.append(res);
      reader.close();
    }
    catch (IOException e)
    {
      e.printStackTrace();
    }
    res = sb.toString();
    return res;
  }

  public static boolean isFileExists(String path) {
    return path != null && new File(path).exists();
  }
}
