/*
 * Multi-open probes: a container's package in the app's data path or in the mapped files, the
 * package's own uid differing from the process uid, and other apps' processes under this uid.
 */
package com.media.runtime.check.protector;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Process;

import com.media.runtime.check.CheckVirtual;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

public class VirtualApkCheckUtil {

    /**
     * The instance is stateless; each check reports its result through report.
     */
    private static final VirtualApkCheckUtil INSTANCE = new VirtualApkCheckUtil();

    private VirtualApkCheckUtil() {
    }

    public static VirtualApkCheckUtil getSingleInstance() {
        return INSTANCE;
    }

    /**
     * The result is true when the path of the app's files folder contains any container package,
     * e.g. a path under /data/data/com.parallel.space/.
     */
    public boolean checkByPrivateFilePath(Context context, VirtualCheckCallback callback) {
        return report(CheckVirtual.containsVirtualPackage(context.getFilesDir().getPath()), callback);
    }

    public boolean checkByOriginApkPackageName(Context context, VirtualCheckCallback callback) {
        boolean suspect;
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), 0);
            // The uid the package manager records for this package is compared with the uid this
            // process runs as, and a mismatch counts. If the package cannot be found, that also
            // counts.
            suspect = info.uid != Process.myUid();
        } catch (PackageManager.NameNotFoundException e) {
            suspect = true;
        }
        return report(suspect, callback);
    }

    public boolean checkByMultiApkPackageName(VirtualCheckCallback callback) {
        boolean suspect = false;
        try (BufferedReader reader = new BufferedReader(new FileReader("/proc/self/maps"))) {
            String line;
            // The loop ends at the first hit. Only lines containing both "/data/" and a container
            // package count. A read error keeps whatever was found before it.
            while (!suspect && (line = reader.readLine()) != null) {
                suspect = line.contains("/data/") && CheckVirtual.containsVirtualPackage(line);
            }
        } catch (Exception ignored) {
        }
        return report(suspect, callback);
    }

    /** Another app's process (a package-like name) running under this process's uid. */
    public boolean checkByHasSameUid(VirtualCheckCallback callback) {
        // cmdline holds the process name, and the part before ":" is the package, so
        // "com.example:push" gives "com.example". If the file is unreadable, selfPackage is empty,
        // and then any package-like process under this uid counts.
        String self = readFirstLine(new File("/proc/self/cmdline"));
        String selfPackage = self == null ? "" : self.split(":")[0];
        int uid = Process.myUid();
        boolean suspect = false;
        File[] procs = new File("/proc").listFiles();
        if (procs != null) {
            for (File proc : procs) {
                if (suspect) {
                    break;
                }
                // Only numeric entries under /proc are processes. Entries with another uid are
                // skipped, as are those whose status cannot be read (-1).
                if (!proc.getName().matches("\\d+") || uidOf(proc) != uid) {
                    continue;
                }
                String cmd = readFirstLine(new File(proc, "cmdline"));
                // Dotted names with an optional ":suffix" pass, e.g. "com.foo.bar:remote". Names
                // such as "sh" or "/system/bin/app" are skipped.
                if (cmd == null || !cmd.matches("[A-Za-z][\\w]*(\\.[\\w]+)+(:[\\w.]+)?")) {
                    continue;
                }
                suspect = !cmd.split(":")[0].equals(selfPackage);
            }
        }
        return report(suspect, callback);
    }

    /**
     * The first number on the status line "Uid:" is the real uid, e.g.
     * "Uid:\t10123\t10123\t10123\t10123" gives 10123. Any failure returns -1, which matches no
     * process uid.
     */
    private static int uidOf(File proc) {
        try (BufferedReader reader = new BufferedReader(new FileReader(new File(proc, "status")))) {
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.startsWith("Uid:")) {
                    return Integer.parseInt(line.substring(4).trim().split("\\s+")[0]);
                }
            }
        } catch (Exception ignored) {
        }
        return -1;
    }

    private static String readFirstLine(File file) {
        try (BufferedReader reader = new BufferedReader(new FileReader(file))) {
            String line = reader.readLine();
            // NULs become spaces before trimming, so "com.a\0\0" gives "com.a". Arguments that
            // were NUL-separated end up space-joined, and such a line then fails the name pattern.
            return line == null ? null : line.replace('\0', ' ').trim();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * The callback fires only on a suspect result, and the result is returned either way.
     */
    private static boolean report(boolean suspect, VirtualCheckCallback callback) {
        if (suspect && callback != null) {
            callback.findSuspect();
        }
        return suspect;
    }
}
