package eldeno.project;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Locale;

/**
 * Stores the UI language under "UILanguage" in a named preferences file and applies it as the
 * default locale and resource configuration.
 */
public class Localizer {

    private String langPref = "UILanguage";	// key to lang preference
    private Context context;
    private SharedPreferences prefs;
    private String prefsName;
    private Locale myLocale;

    /**
     * prefsName is the name of the preferences file that holds the language.
     */
    public Localizer(Context context, String prefsName) {
        this.context = context;
        this.prefsName = prefsName;
        prefs = context.getSharedPreferences(prefsName, Context.MODE_PRIVATE);
    }

    // applies localization
    private void applyLocale(String lang, ArrayList<LocalizationPair> texts) {

        // set and save locale
        myLocale = new Locale(lang);
        // The language is saved before it is applied, so the next loadLocale uses it even if no
        // texts are passed.
        saveLocale(lang);

        // force locale
        Locale.setDefault(myLocale);
        // Updating the configuration does not change views that are already inflated. That is why
        // the given texts are reset afterwards.
        Configuration config = context.getResources().getConfiguration();
        config.locale = myLocale;
        context.getResources().updateConfiguration(config,
                context.getResources().getDisplayMetrics());

        if(texts != null)
            updateTexts(texts);

    }

    // updates text on screen
    private void updateTexts(ArrayList<LocalizationPair> texts) {

        // iterate through texts array to adjust texts/hints/titles
        for (LocalizationPair lp : texts) {

            // Type 1 sets the text of a text control, or the title of a menu item if there is no
            // text control. Type 2 sets an edit hint. Other types are ignored.
            switch (lp.text_type) {

                case 1:	// menu/text view
                    if (lp.text_control != null) {
                        lp.text_control.setText(context.getResources().getString(lp.string_id));
                    } else if (lp.menu_control != null) {
                        lp.menu_control.setTitle(context.getResources().getString(lp.string_id));
                    }
                    break;

                case 2:	// edit text hint
                    if(lp.text_control != null) {
                        lp.text_control.setHint(context.getResources().getString(lp.string_id));
                    }

                    break;

                default:	// unknown type
                    break;
            }
        }
    }

    // toggles the current locale between Arabic and English
    public void changeLang(ArrayList<LocalizationPair> texts) {

        // read last language
        String lastLang = prefs.getString(langPref, "");

        // determine new language
        String newLang = "ar";
        // Only a saved "ar" switches to "en". Any other saved value, or none, switches to "ar".
        if (!lastLang.isEmpty() && lastLang.equals(newLang))
            newLang = "en";

        applyLocale(newLang, texts);

    }

    // load language from preferences
    public void loadLocale(ArrayList<LocalizationPair> texts) {

        // read saved language
        String language = prefs.getString(langPref, "");

        if (language == "")
            language = "ar";	// default

        // apply configuration
        applyLocale(language, texts);

    }

    // saves a locale to preferences
    public void saveLocale(String lang) {
        SharedPreferences.Editor editor = this.prefs.edit();
        editor.putString(langPref, lang);
        // commit() writes synchronously, so the value is stored before applyLocale continues.
        editor.commit();
    }
}
