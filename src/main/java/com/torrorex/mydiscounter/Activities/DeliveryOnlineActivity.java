/*
 * Loads the deliverable items of one outlet from the server, lets the user tick items and change
 * their quantities while a running total in JD is kept, and sends an order with a chosen address
 * and delivery date. onCreate reads user data from preferences and ids from the intent, then
 * enqueues the item-list request. pressCallBack parses the reply into DeliveryItemModel objects
 * and buildCardList attaches StoresAdapter. The adapter's listeners fill three maps keyed by list
 * position and recompute the static sum. onResume and onActivityResult pick up the date and
 * address, and home_task posts the order.
 */
package com.torrorex.mydiscounter.Activities;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.torrorex.mydiscounter.DataModels.DeliveryItemModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.API_class;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.Retrofit_funtion_class;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Response;

public class DeliveryOnlineActivity extends BaseActivity {


    /**
     * Log tag used by the item-list callback.
     */
    private static final String TAG = DeliveryOnlineActivity.class.getName();
    TextView titleView;
    ImageView backButton;

    String language;

    PreferenceUtils preferenceUtils;
    /**
     * outletId selects which items are listed and is sent with the order; addressId is sent with
     * the order exactly as it came in the intent.
     */
    String userId, outletId, addressId, categoryId, bundleUserId;

    Bundle intentExtras;

    TextView

            tv_choose_delivery_date, tv_ordertotal, tv_addressdisplay;


    /**
     * Replaced by a fresh list on each successful item-list reply; the adapter holds the same
     * list, so count changes made in the models show again when a row is rebound.
     */
    private List<DeliveryItemModel> pressModels;
    String firstName, lastName, mobile;
    Button addressButton;
    private TextView tv_no_confirm_found;
    private StoresAdapter pressAdapter;

    public static RecyclerView rv_delivery;
    Button placeOrderButton;
    /**
     * Holds the id of the most recently ticked item, and becomes null after any untick even if
     * other rows stay ticked.
     */
    public static String selectedcheckboxes;
    /**
     * Maps list position to item id for each ticked row; a non-empty map is the first condition
     * for placing an order.
     */
    HashMap<Integer, Integer> selectedItemIds = new HashMap<>();

    ArrayList<Integer> itemIds=new ArrayList<>();
    ArrayList<Integer> itemQuantities=new ArrayList<>();
    public static boolean checked;
    StringBuffer idsLog, valuesLog;
    String address,latitude,longitude;
    /**
     * Delivery date and time text built in onResume from CalenderActivity; it is sent only while
     * isDateAvailable is true.
     */
    public static String datetime;
  public static   boolean isDateAvailable;
/**
 * Scratch value shared by the plus and minus handlers; each tap reads it again from the row's
 * model before changing it.
 */
int currentCount;
    /**
     * Static order total, rebuilt from itemTotals after each tick, untick or count change and sent
     * with the order.
     */
    public static int sum;

