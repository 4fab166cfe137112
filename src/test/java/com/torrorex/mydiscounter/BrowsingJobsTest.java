/*
 * Robolectric tests for the home screen, its drawer, the favourites and notifications tabs, and
 * the category lists, run against the test server. Users 1 and 7 differ throughout: user 1 sees
 * unlocked categories and 11 settings entries, while user 7 sees locks, a free offers link and a
 * twelfth entry. Tests that change server state, such as favourites or outlet hours, undo it in
 * finally blocks so later tests see the usual data. Other tests track java.util.Timer threads to
 * prove the ad sliders end, and they hold AsyncTask's serial executor to prove screens survive
 * replies that arrive after the user has left.
 */
package com.torrorex.mydiscounter;

import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.support.design.widget.NavigationView;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.widget.TextView;

import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.torrorex.mydiscounter.Activities.COD_request;
import com.torrorex.mydiscounter.Activities.CartFiltersActivity;
import com.torrorex.mydiscounter.Activities.CommonAllActivity;
import com.torrorex.mydiscounter.Activities.CommonMapActivity;
import com.torrorex.mydiscounter.Activities.DetailsOffersActivity;
import com.torrorex.mydiscounter.Activities.HomeActivity;
import com.torrorex.mydiscounter.Activities.LoginActivity;
import com.torrorex.mydiscounter.Fragments.Favourites;
import com.torrorex.mydiscounter.Fragments.Help;
import com.torrorex.mydiscounter.Fragments.Home;
import com.torrorex.mydiscounter.Fragments.MainHome;
import com.torrorex.mydiscounter.Fragments.Notifications;
import com.torrorex.mydiscounter.Fragments.PlaceOrderDetails;
import com.torrorex.mydiscounter.Fragments.Profile;
import com.torrorex.mydiscounter.Fragments.privacypolicy;
import com.torrorex.mydiscounter.Fragments.termsofservice;
import com.torrorex.mydiscounter.Utilities.MainService;
import com.torrorex.mydiscounter.Utilities.PreferenceUtils;
import com.torrorex.mydiscounter.Utilities.jsonparserget;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.CountDownLatch;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

public class BrowsingJobsTest extends BrowsingTestBase {

    @Test
    public void homeShowsCategoriesAdsFlagAndCartCountAndOpensACategory() {
        // User 1 is a member, so the first category is unlocked and the free offers strip stays
        // hidden.
        HomeActivity home = openHome("1", null);
        RecyclerView grid = filled(home, R.id.rv_orderhistory);
        assertEquals(Arrays.asList("Restaurants", "Beauty", "Hotels"), texts(grid, R.id.grid_text));
        assertFalse(shown(row(grid, 0).findViewById(R.id.img_lock)));
        assertEquals(2, ((ViewPager) home.findViewById(R.id.viewpagermainhomeads)).getAdapter().getCount());
        assertFalse(shown(home.findViewById(R.id.ll_free)));
        // The cart badge is compared with the cart field of a direct home request for the same
        // country and user, so the expected count is not fixed in the test.
        JSONObject reply = jsonparserget.makeHttpRequest(MainService.url + "webservices/home?country=JO&user_id=1");
        assertEquals(reply.optString("cart"), HomeActivity.cartcount.getText().toString());
        // The toolbar flag image arrives asynchronously, so the test waits for a drawable.
        waitFor(() -> HomeActivity.toolbarcountryimage.getDrawable() != null);

        HomeActivity.cartimagelayout.performClick();
        assertEquals(CartFiltersActivity.class.getName(), nextStarted().getComponent().getClassName());
        // Tapping the second category passes its id, its name and its icon URL, built as the
        // service URL plus images/categories/2-icon.png for id 2, and lockcheck no for a member.
        row(grid, 1).performClick();
        Intent category = nextStarted();
        assertEquals(CommonAllActivity.class.getName(), category.getComponent().getClassName());
        assertEquals("2", category.getStringExtra("cat_id"));
        assertEquals("Beauty", category.getStringExtra("cat_name"));
        assertEquals(MainService.url + "images/categories/2-icon.png", category.getStringExtra("cat_image"));
        assertEquals("no", category.getStringExtra("lockcheck"));
    }

