/*
 * Deletes the app's own data and then restarts it. clearAllAppData first empties the package
 * folder on external storage, then the private data root (skipping any entry whose name contains
 * "lib"), then calls restartApp. Both clear methods hand each top-level entry to deletePath.
 * deletePath sends files to deleteFile and folders to deleteDirectory, which recurses depth-first.
 */
package radio.fmradio.podcast.liveradio.radiostation;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Environment;

import java.io.File;

import radio.fmradio.podcast.liveradio.radiostation.views.activity.RadioAct;

public class AppDataReset {

    /**
     * 刪除所有應用緩存資源
     */
    public static void clearAllAppData(Activity act) {

        // 刪除 SDCard 資源
        clearExternalFiles(act);
        // 刪除內部資源 (不包含 lib 目錄)
        clearInternalFiles(act);
        // restartApp ends by killing the process, so anything placed after this call never runs;
        // both deletions must come first.
        restartApp(act);
    }

    /**
     * 刪除所有內部緩存資源
     */
    public static void clearInternalFiles(Activity act) {
        if (act.getApplication() == null) {
            throw new RuntimeException("App no init");
        }

        // The parent of getFilesDir() is the app's private data root, so every sibling of "files"
        // (caches, databases, preferences) is a candidate for deletion.
        String path = act.getApplication().getFilesDir().getParent();// data/data/[package]

        File item = new File(path);

        File[] items = item.listFiles();

        // listFiles() returns null when the path is not a readable directory; in that case nothing
        // is deleted and no error is raised.
        if (items != null ) {
            for (File file: items){
                // The test is a substring match, so any entry whose name merely contains "lib" is
                // kept as well.
                if (!file.getName().contains("lib")) { // 排除 App lib 目錄
                    // The boolean result is ignored, so a partly failed delete goes unreported and
                    // the loop moves on to the next entry.
                    deletePath(file.getAbsolutePath());
                }
            }
        }
    }


    /**
     * 刪除所有 SDCard 資源
     */
    public static void clearExternalFiles(Activity act) {
        if (act.getApplication() == null) {
            throw new RuntimeException("App no init");
        }
        // If getPackageInfo returns null, reading packageName throws NullPointerException before
        // anything is deleted.
        String rootDir = Environment.getExternalStorageDirectory().getPath() + "/" + getPackageInfo(act).packageName;

        File packageRoot = new File(rootDir);
        File[] files = packageRoot.listFiles();

        // 刪除根目錄下所有文件和路徑。
        if (files != null) {
            for (File file:files){
                deletePath(file.getAbsolutePath());
            }
        }
    }

    /**
     * 刪除路徑下所有的文檔（文件和目錄）
     */
    private static boolean deleteDirectory(String dir) {

        // File normalizes away the trailing separator, so this line only affects the string
        // itself, not which folder is opened.
        if (!dir.endsWith(File.separator))
            dir = dir + File.separator;


        File dirFile = new File(dir);

        if ((!dirFile.exists()) || (!dirFile.isDirectory())) {

            return false;
        }

        boolean flag = true;

        File[] files = dirFile.listFiles();


        // Children go first because File.delete() fails on a non-empty folder. The first failure
        // stops the loop, leaving the remaining siblings and this folder in place.
        for (int i = 0; i < files.length; i++) {


            if (files[i].isFile()) {
                flag = deleteFile(files[i].getAbsolutePath());
                if (!flag)
                    break;
            } else {
                flag = deleteDirectory(files[i].getAbsolutePath());
                if (!flag)
                    break;
            }
        }


        if (!flag)
            return false;


        if (dirFile.delete()) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * 刪除路徑（包括目錄和文件）
     */
    private static boolean deletePath(String path) {
        File file = new File(path);

        // A path that no longer exists reports false rather than success.
        if (!file.exists()) {
            return false;
        }

        if (file.isFile()) {
            return deleteFile(path);
        }else{
            return deleteDirectory(path);
        }
    }

    /**
     * 刪除文件.
     *
     * @param path
     * @return true if the file existed and was deleted, else false
     */
    private static boolean deleteFile(String path) {
        File file = new File(path);

        if (file.isFile() && file.exists()) {
            return file.delete();
        }else{
            return false;
        }
    }



    private static PackageInfo getPackageInfo(Activity act) {
        PackageManager packageManager = act.getApplication().getPackageManager();
        PackageInfo packageInfo = null;

        try {
            packageInfo = packageManager.getPackageInfo(
                    act.getApplication().getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return packageInfo;
    }

    /**
     * 重啟 App
     */
    public static void restartApp(Activity act) {
        // The intent names its target only by an action string. FLAG_ACTIVITY_NEW_TASK lets it
        // start a fresh task, and the calling activity and RadioAct.current are finished before
        // the process is killed.
        Intent intent = new Intent("fmradiogo.to.splash").setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        act.startActivity(intent);
        act.finish();
        RadioAct.current.finish();
        android.os.Process.killProcess(android.os.Process.myPid());
    }
}
