// Stand-in for the app's backend server: the webservices replies.
package backend;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.time.LocalDate;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.Period;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import java.util.stream.StreamSupport;

/**
 * The replies of the backend stand-in, computed from the in-memory data and the request.
 */
class Services {
    private static final String END = "2099-12-31";
    private final BackendServer server;
    private final JsonObject db;
    private final Map<String, byte[]> images = new HashMap<>();
    private final Random random = new Random(42);
    private int nextId = 5000;
    private Map<String, List<String>> p;
    private Map<String, byte[]> files;

    Services(BackendServer server) {
        this.server = server;
        db = JsonParser.parseReader(new InputStreamReader(BackendServer.class.getResourceAsStream("seed.json"),
                StandardCharsets.UTF_8)).getAsJsonObject();
        for (String list : new String[]{"favourites", "redemptions", "shares", "reviews", "orders", "cods", "addresses", "mails"}) {
            db.add(list, new JsonArray());
        }
    }

    JsonObject call(String name, Map<String, List<String>> params, Map<String, byte[]> uploads) {
        p = params;
        files = uploads;
        switch (name) {
            case "login": return login();
            case "user_imei_change_login": return imeiChange();
            case "check_user_active_list": return activeList();
            case "logout_time": return logout();
            case "registration": return registration(new JsonObject(), true);
            case "registration_data": return s(user(q("user_id")), "invite_password").isEmpty() ? msg(0, "Unknown user") : registration(user(q("user_id")), false);
            case "forgot_password": return userByEmail(q("email")) == null ? msg(0, "No account with this e-mail")
                    : msg(1, "A password reset mail has been sent to " + q("email"));
            case "change_user_pin": return changePin();
            case "home": return home();
            case "basic": return basic();
            case "basic_needs": return basicNeeds();
            case "service_details": return o("status", 1, "regions", regions(), "nationalities", nationalities());
            case "regionwise_country_details": return regionCountries();
            case "countrywise_region_details": return countryRegion();
            case "country_dialing_code": return dialingCode();
            case "categorywise_outlet": return categoryOutlets();
            case "categorywise_new_outlet": return newOutlets();
            case "sort_outlets": return sortOutlets();
            case "filter_results": return filterResults();
            case "search_outlets": return searchOutlets();
            case "filters": return filters();
            case "add_favourite": return addFavourite();
            case "remove_favourite": return removeFavourite();
            case "favourite_outlets": return favouriteOutlets();
            case "outlet_offers": return outletOffers();
            case "outlet_addresses": return addresses(outlet(q("outlet_id")));
            case "offer_addresses": return addresses(offerOutlet(q("offer_id")));
            case "share_offer": return shareOffer();
            case "offer_details": return offerDetails();
            case "offer_redeem": return offerRedeem();
            case "offer_authentication": return offerAuthentication();
            case "order_authentication": return orderAuthentication();
            case "user_savings": return savings();
            case "add_review": return addReview();
            case "outlet_reviews": return outletReviews();
            case "notification_list": return notifications();
            case "cart_offers": return cartOffers(null);
            case "search_cart_offers": return cartOffers(q("search_content").trim().toLowerCase(Locale.ROOT));
            case "location_based_notification": return locationNotifications();
            case "profile_details": return profileDetails();
            case "profile_image": return profileImage();
            case "user_settings_data": return settingsData();
            case "user_settings": return saveSettings();
            case "update_user_members": return updateMembers();
            case "add_user_members": return addMembers();
            case "edit_user_member": return editMember();
            case "membership_plans": return plans();
            case "promocode": return payWithCode(q("code"), "promocode");
            case "mydiscount_card_payment": return payWithCode(q("license_code"), "license");
            case "mydiscount_card_payment_ac": return payBooking();
            case "cod_request": return codRequest();
            case "cod_admin_emailrequest": return codMail();
            case "cod_request_list": return codList();
            case "delete_cod_request": return deleteCod();
            case "pickup_time": return pickupTime();
            case "delivery_service_items_list": return deliveryItems();
            case "user_delivery_address": return o("status", 1, "data", arr(all("addresses").filter(a -> s(a, "user_id").equals(q("user_id")))));
            case "user_delivery_address_save": return saveDeliveryAddress();
            case "address_delete": return remove("addresses", find("addresses", "id", q("id")), "Address deleted");
            case "save_delivery_order": return saveOrder();
            case "delivery_place_order": return placeOrder();
            case "check_delivery_order": return checkOrder();
            case "delivery_service_list": return orderList();
            default: return null;
        }
    }

    // ---- helpers

    private String q(String key) {
        List<String> v = p.get(key);
        return v == null || v.isEmpty() ? "" : v.get(0);
    }

    static String s(JsonObject o, String key) {
        JsonElement e = o == null ? null : o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString();
    }

    private static String sd(JsonObject o, String key, String def) {
        String v = s(o, key);
        return v.isEmpty() ? def : v;
    }

    private static String ar(JsonObject o, String key) {
        return sd(o, key + "_ar", s(o, key + "_en"));
    }

    static JsonObject o(Object... kv) {
        JsonObject r = new JsonObject();
        for (int i = 0; i < kv.length; i += 2) {
            Object v = kv[i + 1];
            if (v instanceof JsonElement) {
                r.add((String) kv[i], (JsonElement) v);
            } else if (v instanceof Number) {
                r.addProperty((String) kv[i], (Number) v);
            } else {
                r.addProperty((String) kv[i], v == null ? "" : v.toString());
            }
        }
        return r;
    }

    static JsonObject msg(int status, String message) {
        return o("status", status, "message", message);
    }

    private static JsonArray arr(Stream<JsonObject> items) {
        JsonArray a = new JsonArray();
        items.forEach(a::add);
        return a;
    }

    private Stream<JsonObject> all(String list) {
        return list(db, list);
    }

    private static Stream<JsonObject> list(JsonObject o, String key) {
        return o == null || !o.has(key) ? Stream.empty()
                : StreamSupport.stream(o.getAsJsonArray(key).spliterator(), false).map(JsonElement::getAsJsonObject);
    }

    private static JsonObject first(Stream<JsonObject> items) {
        return items.findFirst().orElse(null);
    }

    private JsonObject find(String list, String key, String value) {
        return first(all(list).filter(x -> s(x, key).equals(value)));
    }

    private JsonObject remove(String list, JsonObject item, String done) {
        return item != null && db.getAsJsonArray(list).remove(item) ? msg(1, done) : msg(0, "Not found");
    }

    private String img(String name) {
        return server.baseUrl() + "images/" + name;
    }

    private String newId() {
        return String.valueOf(nextId++);
    }

