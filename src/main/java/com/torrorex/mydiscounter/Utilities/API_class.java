/*
 * Declares the app's web-service endpoints for Retrofit. Each method maps to a path relative to
 * the Retrofit instance's base URL and returns a Call whose body is raw JSON as a JsonElement,
 * left for callers to parse. Parameters become query-string entries on GET calls and form fields
 * on the one POST.
 */
package com.torrorex.mydiscounter.Utilities;

import com.google.gson.JsonElement;

import java.util.ArrayList;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

public interface API_class
{
    @GET("webservices/home?")
    Call<JsonElement> hometask(@Query("country")String country,
                               @Query("user_id")String userid,
                               @Query("imei")String imei);


    @GET("webservices/delivery_service_items_list?")
    Call<JsonElement> deliveryitemlisttask(@Query("outlet_id")String outletid);


    @GET("webservices/user_delivery_address?")
    Call<JsonElement> addlisttask(@Query("user_id")String userid);


    /**
     * Form-encoded POST in which each ArrayList element is sent as a repeated field. For example,
     * product ids [3, 7] become product_id[]=3&product_id[]=7, and quantities are sent the same
     * way in list order.
     */
    @POST("webservices/save_delivery_order?")
    @FormUrlEncoded
    Call<JsonElement> savedeliveryordertask(@Field("outlet_id") String outletid,
                                            @Field("address_id") String addressid,
                                            @Field("product_id[]") ArrayList<Integer> productids,
                                            @Field("quantity[]") ArrayList<Integer> quantities,
                                            @Field("user_id") String userid,
                                            @Field("location") String location,
                                            @Field("amount") String amount,
                                            @Field("order_date") String orderdate,
                                            @Field("receiver_name") String recname,
                                            @Field("receiver_mobile") String recphone,
                                            @Field("latitude") String lat,
                                            @Field("longitude") String lon);


    @GET("webservices/check_delivery_order?")
    Call<JsonElement> check_delivery_order(@Query("order_id")String orderid);


    @GET("webservices/address_delete?")
    Call<JsonElement> removeadd(@Query("id")String addressid);


    /**
     * encoded = false makes Retrofit percent-encode the free-text address, so spaces or & in it
     * cannot split the query string.
     */
    @GET("webservices/user_delivery_address_save?")
    Call<JsonElement> savenewaddtask(@Query("user_id") String userid,
                                     @Query(value = "address", encoded = false) String address,
                                     @Query("latitude") String lat,
                                     @Query("longitude") String lon);


    /**
     * Takes no parameters, so the path has no trailing ?.
     */
    @GET("webservices/basic")
    Call<JsonElement> getMainImage();
}
