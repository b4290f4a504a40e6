/*
 * Collects device and codec facts for logging, and keeps per-codec instance limits that decide
 * whether another decoder may be created. printMediaCodecInfo walks the MediaCodecList and logs
 * each codec's types, largest size, maximum instance count and color formats. It also overwrites
 * the static limits from matching hardware decoder names, and checkDecoderMaxInstances then reads
 * those limits. Until printMediaCodecInfo has run on API 23 or newer, every limit stays at its
 * default of 8. printDeviceInfo separately logs Build fields and returns the same text.
 */
package com.baijiayun.bjyrtcengine.Tools;

import android.media.MediaCodecInfo;
import android.media.MediaCodecList;
import android.os.Build;
import android.util.Size;

import com.baijiayun.MediaCodecVideoEncoder;
import com.baijiayun.utils.LogUtil;

import java.util.Arrays;
import java.util.List;

public class DeviceInfoHelper {
    private static final String TAG = "bjyrtc-DeviceInfoHelper";

    private final static int COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka = 0x7FA30C01;
    private final static int COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka = 0x7FA30C02;
    private final static int COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka = 0x7FA30C03;
    private final static int COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m = 0x7FA30C04;

    private static final int[] supportedEncoderColorList = new int[]{
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,//NV12
            0x7FA30C00,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m
    };
    /**
     * The decoder list contains every entry of the encoder list plus three more vendor format
     * codes.
     */
    private static final List<Integer> supportedDecoderColorList = Arrays.asList(new Integer[]{
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420Planar,
            MediaCodecInfo.CodecCapabilities.COLOR_FormatYUV420SemiPlanar,
            0x7FA30C00,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar32m4ka,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar16m4ka,
            COLOR_QCOM_FORMATYVU420PackedSemiPlanar64x32Tile2m8ka,
            COLOR_QCOM_FORMATYUV420PackedSemiPlanar32m});


    /**
     * Process-wide limits, starting at 8. printMediaCodecInfo replaces them with the
     * maxSupportedInstances of a matching decoder entry, and checkDecoderMaxInstances reads them.
     */
    private static int mMaxH264EncoderInstanceSupported = 8;
    private static int mMaxVP8EncoderInstanceSupported = 8;
    private static int mMaxVP9EncoderInstanceSupported = 8;
    private static int mMaxH265EncoderInstanceSupported = 8;


    /**
     * Maps the codec name to a type code, then checks whether the stored limit is strictly greater
     * than curInstances + 1. Unknown names always return false.
     */
    public static boolean checkDecoderMaxInstances(int curInstances, String codecName) {
        int codecType = 0;
        // A switch on a String compares with equals, so names are case-sensitive: "h264" falls to
        // default and gives -1. A null codecName throws NullPointerException.
        switch (codecName) {
            case "H264":
                codecType = 0;
                break;
            case "H265":
                codecType = 1;
                break;
            case "VP8":
                codecType = 2;
                break;
            case "VP9":
                codecType = 3;
                break;
            default:
                codecType = -1;
                break;
        }
        // Worked example with a limit of 8: curInstances 6 gives 8 > 7, which is true;
        // curInstances 7 gives 8 > 8, which is false. So the check passes only while curInstances
        // is at most limit minus 2.
        switch (codecType) {
            case 0: {
                return (mMaxH264EncoderInstanceSupported > curInstances + 1);
            }
            case 1: {
                return (mMaxH265EncoderInstanceSupported > curInstances + 1);
            }
            case 2: {
                return (mMaxVP8EncoderInstanceSupported > curInstances + 1);
            }
            case 3: {
                return (mMaxVP9EncoderInstanceSupported > curInstances + 1);
            }
            default:
                return false;

        }

    }


    /**
     * Builds one newline-separated text of Build fields with Chinese labels, logs it at warn level
     * and returns it. It only reads values and changes no state.
     */
    public static String printDeviceInfo() {
        StringBuffer osInfo = new StringBuffer();
        osInfo.append("\n主板：" + android.os.Build.BOARD);
        osInfo.append("\n系统启动程序版本号：" + android.os.Build.BOOTLOADER);
        osInfo.append("\n系统定制商：" + android.os.Build.BRAND);
        osInfo.append("\nCPU指令集：" + android.os.Build.CPU_ABI);
        osInfo.append("\nCPU指令集2：" + android.os.Build.CPU_ABI2);
        osInfo.append("\n设置参数：" + android.os.Build.DEVICE);
        osInfo.append("\n显示屏参数：" + android.os.Build.DISPLAY);
        osInfo.append("\n无线电固件版本：" + android.os.Build.getRadioVersion());
        osInfo.append("\n硬件识别码：" + android.os.Build.FINGERPRINT);
        osInfo.append("\n硬件名称：" + android.os.Build.HARDWARE);
        osInfo.append("\nHOST:" + android.os.Build.HOST);
        osInfo.append("\n修订版本列表：" + android.os.Build.ID);
        osInfo.append("\n硬件制造商：" + android.os.Build.MANUFACTURER);
        osInfo.append("\n版本：" + android.os.Build.MODEL);
        osInfo.append("\n硬件序列号：" + android.os.Build.SERIAL);
        osInfo.append("\n手机制造商：" + android.os.Build.PRODUCT);
        osInfo.append("\n描述Build的标签：" + android.os.Build.TAGS);
        osInfo.append("\nTIME:" + android.os.Build.TIME);
        osInfo.append("\nBuild类型：" + android.os.Build.TYPE);
        osInfo.append("\nUSER:" + android.os.Build.USER);
        osInfo.append("\n系统SDK版本:" + android.os.Build.VERSION.SDK_INT);
        LogUtil.w(TAG, osInfo.toString());
        return osInfo.toString();
    }

