/*
 * Wires the four bottom-bar buttons (settings, rules, share, undo) so their clicks are forwarded
 * to the listener, and gives each button a top icon sized from dimension resources. The rules
 * button shows a flag. It is found by matching the current rules name against one string array and
 * taking the drawable at the same index of a parallel typed array. updateRulesButton repeats that
 * lookup when the rules change. The constructor looks the buttons up by id, so it must run after
 * the activity's layout is set; otherwise findViewById returns null and setting the listener
 * fails.
 */
package classicGame.checkers.dama.ui;

import android.app.Activity;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import classicGame.checkers.dama.R;
import classicGame.checkers.dama.rules.DisplayInfo;

import java.util.Arrays;

class BottomMenu implements View.OnClickListener {

    private final BottomMenuListener listener;
    /**
     * Pixel sizes are read once in the constructor. Square icons use flagHeight for both sides;
     * only the rules flag uses flagWidth.
     */
    private final int flagWidth, flagHeight;

    /**
     * This listens for the click events of the bottom menu
     */
    interface BottomMenuListener {

        void onSettingsClick();

        void onRulesClick();

        void onShareClick();

        void onUndoClick();
    }

    BottomMenu(Activity activity, BottomMenuListener listener) {
        this.listener = listener;

        flagWidth = activity.getResources().getDimensionPixelSize(R.dimen.bottom_menu_flag_width);
        flagHeight = activity.getResources().getDimensionPixelSize(R.dimen.bottom_menu_flag_height);

        addButtons(activity);
    }

    /**
     * Each button gets this object as its click listener plus a drawable. The settings, share and
     * undo icons are flagHeight by flagHeight.
     */
    public void addButtons(Activity activity) {
        //Add settings drawable to button
        setButton(activity, R.id.bottom_menu_settings, R.drawable.ic_drawer_settings, flagHeight, flagHeight);
        //Add rules drawable/flag to button
        setButton(activity, R.id.bottom_menu_rules, getRulesFlagResId(activity), flagWidth, flagHeight);
        //Add share drawable to button
        setButton(activity, R.id.bottom_menu_share, R.drawable.ic_share, flagHeight, flagHeight);
        //Add undo drawable to button
        setButton(activity, R.id.bottom_menu_undo, R.drawable.ic_bottom_menu_undo, flagHeight, flagHeight);
    }

    void updateRulesButton(Activity activity) {
        int rulesFlag = getRulesFlagResId(activity);
        // The click listener was already set by addButtons, so only the drawable is replaced.
        setButtonDrawable(activity, activity.findViewById(R.id.bottom_menu_rules), rulesFlag, flagWidth, flagHeight);
    }

    private void setButton(Activity activity, int buttonId, int resId, int drawableWidth, int drawableHeight) {
        Button button = activity.findViewById(buttonId);
        //Add listener
        button.setOnClickListener(this);
        //Add drawable
        setButtonDrawable(activity, button, resId, drawableWidth, drawableHeight);
    }

    private void setButtonDrawable(Activity activity, Button button, int resId, int drawableWidth, int drawableHeight) {
        //Set drawable resource id
        Drawable drawable = activity.getDrawable(resId);
        // setCompoundDrawables draws a drawable at the bounds it already has, so the bounds must
        // be set first or the icon gets no size.
        drawable.setBounds(0, 0, drawableWidth, drawableHeight);
        // Places the icon above the text and clears the left, right and bottom drawables.
        button.setCompoundDrawables(null, drawable, null, null);
    }

    private int getRulesFlagResId(Activity activity) {
        String rulesText = DisplayInfo.getRulesName(activity);
        Resources r = activity.getResources();
        // The index is -1 when the current rules name is not in rules_list_type.
        int index = Arrays.asList(r.getStringArray(R.array.rules_list_type)).indexOf(rulesText);

        TypedArray a = activity.getResources().obtainTypedArray(R.array.rules_flags);
        // A missing name falls back to the first flag: index -1 becomes entry 0. Otherwise the
        // flag shares the name's position.
        int resId = a.getResourceId(index < 0 ? 0 : index, 0);
        // The TypedArray is returned to the system here and must not be read afterwards.
        a.recycle();
        return resId;
    }

    @Override
    public void onClick(View view) {
        // Views with any other id are ignored.
        switch (view.getId()) {
            case R.id.bottom_menu_settings:
                listener.onSettingsClick();
                break;
            case R.id.bottom_menu_rules:
                listener.onRulesClick();
                break;
            case R.id.bottom_menu_share:
                listener.onShareClick();
                break;
            case R.id.bottom_menu_undo:
                listener.onUndoClick();
                break;
        }
    }
}