    /**
     * Maps list position to the rounded line total of each ticked row.
     */
    HashMap<Integer, Integer> itemTotals = new HashMap<>();
    SharedPreferences preferences;
    /**
     * Maps list position to the quantity of each ticked row; its values become itemQuantities when
     * the order is placed.
     */
    HashMap<Integer, Integer> itemCounts = new HashMap<>();
    SharedPreferences.Editor preferencesEditor;
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delivery_online);
        preferenceUtils = new PreferenceUtils(this);
        language = preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE, "");
        userId = preferenceUtils.getStringFromPreference(PreferenceUtils.USERID, "");
        firstName = preferenceUtils.getStringFromPreference(PreferenceUtils.USERFIRSTNAME, "");
        lastName = preferenceUtils.getStringFromPreference(PreferenceUtils.USERLASTNAME, "");
        mobile = preferenceUtils.getStringFromPreference(PreferenceUtils.USERMOBILE, "");

        // The four string extras below are read without a check, so the activity expects to be
        // started with them.
        intentExtras = getIntent().getExtras();

        addressId = intentExtras.getString("address_id");
        outletId = intentExtras.getString("outlet_id");
        bundleUserId = intentExtras.getString("userid");
        categoryId = intentExtras.getString("category_id");

        // Reset because the static flag outlives earlier instances; onResume, which runs right
        // after, sets it again when CalenderActivity holds both a date and a time.
        isDateAvailable=false;

        // Find View By ID for all controls
        titleView = findViewById(R.id.title);
        backButton = findViewById(R.id.Back);
        placeOrderButton = findViewById(R.id.btnplaceorder);
        tv_choose_delivery_date = findViewById(R.id.tv_choose_delivery_date);
        tv_ordertotal = findViewById(R.id.tv_ordertotal);
        tv_addressdisplay = findViewById(R.id.tv_addressdisplay);
        addressButton = findViewById(R.id.tv_choose_dev_add);
        tv_no_confirm_found = findViewById(R.id.tv_no_bikereq_found);

        rv_delivery = findViewById(R.id.rv_delivery);
        rv_delivery.setHasFixedSize(false);
        // With no network the method returns here, before the title is set and before any click
        // listener is attached, so no list loads and the buttons do nothing.
        if (!isNetworkAvailable()) {
            showToast("Please check your network connection!");
            return;
        } else {
            showProgressDialog("Please Wait..!");
            // The request runs asynchronously; pressCallBack dismisses this dialog whichever way
            // it ends.
            API_class api_interface = Retrofit_funtion_class.getClient().create(API_class.class);
            Call<JsonElement> call = api_interface.deliveryitemlisttask(outletId);
            call.enqueue(pressCallBack);
        }

        addressButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                Intent addressIntent=new Intent(getApplicationContext(),AddressManagerActivity.class);
                // Request code 23 is the one onActivityResult checks for before reading the
                // address extras.
                startActivityForResult(addressIntent,23);


            }
        });

        titleView.setText(getResources().getString(R.string.placeorderonline));
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        placeOrderButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                System.out.println("sbfgsfbg "+selectedcheckboxes);
                // An order needs at least one ticked row and then an address; each missing step
                // gives its own toast instead.
                if (selectedItemIds.size()!= 0) {
                if (address!=null) {
                    System.out.println("size " + selectedItemIds.size());
                    // Emptied first so that a repeated tap does not append to the lists of the
                    // previous tap.
                    itemIds.clear();
                    itemQuantities.clear();
                    // Both maps are keyed by list position and hold the same keys, so their values line up
                    for (Integer id : selectedItemIds.values()) {
                        itemIds.add(id);
                    }
                    for (Integer quantity : itemCounts.values()) {
                        itemQuantities.add(quantity);
                    }
                    System.out.println("*************  ids and values=" + idsLog + "=====" + valuesLog);

                    // The selection maps and the line totals are cleared once the values are copied
                    // (the sum to send is already made), so another tap needs the boxes to be
                    // checked again.
                    selectedItemIds.clear();
                    itemCounts.clear();
                    itemTotals.clear();
                    if (!isNetworkAvailable()) {
                        showToast("Please check your network connection!");
                    } else {
                        // home_task sends itemIds, itemQuantities and the current sum.
                        home_task();

                    }
                }

                else {
                    Toast.makeText(getApplicationContext(), getString(R.string.pleaseselectaddress), Toast.LENGTH_SHORT).show();

                }
            }

            else {
                Toast.makeText(getApplicationContext(), getString(R.string.pleaseselectoffer), Toast.LENGTH_SHORT).show();
            }
        }
        });


        tv_choose_delivery_date.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Started without a result request; the chosen date is read from
                // CalenderActivity's static fields in onResume when this screen returns.
                Intent intent = new Intent(DeliveryOnlineActivity.this, CalenderActivity.class);
                startActivity(intent);
            }
        });

    }

    /**
     * Binds each DeliveryItemModel to a row, and its listeners write the activity's
     * selectedItemIds, itemCounts and itemTotals using the adapter position as key.
     */
    public class StoresAdapter extends RecyclerView.Adapter<StoresAdapter.ViewHolder> {

        private Context context;
        private List<DeliveryItemModel> pressModels;

        public StoresAdapter(Context context, List<DeliveryItemModel> pressModels) {
            this.context = context;
            this.pressModels = pressModels;

        }

        @Override
        public int getItemCount() {
            return  pressModels.size();
        }

        /**
         * Swaps in a new list and redraws every row.
         */
        public void notifyAdapter(List<DeliveryItemModel> pressModels) {
            this.pressModels = pressModels;
            notifyDataSetChanged();
        }


        @Override
        public void onBindViewHolder(final StoresAdapter.ViewHolder holder, final int position) {

            // The preferences and their editor are fetched again on each bind and stored in the
            // activity's fields, which the tick listener then uses.
            preferences = PreferenceManager.getDefaultSharedPreferences(context);
            preferencesEditor = preferences.edit();


            // The image URL joins the base_path taken from the reply with the item's image name.
            String imageName = pressModels.get(position).getBase_path()  + pressModels.get(position).getImage();

            // Only "ar" chooses the Arabic name and description; any other value, including the
            // empty default, shows English.
            if (language.equalsIgnoreCase("ar")) {
                holder.tv_itemname.setText(pressModels.get(position).getItem_name_ar());

                holder.tv_itemdesc.setText(pressModels.get(position).getDescription_ar());



            }
            else {
                holder.tv_itemname.setText(pressModels.get(position).getItem_name_en());

                holder.tv_itemdesc.setText(pressModels.get(position).getDescription_en());

            }
            Picasso.with(context)
                    .load(imageName)
                    .into(holder.img_delivery);
            // The price line joins the label, the price text and the unit text with no separator.
            holder.tv_itemprice.setText(context.getResources().getString(R.string.price)+pressModels.get(position).getPrice()+pressModels.get(position).getUnit());

            // The count comes from the model, which starts at "1" after parsing, so a rebound row
            // keeps its adjusted count.
            holder.cart_item_count_btn.setText(pressModels.get(position).getCount());

            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
            // A recycled row shows this row's own tick; the listener is removed first so that the
            // reset does not reach the previous row's listener.
            holder.chktandc.setOnCheckedChangeListener(null);
            holder.chktandc.setChecked(selectedItemIds.containsKey(position));
            holder.chktandc.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                @Override
                public void onCheckedChanged(CompoundButton buttonView,
                                             boolean isChecked) {
                    if (isChecked) {
                          checked = true;
                        selectedcheckboxes=pressModels.get(position).getId();

                        System.out.println("fbvjgdbfgbh "+selectedcheckboxes);
                          // Integer.valueOf throws NumberFormatException if the item id or the
                          // count text is not a whole number.
                          selectedItemIds.put(position, Integer.valueOf(pressModels.get(position).getId()));
                          itemCounts.put(position,Integer.valueOf(holder.cart_item_count_btn.getText().toString()));

                        // Stores the item's price under its id in the default shared preferences;
                        // commit writes at once.
                        preferencesEditor.putString(pressModels.get(position).getId(), pressModels.get(position).getPrice());
                        preferencesEditor.commit();
                        // The sum is rebuilt from every line total rather than adjusted by the new
                        // line alone.
                        sum=0;
                        if(holder.cart_item_count_btn.getText().toString().length()>0) {
                            // The line total is price times count: a price of "5" and a count of
                            // "3" store 15 under this row's position. A price such as "2.5" is
                            // read too, and the line total is rounded to whole JD.
                            int total = Math.round(Float.parseFloat(pressModels.get(position).getPrice()) * Integer.valueOf(holder.cart_item_count_btn.getText().toString()));
                            itemTotals.put(position, total);
                        } else {
                            // An empty count text makes the line total the rounded price alone.
                            itemTotals.put(position,Math.round(Float.parseFloat(pressModels.get(position).getPrice())));
                        }

                        // Two ticked rows with line totals 15 and 4 give a sum of 19, shown as "19
                        // JD".
                        for (Map.Entry<Integer, Integer> entry : itemTotals.entrySet()) {
                            sum += Math.round(Float.parseFloat(String.valueOf(entry.getValue())));
                        }
                        tv_ordertotal.setText(String.valueOf(sum)+" JD");
                     System.out.println("slfdgkdfghj "+sum);

                        System.out.println("slfdgkdfghj "+sum);
                    } else {
                        // Unticking removes this position from all three maps, and the total is
                        // rebuilt from the rows that remain.
                        selectedcheckboxes=null;
                        selectedItemIds.remove(position);
                        itemCounts.remove(position);
                        itemTotals.remove(position);
                        sum=0;
                        for (Map.Entry<Integer, Integer> entry : itemTotals.entrySet()) {
                            sum += Math.round(Float.parseFloat(String.valueOf(entry.getValue())));
                        }
                        tv_ordertotal.setText(String.valueOf(sum)+" JD");
                    }

                }


            });
            holder.cart_item_minus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The count is read from the model, not from the view, so it matches what was
                    // last stored by either button.
                    currentCount=Integer.parseInt(pressModels.get(position).getCount());

                    // The count never goes below 1: a count of 3 becomes 2, while a count of 1
                    // stays 1.
                    if (currentCount > 1) {
                        currentCount--;
                    }

                        // The model and the view change even for an unchecked row; the return
                        // below stops before the maps are touched.
                        pressModels.get(position).setCount(String.valueOf(currentCount));
                        holder.cart_item_count_btn.setText(String.valueOf(currentCount));
                        if (!holder.chktandc.isChecked()) {
                            return;
                        }
                        itemCounts.put(position,Integer.valueOf(holder.cart_item_count_btn.getText().toString()));
                    sum=0;
                    // An unchecked row only keeps its count in the model; its quantity and total
                    // are stored once its box is checked.
                    int total=Math.round(Float.parseFloat(pressModels.get(position).getPrice())*currentCount);
                        itemTotals.put(position, total);

                    for (Map.Entry<Integer, Integer> entry : itemTotals.entrySet()) {
                        sum += Math.round(Float.parseFloat(String.valueOf(entry.getValue())));
                    }
                    if (holder.chktandc.isChecked()) {
                        tv_ordertotal.setText(String.valueOf(sum)+" JD");
                    }
                }
            });
            holder.cart_item_plus_btn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                       // The plus button has no upper limit: a count of 1 becomes 2.
                       currentCount=Integer.parseInt(pressModels.get(position).getCount());

                    currentCount++;
                        pressModels.get(position).setCount(String.valueOf(currentCount));
                        holder.cart_item_count_btn.setText(String.valueOf(currentCount));
                        if (!holder.chktandc.isChecked()) {
                            return;
                        }
                        itemCounts.put(position,Integer.valueOf(holder.cart_item_count_btn.getText().toString()));
                    sum=0;
                    // Same price times count rounding as the minus button, so both buttons keep
                    // itemTotals in step with the shown count.
                    int total=Math.round(Float.parseFloat(pressModels.get(position).getPrice())*currentCount);
                        itemTotals.put(position, total);
                    for (Map.Entry<Integer, Integer> entry : itemTotals.entrySet()) {
                        sum += Math.round(Float.parseFloat(String.valueOf(entry.getValue())));
                    }
                    if (holder.chktandc.isChecked()) {
                        tv_ordertotal.setText(String.valueOf(sum)+" JD");
                    }
                }
            });
        }
        @Override
        public StoresAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView adds the row view itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.row_deliveryitems, parent, false);
            return new ViewHolder(view);
        }

        /**
         * Looks up the row's views once, so binding only sets their content and listeners.
         */
        public class ViewHolder extends RecyclerView.ViewHolder {

            private ImageView img_delivery;
            private TextView tv_itemdesc;
            private TextView tv_itemname, tv_itemprice, cart_item_count_btn;
            private Button cart_item_minus_btn, cart_item_plus_btn;
            private CheckBox chktandc;



            public ViewHolder(View itemView) {
                super(itemView);

                img_delivery = itemView.findViewById(R.id.img_delivery);
                tv_itemname = itemView.findViewById(R.id.tv_itemname);
                tv_itemdesc = itemView.findViewById(R.id.tv_itemdesc);
                tv_itemprice = itemView.findViewById(R.id.tv_itemprice);
                cart_item_count_btn=itemView.findViewById(R.id.cart_item_count_btn);
                cart_item_minus_btn=itemView.findViewById(R.id.cart_item_minus_btn);

                cart_item_plus_btn=itemView.findViewById(R.id.cart_item_plus_btn);
                chktandc=itemView.findViewById(R.id.chktandc);

            }

        }
    }
    /**
     * Handles the item-list reply: builds the model list from the JSON and shows it through
     * buildCardList.
     */
    private retrofit2.Callback<JsonElement> pressCallBack = new retrofit2.Callback<JsonElement>() {
        @Override
        public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
            System.out.println("----------------------------------------------------");
            Log.d("Call request", call.request().toString());
            Log.d("Call request header", call.request().headers().toString());
            Log.d("Response raw header", response.headers().toString());
            Log.d("Response raw", String.valueOf(response.raw().body()));
            Log.d("Response code", String.valueOf(response.code()));
            System.out.println("----------------------------------------------------");

            // The dialog is dismissed before the success check, so it closes on every reply.
            dismissProgressDialog();
            if (response.isSuccessful()) {
                // If parsing stops at a JSONException, the items added so far stay in the list and
                // buildCardList still shows them.
                pressModels = new ArrayList<DeliveryItemModel>();
                Log.d(TAG, "onResponse: " + response.raw());
                JSONObject json = null;
                try {
                    // The Gson element's text is parsed again with org.json.
                    json = new JSONObject(response.body().toString());
                    Log.e("home response", "" + String.valueOf(response.body()));
                    // optJSONArray gives null when "data" is missing or not an array; the list
                    // then stays empty and the no-items text is shown.
                    JSONArray results = json.optJSONArray("data");
                    // base_path is read once from the top level and copied into every item.
                    String base_image = json.optString("base_path");
                    if (results != null) {
                        for (int i = 0; i < results.length(); i++) {
                            DeliveryItemModel dayCourseModel = new DeliveryItemModel();
                            JSONObject object = results.getJSONObject(i);

                            dayCourseModel.setBase_path(base_image);
                            dayCourseModel.setId(object.optString("id"));
                            dayCourseModel.setOutlet_id(object.optString("outlet_id"));
                            dayCourseModel.setItem_name_en(object.optString("item_name_en"));
                            dayCourseModel.setItem_name_ar(object.optString("item_name_ar"));
                            dayCourseModel.setDescription_en(object.optString("description_en"));
                            dayCourseModel.setDescription_ar(object.optString("description_ar"));
                            dayCourseModel.setUnit(object.optString("unit"));
                            dayCourseModel.setPrice(object.optString("price"));
                            dayCourseModel.setImage(object.optString("image"));
                            dayCourseModel.setStatus(object.optString("status"));
                            // Every item starts with a count of "1", which the plus and minus
                            // buttons change later.
                            dayCourseModel.setCount("1");

                            pressModels.add(dayCourseModel);

                        }
                    }

                } catch (JSONException e) {
                    e.printStackTrace();
                }
                buildCardList();
            }
          else {
                // A non-success reply is only logged; the list and the no-items text are left as
                // they were.
                Log.e(TAG, "onResponse: " + response.raw());
            }
        }

        @Override
        public void onFailure(Call<JsonElement> call, Throwable t) {
            // On a transport failure the dialog is closed and the error is only logged.
            dismissProgressDialog();
            Log.e(TAG, "onFailure: " + t.getLocalizedMessage());
        }
    };

    /**
     * The first call sets up the layout manager, animator and adapter; later calls hand the new
     * list to the existing adapter. Either way an empty list shows tv_no_confirm_found and hides
     * the RecyclerView.
     */
    public void buildCardList() {
        if (rv_delivery.getAdapter() == null) {
            RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
            rv_delivery.setLayoutManager(layoutManager);
            rv_delivery.setItemAnimator(new DefaultItemAnimator());
            pressAdapter = new StoresAdapter(this, pressModels);
            rv_delivery.setAdapter(pressAdapter);
            if (pressAdapter.getItemCount() == 0) {
                tv_no_confirm_found.setVisibility(View.VISIBLE);
                rv_delivery.setVisibility(View.GONE);
            } else {
                tv_no_confirm_found.setVisibility(View.GONE);
                rv_delivery.setVisibility(View.VISIBLE);
            }
        } else {
            pressAdapter.notifyAdapter(pressModels);
            if (pressAdapter.getItemCount() == 0) {
                tv_no_confirm_found.setVisibility(View.VISIBLE);
                rv_delivery.setVisibility(View.GONE);
            } else {
                tv_no_confirm_found.setVisibility(View.GONE);
                rv_delivery.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Posts the order with the outlet, address id, item and quantity lists, user id, address text,
     * total, date, name, mobile and coordinates.
     */
    public void home_task() {

        API_class api_interface = Retrofit_funtion_class.getClient().create(API_class.class);

        // The date goes out as an empty string unless isDateAvailable is set, and the name is
        // firstName and lastName joined with no space.
        Call<JsonElement> call = api_interface.savedeliveryordertask(outletId,addressId,itemIds,itemQuantities,userId,address,String.valueOf(sum),isDateAvailable ? datetime : "",firstName+lastName,mobile,latitude,longitude);
        System.out.println("qlist=="+ itemQuantities);
        System.out.println("plist=="+itemIds);
        // The dialog cannot be cancelled, so it blocks the screen until the reply or the failure
        // dismisses it.
        final ProgressDialog pd = new ProgressDialog(this);
        pd.setCancelable(false);
        pd.setMessage("Loading....");
        pd.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        pd.show();
        call.enqueue(new retrofit2.Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> response) {
                pd.dismiss();
                System.out.println("----------------------------------------------------");
                Log.d("Call request", call.request().toString());
                Log.d("Call request header", call.request().headers().toString());
                Log.d("Response raw header", response.headers().toString());
                Log.d("Response raw", String.valueOf(response.raw().body()));
                Log.d("Response code", String.valueOf(response.code()));
                System.out.println("----------------------------------------------------");
                if (response.isSuccessful()) {
                    Log.d("Regestration", "response  >>" + response.body().toString());
                    JSONObject json = null;
                    try {
                        json = new JSONObject(response.body().toString());
                        Log.e("home response", "" + String.valueOf(response.body()));
                        // getInt throws a JSONException when "status" is missing, which the catch
                        // below handles; the server message is shown whatever the status is.
                        int status = json.getInt("status");
                        String message = json.optString("message");
                        showToast(message);
                        // Only status 1 opens HomeActivity, with an int extra named "position".
                        if (status == 1) {
                            Intent intent = new Intent(getApplicationContext(), HomeActivity.class);
                            intent.putExtra("position",1133);
                            startActivity(intent);
                        }

                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
            }
            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // On failure the dialog is closed and the error is only logged, so the user sees
                // no message.
                pd.dismiss();
                Log.d("Error Call", ">>>>" + call.toString());
                Log.d("Error", ">>>>" + t.toString());
            }
        });
    }
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for request code 23 is read, using the extras strAddress, strlat and
        // strlag.
        if (resultCode == RESULT_OK && requestCode == 23) {

            address = data.getStringExtra("strAddress");
            latitude = data.getStringExtra("strlat");
            longitude = data.getStringExtra("strlag");

            Log.e("fgvnfkj", latitude);
            Log.e("fgfdg", longitude);

            tv_addressdisplay.setText(address);

        }
    }
    @Override
    protected void onResume() {
        super.onResume();

        // Both the date and the time must be non-blank; the value sent uses finaltime, while the
        // label shows showtime.
        if (!CalenderActivity.finaldate.trim().isEmpty()&&!CalenderActivity.finaltime.trim().isEmpty()) {
            isDateAvailable=true;
            datetime=CalenderActivity.finaldate.trim()+" "+CalenderActivity.finaltime.trim();
            tv_choose_delivery_date.setText(CalenderActivity.finaldate.trim()+" "+CalenderActivity.showtime.trim());
        }

        // onResume runs after onActivityResult, so when AddressManagerActivity's static address is
        // non-empty, its address and coordinates replace the ones just read from the result.
        if (!AddressManagerActivity.strAddress.isEmpty()) {
            address = AddressManagerActivity.strAddress;
            latitude = AddressManagerActivity.strlat;
           longitude= AddressManagerActivity.strlag;

            Log.e("fgvnfkj", latitude);
            Log.e("fgfdg", longitude);

            tv_addressdisplay.setText(address);
        }
    }

}
