package com.zensanex.gym.common.utility;

import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class FileSizeUtils {

    //文件尺寸转换 1 Byte,  2 KB,  3 MB,  4 GB
    private static double convertSize(long length, int sizeType){

        // Rounds to two decimals; "#.00" formats 0 as ".00", which still parses to 0.0. The US
        // symbols keep the decimal point that Double.valueOf reads in every locale.
        DecimalFormat dcf = new DecimalFormat("#.00", DecimalFormatSymbols.getInstance(Locale.US));
        double size = 0;

        switch (sizeType){
            case 1:
                size = Double.valueOf(dcf.format((double) length));
                break;
            case 2:
                size = Double.valueOf(dcf.format((double) length / 1024));
                break;
            case 3:
                size = Double.valueOf(dcf.format((double) length / (1024 * 1024)));
                break;
            case 4:
                // 1024*1024*1024 is 1073741824 and still fits in an int.
                size = Double.valueOf(dcf.format((double) length / (1024 * 1024 * 1024)));
                break;
        }

        return size;
    }


    /*
    获取文件或目录大小，单位由sizeType决定
     */
    public static double getFileSize(String filePath, int sizeType){
        File file = new File(filePath);

        long blockSize = 0;
        try {
            if (file.isDirectory()) {
                blockSize = getDirSize(file);
            } else {
                blockSize = getSingleFileSize(file);
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.e("获取文件大小","获取失败!");
        }
        return convertSize(blockSize, sizeType);
    }

    private static long getDirSize(File file) throws Exception {
        long size = 0;
        //递归计算目录内容的总大小
        File[] children = file.listFiles();
        // listFiles returns null for a directory that cannot be read; the exception is caught by
        // getFileSize.
        for (int i = 0; i < children.length; i++) {
            if (children[i].isDirectory())
                size += getDirSize(children[i]);
            else {
                //如果是文件则累加其大小,以字节为单位
                size += getSingleFileSize(children[i]);
            }

        }
        return size;
    }

    private static long getSingleFileSize(File f) throws Exception {
        long size = 0;
        if (f.exists()) {
            FileInputStream fis = new FileInputStream(f);
            // The channel's size is a long, so files of 2 GB or more are measured too.
            try {
                size = fis.getChannel().size();
            } finally {
                fis.close();
            }
        } else {
            // A missing path measures 0 and is not created.
            Log.e("获取文件大小", "文件不存在!");
        }
        return size;
    }
}
