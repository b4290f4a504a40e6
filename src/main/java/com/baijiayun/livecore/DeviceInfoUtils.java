/*
 * Reads device and process statistics for reporting: CPU times and memory from the Linux /proc
 * files, plus OS version, device name, RAM and network type from Android APIs. Each reader catches
 * its own exceptions and returns a neutral value such as 0, -1, Unknown or 0GB instead of
 * throwing. The CPU getters return raw tick counts that accumulate since boot. A single value is
 * therefore not a usage rate; only the difference between two readings of the same counters is.
 */
package com.baijiayun.livecore;

import android.app.ActivityManager;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStreamReader;

public class DeviceInfoUtils {
    private DeviceInfoUtils() {
    }

    /**
     * The first line of /proc/stat starts with cpu and two spaces, so split(" ") leaves an empty
     * string at index 1 and user time at index 2, which puts idle at index 5. A failed read leaves
     * cpuInfos null and returns 0.
     */
    static long getIdleCpuTime() {
        String [] cpuInfos = null;

        try ( BufferedReader br = new BufferedReader(
                new InputStreamReader(new FileInputStream("/proc/stat")), 1000) ) {
            String load = br.readLine();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (cpuInfos == null) return 0;

        long idleTime = 0;
        //5，cpu空闲时间（ idle ）, 开机后空闲的时间
        try {
            idleTime = Long.parseLong(cpuInfos[5]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return idleTime;
    }

    /**
     * Fields 14 to 17 of /proc/<pid>/stat, counted from 1, land at indices 13 to 16 after
     * splitting on single spaces. If the read fails, cpuInfos stays null, the indexing throws, and
     * the catch turns that into 0.
     */
    static long getAppCpuTime() {
        // 获取应用占用的CPU时间
        String[] cpuInfos = null;
        try {
            int pid = android.os.Process.myPid();
            BufferedReader reader = new BufferedReader(
                    new InputStreamReader(
                            new FileInputStream("/proc/" + pid + "/stat")),
                    1000);
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        long appCpuTime = 0;

        try {
            // utime + stime + cutime + cstime（13,14,15,16）
            appCpuTime = Long.parseLong(cpuInfos[13])
                    + Long.parseLong(cpuInfos[14]) + Long.parseLong(cpuInfos[15])
                    + Long.parseLong(cpuInfos[16]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return appCpuTime;
    }

    public static String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    /**
     * MemTotal is the first line and is given in kB; dividing by 1024*1024 gives GB, rounded up.
     * For example, 3887000 kB is about 3.71 and is reported as 4GB. Any read failure gives 0GB.
     */
    public static String getTotalMemoryText(Context context) {
        String memoryTotal = null;
        try (FileReader fr = new FileReader("/proc/meminfo");
             BufferedReader localBufferedReader = new BufferedReader(fr, 8192)) {
            memoryTotal = localBufferedReader.readLine().split("\\s+")[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        int totalMBsByte = 0;
        if (memoryTotal != null) {
            float totalMBs = Float.valueOf(Float.valueOf(memoryTotal) / (1024 * 1024));
            totalMBsByte = (int) Math.ceil(totalMBs);
        }
        return totalMBsByte + "GB";
    }

    /**
     * Used share of RAM computed as (totalMem - availMem) / totalMem * 100 and truncated; 3000 of
     * 4000 MB used gives 75. Returns -1 if anything throws.
     */
    public static int getMemoryUsagePercent(Context context) {
        int percent = -1;
        try {
            ActivityManager am = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            am.getMemoryInfo(mi);
            double cpuUsagePercent = ((mi.totalMem - mi.availMem) * 1.0 / mi.totalMem) * 100;
            percent = (int) cpuUsagePercent;
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return percent;
    }

    /**
     * Returns Unknown when there is no connectivity service or no active network.
     */
    public static String getNetworkType(Context con) {
        String netType = "Unknown";
        ConnectivityManager connectivityManager = (ConnectivityManager) con
                .getApplicationContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        if (connectivityManager == null) {
            return netType;
        }
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo == null) {
            return netType;
        }
        int nType = networkInfo.getType();
        if (nType == ConnectivityManager.TYPE_MOBILE) {
            int nSubType = networkInfo.getSubtype();
            TelephonyManager mTelephony = (TelephonyManager) con
                    .getSystemService(Context.TELEPHONY_SERVICE);
            if (mTelephony == null) {
                return "Unknown";
            }
            // When roaming, or for a subtype not listed below, netType stays Unknown.
            if ((nSubType == TelephonyManager.NETWORK_TYPE_LTE
                    || nSubType == TelephonyManager.NETWORK_TYPE_LTE_CA)
                    && !mTelephony.isNetworkRoaming()) {
                netType = "4G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_UMTS
                    || nSubType == TelephonyManager.NETWORK_TYPE_HSDPA
                    || nSubType == TelephonyManager.NETWORK_TYPE_EVDO_0)
                    && !mTelephony.isNetworkRoaming()) {
                netType = "3G";
            } else if ((nSubType == TelephonyManager.NETWORK_TYPE_GPRS
                    || nSubType == TelephonyManager.NETWORK_TYPE_EDGE
                    || nSubType == TelephonyManager.NETWORK_TYPE_CDMA)
                    && !mTelephony.isNetworkRoaming()) {
                netType = "2G";
            }
        } else if (nType == ConnectivityManager.TYPE_WIFI) {
            netType = "WI-FI";
        } else {
            // Any other connection type, such as Ethernet, is reported as an empty string rather
            // than Unknown.
            netType = "";
        }

        return netType;
    }

    public static String getDeviceName() {
        String manufacturer = Build.MANUFACTURER;
        String model = Build.MODEL;
        // Avoids repeating the maker when the model string already begins with it; the check is
        // case-sensitive.
        if (model.startsWith(manufacturer)) {
            return model;
        } else {
            return manufacturer + " " + model;
        }
    }

    /**
     * 获取总内存数
     */
    static double getTotalMemoryMb() {
        // Splitting the MemTotal line on whitespace puts the kB figure at index 1, and dividing by
        // 1024 gives MB; for example, 3887000 kB is about 3796 MB. Returns 0 when the read fails.
        String memoryTotal = null;
        try(FileReader fr = new FileReader("/proc/meminfo");
            BufferedReader localBufferedReader = new BufferedReader(fr, 8192) ) {
            memoryTotal = localBufferedReader.readLine().split("\\s+")[1];
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return (memoryTotal != null) ? Double.parseDouble(memoryTotal) / 1024 : 0 ;
    }

    /**
     * Resident set size of this process in MB, taken from the VmRSS line of /proc/<pid>/status.
     */
    static double getAppMemoryMb() {
        double res = 0;
        int pid = android.os.Process.myPid();
        String memoryTotal = null;

        try (FileReader fr = new FileReader("/proc/" + pid + "/status");
            BufferedReader br = new BufferedReader(fr, 8192) ) {
            String line = null;
            while ((line = br.readLine()) != null) {
                // Spaces are removed first, then the line is split on colon, k and K.
                // VmRSS:\t123456 kB becomes VmRSS, \t123456 and B; parseDouble trims the tab, so
                // the result is about 120.6 MB.
                String[] list = line.replace(" ", "").split("[: k K]");
                if (list[0].equals("VmRSS")) {
                    memoryTotal = list[1];
                    break;
                }
            }
            // If no VmRSS line was found, memoryTotal is still null, parseDouble throws, and the
            // result stays 0.
            res = Double.parseDouble(memoryTotal) / 1024;
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return res;
    }

    /**
     * Sums user, nice, system, idle, iowait, irq and softirq at indices 2 to 8, with the same
     * empty-field offset as getIdleCpuTime. Later columns such as steal are not counted. Idle and
     * total thus come from the same line in the same units.
     */
    static long getTotalCpuTime() {
        // 2=user, 3=nice, 4=system, 5=idle, 6=iowait, 7=irq, 8=softirq
        String[] cpuInfos = null;
        try ( BufferedReader reader = new BufferedReader(
                new InputStreamReader(new FileInputStream("/proc/stat")),
                1000) ) {
            String load = reader.readLine();
            reader.close();
            cpuInfos = load.split(" ");
        } catch (IOException ex) {
            ex.printStackTrace();
        }

        if (cpuInfos == null) return 0;

        long totalCpuTime = 0;
        try {
            totalCpuTime = Long.parseLong(cpuInfos[2])
                    + Long.parseLong(cpuInfos[3]) + Long.parseLong(cpuInfos[4])
                    + Long.parseLong(cpuInfos[5]) + Long.parseLong(cpuInfos[6])
                    + Long.parseLong(cpuInfos[7]) + Long.parseLong(cpuInfos[8]);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return totalCpuTime;
    }
}
