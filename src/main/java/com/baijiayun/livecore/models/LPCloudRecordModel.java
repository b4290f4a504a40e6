/*
 * Gson model of the cloud-record broadcast: key defaults to "cloud_record", the state sits in
 * value and the delivery options in options.
 */
package com.baijiayun.livecore.models;

import com.baijiayun.livecore.context.LPConstants;

import java.util.Map;

/**
 * The cloud recording state (broadcast cloud_record).
 */
public class LPCloudRecordModel extends LPDataModel {
    public String key = "cloud_record";
    public LPRecordValueModel value;
    public LPRecordOptionModel options;

    /**
     * status 1 is recording; otherwise trigger tells a pause ("pause") from an end.
     */
    public static class LPRecordValueModel {
        public int status;
        public String trigger;
        public boolean is_sdk;
        /**
         * An enum that LPJsonUtils writes and reads as its int code.
         */
        public LPConstants.LPUserType operator;
        public Map<String, Object> class_info;

        public LPRecordValueModel() {
        }

        public LPRecordValueModel(boolean recording) {
            // true gives status 1, recording; false gives 0.
            status = recording ? 1 : 0;
        }
    }

    public static class LPRecordOptionModel {
        public boolean all;
        public boolean cache;
    }
}
