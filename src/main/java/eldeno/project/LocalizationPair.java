/*
 * Has no logic of its own; which control applies is left to the code that reads the fields.
 */
package eldeno.project;

import android.view.MenuItem;
import android.widget.TextView;

/**
 * A text view or menu item and the string it shows again after a language change: text_type 1
 * sets its text or title, 2 its hint.
 */
public class LocalizationPair {
    public int text_type;
    public TextView text_control;
    public MenuItem menu_control;
    public int string_id;
}