    @Test
    public void nonMemberHomeLocksCategoriesOffersTheFreeLinkAndCodRequests() {
        // User 7 is not a member, so the first category shows a lock and the free offers strip is
        // visible.
        HomeActivity home = openHome("7", null);
        RecyclerView grid = filled(home, R.id.rv_orderhistory);
        assertTrue(shown(row(grid, 0).findViewById(R.id.img_lock)));
        assertTrue(shown(home.findViewById(R.id.ll_free)));

        // The free link opens CommonAllActivity with both the category id and lockcheck set to
        // free, and membership_activation set to 0.
        home.findViewById(R.id.tv_free).performClick();
        Intent free = nextStarted();
        assertEquals(CommonAllActivity.class.getName(), free.getComponent().getClassName());
        assertEquals("free", free.getStringExtra("cat_id"));
        assertEquals("Free Offers", free.getStringExtra("cat_name"));
        assertEquals("free", free.getStringExtra("lockcheck"));
        assertEquals("0", free.getStringExtra("membership_activation"));

        // Non-members get 12 settings entries against 11 for members, and entry 4 starts
        // COD_request here, whereas for user 1 the same index shows the help page.
        assertEquals(12, HomeActivity.rv_settinglist.getAdapter().getItemCount());
        tapMenu(4);
        assertEquals(COD_request.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void drawerEntriesOpenTheirPages() {
        HomeActivity home = openHome("1", null);
        assertEquals(11, HomeActivity.rv_settinglist.getAdapter().getItemCount());
        // Entries 0 to 10 are tapped in order. Pages replace the home fragment, share and rate
        // start intents, entry 9 shows the language dialog and entry 10 returns to login.
        tapMenu(0);
        assertTrue(page(home) instanceof Favourites);
        // The favourites page hides the toolbar; pressing back returns to MainHome and shows the
        // toolbar again.
        assertFalse(shown(HomeActivity.toolbar));
        home.onBackPressed();
        assertTrue(page(home) instanceof MainHome);
        assertTrue(shown(HomeActivity.toolbar));
        // The home grid fills again after returning, and the test waits for it before tapping the
        // next entries.
        filled(home, R.id.rv_orderhistory);
        Class<?>[] pages = {Notifications.class, Profile.class, PlaceOrderDetails.class, Help.class};
        for (int i = 0; i < pages.length; i++) {
            tapMenu(i + 1);
            assertEquals(pages[i], page(home).getClass());
            // Each page's reply is awaited (its progress dialog gone) before the next entry replaces it.
            waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
        }
        tapMenu(5);
        Intent share = nextStarted();
        assertEquals(Intent.ACTION_CHOOSER, share.getAction());
        // The chooser wraps the actual send intent in EXTRA_INTENT, so the shared text is read
        // from that inner intent.
        Intent send = share.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertTrue(send.getStringExtra(Intent.EXTRA_TEXT).contains("MyDiscounter"));
        tapMenu(6);
        Intent rate = nextStarted();
        assertEquals(Intent.ACTION_VIEW, rate.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=com.torrorex.mydiscounter", rate.getDataString());
        tapMenu(7);
        assertTrue(page(home) instanceof termsofservice);
        tapMenu(8);
        assertTrue(page(home) instanceof privacypolicy);
        tapMenu(9);
        Dialog language = ShadowDialog.getLatestDialog();
        assertTrue(language.isShowing());
        // The language dialog must offer an English option, and it is dismissed before sign out is
        // tapped.
        assertTrue(language.findViewById(R.id.rbEnglish) != null);
        language.dismiss();
        tapMenu(10);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());
    }

    @Test
    public void drawerMenuAndLaunchPositionsOpenTheMatchingPage() {
        HomeActivity home = openHome("1", null);
        NavigationView nav = home.findViewById(R.id.nav_view);
        // The same destinations are reached through the navigation menu item ids, which go through
        // the menu's item handler rather than through the settings list.
        nav.getMenu().performIdentifierAction(R.id.nav_favourite, 0);
        assertTrue(page(home) instanceof Favourites);
        nav.getMenu().performIdentifierAction(R.id.nav_offers, 0);
        assertTrue(page(home) instanceof MainHome);
        assertTrue(page(home).getChildFragmentManager().findFragmentById(R.id.mainhomecontainer) instanceof Home);
        filled(home, R.id.rv_orderhistory);
        nav.getMenu().performIdentifierAction(R.id.nav_codservice, 0);
        assertEquals(COD_request.class.getName(), nextStarted().getComponent().getClassName());
        nav.getMenu().performIdentifierAction(R.id.nav_share, 0);
        assertEquals(Intent.ACTION_CHOOSER, nextStarted().getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_rateus, 0);
        assertEquals(Intent.ACTION_VIEW, nextStarted().getAction());
        nav.getMenu().performIdentifierAction(R.id.nav_language, 0);
        // The language item shows the dialog held in the static HomeActivity.languageDialog.
        assertTrue(HomeActivity.languageDialog.isShowing());
        HomeActivity.languageDialog.dismiss();
        nav.getMenu().performIdentifierAction(R.id.nav_signout, 0);
        assertEquals(LoginActivity.class.getName(), nextStarted().getComponent().getClassName());

        // Each launch position opens its page directly with the toolbar hidden: 9 gives
        // Notifications, 1122 Profile, 2211 Favourites and 1133 PlaceOrderDetails.
        int[] positions = {9, 1122, 2211, 1133};
        Class<?>[] pages = {Notifications.class, Profile.class, Favourites.class, PlaceOrderDetails.class};
        for (int i = 0; i < positions.length; i++) {
            HomeActivity opened = openHome("1", new Intent(app, HomeActivity.class).putExtra("position", positions[i]));
            assertEquals(pages[i], page(opened).getClass());
            assertFalse(shown(HomeActivity.toolbar));
        }
    }

    @Test
    public void favouritesTabListsTheUsersFavouritesAndOpensEachWithItsCategory() {
        // Two favourites are added for user 1 through the web service, each under a category. The
        // finally block removes them whatever the assertions do, so the server's favourites return
        // to their earlier state.
        String add = MainService.url + "webservices/add_favourite?user_id=1&outlet_id=";
        jsonparserget.makeHttpRequest(add + "2&category_id=1");
        jsonparserget.makeHttpRequest(add + "3&category_id=2");
        try {
            HomeActivity home = openHome("1", null);
            tapMenu(0);
            RecyclerView list = filled(home, R.id.recyclerfavourite);
            assertEquals(Arrays.asList("Falafel Corner", "Rose Spa"), texts(list, R.id.favitemnameff));
            assertEquals("Amman,Jordan", ((TextView) row(list, 0).findViewById(R.id.favitemlocationff)).getText().toString());

            // Opening a favourite passes position 45 and the outlet id. Starting details from that
            // intent sets the static categoryid to the favourite's category: 1 for outlet 2 and 2
            // for outlet 3.
            row(list, 0).performClick();
            Intent first = nextStarted();
            assertEquals(DetailsOffersActivity.class.getName(), first.getComponent().getClassName());
            assertEquals(45, first.getIntExtra("position", 0));
            assertEquals("2", first.getStringExtra("outlet_id"));
            DetailsOffersActivity details = start(DetailsOffersActivity.class, first);
            waitFor(() -> ((TextView) details.findViewById(R.id.itemname_details)).getText().toString().equals("Falafel Corner"));
            assertEquals("1", CommonAllActivity.categoryid);

            row(list, 1).performClick();
            Intent second = nextStarted();
            assertEquals("3", second.getStringExtra("outlet_id"));
            assertEquals(45, second.getIntExtra("position", 0));
            start(DetailsOffersActivity.class, second);
            assertEquals("2", CommonAllActivity.categoryid);
        } finally {
            String remove = MainService.url + "webservices/remove_favourite?user_id=1&outlet_id=";
            jsonparserget.makeHttpRequest(remove + "2");
            jsonparserget.makeHttpRequest(remove + "3");
        }
    }

    @Test
    public void notificationsTabListsTheCountrysNotificationsAndOpensTheOffer() {
        HomeActivity home = openHome("1", null);
        // Entry 1 is the notifications tab, which lists the notifications for the stored country.
        tapMenu(1);
        RecyclerView list = filled(home, R.id.recyclernotifications);
        assertEquals(Arrays.asList("Buy one pizza get one free", "30% off massage"), texts(list, R.id.notifyoffername));
        assertEquals("2024-06-02 10:00:00", ((TextView) row(list, 1).findViewById(R.id.notifyoffervaliddate)).getText().toString());

        // Opening a notification passes position 21 with the outlet, address and category ids of
        // its offer, and the details screen then loads that outlet.
        row(list, 1).performClick();
        Intent open = nextStarted();
        assertEquals(DetailsOffersActivity.class.getName(), open.getComponent().getClassName());
        assertEquals(21, open.getIntExtra("position", 0));
        assertEquals("3", open.getStringExtra("outlet_id"));
        assertEquals("31", open.getStringExtra("address_id"));
        assertEquals("2", open.getStringExtra("category_id"));
        DetailsOffersActivity details = start(DetailsOffersActivity.class, open);
        waitFor(() -> ((TextView) details.findViewById(R.id.itemname_details)).getText().toString().equals("Rose Spa"));
    }

    @Test
    public void emptyFavouritesAndNotificationsShowTheirMessages() {
        // User 7 has no favourites, so the favourites tab shows the nofavourites text.
        HomeActivity favourites = openHome("7", new Intent(app, HomeActivity.class).putExtra("position", 2211));
        waitFor(() -> shown(favourites.findViewById(R.id.textrecyclerfavourite)));
        assertEquals(app.getString(R.string.nofavourites), ((TextView) favourites.findViewById(R.id.textrecyclerfavourite)).getText().toString());

        // Switching the stored country to AE gives an empty notifications reply. The adapter is
        // still set, with no items, and the datanotavailable message shows.
        new PreferenceUtils(app).saveString(PreferenceUtils.USERCOUNTRY, "AE");
        HomeActivity notifications = start(HomeActivity.class, new Intent(app, HomeActivity.class).putExtra("position", 9));
        waitFor(() -> shown(notifications.findViewById(R.id.textrecyclernotifications)));
        assertEquals(app.getString(R.string.datanotavailable),
                ((TextView) notifications.findViewById(R.id.textrecyclernotifications)).getText().toString());
        assertEquals(0, ((RecyclerView) notifications.findViewById(R.id.recyclernotifications)).getAdapter().getItemCount());
    }

    @Test
    public void categoryScreenListsItsOutletsAndNewOnesAndMapsThem() {
        CommonAllActivity category = openCategory(openHome("1", null), 0);
        assertEquals("Restaurants", ((TextView) category.findViewById(R.id.title)).getText().toString());
        // All offers lists the outlets in one order and new offers in the reverse order. Each map
        // shows one marker per outlet, titled with its name and in the same order as its list.
        RecyclerView all = filled(category, R.id.recycleralloffers);
        assertEquals(Arrays.asList("Pizza House", "Falafel Corner"), texts(all, R.id.tv_merchant_name));
        assertEquals("0.07 km", ((TextView) row(all, 0).findViewById(R.id.favitemdistance)).getText().toString());
        assertEquals("12:01 AM-11:59 PM", ((TextView) row(all, 0).findViewById(R.id.tv_fromtotime)).getText().toString());
        assertFalse(shown(row(all, 0).findViewById(R.id.img_lock)));

        category.findViewById(R.id.alloffersfab).performClick();
        CommonMapActivity map = follow(CommonMapActivity.class);
        GoogleMap[] shownMap = new GoogleMap[1];
        ((SupportMapFragment) map.getSupportFragmentManager().findFragmentById(R.id.commonmap)).getMapAsync(m -> shownMap[0] = m);
        assertEquals(Arrays.asList("Pizza House@31.951,35.923", "Falafel Corner@31.953,35.935"), markers(shownMap));

        category.findViewById(R.id.btnnewoffers).performClick();
        RecyclerView fresh = filled(category, R.id.recyclernewoffers);
        assertEquals(Arrays.asList("Falafel Corner", "Pizza House"), texts(fresh, R.id.favitemname));
        category.findViewById(R.id.newoffersfab).performClick();
        CommonMapActivity newMap = follow(CommonMapActivity.class);
        GoogleMap[] newShown = new GoogleMap[1];
        ((SupportMapFragment) newMap.getSupportFragmentManager().findFragmentById(R.id.commonmap)).getMapAsync(m -> newShown[0] = m);
        assertEquals(Arrays.asList("Falafel Corner@31.953,35.935", "Pizza House@31.951,35.923"), markers(newShown));
    }

    @Test
    public void aRecycledOfferRowShowsItsOwnDeliveryLabelAndPremiumIcon() {
        HomeActivity home = openHome("1", null);
        RecyclerView restaurants = filled(openCategory(home, 0), R.id.recycleralloffers);
        List<String> names = texts(restaurants, R.id.tv_merchant_name);
        // One view holder is rebound first to another row and then to a row from another
        // category's adapter. Each bind must set the delivery, premium and name views anew rather
        // than keep the previous outlet's state.
        RecyclerView.ViewHolder holder = restaurants.findViewHolderForAdapterPosition(names.indexOf("Falafel Corner"));
        assertFalse(shown(holder.itemView.findViewById(R.id.tv_delivery)));
        restaurants.getAdapter().bindViewHolder(holder, names.indexOf("Pizza House"));
        assertTrue(shown(holder.itemView.findViewById(R.id.tv_delivery)));
        assertTrue(shown(holder.itemView.findViewById(R.id.img_delivery)));

        RecyclerView beauty = filled(openCategory(home, 1), R.id.recycleralloffers);
        // Binding a Beauty row into a holder made by the restaurants list must clear the item name
        // text and hide the premium icon.
        beauty.getAdapter().bindViewHolder(holder, 0);
        assertEquals("Rose Spa", ((TextView) holder.itemView.findViewById(R.id.tv_merchant_name)).getText().toString());
        assertEquals("", ((TextView) holder.itemView.findViewById(R.id.favitemname)).getText().toString());
        assertFalse(shown(holder.itemView.findViewById(R.id.img_premiumicon)));
    }

    @Test
    public void closedOutletsStayOffTheAllOffersListButNotOffTheNewOnes() {
        // Setting outlet 2's hours to 00:00 to 00:00 makes it closed, so all offers drops it while
        // new offers still lists it. The finally block restores 00:01 to 23:59, the hours the
        // other tests expect.
        server.setOutletHours("2", "00:00", "00:00");
        try {
            CommonAllActivity category = openCategory(openHome("1", null), 0);
            assertEquals(Arrays.asList("Pizza House"), texts(filled(category, R.id.recycleralloffers), R.id.tv_merchant_name));
            category.findViewById(R.id.btnnewoffers).performClick();
            assertEquals(Arrays.asList("Falafel Corner", "Pizza House"),
                    texts(filled(category, R.id.recyclernewoffers), R.id.favitemname));
        } finally {
            server.setOutletHours("2", "00:01", "23:59");
        }
    }

    /** The live java.util.Timer threads. */
    private static Set<Thread> timers() {
        // Thread objects rather than a count are collected, so set differences can tell which
        // timers a given step started.
        Set<Thread> out = new HashSet<>();
        for (Thread t : Thread.getAllStackTraces().keySet()) {
            if (t.getName().startsWith("Timer-")) {
                out.add(t);
            }
        }
        return out;
    }

    @Test
    public void leavingAPageEndsItsAdSlideTimers() {
        // before holds the timers already running. homeAndAll then keeps only those started by the
        // home screen and the all offers list, and fresh keeps only those the new offers tab
        // added.
        Set<Thread> before = timers();
        HomeActivity home = openHome("1", null);
        CommonAllActivity category = openCategory(home, 0);
        filled(category, R.id.recycleralloffers);
        Set<Thread> homeAndAll = timers();
        homeAndAll.removeAll(before);
        category.findViewById(R.id.btnnewoffers).performClick();
        filled(category, R.id.recyclernewoffers);
        Set<Thread> fresh = timers();
        fresh.removeAll(before);
        fresh.removeAll(homeAndAll);
        // Leaving the home page through the drawer and switching the category back to all offers
        // must end all five recorded timers. The test then polls isAlive until every one of them
        // has stopped.
        tapMenu(0);
        category.findViewById(R.id.btnalloffers).performClick();
        assertEquals(5, homeAndAll.size() + fresh.size());
        homeAndAll.addAll(fresh);
        waitFor(() -> homeAndAll.stream().noneMatch(Thread::isAlive));
    }

    @Test
    public void pagesLeftBeforeTheirReplyCameDoNotFailTheScreen() {
        HomeActivity home = openHome("1", null);
        // A task that blocks on the latch occupies AsyncTask's serial executor. Any AsyncTask sent
        // to that executor afterwards queues behind it, so its reply arrives only after its page
        // has been left.
        CountDownLatch hold = new CountDownLatch(1);
        AsyncTask.SERIAL_EXECUTOR.execute(() -> {
            try {
                hold.await();
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        });
        CommonAllActivity category = openCategory(home, 0);
        category.findViewById(R.id.btnnewoffers).performClick();
        // Each tab and drawer page is shown and then replaced while its request is still queued.
        page(home);
        category.findViewById(R.id.btnalloffers).performClick();
        for (int i = 1; i <= 4; i++) {
            tapMenu(i);
            page(home);
        }
        // Releasing the latch lets the queued requests finish against pages already replaced. The
        // all offers list must still fill, and the last progress dialog must close.
        hold.countDown();
        assertEquals(Arrays.asList("Pizza House", "Falafel Corner"), texts(filled(category, R.id.recycleralloffers), R.id.tv_merchant_name));
        waitFor(() -> !ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void nonMembersSeeLocksInCategoriesButNotInTheFreeOne() {
        // For a non-member every outlet in a normal category is locked, while the free category
        // reached through the free link lists only its one free outlet and shows no lock.
        HomeActivity home = openHome("7", null);
        CommonAllActivity locked = openCategory(home, 0);
        RecyclerView list = filled(locked, R.id.recycleralloffers);
        assertEquals(2, list.getAdapter().getItemCount());
        assertTrue(shown(row(list, 0).findViewById(R.id.img_lock)));

        home.findViewById(R.id.tv_free).performClick();
        CommonAllActivity free = follow(CommonAllActivity.class);
        RecyclerView freeList = filled(free, R.id.recycleralloffers);
        assertEquals(Arrays.asList("Pizza House"), texts(freeList, R.id.tv_merchant_name));
        assertFalse(shown(row(freeList, 0).findViewById(R.id.img_lock)));
    }
}
