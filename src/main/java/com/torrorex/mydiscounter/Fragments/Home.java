/*
 * Builds the home screen: it reads the stored user id, country and language, may switch the app's
 * resources to Arabic, and then, if a network is available, fetches the home data through the
 * Retrofit service. The response is split into a category list for the recycler view, a separately
 * held "free" category, parallel ad image and URL lists for an auto-sliding pager, and membership,
 * cart, profile and flag values written into the host HomeActivity's static views and into
 * PreferenceUtils. A Timer posts a slide step to the main thread every three seconds and is
 * cancelled in onDestroyView. The drawer menu is rebuilt from membership state after each
 * successful status-1 response.
 */
package com.torrorex.mydiscounter.Fragments;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.Toast;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.gson.JsonElement;
import com.squareup.picasso.Picasso;
import com.viewpagerindicator.CirclePageIndicator;
import com.torrorex.mydiscounter.Activities.CartFiltersActivity;
import com.torrorex.mydiscounter.Activities.CheckNetwork;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.SplashActivity;
import com.torrorex.mydiscounter.Adapters.HomeAdapter;
import com.torrorex.mydiscounter.Adapters.HomeadsAdapterr;
import com.torrorex.mydiscounter.Adapters.NavigationAdapter;
import com.torrorex.mydiscounter.DataModels.HomeGridModel;
import com.torrorex.mydiscounter.DataModels.NavigationMenuModel;
import com.torrorex.mydiscounter.R;
import com.torrorex.mydiscounter.Utilities.API_class;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.Retrofit_funtion_class;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;

/**
 * Many fields are filled while the response is parsed and later read by click listeners, so their
 * values are those of the latest response handled.
 */
public class Home extends BaseFragment {
	private RecyclerView rv_categories;
	ImageView menuToggle;
	/**
	 * Static and overwritten for every category in the loop, so after parsing it holds the English
	 * name of the last entry in the "data" array.
	 */
	public static String categorynameeng;
    ViewPager ads_viewpager;
	String cart,userPin,language;
	JSONObject reponse_json;
	PreferenceUtils preferenceUtils;
    CirclePageIndicator adspagerindicator;
	ProgressDialog loading;
    /**
     * Only expiryDate starts as ""; the emptiness check before saving it relies on this, while
     * membership_activation stays null until a response is parsed.
     */
    String membership_activation,expiryDate = "";
    int statuscode;
    ArrayList<HomeGridModel> categoryList;
    List<NavigationMenuModel> modelList;
    /**
     * Static, so it outlives this fragment; home_task assigns it together with
     * MainHome.profilestatus in one chained statement.
     */
    public static int profilestatus;
    public static String profileuserpin;
    /**
     * Request code passed to requestPermissions when READ_PHONE_STATE has not been granted yet.
     */
    int permissionRequestCode = 650;
    String logoutUrl, logoutResponse = null;
    HomeAdapter homeAdapter;
    NavigationAdapter navigationAdapter;
     /**
      * Stays null when the permission was not granted at view creation, and is then sent as null
      * in the home request.
      */
     String deviceImei;
    TelephonyManager telephonyManager;
    String userId;
    String userCountry;
    String countryFlag;

    String categoryId,categoryNameArabic,categoryImage,iconClass;
    String iconImage;
    String categoryStatus;
    int userStatus;
    String homeUrl,homeImage;

    String freeCategoryId,freeCategoryNameEnglish,freeCategoryNameArabic,freeCategoryImage;

    String userCountryName;
    String fcmToken;


    String adId,adCountryCode,adName,adAppImage,adWebImage,adUrl,adLanguage,adStatus;

    TextView categoryTitle,freetext;
    LinearLayout freelayout;
    String catnameselected;

    ArrayList<String> adImages,adurls;
    Timer timer;

