/*
 * Manages the user's saved delivery addresses against the server and lets one be picked. Four
 * parallel lists hold each address's id, text, latitude and longitude at the same index;
 * loadAddresses fills them and the inner adapter reads them for both rows and clicks. A reply to a
 * save or a delete always ends in another loadAddresses call, so the list is rebuilt from the
 * server rather than edited locally. The map marker starts at HomeActivity's position, and only
 * the end of a drag updates the coordinates that saveAddress sends.
 */
package com.torrorex.mydiscounter.Activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.gson.JsonElement;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.API_class;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.Retrofit_funtion_class;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

/**
 * Lists the user's delivery addresses; a tapped row is returned to DeliveryOnlineActivity
 * (request 23) and kept in the statics. New addresses take the text typed and the position of
 * the draggable map marker.
 */
public class AddressManagerActivity extends AppCompatActivity implements OnMapReadyCallback, GoogleMap.OnMarkerDragListener {

    /**
     * Static, so the last chosen address can still be read after this activity finishes;
     * chooseAddress writes all three before returning its result.
     */
    public static String strAddress = "", strlat, strlag;
    String userId;
    /**
     * Position sent with a new address. It starts at HomeActivity's coordinates and changes only
     * when a marker drag ends.
     */
    double markerLatitude, markerLongitude;
    /**
     * Parallel lists: index i of each describes the same address, so they are always cleared and
     * appended together.
     */
    ArrayList<String> addressIds, addresses, latitudes, longitudes;
    RecyclerView recyclerView;
    TextView emptyText;
    EditText newAddressEdit;
    Button saveButton;
    ImageView backButton;
    API_class api_interface;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_address_manager);

        // Empty string when no user id is stored; the value is passed unchanged to every request.
        userId = new PreferenceUtils(getApplicationContext()).getStringFromPreference(PreferenceUtils.USERID, "");
        api_interface = Retrofit_funtion_class.getClient().create(API_class.class);

        backButton = (ImageView) findViewById(R.id.Back);
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        emptyText = (TextView) findViewById(R.id.textrecycleraddressmanager);
        recyclerView = (RecyclerView) findViewById(R.id.recycleraddressmanager);
        recyclerView.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        addressIds = new ArrayList<String>();
        addresses = new ArrayList<String>();
        latitudes = new ArrayList<String>();
        longitudes = new ArrayList<String>();
        // The adapter is attached while the lists are still empty; loadAddresses fills them later
        // and notifies it.
        recyclerView.setAdapter(new AddressAdapter());

        // Set before getMapAsync so that onMapReady places the marker at the user's current
        // position.
        markerLatitude = HomeActivity.latitude;
        markerLongitude = HomeActivity.longitude;
        ((SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.addressmap)).getMapAsync(this);

        newAddressEdit = (EditText) findViewById(R.id.et_newaddress);
        saveButton = (Button) findViewById(R.id.btnsaveaddress);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Text made only of spaces counts as empty, so nothing is sent. The map position
                // needs no check because it always has a value.
                if (newAddressEdit.getText().toString().trim().isEmpty()) {
                    Toast.makeText(AddressManagerActivity.this, getResources().getString(R.string.enterallfields), Toast.LENGTH_SHORT).show();
                } else {
                    saveAddress();
                }
            }
        });

        // Started last so that the views and lists it updates already exist.
        loadAddresses();
    }

    /**
     * Fetches the user's addresses and replaces the four lists with them, in server order. The
     * lists are cleared before parsing, so a reply whose status is not 1 leaves them empty and
     * shows the empty text. An unsuccessful HTTP response changes nothing on screen, and a failed
     * call is only logged.
     */
    public void loadAddresses() {
        api_interface.addlisttask(userId).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                if (response.isSuccessful()) {
                    addressIds.clear();
                    addresses.clear();
                    latitudes.clear();
                    longitudes.clear();
                    try {
                        // The Gson tree is turned back into text and parsed again with org.json. A
                        // missing key throws JSONException, which stops the loop at that item.
                        JSONObject json = new JSONObject(response.body().toString());
                        if (json.getInt("status") == 1) {
                            JSONArray data = json.getJSONArray("data");
                            for (int i = 0; i < data.length(); i++) {
                                JSONObject obj = data.getJSONObject(i);
                                addressIds.add(obj.getString("id"));
                                addresses.add(obj.getString("address"));
                                latitudes.add(obj.getString("latitude"));
                                longitudes.add(obj.getString("longitude"));
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                    // Visibility follows the parsed count. The text is set on every reply but is
                    // only seen when the list is empty.
                    emptyText.setVisibility(addresses.isEmpty() ? View.VISIBLE : View.GONE);
                    emptyText.setText(getResources().getString(R.string.datanotavailable));
                    recyclerView.getAdapter().notifyDataSetChanged();
                }
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("Error", ">>>>" + t.toString());
            }
        });
    }

    /**
     * Sends the typed text with the marker's last dropped coordinates as strings; for example,
     * 25.2 and 55.3 are sent as "25.2" and "55.3". Whatever the reply says, the field is cleared
     * and the list is reloaded.
     */
    public void saveAddress() {
        api_interface.savenewaddtask(userId, newAddressEdit.getText().toString(), String.valueOf(markerLatitude),
                String.valueOf(markerLongitude)).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                newAddressEdit.setText("");
                loadAddresses();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("Error", ">>>>" + t.toString());
            }
        });
    }

    /**
     * Removes by server id, not by row. The list is then fetched again instead of edited locally,
     * so row positions stay matched to the four lists.
     */
    public void deleteAddress(String id) {
        api_interface.removeadd(id).enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                loadAddresses();
            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                Log.d("Error", ">>>>" + t.toString());
            }
        });
    }

    /**
     * Hands the address at the row's position back to the caller under RESULT_OK, using the same
     * key names as the statics, then finishes.
     */
    public void chooseAddress(int position) {
        strAddress = addresses.get(position);
        strlat = latitudes.get(position);
        strlag = longitudes.get(position);
        Intent result = new Intent();
        result.putExtra("strAddress", strAddress);
        result.putExtra("strlat", strlat);
        result.putExtra("strlag", strlag);
        setResult(RESULT_OK, result);
        finish();
    }

    @Override
    public void onMapReady(GoogleMap googleMap) {
        // Only one marker is ever added, and dragging it is the only way to set a new address's
        // position; the camera opens at zoom 15 on it.
        LatLng point = new LatLng(markerLatitude, markerLongitude);
        googleMap.addMarker(new MarkerOptions().position(point).title("New address").draggable(true));
        googleMap.setOnMarkerDragListener(this);
        googleMap.moveCamera(CameraUpdateFactory.newLatLngZoom(point, 15));
    }

    @Override
    public void onMarkerDragStart(Marker marker) {
    }

    @Override
    public void onMarkerDrag(Marker marker) {
    }

    /**
     * Only the final position is kept. The start and in-drag callbacks are left empty because
     * intermediate positions are never used.
     */
    @Override
    public void onMarkerDragEnd(Marker marker) {
        markerLatitude = marker.getPosition().latitude;
        markerLongitude = marker.getPosition().longitude;
    }

    /**
     * Rows come straight from the activity's lists, so the count is the size of addresses, and any
     * change to the lists needs notifyDataSetChanged.
     */
    private class AddressAdapter extends RecyclerView.Adapter<AddressAdapter.AddressHolder> {

        @Override
        public AddressHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new AddressHolder(LayoutInflater.from(parent.getContext()).inflate(R.layout.addressmanagerrow, parent, false));
        }

        @Override
        public void onBindViewHolder(final AddressHolder holder, int position) {
            holder.addressText.setText(addresses.get(position));
            holder.addressText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // getAdapterPosition reads the row's position at click time, because the
                    // position bound here can shift after a reload.
                    chooseAddress(holder.getAdapterPosition());
                }
            });
            holder.deleteButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // deleteAddress is given the server id stored at the same index as the clicked
                    // row.
                    deleteAddress(addressIds.get(holder.getAdapterPosition()));
                }
            });
        }

        @Override
        public int getItemCount() {
            return addresses.size();
        }

        class AddressHolder extends RecyclerView.ViewHolder {
            TextView addressText;
            Button deleteButton;

            AddressHolder(View itemView) {
                super(itemView);
                addressText = (TextView) itemView.findViewById(R.id.tv_address);
                deleteButton = (Button) itemView.findViewById(R.id.btn_deleteaddress);
            }
        }
    }
}
