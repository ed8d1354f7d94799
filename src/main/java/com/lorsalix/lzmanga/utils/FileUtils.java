/*
 * File-system helpers for moving one specific database file between folders, recursive deletion,
 * listing entry names and collecting files by suffix. findFilesBySuffix,
 * findFilesBySuffixInSubdirs and findFilesBySuffixRecursive share the same body and chain
 * together: the first calls the second for each subfolder, the second calls the third, and the
 * third calls itself, so together they walk the whole tree. Each of the three returns absolute
 * paths, or null when its start folder does not exist or cannot be listed.
 */
package com.lorsalix.lzmanga.utils;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;

public class FileUtils {
    /**
     * java复制整个文件夹内容,筛选.db结尾文件
     *
     * @param oldPath
     *            原文件路径 如：c:/fqf
     * @param newPath
     *            复制后路径 如：f:/fqf/ff
     */

    public static void copyFolder(String oldPath, String newPath) {
        try {
            // The destination is created before the source is checked, so it exists even when the
            // source folder is missing.
            new File(newPath).mkdirs();  //如果文件夹不存在 则建立新文件夹
            File oldFolder = new File(oldPath);
            if (!oldFolder.exists()){
                return;
            }
            String[] file = oldFolder.list();
            File temp = null;
            for (int i = 0; i < file.length; i++) {
                long startTime = TimeUtils.now();
                // Builds the child path the same way whether or not oldPath already ends with a
                // separator.
                if (oldPath.endsWith(File.separator)) {
                    temp = new File(oldPath + file[i]);
                } else {
                    temp = new File(oldPath + File.separator + file[i]);
                }
                if (temp.isFile()) {
                    // Only a regular file named exactly minebook.db is copied, and its source is
                    // deleted afterwards, so the effect is a move; every other entry is skipped
                    // but still timed and logged.
                    if (file[i].endsWith(".db")) {
                        if (file[i].equals("minebook.db")) {
                            FileInputStream input = new FileInputStream(temp);
                            FileOutputStream output = new FileOutputStream(newPath
                                    + "/" + (temp.getName()));
                            byte[] b = new byte[1024*5];
                            int len;
                            while ((len = input.read(b)) != -1) {
                                output.write(b, 0, len);
                            }
                            output.flush();
                            output.close();
                            input.close();
                            // Reached only after the copy finished and both streams closed, so an
                            // exception during copying leaves the source file in place.
                            temp.delete();
                        }
                    }
                }
                long endTime = TimeUtils.now();
                long costTime = TimeUtils.diff(startTime, endTime);
                Log.e("COPYCOST",
                        "拷贝" + temp.getName().toString()+"所花时间: " + String.valueOf(costTime)+ "ms");
            }
        } catch (Exception e) {
            System.out.println("复制整个文件夹内容操作出错");
            e.printStackTrace();

        }
    }
    public static void deleteFolder(String folderPath) {
        File folder = new File(folderPath);
        deleteFolderRecursive(folder);

    }
    public static void deleteFolderRecursive(File folder) {
        // Null, missing or non-directory arguments do nothing.
        if(folder!=null&&folder.exists()&&(folder.isDirectory())){
            File[] files = folder.listFiles();
            for (File file : files) {
                if (file.isFile()) {
                    file.delete();
                } else if (file.isDirectory()) {
                    deleteFolderRecursive(file);
                }
            }
            // Children are removed first because File.delete does not remove a directory that
            // still has contents.
            folder.delete();
        }
    }
    public static void deleteFile(File file){
        if(file != null && file.exists()){
            // Only regular files are deleted; a directory passed here is left untouched.
            if(file.isFile()){
                file.delete();
            }
        }
    }

    //通过传入文件夹路径，解析路径下所有文件夹名称
    public static List<String> listFileNames(String path){
        List<String> mFolderName = new ArrayList<>();
        String folderName;
        File file  = new File(path);
        // listFiles returns null for a missing path or a non-directory, which yields an empty
        // list; names of files are collected as well as folders.
        File[] files = file.listFiles();
        if(files != null){
            for(int i = 0;i < files.length;i++){
                folderName = files[i].getName();
                Log.e("eee","文件夹名 ： " + folderName);
                mFolderName.add(folderName);
            }
        }
        return mFolderName;
    }

    //获取目录下所有指定后缀的文件
    public static List<String> findFilesBySuffix(String folderPath, String suffix) {
        File folder = new File(folderPath);

        if (!folder.exists()) {
            return null;
        }

        File[] files = folder.listFiles();

        // listFiles also returns null when the path is a regular file or cannot be read, so those
        // cases give null as well.
        if (files == null) {
            return null;
        }

        List<String> result = new ArrayList<>();

        for (File file : files) {
            // The suffix match is plain and case-sensitive, e.g. suffix db matches minebook.db and
            // also a name ending in xdb, but not MINEBOOK.DB.
            if (file.isFile() && file.getName().endsWith(suffix)) {
                String path = file.getAbsolutePath();
                result.add(path);
                Log.e("AAAAAAAAAXZCA","path: "+path);
            } else if (file.isDirectory()) {
                // A null result from an unreadable subfolder is skipped, so one bad folder does
                // not discard the paths already found.
                List<String> subResult = findFilesBySuffixInSubdirs(file.getAbsolutePath(), suffix);

                if (subResult != null) {
                    result.addAll(subResult);
                }
            }
        }

        return result;
    }

    public static List<String> findFilesBySuffixInSubdirs(String folderPath, String suffix) {
        File folder = new File(folderPath);

        if (!folder.exists()) {
            return null;
        }

        File[] files = folder.listFiles();

        if (files == null) {
            return null;
        }

        List<String> result = new ArrayList<>();

        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                String path = file.getAbsolutePath();
                result.add(path);
                Log.e("AAAAAAAAAXZCA","path: "+path);
            } else if (file.isDirectory()) {
                // Hands deeper levels to the self-recursive version, so depth is unbounded from
                // here on.
                List<String> subResult = findFilesBySuffixRecursive(file.getAbsolutePath(), suffix);

                if (subResult != null) {
                    result.addAll(subResult);
                }
            }
        }

        return result;
    }

    public static List<String> findFilesBySuffixRecursive(String folderPath, String suffix) {
        File folder = new File(folderPath);

        if (!folder.exists()) {
            return null;
        }

        File[] files = folder.listFiles();

        if (files == null) {
            return null;
        }

        List<String> result = new ArrayList<>();

        for (File file : files) {
            if (file.isFile() && file.getName().endsWith(suffix)) {
                String path = file.getAbsolutePath();
                result.add(path);
                Log.e("AAAAAAAAAXZCA","path: "+path);
            } else if (file.isDirectory()) {
                // Recurses into each subfolder with no depth limit, merging its paths after those
                // of files already seen at this level.
                List<String> subResult = findFilesBySuffixRecursive(file.getAbsolutePath(), suffix);
                if (subResult != null) {
                    result.addAll(subResult);
                }
                Log.e("AAAAAAAAAXZCA","第三层了");
            }
        }

        return result;
    }

}
