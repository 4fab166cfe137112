/*
 * Lists the current user's delivery orders together with the products in each. onCreateView reads
 * the saved user id, sets the title and back button, prepares one progress dialog, builds the
 * delivery_service_list URL and, if the network is available, starts deliverytask. The task
 * fetches JSON off the UI thread into the shared jsonResponse field. It then turns each entry of
 * data into a PlaceOrderDetailsModel that owns a list of HomeModel product rows. The finished list
 * goes to a PlaceOrderDetailsAdapter, and an empty data array shows the noorders text instead.
 */
package com.torrorex.mydiscounter.Fragments;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Adapters.PlaceOrderDetailsAdapter;
import com.torrorex.mydiscounter.DataModels.HomeModel;
import com.torrorex.mydiscounter.DataModels.PlaceOrderDetailsModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PlaceOrderDetails extends Fragment {
    TextView titleView,emptyView;
    ImageView backButton;
    PreferenceUtils preferences;
    RecyclerView orderList;
    ArrayList<PlaceOrderDetailsModel> orderDetailsList;
    String url;
    String response,currentUserId;
    ProgressDialog progressDialog;
    JSONObject jsonResponse = null;
    /**
     * Top-level "status" of the reply; only 1 leads to parsing the orders.
     */
    int statusCode;
    /**
     * Order-level scratch fields, overwritten for each entry of data and then passed to the
     * PlaceOrderDetailsModel constructor for that order.
     */
    String message,outletId,userId,offers,unit,amount,receiverName,receiverMobile,latitude,longitude,orderId,orderStatus,createdAt,updatedAt,paymentStatus,orderDate,outletNameEn,outletNameAr,image;
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View v = inflater.inflate(R.layout.placeorder,container,false);
        preferences = new PreferenceUtils(getContext());
        currentUserId = preferences.getStringFromPreference(PreferenceUtils.USERID,"");
        titleView = (TextView) v.findViewById(R.id.title);
        titleView.setText(getResources().getString(R.string.deliveryservice));
        backButton = (ImageView) v.findViewById(R.id.Back);
        // Starts HomeActivity with a new intent rather than popping this fragment.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent backIntent = new Intent(getContext(), HomeActivity.class);
                startActivity(backIntent);
            }
        });
        // Built once per view here; the task only shows and dismisses it, so a rerun on the same
        // view reuses this dialog.
        progressDialog = new ProgressDialog(getContext());
        progressDialog.setMessage("Loading...");
        progressDialog.setCancelable(false);
        emptyView = (TextView)v.findViewById(R.id.textrecyclerplaceorderfrag);
        orderDetailsList = new ArrayList<>();
        orderList= (RecyclerView)v.findViewById(R.id.recyclerplaceorderfrag);
        orderList.setHasFixedSize(false);
        LinearLayoutManager updatedPlaceOrderLayoutManager = new LinearLayoutManager(getContext());
        orderList.setLayoutManager(updatedPlaceOrderLayoutManager);
        orderList.setItemAnimator(new DefaultItemAnimator());

        // The user id comes from preferences and is the only filter sent with the request.
        url = MainService.url+"webservices/"+"delivery_service_list?user_id="+currentUserId;
        System.out.println("deliverurl "+url);
        CheckNetwork checkNetwork = new CheckNetwork(getActivity());
        if (checkNetwork.isNetworkAvailable()) {

            // doInBackground reads the url field rather than this argument, so the field must be
            // set first, as it is just above.
            new deliverytask().execute(url);

        } else {
            Toast.makeText(getActivity(), "Please check Internet connection..", Toast.LENGTH_SHORT).show();
        }
        return v;
    }

    private class deliverytask extends AsyncTask{
        @Override
        protected void onPreExecute() {
            super.onPreExecute();
            progressDialog.show();
        }

        @Override
        protected Object doInBackground(Object[] params) {
            // A blocking request on the worker thread; the parsed object is kept in the field for
            // onPostExecute.
            jsonResponse = jsonparserget.makeHttpRequest(url);
            response = jsonResponse.toString();
            System.out.println("deliveryorderResponse: "+response);
            return response;
        }

        @Override
        protected void onPostExecute(Object object) {
            progressDialog.dismiss();
            // a page left before its reply came has no context or resources to show it with
            if (jsonResponse != null && isAdded()) {
                try {

                    statusCode = jsonResponse.getInt("status");
                    // Read before the status check, so a reply without a message key throws
                    // JSONException and shows nothing, even when status is 1.
                    message = jsonResponse.getString("message");
                    if (statusCode == 1) {
                        JSONArray data= jsonResponse.getJSONArray("data");
                        if (data.length() == 0){
                            emptyView.setVisibility(View.VISIBLE);
                            emptyView.setText(getResources().getString(R.string.noorders));
                        }
                        else {
                            for (int i= 0;i<data.length();i++){
                                // A new list for each order, so every PlaceOrderDetailsModel keeps
                                // only its own product rows.
                                ArrayList<HomeModel> orderProductsList = new ArrayList<>();

                                JSONObject orderData = data.getJSONObject(i);
                                outletId = orderData.getString("outlet_id");
                                userId = orderData.getString("user_id");
                                offers = orderData.getString("offers");
                                unit = orderData.getString("unit");
                                amount = orderData.getString("amount");
                                receiverName = orderData.getString("receiver_name");
                                receiverMobile = orderData.getString("receiver_mobile");
                                latitude = orderData.getString("latitude");
                                longitude = orderData.getString("longitude");
                                orderId = orderData.getString("order_id");
                                // The order's own "status" key, stored apart from the reply's
                                // top-level status in statusCode.
                                orderStatus = orderData.getString("status");
                                createdAt = orderData.getString("created_at");
                                updatedAt = orderData.getString("updated_at");
                                paymentStatus = orderData.getString("payment_status");
                                orderDate = orderData.getString("order_date");
                                outletNameEn = orderData.getString("outletname_en");
                                outletNameAr = orderData.getString("outletname_ar");
                                image = orderData.getString("image");

                                // optJSONArray returns null instead of throwing when the key is
                                // absent or holds a non-array value.
                                JSONArray orderProductsArray = orderData.optJSONArray("order_products");
                                // An order without order_products has no product rows.
                                for (int j=0;orderProductsArray != null && j<orderProductsArray.length();j++){
                                    JSONObject orderProductsArrayData = orderProductsArray.getJSONObject(j);
                                    // These locals shadow the fields outletId, orderId and unit.
                                    // Product values therefore never overwrite the order-level
                                    // values that the PlaceOrderDetailsModel below reads from the
                                    // fields.
                                    String orderProductId,orderId,productId,quantity,outletId,itemNameEn,itemNameAr,descriptionEn,descriptionAr,unit,price,productImage,productStatus;
                                    orderProductId = orderProductsArrayData.getString("id");
                                    orderId = orderProductsArrayData.getString("order_id");
                                    productId = orderProductsArrayData.getString("product_id");
                                    quantity = orderProductsArrayData.getString("quantity");
                                    outletId = orderProductsArrayData.getString("outlet_id");
                                    itemNameEn = orderProductsArrayData.getString("item_name_en");
                                    itemNameAr = orderProductsArrayData.getString("item_name_ar");
                                    descriptionEn = orderProductsArrayData.getString("description_en");
                                    descriptionAr = orderProductsArrayData.getString("description_ar");
                                    unit = orderProductsArrayData.getString("unit");
                                    price = orderProductsArrayData.getString("price");
                                    productImage = orderProductsArrayData.getString("image");
                                    productStatus = orderProductsArrayData.getString("status");

                                    // Every product row must have all thirteen keys read above;
                                    // one missing key throws, and the catch then skips the adapter
                                    // for the whole reply.
                                    HomeModel homeModel = new HomeModel(orderProductId,orderId,productId,quantity,outletId,itemNameEn,itemNameAr,descriptionEn,descriptionAr,unit,price,productImage,productStatus);
                                    orderProductsList.add(homeModel);

                                }
                                // For example, an order whose order_products has two entries
                                // yields a model holding two HomeModel rows, and an order without
                                // that key yields an empty product list.
                                PlaceOrderDetailsModel orderDetailsModel = new PlaceOrderDetailsModel(outletId,userId,offers,unit,amount,receiverName,receiverMobile,latitude,longitude,orderId,orderStatus,createdAt,updatedAt,paymentStatus,orderDate,outletNameEn,outletNameAr,image,orderProductsList);
                                orderDetailsList.add(orderDetailsModel);

                            }
                        }
                        // Attached even when data is empty, so the empty list sits under the
                        // noorders text.
                        PlaceOrderDetailsAdapter orderDetailsAdapter = new PlaceOrderDetailsAdapter (getContext(),orderDetailsList);
                        orderList.setAdapter(orderDetailsAdapter);

                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }

            }
        }
    }
}
