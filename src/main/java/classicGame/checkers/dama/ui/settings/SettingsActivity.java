/*
 * Builds the settings screen in code as a single vertical list: three on/off boxes, then one row
 * of radio buttons each for board and piece styles. GameActivity reloads AppSettings in onResume,
 * so the game shows the new values on return.
 */
package classicGame.checkers.dama.ui.settings;

import android.app.Activity;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.ui.settings.picker.BoardStyle;
import classicGame.checkers.dama.ui.settings.picker.PiecesStyle;
import classicGame.checkers.dama.util.AppSettings;

/**
 * Saves each setting as it changes, under the key its view is tagged with; the index of a
 * picker's button is the style id.
 */
public class SettingsActivity extends Activity {

    private LinearLayout list;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        addCheckBox("sound", R.string.settings_sound);
        addCheckBox("help", R.string.settings_help);
        addCheckBox("capture_animation", R.string.settings_capture_animation);
        addPicker("pref_board_picker", R.array.board_style_names, BoardStyle.values().length);
        addPicker("pref_pieces_picker", R.array.pieces_style_names, PiecesStyle.values().length);
        setContentView(list);
    }

    private void addCheckBox(String key, int label) {
        CheckBox checkBox = new CheckBox(this);
        checkBox.setTag(key);
        checkBox.setText(label);
        // A box with nothing saved starts checked.
        checkBox.setChecked(AppSettings.getBooleanValue(this, key, true));
        checkBox.setOnCheckedChangeListener((view, checked) -> AppSettings.saveBoolean(this, key, checked));
        list.addView(checkBox);
    }

    private void addPicker(String key, int names, int count) {
        RadioGroup group = new RadioGroup(this);
        group.setTag(key);
        group.setOrientation(RadioGroup.HORIZONTAL);
        // One button per enum value, labelled from the same index of the names array, so the array
        // needs at least count names.
        for (int i = 0; i < count; i++) {
            RadioButton button = new RadioButton(this);
            button.setText(getResources().getStringArray(names)[i]);
            group.addView(button);
        }
        // The saved index is selected before the listener is set, so it is not written back. With
        // nothing saved, index 0, the first button, is checked.
        group.check(group.getChildAt(AppSettings.getIntValue(this, key, 0)).getId());
        // The listener receives a view id, and the button's position in the group is stored
        // instead. For example, tapping the second board button saves 1, which BoardStyle.fromId
        // turns into GREEN.
        group.setOnCheckedChangeListener((view, id) -> AppSettings.saveInt(this, key, view.indexOfChild(view.findViewById(id))));
        list.addView(group);
    }
}
