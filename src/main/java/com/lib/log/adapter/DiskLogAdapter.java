/*
 * Saves log lines to files under Config.diskPath/Config.LogDirName, one file per hour named by
 * Config.LogDirName_Format (a full file, past Config.LogFileSize, goes on in "<name>_1.log", ...).
 * Lines are written in order on one background thread. When a new file is started, files whose
 * hour lies more than Config.getLogBefo() in the past are deleted.
 */
package com.lib.log.adapter;

import com.lib.log.Config;
import com.lib.log.LogHelper;
import com.lib.log.utils.DateUtils;

import java.io.File;
import java.io.FileWriter;
import java.io.Writer;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class DiskLogAdapter implements LogAdapter {

    private final ExecutorService writer = Executors.newSingleThreadExecutor();
    private String currentName;

    @Override
    public void log(int priority, String tag, String message) {
        final String line = DateUtils.format("yyyy-MM-dd HH:mm:ss.SSS") + " "
                + LogHelper.logLevel(priority).toUpperCase() + "/" + tag + ": " + message + "\n";
        writer.execute(() -> write(line));
    }

    private void write(String line) {
        File dir = new File(Config.diskPath, Config.LogDirName);
        if (!dir.exists() && !dir.mkdirs()) return;
        String hour = DateUtils.format(Config.LogDirName_Format);
        if (!hour.equals(currentName)) {
            currentName = hour;
            deleteOld(dir);
        }
        File file = new File(dir, hour + ".log");
        for (int i = 1; file.length() >= Config.LogFileSize; i++) {
            file = new File(dir, hour + "_" + i + ".log");
        }
        try (Writer w = new FileWriter(file, true)) {
            w.write(line);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void deleteOld(File dir) {
        File[] files = dir.listFiles();
        if (files == null) return;
        long oldest = System.currentTimeMillis() - Config.getLogBefo();
        for (File f : files) {
            String name = f.getName().replaceAll("(_\\d+)?\\.log$", "");
            Date date = DateUtils.getDateByStr(name, Config.LogDirName_Format);
            if (date != null && date.getTime() < oldest) f.delete();
        }
    }
}
