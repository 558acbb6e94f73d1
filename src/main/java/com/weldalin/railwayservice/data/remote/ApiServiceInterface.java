/*
 * Declares the HTTP endpoints that Retrofit turns into request methods. Every method returns a
 * Call that the caller runs with execute or enqueue. Each parameter becomes a query pair in the
 * URL, except the TrnRequestBody that the two POST methods send as the request body. Paths are
 * relative, so they resolve against the base URL of the Retrofit instance that builds this
 * interface, and responses are decoded into the model types by that instance's converter. Some
 * methods share a path and differ only in the keys they send: search and location, the two
 * getSchedule overloads, and getStops and getStopsChange.
 */
package com.weldalin.railwayservice.data.remote;

import com.weldalin.railwayservice.model.STN;
import com.weldalin.railwayservice.model.ScheduleResult;
import com.weldalin.railwayservice.model.SearchStationsResult;
import com.weldalin.railwayservice.model.StatusResponse;
import com.weldalin.railwayservice.model.StopsResult;
import com.weldalin.railwayservice.model.TrnRequestBody;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface ApiServiceInterface {

    /**
     * Sends s, sea_stn, sea_stp, sort and lang as query pairs. Retrofit leaves out any pair whose
     * argument is null, so a caller can drop a key by passing null.
     */
    @GET("search")
    Call<SearchStationsResult> search(@Query("s") String s,
                                      @Query("sea_stn") String sea_stn,
                                      @Query("sea_stp") String sea_stp,
                                      @Query("sort") String sort,
                                      @Query("lang") String lang);

    /**
     * Returns the same SearchStationsResult shape as search while sending only sort and lang.
     */
    @GET("getdefaults")
    Call<SearchStationsResult> getDefaults(@Query("sort") String sort,
                                           @Query("lang") String lang);

    /**
     * This overload has no id_to. Java picks an overload by argument count: 24 strings here, 29 in
     * the one below, and both hit the same getschedule path. The Java parameter passanger is sent
     * under the key pass.
     */
    @GET("getschedule")
    Call<ScheduleResult> getSchedule(@Query("v") String v,
                                     @Query("id_from") String id_from,
                                     @Query("sub") String sub,
                                     @Query("reg") String reg,
                                     @Query("exp") String exp,
                                     @Query("aero") String aero,
                                     @Query("service") String service,
                                     @Query("cargo") String cargo,
                                     @Query("esub") String esub,
                                     @Query("pass") String passanger,
                                     @Query("pass_fast") String pass_fast,
                                     @Query("city") String city,
                                     @Query("pass_reg") String pass_reg,
                                     @Query("lv_main") String lv_main,
                                     @Query("lv_sub") String lv_sub,
                                     @Query("kv_main") String kv_main,
                                     @Query("kv_sub") String kv_sub,
                                     @Query("kv_nrth") String kv_nrth,
                                     @Query("time") String time,
                                     @Query("time_cur") String time_cur,
                                     @Query("lang") String lang,
                                     @Query("today") String today,
                                     @Query("na") String na,
                                     @Query("ta") String ta);

    /**
     * Adds id_to, transf, sea_transf_time, sea_transf_type and only_best to the keys of the
     * overload above. Because every parameter is a String, arguments must follow this declaration
     * order exactly, since a swapped pair still compiles.
     */
    @GET("getschedule")
    Call<ScheduleResult> getSchedule(@Query("v") String v,
                                     @Query("id_from") String id_from,
                                     @Query("id_to") String id_to,
                                     @Query("sub") String sub,
                                     @Query("reg") String reg,
                                     @Query("exp") String exp,
                                     @Query("aero") String aero,
                                     @Query("service") String service,
                                     @Query("cargo") String cargo,
                                     @Query("esub") String esub,
                                     @Query("pass") String passanger,
                                     @Query("pass_fast") String pass_fast,
                                     @Query("city") String city,
                                     @Query("pass_reg") String pass_reg,
                                     @Query("lv_main") String lv_main,
                                     @Query("lv_sub") String lv_sub,
                                     @Query("kv_main") String kv_main,
                                     @Query("kv_sub") String kv_sub,
                                     @Query("kv_nrth") String kv_nrth,
                                     @Query("time") String time,
                                     @Query("time_cur") String time_cur,
                                     @Query("transf") String transf,
                                     @Query("sea_transf_time") String sea_transf_time,
                                     @Query("sea_transf_type") String sea_transf_type,
                                     @Query("only_best") String only_best,
                                     @Query("lang") String lang,
                                     @Query("today") String today,
                                     @Query("na") String na,
                                     @Query("ta") String ta);

    /**
     * The Java parameter s goes out under the query key r, not s, so renaming it changes nothing
     * in the request. ids travels as one string, so any joining of several ids is left to the
     * caller.
     */
    @GET("getids")
    Call<SearchStationsResult> getIds(@Query("ids") String ids,
                                      @Query("r") String s,
                                      @Query("sort") String sort,
                                      @Query("lang") String lang);

    /**
     * Decodes the body straight into an ArrayList of strings rather than a model class, so the
     * response must be an array the converter can map to strings.
     */
    @GET("dates")
    Call<ArrayList<String>> getDates(@Query("id") String id,
                                     @Query("sid") String sid,
                                     @Query("time") String time,
                                     @Query("time_cur") String time_cur,
                                     @Query("lang") String lang,
                                     @Query("today") String today);

    /**
     * Sends only lang and yields a single STN, unlike the lookup methods that return
     * SearchStationsResult.
     */
    @GET("start")
    Call<STN> start(@Query("lang") String lang);

    /**
     * Reuses the search path with lat and lng in place of s. Both coordinates travel as strings,
     * so the caller fixes their number format before the call.
     */
    @GET("search")
    Call<SearchStationsResult> location(@Query("lat") String lat,
                                        @Query("lng") String lng,
                                        @Query("lang") String lang);

    /**
     * isstatus is the only non-String query here. Retrofit writes it with String.valueOf, giving
     * true or false in the URL. Being a primitive, it is always sent, while the String keys are
     * dropped when null.
     */
    @GET("status")
    Call<StatusResponse> getStatus(@Query("today") String today,
                                   @Query("time_cur") String time_cur,
                                   @Query("lang") String lang,
                                   @Query("full") String full,
                                   @Query("isstatus") boolean isstatus,
                                   @Query("status") String status,
                                   @Query("version") String version,
                                   @Query("ban") String ban,
                                   @Query("info") String info,
                                   @Query("v") String v,
                                   @Query("fd") String fd);

    /**
     * POST with the TrnRequestBody as the body and every other value as a query pair. The body is
     * serialized by the converter of the Retrofit instance that created this interface.
     */
    @POST("getstops")
    Call<StopsResult> getStops(@Query("v") String v,
                               @Body TrnRequestBody trn,
                               @Query("time") String time,
                               @Query("time_cur") String time_cur,
                               @Query("lang") String lang,
                               @Query("today") String today);

    /**
     * Hits the same getstops path as getStops but also sends from and to. Passing null for both
     * yields the same query as getStops, because Retrofit omits null query values.
     */
    @POST("getstops")
    Call<StopsResult> getStopsChange(@Query("v") String v,
                               @Body TrnRequestBody trn,
                               @Query("from") String from,
                               @Query("to") String to,
                               @Query("time") String time,
                               @Query("time_cur") String time_cur,
                               @Query("lang") String lang,
                               @Query("today") String today);

    /**
     * Sends the same s, sea_stn and sea_stp keys as search, but to search_prop and without sort.
     */
    @GET("search_prop")
    Call<SearchStationsResult> prop(@Query("s") String s,
                                    @Query("sea_stn") String sea_stn,
                                    @Query("sea_stp") String sea_stp,
                                    @Query("lang") String lang);

    /**
     * All four values go into the URL as query pairs. The reply is decoded as
     * SearchStationsResult, like the search calls.
     */
    @GET("notify")
    Call<SearchStationsResult> notify(@Query("id") String id,
                                 @Query("n") String n,
                                 @Query("uid") String uid,
                                 @Query("s") String s);
}
