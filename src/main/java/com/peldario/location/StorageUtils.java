/*
 * getStorageList builds the list afresh on each call and keeps no state. It checks Environment for
 * the primary entry, then reads /proc/mounts line by line and takes each line's mount point. Other
 * volumes are kept once per last path segment. StorageInfo carries a path and whether it is the
 * primary entry, and getDisplayName turns that into a label.
 */
package com.peldario.location;

import android.os.Environment;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * The mounted storages: the primary external storage first, then each other volume that
 * /proc/mounts lists under /storage or /mnt/media_rw, each volume once.
 */
public class StorageUtils {

    public static class StorageInfo {
        public final String path;
        /**
         * True only for the entry built from Environment's primary storage.
         */
        final boolean internal;

        StorageInfo(String path, boolean internal) {
            this.path = path;
            this.internal = internal;
        }

        public String getDisplayName() {
            // For /storage/1234-ABCD this gives "SD card 1234-ABCD"; the primary entry reads
            // "Internal storage" whatever its path.
            return internal ? "Internal storage" : "SD card " + new File(path).getName();
        }
    }

    public static List<StorageInfo> getStorageList() {
        List<StorageInfo> list = new ArrayList<>();
        List<String> volumes = new ArrayList<>();
        String state = Environment.getExternalStorageState();
        // Read-only mounts count too, so a storage that can only be browsed is still listed.
        if (Environment.MEDIA_MOUNTED.equals(state) || Environment.MEDIA_MOUNTED_READ_ONLY.equals(state)) {
            list.add(new StorageInfo(Environment.getExternalStorageDirectory().getPath(), true));
        }
        try (BufferedReader mounts = new BufferedReader(new FileReader("/proc/mounts"))) {
            String line;
            while ((line = mounts.readLine()) != null) {
                // In /proc/mounts each line lists the device, then the mount point, then type and
                // options, all separated by spaces.
                String[] fields = line.split(" ");
                // Short or blank lines are skipped, so fields[1] below never goes out of range.
                if (fields.length < 2) continue;
                String mountPoint = fields[1];
                // The last segment is the dedupe key, so /mnt/media_rw/ABCD and /storage/ABCD
                // count as one volume, whichever line comes first.
                String volume = new File(mountPoint).getName();
                // /storage/emulated and /storage/self are views of the primary storage; a card
                // mounted at /mnt/media_rw/ID is shown again at /storage/ID.
                if ((mountPoint.startsWith("/storage/") || mountPoint.startsWith("/mnt/media_rw/"))
                        && !mountPoint.startsWith("/storage/emulated") && !mountPoint.startsWith("/storage/self")
                        && !volumes.contains(volume) && new File(mountPoint).isDirectory()) {
                    list.add(new StorageInfo(mountPoint, false));
                    volumes.add(volume);
                }
            }
        } catch (IOException e) {
            // A failed read returns what was found so far, which includes the primary entry when
            // it is mounted.
            e.printStackTrace();
        }
        return list;
    }
}
