package com.baijiayun.blive.network;

import com.baijiayun.blive.bean.ReportRes;
import com.baijiayun.blive.bean.RoomAccess;

import io.reactivex.Observable;
import okhttp3.RequestBody;
import retrofit2.http.Body;
import retrofit2.http.POST;

/**
 * BLive's HTTP services: room access at the BLive host (RetrofitManager) and event reports at the
 * report address the access answer gives (ReportManager). Both take and give JSON.
 */
public interface ApiService {
    /** Body {"reports":[...]}. */
    @POST("report")
    Observable<ReportRes> getBLiveReportRes(@Body RequestBody body);

    /** Body {"appId", "roomId", "userId", "sign", "roleType"}. */
    @POST("room/access")
    Observable<RoomAccess> getRoomAccess(@Body RequestBody body);
}