    // Logs every codec's types, sizes, instance limits and color formats; also records decoder instance limits.
    public static String printMediaCodecInfo() {
        String deviceInfo = "";
        int numCodecs = 0;
        // If the codec count cannot be read, the method returns a short error string at once and
        // leaves all limits at their current values.
        try {
            numCodecs = MediaCodecList.getCodecCount();
        } catch (Exception e) {
            LogUtil.e(TAG, "##### Failed to get codec count!");
            e.printStackTrace();
            return "Failed to get codec count!";
        }

        for (int i = 0; i < numCodecs; i++) {
            // An index that cannot be read is logged and skipped, so the scan of the remaining
            // codecs goes on.
            MediaCodecInfo info = null;
            try {
                info = MediaCodecList.getCodecInfoAt(i);
            } catch (IllegalArgumentException e) {
                LogUtil.e(TAG, "Cannot retrieve decoder codec info" + e.getMessage());
            }

            if (info == null) {
                continue;
            }
            String codecName = info.getName();
            // Each codec line has the form "\nname, [type, supported size:WxH max inst:N, colors]
            // [", with one group per supported type. It is appended to deviceInfo after the type
            // loop.
            String codecDetailInfo = "\n" + codecName + ", [";
            for (String type : info.getSupportedTypes()) {
                codecDetailInfo += type + ",";
                MediaCodecInfo.CodecCapabilities capabilities;
                try {
                    capabilities = info.getCapabilitiesForType(type);
                } catch (IllegalArgumentException e) {
                    LogUtil.e(TAG, "Cannot retrieve decoder capabilities for (" + codecName + ", " + type + "), " + e.getMessage());
                    continue;
                }
                // Video capabilities exist from API 21 on; audio types return null and get no
                // size. Width and height are each the upper bound of their own range, so the pair
                // need not be a supported resolution.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    MediaCodecInfo.VideoCapabilities videoCapabilities = capabilities.getVideoCapabilities();
                    if (videoCapabilities != null) {
                        codecDetailInfo += " supported size:" + new Size(videoCapabilities.getSupportedWidths().getUpper(), videoCapabilities.getSupportedHeights().getUpper());
                    }
                }
                // getMaxSupportedInstances needs API 23, so on older devices the limits keep their
                // defaults.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                    int maxInst = capabilities.getMaxSupportedInstances();
                    codecDetailInfo += " max inst:" + maxInst + ",";
                    String codecLowerName = codecName.toLowerCase();
                    // Matching uses the lowercased name and accepts either suffix order, such as
                    // "x.decoder.avc" or "x.avc.decoder". Names containing the excluded vendor
                    // substring are skipped. If several codecs match, the last one in list order
                    // sets the limit.
                    if (!codecLowerName.contains("google") && (codecLowerName.endsWith("decoder.avc") || codecLowerName.endsWith("avc.decoder"))) {
                        mMaxH264EncoderInstanceSupported = maxInst;
                    }
                    if (!codecLowerName.contains("google") && (codecLowerName.endsWith("decoder.vp8") || codecLowerName.endsWith("vp8.decoder"))) {
                        mMaxVP8EncoderInstanceSupported = maxInst;
                    }
                    if (!codecLowerName.contains("google") && (codecLowerName.endsWith("decoder.hevc") || codecLowerName.endsWith("hevc.decoder"))) {
                        mMaxH265EncoderInstanceSupported = maxInst;
                    }
                    if (!codecLowerName.contains("google") && (codecLowerName.endsWith("decoder.vp9") || codecLowerName.endsWith("vp9.decoder"))) {
                        mMaxVP9EncoderInstanceSupported = maxInst;
                    }
                }
                // Each color format is written as unpadded hex, so the value 21 appears as "
                // 0x15".
                int[] colorList = capabilities.colorFormats;
                String colorInfo = "";
                for (int color : colorList) {
                    colorInfo += " 0x" + Integer.toHexString(color);
                }
                codecDetailInfo += colorInfo + "] [";
            }
            deviceInfo += codecDetailInfo;
            LogUtil.w(TAG, codecDetailInfo);
        }

        // Check if encoder is supported.
        boolean isVp8hwSupported = MediaCodecVideoEncoder.isVp8HwSupported();
        boolean isVp9hwSupported = MediaCodecVideoEncoder.isVp9HwSupported();
        boolean isH264hwSupported = MediaCodecVideoEncoder.isH264HwSupported();

        String codecSupportInfo = "\nWebRTC codec support: HwVP8=" + isVp8hwSupported
                + ", HwVP9=" + isVp9hwSupported + ", Hw264=" + isH264hwSupported;
        // High-profile support is queried only when H.264 hardware encoding is reported; otherwise
        // that field is left out of the text.
        if (isH264hwSupported) {
            boolean highHw264Supported = MediaCodecVideoEncoder.isH264HighProfileHwSupported();
            codecSupportInfo += ", Hw264HighProfile=" + highHw264Supported;
        }
        deviceInfo += codecSupportInfo;
        LogUtil.w(TAG, codecSupportInfo);

        return deviceInfo;
    }

}