    private static String now() {
        return LocalDateTime.now().format(DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm:ss"));
    }

    private static String today() {
        return LocalDate.now().toString();
    }

    private static double num(String v) {
        try {
            return Double.parseDouble(v.trim());
        } catch (RuntimeException e) {
            return 0;
        }
    }

    private static String km(double d) {
        return String.format(Locale.US, "%.2f", d);
    }

    private double distanceTo(JsonObject address) {
        double lat1 = Math.toRadians(num(q("latitude")));
        double lat2 = Math.toRadians(num(s(address, "latitude")));
        double dLon = Math.toRadians(num(s(address, "longitude")) - num(q("longitude")));
        double a = Math.pow(Math.sin((lat2 - lat1) / 2), 2) + Math.cos(lat1) * Math.cos(lat2) * Math.pow(Math.sin(dLon / 2), 2);
        return 6371 * 2 * Math.atan2(Math.sqrt(a), Math.sqrt(1 - a));
    }

    // ---- data lookups

    private JsonObject user(String id) {
        return find("users", "id", id);
    }

    private JsonObject userByEmail(String email) {
        return first(all("users").filter(u -> !email.isBlank() && s(u, "email").equalsIgnoreCase(email.trim())));
    }

    private JsonObject country(String codeOrName) {
        String v = codeOrName.trim();
        return first(all("countries").filter(c -> s(c, "code").equalsIgnoreCase(v) || s(c, "name").equalsIgnoreCase(v)));
    }

    private JsonObject countryOr(String codeOrName) {
        JsonObject c = country(codeOrName);
        return c != null ? c : first(all("countries"));
    }

    private String flag(JsonObject c) {
        return img("flags/" + sd(c, "code", "none") + ".png");
    }

    private JsonObject outlet(String id) {
        return find("outlets", "id", id);
    }

    private JsonObject offerOutlet(String offerId) {
        return first(all("outlets").filter(ot -> list(ot, "offers").anyMatch(f -> s(f, "id").equals(offerId))));
    }

    private JsonObject offer(String id) {
        return first(list(offerOutlet(id), "offers").filter(f -> s(f, "id").equals(id)));
    }

    private static JsonObject address(JsonObject ot, String id) {
        JsonObject a = first(list(ot, "addresses").filter(x -> s(x, "id").equals(id)));
        return a != null ? a : first(list(ot, "addresses"));
    }

    private JsonObject nearest(JsonObject ot) {
        return list(ot, "addresses").min(Comparator.comparingDouble(this::distanceTo)).get();
    }

    private JsonObject plan(String id) {
        return find("plans", "id", id);
    }

    private JsonObject pkg(JsonObject u) {
        JsonObject parent = user(s(u, "parent_user_id"));
        JsonElement e = parent != null ? parent.get("package") : u == null ? null : u.get("package");
        return e == null ? null : e.getAsJsonObject();
    }

    private boolean active(JsonObject u) {
        JsonObject pk = pkg(u);
        return pk != null && s(pk, "membership_activation").equals("1") && s(pk, "expiry_date").compareTo(today()) >= 0;
    }

    private JsonObject used(String userId, String offerId) {
        return first(Stream.concat(all("redemptions"), all("shares"))
                .filter(r -> s(r, "user_id").equals(userId) && s(r, "offer_id").equals(offerId)));
    }

    private String unit(String countryCode) {
        return sd(country(countryCode), "currency", "JOD");
    }

    private String userImage(JsonObject u) {
        return sd(u, "image", server.baseUrl() + "assets/uploads/users/person-dummy.jpg");
    }

    private String pin(String seed) {
        return String.format("%04d", Math.abs((seed + nextId).hashCode()) % 10000);
    }

    // ---- users

    private JsonObject loginData(JsonObject u, boolean full) {
        JsonObject d = o("user_id", s(u, "id"), "firstname", s(u, "firstname"), "lastname", s(u, "lastname"),
                "username", s(u, "email"), "email", s(u, "email"), "mobile", s(u, "mobile"),
                "auth_level", s(u, "parent_user_id").isEmpty() ? "1" : "2", "country", s(u, "country"),
                "region", s(u, "region"), "imei", s(u, "imei"), "status", "1");
        if (full) {
            d.addProperty("image", userImage(u));
            d.addProperty("country_code", s(u, "country_code"));
        }
        return d;
    }

    private JsonObject login() {
        JsonObject u = userByEmail(q("username"));
        if (u != null && !s(u, "invite_password").isEmpty() && s(u, "invite_password").equals(q("password"))) {
            return o("status", 3, "message", "Please complete your account", "membership_type", "0",
                    "data", loginData(u, false), "data_required", 1, "goto", "register");
        }
        if (u == null || s(u, "password").isEmpty() || !s(u, "password").equals(q("password"))) {
            return o("status", 0, "message", "Invalid e-mail or password", "membership_type", "0");
        }
        JsonObject pk = pkg(u);
        String type = pk == null ? "0" : s(pk, "membership_id");
        String go = active(u) ? "home" : "membership";
        if (s(u, "imei").isEmpty()) {
            u.addProperty("imei", q("imei"));
        } else if (!s(u, "imei").equals(q("imei"))) {
            u.addProperty("reset_key", String.format("%06d", random.nextInt(1000000)));
            return o("status", 5, "message", "A verification code has been sent to your e-mail", "membership_type", type,
                    "data", loginData(u, false), "data_required", 0, "goto", go);
        }
        u.addProperty("login_token", q("login_token"));
        JsonObject r = o("status", 1, "message", "Login successful", "membership_type", type,
                "data", loginData(u, true), "data_required", 0, "goto", go);
        if (pk != null) {
            r.add("profile_status", o("expiry_date", s(pk, "expiry_date")));
        }
        return r;
    }

    /** The first password an invited sub-user gets with the invitation. */
    String invitePasswordFor(String email) {
        return s(userByEmail(email), "invite_password");
    }

    String resetKeyFor(String email) {
        return s(userByEmail(email), "reset_key");
    }

    String loginTokenOf(String email) {
        return s(userByEmail(email), "login_token");
    }

    private JsonObject imeiChange() {
        JsonObject u = userByEmail(q("username"));
        if (u == null || s(u, "reset_key").isEmpty() || !s(u, "reset_key").equals(q("reset_key").trim())) {
            return msg(0, "Invalid verification code");
        }
        u.remove("reset_key");
        u.addProperty("imei", q("imei"));
        JsonObject r = msg(1, "Device verified");
        r.add("data", loginData(u, true));
        return r;
    }

    private JsonObject activeList() {
        JsonObject u = user(q("user_id"));
        return o("status", u != null && s(u, "imei").equals(q("imei")) ? "success" : "failed");
    }

    private JsonObject logout() {
        JsonObject u = user(q("user_id"));
        if (u == null) {
            return msg(0, "Unknown user");
        }
        u.addProperty("logout_time", now());
        return msg(1, "Logged out");
    }

    private static String dob(String v) {
        String[] d = v.trim().split("-");
        try {
            int first = Integer.parseInt(d[0]);
            int last = Integer.parseInt(d[2]);
            return LocalDate.of(d[0].length() == 4 ? first : last, Integer.parseInt(d[1]), d[0].length() == 4 ? last : first).toString();
        } catch (RuntimeException e) {
            return v;
        }
    }

    private JsonObject registration(JsonObject u, boolean isNew) {
        String email = isNew ? q("email").trim() : s(u, "email");
        if (email.isEmpty() || q("firstname").trim().isEmpty() || q("password").length() < 5) {
            return msg(0, "Please fill all the required fields");
        }
        if (isNew && userByEmail(email) != null) {
            return msg(0, "This e-mail is already registered");
        }
        JsonObject c = country(q("country"));
        for (String k : new String[]{"firstname", "lastname", "mobile", "gender", "password", "region", "country",
                "nationality", "imei", "login_token", "how_heard", "device_type"}) {
            u.addProperty(k, q(k).trim());
        }
        u.addProperty("dob", dob(q("dob")));
        u.addProperty("dialing_code", q("dialing_code").equals("null") ? s(c, "dialing_code") : q("dialing_code"));
        u.addProperty("country_code", s(c, "code"));
        u.remove("invite_password");
        if (isNew) {
            u.addProperty("id", newId());
            u.addProperty("email", email);
            db.getAsJsonArray("users").add(u);
        }
        return msg(1, "Registration successful, please sign in");
    }

    private JsonObject changePin() {
        JsonObject u = user(q("user_id"));
        if (u == null || !s(u, "password").equals(q("password"))) {
            return msg(0, "Wrong password");
        }
        if (!s(u, "user_pin").equals(q("old_user_pin"))) {
            return msg(0, "Wrong old PIN");
        }
        if (!q("new_user_pin").matches("\\d{4}")) {
            return msg(0, "The new PIN must have 4 digits");
        }
        u.addProperty("user_pin", q("new_user_pin"));
        u.addProperty("pin_changed", true);
        return msg(1, "PIN changed successfully");
    }

    // ---- countries and static content

    private static String page(String title, JsonObject c) {
        return "<html><body><h2>" + title + "</h2><p>" + title + " of MyDiscounter for " + s(c, "name") + ".</p></body></html>";
    }

    private JsonObject basic() {
        JsonObject c = countryOr("");
        return o("status", 1, "message", "", "data", o("login_image", img("login.png"), "registration_image", img("registration.png")),
                "app_static_content", o("license_agreement", page("Licence agreement", c), "terms_of_use", page("Terms of use", c)));
    }

    private JsonObject basicNeeds() {
        JsonObject c = countryOr(q("country_code"));
        return o("status", 1, "app_static_content", o("help", page("Help", c), "privacy_policy", page("Privacy policy", c),
                "terms_of_use", page("Terms of use", c)));
    }

    private JsonArray regions() {
        return arr(all("countries").map(c -> s(c, "region")).distinct().map(g -> o("continent", g)));
    }

    private JsonArray nationalities() {
        return arr(all("countries").map(c -> o("nationality", s(c, "nationality"))));
    }

    private JsonArray countriesIn(String region) {
        return arr(all("countries").filter(c -> s(c, "region").equalsIgnoreCase(region.trim()))
                .map(c -> o("country", s(c, "name"), "image", flag(c), "dialing_code", s(c, "dialing_code"))));
    }

    private JsonObject regionCountries() {
        JsonArray r = countriesIn(q("region"));
        return o("status", r.size() == 0 ? 0 : 1, "countries", r);
    }

    private JsonObject countryRegion() {
        JsonObject c = country(q("country_code"));
        return o("status", c == null ? "0" : "1", "country", s(c, "name"), "region", s(c, "region"), "country_code", s(c, "code"),
                "continent_code", s(c, "continent_code"), "dialing_code", s(c, "dialing_code"), "image", flag(c),
                "regions", regions(), "countries", countriesIn(s(c, "region")), "nationalities", nationalities());
    }

    private JsonObject dialingCode() {
        JsonObject c = country(q("country"));
        return o("status", c == null ? 0 : 1, "dialing_code", s(c, "dialing_code"), "image", flag(c));
    }

    // ---- home and outlets

    private JsonArray ads(String countryCode, String position) {
        return arr(all("ads").filter(a -> s(a, "country_code").equals(countryCode) && (position == null || s(a, "position").equals(position)))
                .map(a -> o("id", s(a, "id"), "country_code", countryCode, "name", s(a, "name"), "ad_image_app", img("ads/" + s(a, "id") + ".png"),
                        "ad_image_web", img("ads/" + s(a, "id") + "-web.png"), "ad_url", s(a, "url").isEmpty() ? "" : server.baseUrl() + s(a, "url"), "language", "en", "status", "1",
                        "ad_position", s(a, "position"))));
    }

    /** The page an ad's link opens, or null. */
    String adPage(String id) {
        JsonObject a = find("ads", "id", id);
        return a == null || s(a, "url").isEmpty() ? null : "<html><body><h1>" + s(a, "name") + "</h1></body></html>";
    }

    private JsonObject home() {
        JsonObject c = countryOr(q("country"));
        JsonObject u = user(q("user_id"));
        JsonObject pk = pkg(u);
        JsonArray cats = arr(all("categories").map(k -> o("id", s(k, "id"), "category_en", s(k, "category_en"), "category_ar", ar(k, "category"),
                "category_image", img("categories/" + s(k, "id") + ".png"), "icon_class", s(k, "icon_class"),
                "icon_image", img("categories/" + s(k, "id") + "-icon.png"), "status", "1")));
        return o("status", 1, "membership_activation", active(u) ? "1" : "0", "expiry_date", s(pk, "expiry_date"),
                "country", s(c, "name"), "data", cats, "ads", ads(s(c, "code"), null),
                "cart", String.valueOf(cartRows(u, s(c, "code"), null).size()),
                "profile_status", pk != null && !s(u, "pin_changed").equals("true") ? 1 : 0,
                "profile_user_pin", s(u, "user_pin"), "home_image", img("home.png"), "user_status", u == null ? 0 : 1,
                "country_flag", flag(c));
    }

    private List<JsonObject> outletsOf(String categoryId, String countryParam) {
        JsonObject c = country(countryParam);
        return all("outlets").filter(ot -> categoryId.isEmpty()
                || (categoryId.equals("free") ? s(ot, "free").equals("1") : s(ot, "category_id").equals(categoryId)))
                .filter(ot -> c == null || s(ot, "country_code").equals(s(c, "code"))).collect(Collectors.toList());
    }

    private double rating(JsonObject ot) {
        return all("reviews").filter(r -> s(r, "outlet_id").equals(s(ot, "id"))).mapToDouble(r -> num(s(r, "rating")))
                .average().orElse(num(s(ot, "rating")));
    }

    private int popularity(JsonObject ot) {
        return ot.get("popular").getAsInt() + (int) all("redemptions").filter(r -> s(r, "outlet_id").equals(s(ot, "id"))).count();
    }

    private static String hours(String time) {
        return LocalDate.now().format(DateTimeFormatter.ofPattern("dd-MM-yy")) + " "
                + LocalTime.parse(time).format(DateTimeFormatter.ofPattern("hh:mm a", Locale.ENGLISH));
    }

    void setOutletHours(String outletId, String open, String close) {
        outlet(outletId).addProperty("open", open);
        outlet(outletId).addProperty("close", close);
    }

    private JsonObject outletData(JsonObject ot) {
        JsonObject a = address(ot, "");
        JsonObject c = countryOr(s(ot, "country_code"));
        String kind = s(find("categories", "id", s(ot, "category_id")), "category_en");
        String desc = sd(ot, "description_en", s(ot, "name_en") + ", " + s(a, "area") + ", " + s(a, "district"));
        String standard = s(ot, "premium").equals("1") ? "Premium" : "Standard";
        return o("id", s(ot, "id"), "outlet_id", s(ot, "id"), "category_id", s(ot, "category_id"),
                "name_en", s(ot, "name_en"), "name_ar", ar(ot, "name"), "description_en", desc, "description_ar", desc,
                "email", s(ot, "email"), "website", s(ot, "website"), "mobile", s(ot, "mobile"), "youtube_video_link", s(ot, "video"),
                "image", img("outlets/" + s(ot, "id") + ".png"), "image_thumb", img("outlets/" + s(ot, "id") + "-thumb.png"),
                "main_type_en", kind, "main_type_ar", kind, "service_type_en", kind, "service_type_ar", kind,
                "standard_en", standard, "standard_ar", standard,
                "location_en", s(a, "location"), "location_ar", s(a, "location"), "area_en", s(a, "area"), "area_ar", s(a, "area"),
                "district_en", s(a, "district"), "district_ar", s(a, "district"), "state_ar", s(a, "state"),
                "country_en", s(c, "name"), "country_ar", s(c, "name"),
                "latitude", a.get("latitude").getAsDouble(), "longitude", a.get("longitude").getAsDouble(),
                "reg_pin", s(ot, "reg_pin"), "rating", String.format(Locale.US, "%.1f", rating(ot)),
                "address_no", String.valueOf(list(ot, "addresses").count()),
                "cuisine_type_en", s(ot, "cuisine_type_en"), "cuisine_type_ar", ar(ot, "cuisine_type"),
                "premium", s(ot, "premium"), "delivery_en", s(ot, "delivery_en"), "delivery_ar", ar(ot, "delivery"));
    }

    private JsonObject listItem(JsonObject ot) {
        JsonObject d = outletData(ot);
        d.addProperty("distance", km(distanceTo(nearest(ot))));
        d.add("image_list", arr(Stream.of(o("image", "outlets/" + s(ot, "id") + ".png"))));
        d.addProperty("background_image", "outlets/" + s(ot, "id") + "-bg.png");
        d.add("operting_hours", o("from", hours(s(ot, "open")), "to", hours(s(ot, "close"))));
        d.addProperty("offers_available", list(ot, "offers").count() == 0 ? "0" : "1");
        return d;
    }

    private JsonObject outletList(List<JsonObject> outlets, String baseKey) {
        return o("status", 1, "membership_activation", active(user(q("user_id"))) ? "1" : "0", "country", s(countryOr(q("country")), "name"),
                baseKey, img(""), "data", arr(outlets.stream().map(this::listItem)));
    }

    private JsonObject categoryOutlets() {
        JsonObject r = outletList(outletsOf(q("category_id"), q("country")), "BASEPATH");
        r.add("ads1", ads(s(countryOr(q("country")), "code"), "1"));
        r.add("ads2", ads(s(countryOr(q("country")), "code"), "2"));
        return r;
    }

    private JsonObject newOutlets() {
        List<JsonObject> outlets = outletsOf(q("category_id"), q("country"));
        outlets.sort(Comparator.comparing((JsonObject ot) -> Integer.parseInt(s(ot, "id"))).reversed());
        JsonObject r = categoryOutlets();
        r.add("data", arr(outlets.stream().map(this::listItem)));
        return r;
    }

    private Comparator<JsonObject> byDistance() {
        return Comparator.comparingDouble(ot -> distanceTo(nearest(ot)));
    }

    private JsonObject sortOutlets() {
        List<JsonObject> outlets = outletsOf(q("category_id"), q("country"));
        Comparator<JsonObject> cmp = q("sort_type").equals("rating") ? Comparator.comparingDouble(this::rating)
                : q("sort_type").equals("popular") ? Comparator.comparingInt(this::popularity) : byDistance();
        outlets.sort(q("order").equalsIgnoreCase("desc") ? cmp.reversed() : cmp);
        return outletList(outlets, "base_path");
    }

    private JsonObject filterResults() {
        List<String> ids = List.of(q("filter_ids").split(","));
        List<JsonObject> outlets = outletsOf(q("category_id"), q("country"));
        outlets.removeIf(ot -> StreamSupport.stream(ot.getAsJsonArray("filters").spliterator(), false).noneMatch(f -> ids.contains(f.getAsString())));
        outlets.sort(q("order").equalsIgnoreCase("desc") ? byDistance().reversed() : byDistance());
        return outletList(outlets, "base_path");
    }

    private JsonObject searchOutlets() {
        String text = q("search_content").trim().toLowerCase(Locale.ROOT);
        List<JsonObject> outlets = outletsOf(q("category_id"), q("country"));
        outlets.removeIf(ot -> !(s(ot, "name_en") + "\n" + ar(ot, "name")).toLowerCase(Locale.ROOT).contains(text));
        outlets.sort(byDistance());
        return outletList(outlets, "base_path");
    }

    private JsonObject filters() {
        return o("status", 1, "filters", arr(all("filters").filter(f -> s(f, "category_id").equals(q("category_id")))
                .map(f -> o("id", s(f, "id"), "category_id", s(f, "category_id"), "sub_category_en", s(f, "sub_category_en"),
                        "sub_category_ar", ar(f, "sub_category"), "status", "1"))));
    }

    private JsonObject favourite(String userId, String outletId) {
        return first(all("favourites").filter(f -> s(f, "user_id").equals(userId) && s(f, "outlet_id").equals(outletId)));
    }

    private JsonObject addFavourite() {
        JsonObject ot = outlet(q("outlet_id"));
        if (user(q("user_id")) == null || ot == null) {
            return msg(0, "Unknown user or outlet");
        }
        if (favourite(q("user_id"), q("outlet_id")) != null) {
            return msg(0, "Already in your favourites");
        }
        db.getAsJsonArray("favourites").add(o("user_id", q("user_id"), "outlet_id", q("outlet_id"),
                "category_id", q("category_id").isEmpty() ? s(ot, "category_id") : q("category_id")));
        return msg(1, "Added to favourites");
    }

    private JsonObject removeFavourite() {
        return remove("favourites", favourite(q("user_id"), q("outlet_id")), "Removed from favourites");
    }

    private JsonObject favouriteOutlets() {
        List<JsonObject> mine = outletsOf("", q("country"));
        return o("status", 1, "country", s(countryOr(q("country")), "name"), "data", arr(all("favourites")
                .filter(f -> s(f, "user_id").equals(q("user_id")) && mine.contains(outlet(s(f, "outlet_id")))).map(f -> {
                    JsonObject d = listItem(outlet(s(f, "outlet_id")));
                    d.addProperty("category_id", s(f, "category_id"));
                    return d;
                })));
    }

    // ---- offers

    private JsonObject offerRow(JsonObject ot, JsonObject f, String addressId, JsonObject u) {
        JsonObject use = used(s(u, "id"), s(f, "id"));
        return o("id", s(f, "id"), "offer_id", s(f, "id"), "outlet_address_id", addressId, "status", "1",
                "outlet_id", s(ot, "id"), "category_id", s(ot, "category_id"),
                "description_en", s(f, "description_en"), "description_ar", ar(f, "description"),
                "image", img("offers/" + s(f, "id") + ".png"), "type", s(f, "type"), "created_at", sd(f, "created_at", "2024-01-01 00:00:00"),
                "nature", use == null ? "enable" : "disable", "Shared", use != null && use.has("to_email") ? "1" : "0",
                "uf_name", use == null ? "" : s(u, "firstname"), "ul_name", use == null ? "" : s(u, "lastname"),
                "redeem_date", s(use, "redeem_date"), "valid_to", sd(f, "end_date", END), "price", s(f, "price"),
                "special_offer", s(f, "special_offer"), "start_date", sd(f, "start_date", "2024-01-01"), "end_date", sd(f, "end_date", END));
    }

    private JsonObject outletOffers() {
        JsonObject ot = outlet(q("outlet_id"));
        if (ot == null) {
            return msg(0, "Outlet not found");
        }
        JsonObject u = user(q("user_id"));
        JsonObject a = address(ot, q("address_id"));
        JsonArray offers = arr(list(ot, "offers").map(f -> offerRow(ot, f, s(a, "id"), u)));
        JsonArray valid = new JsonArray();
        offers.forEach(f -> {
            if (s(f.getAsJsonObject(), "nature").equals("enable")) {
                valid.add(s(f.getAsJsonObject(), "offer_id"));
            }
        });
        String oid = s(ot, "id");
        return o("status", 1, "offers_data", offers, "image_path", img(""),
                "shaed_offers_list", arr(all("shares").filter(sh -> u != null && s(sh, "to_email").equalsIgnoreCase(s(u, "email")))
                        .map(sh -> o("offer_id", s(sh, "offer_id")))),
                "service_icons_list", arr(Stream.of(o("about_icon", "icons/about.png", "map_icon", "icons/map.png", "ofr_icon", "icons/offer.png",
                        "phone_icon", "icons/phone.png", "video_icon", "icons/video.png", "web_icon", "icons/web.png"))),
                "additional_outlet_details", arr(StreamSupport.stream(ot.getAsJsonArray("filters").spliterator(), false)
                        .map(id -> find("filters", "id", id.getAsString()))
                        .map(f -> o("subcategory_id", s(f, "id"), "sub_category", s(f, "sub_category_en"), "category_id", s(f, "category_id")))),
                "outlet_data", outletData(ot),
                "outlet_address", o("location", s(a, "location"), "area", s(a, "area"), "district", s(a, "district"), "state", s(a, "state"),
                        "country", s(countryOr(s(ot, "country_code")), "name"), "postal_code", s(a, "postal_code"),
                        "latitude", a.get("latitude").getAsDouble(), "longitude", a.get("longitude").getAsDouble()),
                "valid_offers", valid, "outlet_image", arr(Stream.of(o("image", "outlets/" + oid + ".png"), o("image", "outlets/" + oid + "-2.png"))),
                "user_fovourite_outlet", favourite(q("user_id"), oid) == null ? 0 : 1);
    }

    private JsonObject addresses(JsonObject ot) {
        if (ot == null) {
            return o("status", 0, "message", "Not found", "data", new JsonArray());
        }
        return o("status", 1, "data", arr(list(ot, "addresses").sorted(Comparator.comparingDouble(this::distanceTo))
                .map(a -> o("id", s(a, "id"), "outlet_id", s(ot, "id"), "location", s(a, "location"), "area", s(a, "area"),
                        "district", s(a, "district"), "state", s(a, "state"), "country", s(countryOr(s(ot, "country_code")), "name"),
                        "postal_code", s(a, "postal_code"), "latitude", s(a, "latitude"), "longitude", s(a, "longitude"),
                        "distance", km(distanceTo(a))))));
    }

    private JsonObject shareOffer() {
        if (user(q("user_id")) == null || offer(q("offer_id")) == null || !q("to_email").contains("@")) {
            return msg(0, "Please enter a valid e-mail");
        }
        if (used(q("user_id"), q("offer_id")) != null) {
            return msg(0, "You have already used this offer");
        }
        db.getAsJsonArray("shares").add(o("user_id", q("user_id"), "offer_id", q("offer_id"), "outlet_id", s(offerOutlet(q("offer_id")), "id"),
                "to_email", q("to_email").trim(), "person_name", q("person_name"), "redeem_date", today()));
        return msg(1, "Offer shared with " + q("person_name"));
    }

    private JsonObject offerDetails() {
        JsonArray r = arr(Stream.concat(Stream.of(q("offer_id")), Stream.of(q("valid_offers").split(","))).distinct()
                .filter(id -> offer(id) != null).map(id -> {
                    JsonObject f = offer(id);
                    JsonObject ot = offerOutlet(id);
                    return o("id", id, "offer_id", id, "outlet_id", s(ot, "id"), "category_id", s(ot, "category_id"),
                            "description_en", s(f, "description_en"), "description_ar", ar(f, "description"),
                            "image", "offers/" + id + ".png", "type", s(f, "type"), "unit", unit(s(ot, "country_code")),
                            "limit_to_start", "", "limit_to_end", "", "price", s(f, "price"), "estimate_price", "0", "min_order", "0",
                            "min_persons_per_offer", "1", "weekends", "0", "adv_booking", "0", "birthday", "0",
                            "created_at", sd(f, "created_at", "2024-01-01 00:00:00"), "status", "1", "end_date", sd(f, "end_date", END),
                            "upon_reservation", "", "limited_quantity", "", "merchant_rules", "", "offer_limits", arr(list(f, "limits")));
                }));
        return o("status", r.size() == 0 ? 0 : 1, "base_path", img(""), "offer_list", r);
    }

    private JsonObject offerRedeem() {
        JsonObject u = user(q("user_id"));
        JsonObject ot = offerOutlet(q("offer_id"));
        if (u == null || ot == null || !s(ot, "id").equals(q("outlet_id"))) {
            return msg(0, "Offer not found");
        }
        if (!active(u) && !s(ot, "free").equals("1")) {
            return msg(0, "Please buy a membership to redeem offers");
        }
        if (used(q("user_id"), q("offer_id")) != null) {
            return msg(0, "You have already used this offer");
        }
        return msg(1, "Enter your PIN and the merchant PIN");
    }

    private String pinError(JsonObject u, JsonObject ot) {
        return !s(u, "user_pin").equals(q("user_pin")) ? "In-valid user pin" : !s(ot, "reg_pin").equals(q("outlet_pin")) ? "In-valid merchant pin" : null;
    }

    private JsonObject offerAuthentication() {
        JsonObject u = user(q("user_id"));
        JsonObject ot = outlet(q("outlet_id"));
        String error = u == null || ot == null || ot != offerOutlet(q("offer_id")) ? "Offer not found" : pinError(u, ot);
        if (error == null && used(q("user_id"), q("offer_id")) != null) {
            error = "You have already used this offer";
        }
        if (error != null) {
            return o("status", 0, "message", error, "transaction_id", "");
        }
        String id = newId();
        db.getAsJsonArray("redemptions").add(o("id", id, "transaction_id", "TXN" + id, "user_id", s(u, "id"),
                "parent_user_id", sd(u, "parent_user_id", "0"), "offer_id", q("offer_id"), "outlet_id", s(ot, "id"),
                "address_id", s(address(ot, q("address_id")), "id"), "category_id", s(ot, "category_id"), "redeem_date", now()));
        return o("status", 1, "message", "Offer redeemed successfully", "transaction_id", "TXN" + id, "offer_redeem_id", Integer.parseInt(id));
    }

    private JsonObject savings() {
        JsonObject u = user(q("user_id"));
        return o("status", u == null ? 0 : 1, "savings_data", arr(all("redemptions").filter(x -> s(x, "user_id").equals(q("user_id"))).map(x -> {
            JsonObject f = offer(s(x, "offer_id"));
            return o("id", s(x, "id"), "transaction_id", s(x, "transaction_id"), "user_id", s(x, "user_id"),
                    "parent_user_id", s(x, "parent_user_id"), "offer_id", s(x, "offer_id"), "outlet_id", s(x, "outlet_id"),
                    "redeem_date", s(x, "redeem_date"), "status", "1", "category_id", s(x, "category_id"),
                    "description_en", s(f, "description_en"), "description_ar", ar(f, "description"),
                    "image", img("offers/" + s(f, "id") + ".png"), "type", s(f, "type"), "unit", unit(s(outlet(s(x, "outlet_id")), "country_code")),
                    "price", s(f, "price"), "start_date", sd(f, "start_date", "2024-01-01"), "created_at", s(x, "redeem_date"),
                    "firstname", s(u, "firstname"), "lastname", s(u, "lastname"));
        })));
    }

    private JsonObject addReview() {
        JsonObject ot = offerOutlet(q("offer_id"));
        if (user(q("user_id")) == null || ot == null || num(q("rating")) <= 0) {
            return msg(0, "Review could not be saved");
        }
        db.getAsJsonArray("reviews").add(o("id", newId(), "user_id", q("user_id"), "offer_id", q("offer_id"), "outlet_id", s(ot, "id"),
                "category_id", s(ot, "category_id"), "subject", q("subject").trim(), "review", q("review").trim(), "rating", q("rating"),
                "address_id", q("address_id"), "offer_redeem_id", q("offer_redeem_id"), "status", "1", "created_at", now()));
        return msg(1, "Thank you for your review");
    }

    private JsonObject outletReviews() {
        JsonObject ot = outlet(q("outlet_id"));
        if (ot == null) {
            return msg(0, "Outlet not found");
        }
        List<JsonObject> reviews = all("reviews").filter(x -> s(x, "outlet_id").equals(s(ot, "id"))).collect(Collectors.toList());
        JsonArray strength = new JsonArray();
        strength.add(reviews.size());
        for (int star = 1; star <= 5; star++) {
            int n = star;
            strength.add(reviews.stream().filter(x -> Math.max(1, Math.min(5, Math.round((num(s(x, "rating")) - 4.5) * 10))) == n).count());
        }
        return o("status", 1, "outlet_data", String.format(Locale.US, "%.1f", rating(ot)), "review_strength", strength,
                "data", arr(reviews.stream().map(x -> {
                    JsonObject u = user(s(x, "user_id"));
                    JsonObject d = x.deepCopy();
                    d.addProperty("outlet", s(ot, "name_en"));
                    d.addProperty("ufname", s(u, "firstname"));
                    d.addProperty("ulname", s(u, "lastname"));
                    d.addProperty("image", userImage(u));
                    d.addProperty("offer", s(offer(s(x, "offer_id")), "description_en"));
                    return d;
                })));
    }

    private JsonObject notifications() {
        JsonObject c = countryOr(q("country_code"));
        return o("status", 1, "data", arr(all("notifications").filter(n -> s(n, "country_code").equals(s(c, "code"))).map(n -> {
            JsonObject d = n.deepCopy();
            d.addProperty("offer_name", s(offer(s(n, "offer_id")), "description_en"));
            d.addProperty("country", s(c, "name"));
            d.addProperty("notification_type", s(n, "type"));
            d.addProperty("image", img("offers/" + s(n, "offer_id") + ".png"));
            return d;
        })));
    }

    private List<JsonObject> cartRows(JsonObject u, String countryCode, String search) {
        List<JsonObject> rows = new ArrayList<>();
        for (JsonObject ot : outletsOf("", countryCode)) {
            JsonObject a = nearest(ot);
            list(ot, "offers").filter(f -> used(s(u, "id"), s(f, "id")) == null && (search == null
                    || (s(f, "description_en") + " " + s(ot, "name_en")).toLowerCase(Locale.ROOT).contains(search))).forEach(f -> rows.add(
                    o("offer_name_en", s(f, "description_en"), "offer_name_ar", ar(f, "description"),
                        "outlet_name_en", s(ot, "name_en"), "outlet_name_ar", ar(ot, "name"),
                        "offer_image", img("offers/" + s(f, "id") + ".png"), "offer_id", s(f, "id"), "outlet_id", s(ot, "id"),
                        "category_id", s(ot, "category_id"), "special_offer", s(f, "special_offer"),
                        "start_date", sd(f, "start_date", "2024-01-01"), "end_date", sd(f, "end_date", END),
                        "address_no", list(ot, "addresses").count(), "address_id", s(a, "id"), "type", s(f, "type"),
                        "age", sd(f, "age", "18,65"), "gender", sd(f, "gender", "all"), "number_per_day", sd(f, "number_per_day", "2"),
                        "location_distance", sd(f, "location_distance", "3000"),
                        "location_notification", s(f, "description_en") + " at " + s(ot, "name_en"),
                        "latitude", s(a, "latitude"), "longitude", s(a, "longitude"), "distance", km(distanceTo(a)))));
        }
        rows.sort(Comparator.comparingDouble(r -> num(s(r, "distance"))));
        return rows;
    }

    private JsonObject cartOffers(String search) {
        JsonObject u = user(q("user_id"));
        JsonObject c = countryOr(q("country_code"));
        String age;
        try {
            age = String.valueOf(Period.between(LocalDate.parse(s(u, "dob")), LocalDate.now()).getYears());
        } catch (RuntimeException e) {
            age = "0";
        }
        return o("status", 1, "country", s(c, "name"), "membership_activation", active(u) ? "1" : "0",
                "data", arr(cartRows(u, s(c, "code"), search).stream()),
                "user_details", o("gender", s(u, "gender"), "dob", s(u, "dob"), "age", age, "date", today()));
    }

    private JsonObject locationNotifications() {
        JsonObject c = countryOr(q("country_code"));
        return o("status", 1, "country", s(c, "name"), "data", arr(outletsOf("", s(c, "code")).stream()
                .flatMap(ot -> list(ot, "addresses").map(a -> o("id", s(ot, "id"), "outlet_id", s(ot, "id"), "name_en", s(ot, "name_en"),
                        "name_ar", ar(ot, "name"), "image", img("outlets/" + s(ot, "id") + ".png"), "reg_pin", s(ot, "reg_pin"),
                        "latitude", a.get("latitude").getAsDouble(), "longitude", a.get("longitude").getAsDouble(),
                        "address_no", String.valueOf(list(ot, "addresses").count()), "address_id", s(a, "id"),
                        "category_id", s(ot, "category_id"), "notification_distance", 500)))));
    }

    // ---- profile and members

    private JsonObject profileDetails() {
        JsonObject u = user(q("user_id"));
        if (u == null) {
            return msg(0, "Unknown user");
        }
        JsonObject pk = pkg(u);
        JsonObject pl = plan(s(pk, "membership_id"));
        JsonObject c = countryOr(s(u, "country_code"));
        Stream<JsonObject> packages = pk == null ? Stream.empty() : Stream.of(o("id", s(pk, "booking_id"), "user_id", s(u, "id"),
                "parent_user_id", sd(u, "parent_user_id", "0"), "membership_id", s(pl, "id"), "reg_pin", s(pk, "reg_pin"),
                "user_pin", s(u, "user_pin"), "created_at", s(pk, "created_at"), "expiry_date", s(pk, "expiry_date"),
                "country", s(c, "name"), "country_code", s(c, "code"), "status", active(u) ? "1" : "0", "membership", s(pl, "membership"),
                "image", img("plans/" + s(pl, "id") + ".png"), "background_image", img("plans/" + s(pl, "id") + "-bg.png"),
                "total_access", s(pl, "total_access"), "flag", flag(c),
                "change_plan", all("plans").anyMatch(x -> num(s(x, "price")) > num(s(pl, "price"))) ? "1" : "0",
                "sub_users", pl.get("add_users").getAsInt() > 0 && s(u, "parent_user_id").isEmpty() ? "1" : "0"));
        List<JsonObject> mine = all("redemptions").filter(x -> s(x, "user_id").equals(s(u, "id"))).collect(Collectors.toList());
        int total = (int) mine.stream().mapToDouble(x -> num(s(offer(s(x, "offer_id")), "price"))).sum();
        return o("status", 1, "profile_data", o("firstname", s(u, "firstname"), "lastname", s(u, "lastname"), "email", s(u, "email"),
                        "mobile", s(u, "mobile"), "image", userImage(u)),
                "profile_background", o("profile_image", userImage(u)), "user_package", arr(packages),
                "total_savings", arr(mine.isEmpty() ? Stream.empty() : Stream.of(o("unit", unit(s(u, "country_code")), "total", String.valueOf(total)))),
                "total_offers", mine.isEmpty() ? new JsonObject() : o("total", String.valueOf(mine.size())));
    }

    byte[] uploaded(String path) {
        return images.get(path);
    }

    private JsonObject profileImage() {
        JsonObject u = user(q("user_id"));
        byte[] data = files.containsKey("image") ? files.get("image") : files.get("profile_image");
        if (u == null || data == null || data.length == 0) {
            return msg(0, "No image received");
        }
        String path = "images/users/" + s(u, "id") + "-" + newId() + ".png";
        images.put(path, data);
        u.addProperty("image", server.baseUrl() + path);
        return msg(1, "Profile image updated");
    }

    private JsonObject settingsData() {
        JsonObject u = user(q("user_id"));
        if (u == null) {
            return msg(0, "Unknown user");
        }
        JsonObject d = new JsonObject();
        for (String k : new String[]{"firstname", "email", "country", "region", "nationality", "how_heard", "dob", "dialing_code", "mobile", "gender"}) {
            d.addProperty(k, s(u, k));
        }
        return o("status", 1, "settings_data", d);
    }

    private JsonObject saveSettings() {
        JsonObject u = user(q("user_id"));
        JsonObject other = userByEmail(q("email"));
        if (u == null || q("email").isBlank() || (other != null && other != u)) {
            return msg(0, "This e-mail cannot be used");
        }
        String name = q("firstname").trim();
        int space = name.lastIndexOf(' ');
        u.addProperty("firstname", space < 0 ? name : name.substring(0, space).trim());
        if (space >= 0) {
            u.addProperty("lastname", name.substring(space + 1));
        }
        for (String k : new String[]{"email", "region", "country", "gender", "dialing_code", "mobile", "nationality"}) {
            u.addProperty(k, q(k).trim());
        }
        u.addProperty("dob", dob(q("dob")));
        u.addProperty("country_code", sd(country(q("country")), "code", s(u, "country_code")));
        if (!q("password").isEmpty()) {
            u.addProperty("password", q("password"));
        }
        return msg(1, "Profile updated successfully");
    }

    private List<JsonObject> subUsers(JsonObject u) {
        return all("users").filter(x -> u != null && s(x, "parent_user_id").equals(s(u, "id"))).collect(Collectors.toList());
    }

    private int freeSeats(JsonObject u) {
        JsonObject pl = plan(s(pkg(u), "membership_id"));
        return pl == null || !s(u, "parent_user_id").isEmpty() ? 0 : Math.max(0, pl.get("add_users").getAsInt() - subUsers(u).size());
    }

    private JsonObject updateMembers() {
        JsonObject u = user(q("user_id"));
        List<JsonObject> subs = subUsers(u);
        return o("status", u == null ? 0 : 1, "message", u == null ? "Unknown user" : "", "existing_users", String.valueOf(subs.size()),
                "existing_users_data", arr(subs.stream().map(x -> o("id", s(x, "id"), "user_id", s(x, "id"), "parent_user_id", s(u, "id"),
                        "email", s(x, "email")))), "add_users", freeSeats(u));
    }

    private JsonObject addMembers() {
        JsonObject u = user(q("user_id"));
        if (u == null || !active(u)) {
            return o("status", 0, "message", "No active membership", "error_email", "");
        }
        JsonArray ok = new JsonArray();
        List<String> bad = new ArrayList<>();
        for (String e : q("emails").split(",")) {
            String email = e.trim();
            if (!email.isEmpty() && (!email.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+") || userByEmail(email) != null || freeSeats(u) <= 0)) {
                bad.add(email);
            } else if (!email.isEmpty()) {
                db.getAsJsonArray("users").add(o("id", newId(), "email", email, "parent_user_id", s(u, "id"), "password", "",
                        "invite_password", String.format("%06d", random.nextInt(1000000)),
                        "country", s(u, "country"), "country_code", s(u, "country_code"), "region", s(u, "region"), "imei", "",
                        "user_pin", s(u, "user_pin"), "pin_changed", false));
                ok.add(email);
            }
        }
        JsonObject r = o("status", ok.size() > 0 ? 1 : 0, "message", ok.size() > 0 ? "Members added" : "No member added: ",
                "error_email", String.join(",", bad));
        r.add("success_email", ok);
        return r;
    }

    private JsonObject editMember() {
        JsonObject sub = user(q("user_id"));
        JsonObject other = userByEmail(q("email"));
        if (sub == null || !s(sub, "parent_user_id").equals(q("parent_user_id")) || (other != null && other != sub) || !q("email").contains("@")) {
            return msg(0, "The member could not be updated");
        }
        sub.addProperty("email", q("email").trim());
        return msg(1, "Member updated");
    }

    // ---- membership and payments

    private JsonObject plans() {
        JsonObject c = countryOr(q("country_code"));
        JsonObject u = user(q("user_id"));
        JsonObject current = active(u) ? plan(s(pkg(u), "membership_id")) : null;
        return o("status", 1, "country", s(c, "name"), "country_image", flag(c), "unit", unit(s(c, "code")),
                "data", arr(all("plans").filter(pl -> s(pl, "country_code").equals(s(c, "code"))).map(pl -> {
                    String state = current == null ? "buy now" : pl.equals(current) ? "current"
                            : num(s(pl, "price")) > num(s(current, "price")) ? "upgrade" : "lower";
                    return o("id", s(pl, "id"), "membership_id", s(pl, "id"), "membership", s(pl, "membership"),
                            "image", img("plans/" + s(pl, "id") + ".png"), "total_access", s(pl, "total_access"), "price", s(pl, "price"),
                            "unit", s(pl, "unit"), "country", s(c, "name"), "country_code", s(c, "code"), "status", "1",
                            "membership_status", "1", "nature", state.equals("buy now") || state.equals("upgrade") ? "enable" : "disable",
                            "package_status", state, "add_users", pl.get("add_users").getAsInt());
                })));
    }

    private JsonObject activate(JsonObject u, JsonObject pl, String type, String paymentId, String bookingId) {
        if (s(u, "user_pin").isEmpty()) {
            u.addProperty("user_pin", pin(s(u, "id")));
            u.addProperty("pin_changed", false);
        }
        JsonObject pk = o("membership_id", s(pl, "id"), "membership_activation", "1", "reg_pin", pin(s(u, "email")),
                "expiry_date", LocalDate.now().plusDays(pl.get("days").getAsInt()).toString(), "created_at", now(), "booking_id", bookingId);
        u.add("package", pk);
        JsonObject data = o("user_id", s(u, "id"), "membership_id", s(pl, "id"), "country_code", s(u, "country_code"),
                "membership", s(pl, "membership"), "unit", s(pl, "unit"), "price", s(pl, "price"), "item_price", s(pl, "price"),
                "discount", "0", "net_amount", s(pl, "price"), "created_at", s(pk, "created_at"), "payment_status", "paid",
                "payment_type", type, "payment_id", paymentId, "booking_id", bookingId, "status", "1", "reg_pin", s(pk, "reg_pin"),
                "user_pin", s(u, "user_pin"), "first_time", s(u, "pin_changed").equals("true") ? "0" : "1",
                "expiry_date", s(pk, "expiry_date"), "country", s(u, "country"));
        return o("status", 1, "message", "Membership activated", "package_data", data, "add_users", pl.get("add_users").getAsInt());
    }

    private boolean validCode(String code) {
        return StreamSupport.stream(db.getAsJsonArray("codes").spliterator(), false).anyMatch(c -> c.getAsString().equalsIgnoreCase(code.trim()));
    }

    void addCode(String code) {
        db.getAsJsonArray("codes").add(code);
    }

    void activateMembership(String userId) {
        pkg(user(userId)).addProperty("membership_activation", "1");
    }

    private JsonObject payWithCode(String code, String type) {
        JsonObject u = user(q("user_id"));
        JsonObject pl = plan(q("membership_id"));
        if (u == null || pl == null) {
            return msg(0, "Unknown user or membership");
        }
        return validCode(code) ? activate(u, pl, type, code.trim(), "BK" + newId()) : msg(0, "Invalid code");
    }

    /** A card payment for the order "<user id>-<plan id>" makes the plan active for the user, as a paid code does. */
    void orderPaid(String orderId, String transactionId) {
        String[] ref = orderId.split("-");
        JsonObject u = user(ref[0]);
        JsonObject pl = ref.length == 2 ? plan(ref[1]) : null;
        if (u != null && pl != null) {
            activate(u, pl, "card", transactionId, "BK" + newId());
        }
    }

    private JsonObject payBooking() {
        JsonObject cod = find("cods", "booking_id", q("booking_id"));
        JsonObject u = user(q("user_id"));
        if (cod == null || u == null || !s(cod, "user_id").equals(s(u, "id")) || !s(cod, "main_status").equalsIgnoreCase("paid")) {
            return msg(0, "Booking not found");
        }
        if (!validCode(q("license_code"))) {
            return msg(0, "Invalid code");
        }
        cod.addProperty("main_status", "completed");
        return activate(u, plan(s(cod, "membership_id")), "cash", q("license_code").trim(), s(cod, "booking_id"));
    }

    private JsonObject codRequest() {
        JsonObject u = user(q("user_id"));
        JsonObject pl = plan(q("membership_id"));
        if (Stream.of("name", "mobile", "location", "district", "country", "pickup_date", "pickup_time").anyMatch(k -> q(k).isBlank())) {
            return o("status", "0", "message", "Please fill all the fields");
        }
        if (u == null || pl == null) {
            return o("status", "0", "message", "Unknown user or membership");
        }
        String id = newId();
        db.getAsJsonArray("cods").add(o("id", id, "booking_id", "BK" + id, "user_id", s(u, "id"), "membership_id", s(pl, "id"),
                "membership", s(pl, "membership"), "price", s(pl, "price"), "payment_status", "pending",
                "pickup_date", q("pickup_date"), "pickup_time", q("pickup_time"), "delivery_date", q("pickup_date") + " " + q("pickup_time"),
                "main_status", "pending", "name", q("name"), "mobile", q("mobile"), "address", String.join(", ", q("location"),
                        q("area"), q("district"), q("state"), q("country")), "latitude", q("latitude"), "longitude", q("longitude")));
        return o("status", "1", "message", "Request raised successfully");
    }

    private JsonObject codMail() {
        db.getAsJsonArray("mails").add(o("admin_id", q("admin_id"), "email", q("email"), "sent_at", now()));
        return msg(1, "Mail sent");
    }

    private JsonObject codList() {
        List<JsonObject> mine = all("cods").filter(c -> s(c, "user_id").equals(q("user_id"))).collect(Collectors.toList());
        return o("status", 1, "message", mine.isEmpty() ? "No requests yet" : "",
                "data", arr(mine.stream().map(c -> o("id", s(c, "id"), "booking_id", s(c, "booking_id"), "membership", s(c, "membership"),
                        "price", s(c, "price"), "payment_status", s(c, "payment_status"), "delivery_date", s(c, "delivery_date"),
                        "main_status", s(c, "main_status"), "delete_btn", s(c, "main_status").equals("pending") ? 1 : 0))),
                "new_btn", mine.stream().allMatch(c -> s(c, "main_status").equals("completed")) ? 1 : 0);
    }

    private JsonObject deleteCod() {
        JsonObject c = find("cods", "id", q("cod_id"));
        boolean mine = c != null && s(c, "user_id").equals(q("user_id")) && s(c, "main_status").equals("pending");
        return remove("cods", mine ? c : null, "Request deleted");
    }

    void setCodStatus(String codId, String mainStatus) {
        JsonObject c = find("cods", "id", codId);
        c.addProperty("main_status", mainStatus);
        c.addProperty("payment_status", mainStatus.equalsIgnoreCase("paid") ? "paid" : s(c, "payment_status"));
    }

    private JsonObject pickupTime() {
        LocalDate day;
        try {
            String[] d = q("pickup_date").trim().split("-");
            day = LocalDate.of(Integer.parseInt(d[2]), Integer.parseInt(d[1]), Integer.parseInt(d[0]));
        } catch (RuntimeException e) {
            day = null;
        }
        if (day == null || day.isBefore(LocalDate.now())) {
            return o("status", "0", "message", "Please choose a future date", "pickup_date", q("pickup_date"), "data", new JsonArray());
        }
        JsonArray slots = new JsonArray();
        Stream.of("10:00 AM - 12:00 PM", "12:00 PM - 02:00 PM", "02:00 PM - 04:00 PM", "04:00 PM - 06:00 PM")
                .filter(slot -> all("cods").noneMatch(c -> s(c, "pickup_date").equals(q("pickup_date")) && s(c, "pickup_time").equals(slot)))
                .forEach(slots::add);
        return o("status", "1", "message", slots.size() > 0 ? "Choose a pickup time" : "No pickup time left on this day",
                "pickup_date", day.format(DateTimeFormatter.ofPattern("dd-MM-yyyy")), "data", slots);
    }

    // ---- delivery

    private JsonObject deliveryItems() {
        JsonObject ot = outlet(q("outlet_id"));
        return o("status", ot == null ? 0 : 1, "base_path", img(""), "data", arr(list(ot, "delivery_items").map(item -> o("id", s(item, "id"),
                "outlet_id", s(ot, "id"), "item_name_en", s(item, "item_name_en"), "item_name_ar", ar(item, "item_name"),
                "description_en", s(item, "description_en"), "description_ar", ar(item, "description"), "unit", unit(s(ot, "country_code")),
                "price", s(item, "price"), "image", "items/" + s(item, "id") + ".png", "status", "1"))));
    }

    private JsonObject saveDeliveryAddress() {
        if (user(q("user_id")) == null || q("address").isBlank()) {
            return msg(0, "Address could not be saved");
        }
        String id = newId();
        db.getAsJsonArray("addresses").add(o("id", id, "user_id", q("user_id"), "address", q("address").trim(),
                "latitude", q("latitude"), "longitude", q("longitude")));
        JsonObject r = msg(1, "Address saved");
        r.addProperty("id", id);
        return r;
    }

    private JsonObject newOrder(JsonObject ot, String offers, int amount, JsonArray products) {
        JsonObject order = o("order_id", newId(), "outlet_id", s(ot, "id"), "user_id", q("user_id"),
                "address_id", q("address_id").isEmpty() ? "main" : q("address_id"), "offers", offers, "unit", unit(s(ot, "country_code")),
                "amount", String.valueOf(amount), "receiver_name", q("receiver_name"), "receiver_mobile", q("receiver_mobile"),
                "location", String.join(" ", q("location"), q("area"), q("district"), q("state"), q("country"), q("postal_code")).trim(),
                "latitude", q("latitude"), "longitude", q("longitude"), "status", "0", "created_at", now(), "updated_at", now(),
                "payment_status", "pending", "order_date", q("order_date").isEmpty() ? today() : q("order_date"));
        products.forEach(e -> e.getAsJsonObject().add("order_id", order.get("order_id")));
        order.add("order_products", products);
        db.getAsJsonArray("orders").add(order);
        return order;
    }

    private JsonObject saveOrder() {
        JsonObject ot = outlet(q("outlet_id"));
        List<String> ids = p.getOrDefault("product_id[]", List.of());
        List<String> quantities = p.getOrDefault("quantity[]", List.of());
        if (user(q("user_id")) == null || ot == null || ids.isEmpty()) {
            return msg(0, "The order could not be placed");
        }
        JsonArray products = new JsonArray();
        int amount = 0;
        for (int i = 0; i < ids.size(); i++) {
            String id = ids.get(i);
            JsonObject item = first(list(ot, "delivery_items").filter(x -> s(x, "id").equals(id)));
            if (item == null) {
                return msg(0, "Unknown product " + id);
            }
            int n = i < quantities.size() ? (int) num(quantities.get(i)) : 1;
            amount += n * (int) num(s(item, "price"));
            products.add(o("id", newId(), "product_id", id, "quantity", String.valueOf(n), "outlet_id", s(ot, "id"),
                    "item_name_en", s(item, "item_name_en"), "item_name_ar", ar(item, "item_name"),
                    "description_en", s(item, "description_en"), "description_ar", ar(item, "description"),
                    "unit", unit(s(ot, "country_code")), "price", s(item, "price"), "image", img("items/" + id + ".png"), "status", "1"));
        }
        JsonObject r = msg(1, "Order placed successfully");
        r.add("order_id", newOrder(ot, "", amount, products).get("order_id"));
        return r;
    }

    private JsonObject placeOrder() {
        JsonObject ot = outlet(q("outlet_id"));
        List<String> offers = List.of(q("offers").split(","));
        if (user(q("user_id")) == null || ot == null || q("receiver_name").isBlank() || offers.stream().anyMatch(id -> offerOutlet(id) != ot)) {
            return msg(0, "The order could not be placed");
        }
        int amount = offers.stream().mapToInt(id -> Math.round((float) num(s(offer(id), "price")))).sum();
        JsonObject order = newOrder(ot, q("offers"), amount, new JsonArray());
        JsonObject data = new JsonObject();
        for (String k : new String[]{"outlet_id", "user_id", "offers", "amount", "receiver_name", "receiver_mobile", "latitude", "longitude", "order_id", "status"}) {
            data.add(k, order.get(k));
        }
        JsonObject r = msg(1, "Order placed successfully");
        r.add("data", data);
        return r;
    }

    private JsonObject checkOrder() {
        JsonObject order = find("orders", "order_id", q("order_id"));
        if (order == null) {
            return msg(0, "Order not found");
        }
        JsonObject r = msg(1, "");
        r.add("res", o("order_id", s(order, "order_id"), "status", s(order, "status"), "updated_at", s(order, "updated_at")));
        return r;
    }

    private JsonObject orderList() {
        List<JsonObject> mine = all("orders").filter(x -> s(x, "user_id").equals(q("user_id"))).collect(Collectors.toList());
        return o("status", 1, "message", mine.isEmpty() ? "No orders yet" : "", "data", arr(mine.stream().map(order -> {
            JsonObject ot = outlet(s(order, "outlet_id"));
            JsonObject d = order.deepCopy();
            d.addProperty("outletname_en", s(ot, "name_en"));
            d.addProperty("outletname_ar", ar(ot, "name"));
            d.addProperty("image", img("outlets/" + s(ot, "id") + "-thumb.png"));
            return d;
        })));
    }

    private JsonObject orderAuthentication() {
        JsonObject order = find("orders", "order_id", q("order_id"));
        JsonObject u = user(q("user_id"));
        JsonObject ot = outlet(q("outlet_id"));
        String error = order == null || u == null || ot == null || !s(order, "outlet_id").equals(s(ot, "id")) ? "Order not found" : pinError(u, ot);
        if (error != null) {
            return o("status", 0, "message", error, "transaction_id", "");
        }
        setOrderStatus(q("order_id"), "3");
        order.addProperty("payment_status", "paid");
        return o("status", 1, "message", "Order confirmed", "transaction_id", q("order_id"));
    }

    void setOrderStatus(String orderId, String status) {
        JsonObject order = find("orders", "order_id", orderId);
        order.addProperty("status", status);
        order.addProperty("updated_at", now());
    }
}