    /**
     * Swaps whatever sits in R.id.framelayout for the given fragment, using the host activity's
     * support fragment manager.
     */
    public void change(Fragment fragment) {
		android.support.v4.app.FragmentTransaction transaction = getActivity().getSupportFragmentManager().beginTransaction();
		transaction.replace(R.id.framelayout, fragment);
		transaction.commit();
	}
	/**
	 * Static, so the ad pager position carries over between fragment instances; the slide runnable
	 * reads it and post-increments it.
	 */
	static int currentPage = 0;
	/**
	 * Set to the number of ad images once they are parsed; the slide runnable wraps to the first
	 * page when the position reaches it.
	 */
	static int maxPage=0;

	@Override
	public void onDestroyView() {
		super.onDestroyView();
		// the ad slide timer would go on posting to the views of this gone page
		if (timer != null) {
			timer.cancel();
		}
	}

	@Nullable
	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// Inflate the layout for this fragment

		View view= inflater.inflate(R.layout.home, container, false);

        fcmToken = FirebaseInstanceId.getInstance().getToken();
		// This dialog is replaced by a new one in logouttask.onPreExecute; home_task shows its own
		// local dialog instead.
		loading=new ProgressDialog(getContext());
		loading.setMessage("Loading...");
		loading.setCancelable(false);
		preferenceUtils=new PreferenceUtils(getContext());
		userPin=preferenceUtils.getStringFromPreference(PreferenceUtils.USERPIN,"");
		 language=preferenceUtils.getStringFromPreference(PreferenceUtils.LANGUAGE,"");
		 menuToggle=(ImageView)view.findViewById(R.id.img_natigationmenu);
        categoryTitle=(TextView)view.findViewById(R.id.tv_categorypager1);
        freetext=(TextView)view.findViewById(R.id.tv_free);
        freelayout=(LinearLayout)view.findViewById(R.id.ll_free);
        // java.util.Objects first appeared in API 19 (KitKat), so the Arabic locale switch is
        // skipped on older devices; for any other stored language the configuration is left
        // unchanged.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            if(Objects.equals(language, "ar")){
                Resources resources = getActivity().getResources();
                DisplayMetrics dm = resources.getDisplayMetrics();
                android.content.res.Configuration conf = resources.getConfiguration();
                conf.locale = new Locale("ar");
                resources.updateConfiguration(conf, dm);
            }
        }

		menuToggle.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				HomeActivity.mDrawerLayout.openDrawer(Gravity.RIGHT);
			}
		});
        ads_viewpager=(ViewPager)view.findViewById(R.id.viewpagermainhomeads);
		adspagerindicator=(CirclePageIndicator) view.findViewById(R.id.indicatormainhomeads);
		rv_categories = (RecyclerView)view.findViewById(R.id.rv_orderhistory);
        rv_categories.setNestedScrollingEnabled(false);
        categoryList = new ArrayList<>();

		adImages=new ArrayList<>();
        adurls=new ArrayList<>();

        // Non-cancelable and without a title; language_selection wires its buttons right after it
        // gets its content view.
        languageDialog = new Dialog(getContext());
        languageDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        languageDialog.setContentView(R.layout.langselect);
        languageDialog.setCanceledOnTouchOutside(false);
        languageDialog.setCancelable(false);
        language_selection();


        userCountry=preferenceUtils.getStringFromPreference(PreferenceUtils.USERCOUNTRY,"");
        System.out.println("fhhhgkjh"+userCountry);
        userId=preferenceUtils.getStringFromPreference(PreferenceUtils.USERID,"");

        telephonyManager = (TelephonyManager) getActivity().getSystemService(Context.TELEPHONY_SERVICE);
        // requestPermissions is asynchronous, so on this path deviceImei is not read before the
        // home request is built.
        if (ContextCompat.checkSelfPermission(getActivity(), Manifest.permission.READ_PHONE_STATE) != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_PHONE_STATE}, permissionRequestCode);

        } else {
            deviceImei = telephonyManager.getDeviceId();
        }

        // Only printed; home_task passes the same country, user id and device id to the Retrofit
        // service as separate arguments.
        homeUrl = MainService.url + "webservices/home?country=" + userCountry + "&user_id=" + userId + "&imei=" + deviceImei;
        System.out.println("fyufgg "+homeUrl);


        // Without a network only a toast is shown, so the category list, ad pager and drawer stay
        // empty until the view is created again.
        boolean isAvailable = new CheckNetwork(getActivity()).isNetworkAvailable();
        if(isAvailable) {
            home_task();

        } else {
            Toast.makeText(getActivity(),"Please check Internet connection..",Toast.LENGTH_SHORT).show();
        }

		return view;
	}
    Dialog languageDialog;
    Button confirmButton,cancelButton;
    RadioButton english,arabic;
    /**
     * Shows a non-cancelable spinner and enqueues the home call; Retrofit delivers onResponse or
     * onFailure on the Android main thread, and both dismiss the spinner.
     */
    public void home_task(){
        Retrofit retrofit = Retrofit_funtion_class.getClient();

        API_class service = retrofit.create(API_class.class);
        Call<JsonElement> homeCall = service.hometask(userCountry,userId,deviceImei);
        final ProgressDialog loading1 = new ProgressDialog(getActivity());
        loading1.setCancelable(false);
        loading1.setMessage("Loading....");
        loading1.setProgressStyle(ProgressDialog.STYLE_SPINNER);
        loading1.show();
        homeCall.enqueue(new Callback<JsonElement>() {
            @Override
            public void onResponse(Call<JsonElement> call, Response<JsonElement> homeResponse )
            {

                loading1.dismiss();
                System.out.println("----------------------------------------------------");
                Log.d("Call request", call.request().toString());
                Log.d("Call request header", call.request().headers().toString());
                Log.d("Response raw header", homeResponse.headers().toString());
                Log.d("Response raw", String.valueOf(homeResponse.raw().body()));
                Log.d("Response code", String.valueOf(homeResponse.code()));
                System.out.println("----------------------------------------------------");

                // Non-2xx responses are only logged above; nothing else on the screen changes.
                if (homeResponse.isSuccessful()) {
                    // The Gson JsonElement is turned back into text and reparsed with org.json; a
                    // missing key throws JSONException, which skips all remaining steps down to
                    // the catch.
                    String response = homeResponse.body().toString();
                    Log.d("Regestration", "response  >>" + response.toString());

                    try {
                        reponse_json=new JSONObject(response);
                        statuscode=reponse_json.getInt("status");
                        membership_activation=reponse_json.getString("membership_activation");
                        // The expiry date is read only for active members and only when the key is
                        // present; otherwise expiryDate keeps its earlier value.
                        if(membership_activation.equals("1")){
                            if(reponse_json.has("expiry_date"))
                                expiryDate=reponse_json.getString("expiry_date");
                        }

                        userCountryName=reponse_json.getString("country");

                        // Categories, ads, cart, profile values and the drawer are handled only
                        // when status is 1; in every other case the code jumps straight to the
                        // pager and list setup with whatever the lists already hold.
                        if(statuscode==1)
                        { JSONArray jsonArray = reponse_json.getJSONArray("data");
                        for (int i = 0; i < jsonArray.length(); i++) {
                            JSONObject object = jsonArray.getJSONObject(i);
                            categoryId = object.getString("id");
                            categorynameeng = object.getString("category_en");
                            categoryNameArabic = object.getString("category_ar");
                            categoryImage = object.getString("category_image");
                            iconClass = object.getString("icon_class");
                            iconImage = object.getString("icon_image");
                            categoryStatus = object.getString("status");
                            // The entry with id "free" is kept apart for the free-category link
                            // rather than shown in the grid; for ids "3", "free", "7" the list
                            // gets 3 and 7 only. Its image is taken from icon_image, not
                            // category_image.
                            if(!categoryId.equals("free")){
                                HomeGridModel category = new HomeGridModel(categoryId,categorynameeng,categoryNameArabic,categoryImage,iconClass,iconImage,categoryStatus,membership_activation);
                                categoryList.add(category);
                            }
                            else if(categoryId.equals("free")) {
                                freeCategoryId = categoryId;
                                freeCategoryNameEnglish = categorynameeng;
                                freeCategoryNameArabic = categoryNameArabic;
                                freeCategoryImage = iconImage;
                            }

                        }
                            JSONArray adsArray = reponse_json.getJSONArray("ads");
                            System.out.println("hdgfhd"+adsArray);
                            // An empty ads array hides both the pager and its indicator, but the
                            // adapter and timer are still set up below.
                            if (adsArray.length() == 0) {
                                ads_viewpager.setVisibility(View.GONE);
                                adspagerindicator.setVisibility(View.GONE);
                            }
                            for (int i = 0; i < adsArray.length(); i++) {
                                JSONObject object = adsArray.getJSONObject(i);
                                 adId=object.getString("id");
                                 adCountryCode=object.getString("country_code");
                                 adName=object.getString("name");
                                 adAppImage=object.getString("ad_image_app");
                                 adWebImage=object.getString("ad_image_web");
                                 adUrl=object.getString("ad_url");
                                 adLanguage=object.getString("language");
                                 adStatus=object.getString("status");
                                // Both lists are appended at the same index, so adImages.get(i)
                                // and adurls.get(i) describe the same ad for HomeadsAdapterr.
                                adImages.add(adAppImage);
                                adurls.add(adUrl);
                                System.out.println("adsgfhadsgf"+adAppImage);
                            }
                            //Cart Count
                            cart=reponse_json.getString("cart");
                            // Chained assignment: the value is written to MainHome's static field
                            // first and then copied to this class's static field.
                            profilestatus=MainHome.profilestatus=reponse_json.getInt("profile_status");
                            profileuserpin=MainHome.userpin=reponse_json.getString("profile_user_pin");
                            homeImage=reponse_json.getString("home_image");
                            userStatus=reponse_json.getInt("user_status");
                            countryFlag=reponse_json.getString("country_flag");
                            // A user status of 0 sends the user back to SplashActivity and
                            // finishes the host, yet the rest of this block still runs.
                            if(userStatus==0){
                                getActivity().startActivity(new Intent(getActivity(),SplashActivity.class));
                                getActivity().finish();
                            }

                            preferenceUtils.saveInt(PreferenceUtils.USERSTATUS,userStatus);
                        preferenceUtils.saveString(PreferenceUtils.MEMBERSHIP_ACTIVATION,membership_activation);
                        // The expiry date is saved only when one was read, so an earlier stored
                        // date is not overwritten with "".
                        if(!expiryDate.equals("")){
                            preferenceUtils.saveString(PreferenceUtils.EXP_DATE,expiryDate);
                        }
                        // Active members ("1") get the cart count and a cart button opening
                        // CartFiltersActivity; everyone else sees the free-category link instead.
                        if(membership_activation.equals("1")){
                            HomeActivity.cartcount.setText(cart);
                            HomeActivity.cartimagelayout.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    Intent i = new Intent(getContext(),CartFiltersActivity.class);
                                    startActivity(i);
                                }
                            });
                        }
                        else {
                            freelayout.setVisibility(View.VISIBLE);
                            freetext.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View view) {
                                    // The language is checked at click time, so the extra holds
                                    // the Arabic or English name of the free category kept during
                                    // parsing.
                                    if(language.equalsIgnoreCase("ar")){
                                        catnameselected=freeCategoryNameArabic;
                                    }
                                    else {
                                        catnameselected=freeCategoryNameEnglish;
                                    }
                                    System.out.println("fbgkjshfdg"+catnameselected);
                                    System.out.println("fbkdjsfbks"+freeCategoryId);
                                    Intent iv = new Intent(getContext(),CommonAllActivity.class);
                                    iv.putExtra("cat_id",freeCategoryId);
                                    iv.putExtra("cat_name",catnameselected);
                                    iv.putExtra("cat_image",freeCategoryImage);
                                    iv.putExtra("lockcheck","free");
                                    iv.putExtra("membership_activation",membership_activation);
                                    getContext().startActivity(iv);
                                }
                            });
                        }

                        // Must follow the parse of membership_activation, which settingnavigation
                        // reads, and must come before the adapter is built from modelList.
                        settingnavigation();
                        LinearLayoutManager drawerLayoutManager=new LinearLayoutManager(getActivity(), LinearLayoutManager.VERTICAL,false);
                        HomeActivity.rv_settinglist.setLayoutManager(drawerLayoutManager);
                        navigationAdapter = new NavigationAdapter((HomeActivity)getActivity(),modelList);
                        HomeActivity.rv_settinglist.setAdapter(navigationAdapter);
                        Picasso.with(getContext()).load(countryFlag).into(HomeActivity.toolbarcountryimage);
                        }

                        // Set on every successful response, including non-1 statuses, in which
                        // case the pager shows the lists as they already were.
                        ads_viewpager.setAdapter(new HomeadsAdapterr(getContext(),adImages,adurls));
                        adspagerindicator.setViewPager(ads_viewpager);
                        final float density = getResources().getDisplayMetrics().density;
                        // Five density-independent pixels turned into pixels; at density 2.0 the
                        // radius is 10 px.
                        adspagerindicator.setRadius(5 * density);
                        maxPage=adImages.size();
                        // Created on the main thread the callback runs on, so it lets the
                        // background Timer hand each slide step back to the thread that owns the
                        // views.
                        final Handler handler = new Handler();
                        // Advances the ad pager, wrapping to the first page after the last one
                        final Runnable slide = new Runnable() {
                            @Override
                            public void run() {
                                // With 3 ads, maxPage is 3: pages 0, 1 and 2 are shown in turn,
                                // then currentPage reaches 3, is reset to 0 and the cycle repeats.
                                if (currentPage == maxPage) {
                                    currentPage = 0;
                                }

                                ads_viewpager.setCurrentItem(currentPage++, true);
                            }

                        };
                        // Timer runs its task on its own background thread, first after 3000 ms
                        // and then every 3000 ms; only the post to the handler happens there.
                        timer = new Timer();
                        timer.schedule(new TimerTask() {

                            @Override
                            public void run() {
                                handler.post(slide);
                            }

                        }, 3000, 3000);

                        System.out.println("shgdjadsgfa"+categoryList);
                        LinearLayoutManager layoutManager=new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL,false);
                        rv_categories.setLayoutManager(layoutManager);

                        // The adapter receives the same categoryList instance the parse loop
                        // appended to.
                        homeAdapter = new HomeAdapter(getContext(),categoryList);
                         rv_categories.setAdapter(homeAdapter);
                        }
                    catch (JSONException e) {
                        // Logs and stops; views set earlier in the try block keep their state.
                        Log.e("error", e.getMessage());
                    }
                }

            }

            @Override
            public void onFailure(Call<JsonElement> call, Throwable t) {
                // Covers network errors and failed conversion of the body; the screen keeps its
                // current content.
                loading1.dismiss();
                Log.d("Error Call", ">>>>" + call.toString());
                Log.d("Error", ">>>>" + t.toString());
            }
        });
    }
    /**
     * On confirm, the checked option sets the resources locale, restarts HomeActivity, finishes
     * the current activity and then stores "en" or "ar" as the language; with neither option
     * checked the dialog is simply dismissed.
     */
    public void language_selection(){
        confirmButton= (Button) languageDialog.findViewById(R.id.b2);
        cancelButton=(Button)languageDialog.findViewById(R.id.b1);
        cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                languageDialog.dismiss();
            }
        });
        english= (RadioButton) languageDialog.findViewById(R.id.radio0);
        arabic= (RadioButton) languageDialog.findViewById(R.id.radio1);
        confirmButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if(english.isChecked()){
                    Resources resources = getContext().getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    android.content.res.Configuration conf = resources.getConfiguration();
                    conf.locale = new Locale("en");
                    resources.updateConfiguration(conf, dm);
                    Intent i =  new Intent(getContext(), HomeActivity.class);
                    startActivity(i);
                    getActivity().finish();
                    preferenceUtils.saveString(PreferenceUtils.LANGUAGE,"en");
                }
                else if(arabic.isChecked()){
                    Resources resources = getContext().getResources();
                    DisplayMetrics dm = resources.getDisplayMetrics();
                    android.content.res.Configuration conf = resources.getConfiguration();
                    conf.locale = new Locale("ar");
                    resources.updateConfiguration(conf, dm);
                    Intent i =  new Intent(getContext(), HomeActivity.class);
                    startActivity(i);
                    getActivity().finish();
                    preferenceUtils.saveString(PreferenceUtils.LANGUAGE,"ar");
                }
                languageDialog.dismiss();
            }
        });
    }

    /**
     * Rebuilds the drawer entries in display order from string resources, so labels follow the
     * current locale; members get 11 entries, and non-members get a twelfth, cod_request, after
     * the delivery service entry.
     */
    public void settingnavigation(){
        modelList = new ArrayList<>();
        NavigationMenuModel n1 = new NavigationMenuModel(R.mipmap.ic_settingfav, getResources().getString(R.string.FAVOURITEE));
        modelList.add(n1);
        NavigationMenuModel n2 = new NavigationMenuModel(R.mipmap.ic_settingnotification, getResources().getString(R.string.NOTIFICATION));
        modelList.add(n2);
        NavigationMenuModel n3= new NavigationMenuModel(R.mipmap.ic_settingprofile, getResources().getString(R.string.PROFILE));
        modelList.add(n3);

        NavigationMenuModel n9= new NavigationMenuModel(R.mipmap.ic_settingdelivery, getResources().getString(R.string.deliveryservice));
        modelList.add(n9);

        if(!membership_activation.equals("1")){
            NavigationMenuModel n10= new NavigationMenuModel(R.mipmap.ic_settingbuynow, getResources().getString(R.string.cod_request));
            modelList.add(n10);
        }

        NavigationMenuModel n4= new NavigationMenuModel(R.mipmap.ic_settinghelp, getResources().getString(R.string.HELP));
        modelList.add(n4);
        NavigationMenuModel n5= new NavigationMenuModel(R.mipmap.ic_settingshare, getResources().getString(R.string.SHARE));
        modelList.add(n5);
        NavigationMenuModel n6= new NavigationMenuModel(R.mipmap.ic_settingrateus, getResources().getString(R.string.RATEUS));
        modelList.add(n6);
        NavigationMenuModel n7= new NavigationMenuModel(R.mipmap.ic_settingterms, getResources().getString(R.string.TERMSOFUSE));
        modelList.add(n7);
        NavigationMenuModel n8= new NavigationMenuModel(R.mipmap.ic_settingprivacy, getResources().getString(R.string.PRIVACYPLOCY));
        modelList.add(n8);
        NavigationMenuModel n11= new NavigationMenuModel(R.mipmap.ic_settingchangelang, getResources().getString(R.string.change_language));
        modelList.add(n11);
        NavigationMenuModel n12= new NavigationMenuModel(R.mipmap.ic_settingsignout, getResources().getString(R.string.SIGNOUT));
        modelList.add(n12);
    }

	/**
	 * Requests logoutUrl in the background and keeps the result as text in logoutResponse, showing
	 * a new blocking progress dialog while it runs.
	 */
	private class logouttask extends AsyncTask<String, String, String> {
		@Override
		protected String doInBackground(String... args)
		{
			// json response request
			reponse_json = jsonparserget.makeHttpRequest(logoutUrl);
			logoutResponse = reponse_json.toString();
			System.out.println("logoutResponse: " + logoutResponse);
			return logoutResponse;
		}

		/**
		 * A plain helper, not an AsyncTask callback; it runs only because onPostExecute calls it
		 * on the main thread.
		 */
		protected void hideProgress(String result)
		{
			loading.dismiss();
		}

		@Override
		protected void onPreExecute()
		{
			super.onPreExecute();

			// Replaces the fragment's loading dialog with a new one, so hideProgress dismisses
			// this dialog and not the one built in onCreateView.
			loading = new ProgressDialog(getContext());
			loading.setMessage("Loading...");
			loading.setCancelable(false);
			loading.show();
		}

		@Override
		protected void onPostExecute(String result) {
			hideProgress(result);
		}
	}
}
