/*
 * Shows single-choice pickers for zTextTextBtn fields, either as a dropdown PopupWindow under the
 * field's layout or as an AlertDialog. The choices are RadioButtons built from a string array
 * picked by a type code, or from a list of news types. Picking a button writes its text, stripped
 * of spaces and line breaks, into the field and closes the picker; the news picker also sends the
 * chosen index to a Handler. All state is static and shared, so each call overwrites view,
 * popWindow, dialog, window, arrays and baseId. Only the most recent picker can be reached through
 * these fields.
 */
package com.dravevel.android.yibin.common;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.PopupWindow;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.dravevel.android.yibin.R;
import com.dravevel.android.yibin.journey.Journey_Activity;

import java.util.List;
import java.util.Map;

import z.ui.extend.zTextTextBtn;

public class ShowPopUpWindow {
    /**
     * Public, and set to null once a choice is made, so code outside must check for null before
     * using it.
     */
    @SuppressWarnings("deprecation")
    public static PopupWindow popWindow;
    /**
     * The dialog listeners read dialog and window through these fields when the click happens, not
     * from locals, so the fields must still refer to the dialog being clicked.
     */
    private static AlertDialog dialog;
    private static Window window;
    /**
     * The popup listeners look up the checked button through this field, so it must still hold the
     * inflated layout of the popup in use.
     */
    private static View view;
    /**
     * Left unchanged when addRadioButton gets an unlisted type, so that call reuses the array from
     * the previous listed type. It is null only until a listed type has been used.
     */
    static String[] arrays = null;
    /**
     * Each button's id is baseId plus its index, which keeps ids from different types apart.
     */
    static int baseId = 0;
    /**
     * Set to true when a popup is shown and to false after a selection. A dismissal by touching
     * outside leaves it unchanged, and setShow is the only other way it changes.
     */
    private static boolean isShow = false;

    @SuppressLint("NewApi")
    public static void showPopWindow(Activity context, final zTextTextBtn etText, int type) {

        view = context.getLayoutInflater().inflate(R.layout.z_pop_back, null);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.z_rg_popwindow);
        // The buttons are added before the PopupWindow is created, so the window is built around a
        // filled group.
        ShowPopUpWindow.addRadioButton(context,radioGroup,type);// 添加RadioButton
        // The width copies the field's layout width, which is 0 if that layout has not been
        // measured yet.
        popWindow = new PopupWindow(view, etText.getRelativeLayout().getWidth(), LayoutParams.MATCH_PARENT);
        // A background drawable is needed for setOutsideTouchable to dismiss the popup when the
        // user touches outside it.
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setOutsideTouchable(true);
        popWindow.showAsDropDown(etText.getRelativeLayout());
        isShow = true;
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    RadioButton button = (RadioButton)view.findViewById(group.getCheckedRadioButtonId());
                    // This strips the padding added in addRadioButton, but it also removes inner
                    // spaces. For example, "\n    A B\n" becomes "AB".
                    String selectStr = button.getText().toString().replace(" ","").replace("\n","");
                    etText.setValueText(selectStr);
                    popWindow.dismiss();
                    // Clearing the field and the flag marks that no popup is open.
                    popWindow = null;
                    isShow = false;
                }catch (Exception e){
                }
            }
        });

    }

    /**
     * Lets callers correct the flag when the popup closes without a selection.
     */
    public static void setShow(boolean isShow) {
        ShowPopUpWindow.isShow = isShow;
    }

    public static boolean isShow() {
        return isShow;
    }

    public static void showDialog(Activity context, final zTextTextBtn etText, int type) {
        dialog = new AlertDialog.Builder(context).create();
        // show() must come before window.setContentView, because AlertDialog installs its own
        // layout when first shown and would replace one set earlier.
        dialog.show();
        window = dialog.getWindow();
        window.setContentView(R.layout.dialog_radiogroup);
        TextView tvTitle = (TextView) window.findViewById(R.id.tv_dialog_rg_title);
        // The field's key text becomes the title with all colons removed and trimmed, so "Days:"
        // turns into "Days".
        tvTitle.setText(etText.getKeyText().replace(":", "").trim());
        RadioGroup rg = (RadioGroup) window.findViewById(R.id.rg_dialog_rg);
        ShowPopUpWindow.addRadioButton(context,rg,type);// 添加RadioButton
        ImageButton ib = (ImageButton) window.findViewById(R.id.ib_dialog_rg_cancel);

        ib.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cancelling only closes the dialog and leaves the field's value as it was.
                dialog.dismiss();
            }
        });


        rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                try {
                    RadioButton button = (RadioButton)window.findViewById(group.getCheckedRadioButtonId());
                    String selectStr = button.getText().toString().replace(" ","").replace("\n","");
                    etText.setValueText(selectStr);
                    // Unlike popWindow, dialog is not nulled here.
                    dialog.dismiss();
                }catch (Exception e){
                }
            }
        });
    }


    /**
     * Maps type 1, 3, 4, 5 or 6 to a string array and an id base, then adds one full-width button
     * per entry. Type 2 and any other value fall through to default. For example, type 4 with
     * three places gives ids 100412, 100413 and 100414.
     */
    private static void addRadioButton(Context context, RadioGroup rg,int type) {
        switch (type){
            case 1:
                arrays = context.getResources().getStringArray(R.array.days);
                baseId=100112;
                break;
            case 3:
                arrays = context.getResources().getStringArray(R.array.moneys);
                baseId=100312;
                break;
            case 4:
                arrays = context.getResources().getStringArray(R.array.places);
                baseId=100412;
                break;
            case 5:
                arrays = context.getResources().getStringArray(R.array.persons);
                baseId=100512;
                break;
            case 6:
                // The array is read from a static field of Journey_Activity at call time. If that
                // field is null, arrays becomes null and no buttons are added.
                arrays = Journey_Activity.purpose;
                baseId=100612;
                break;
            default:
                break;
        }

        if (arrays != null) {
            for (int i = 0; i < arrays.length; i++) {
                RadioButton rb = new RadioButton(context);
                // The leading newline and spaces add visual padding, and the listeners remove them
                // again when reading the choice.
                rb.setText("\n    " + arrays[i] + "\n");
                rb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                // A transparent button drawable hides the radio circle, leaving only the text and
                // the bordered background.
                rb.setButtonDrawable(android.R.color.transparent);
                rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
                rb.setTextColor(context.getResources().getColor(R.drawable.z_black));
                // Unique ids let group.getCheckedRadioButtonId() resolve back to this button
                // through findViewById.
                rb.setId(baseId + i);
                RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                rg.addView(rb, params_rb);
            }
        }
    }


    /**
     * 资讯列表弹出
     * */
    @SuppressLint("NewApi")
    public static void showNewsType(Activity context, final zTextTextBtn ttbType, List<Map<String,Object>> newsTypes, final Handler handler) {

        view = context.getLayoutInflater().inflate(R.layout.z_pop_back, null);
        final RadioGroup radioGroup = (RadioGroup) view.findViewById(R.id.z_rg_popwindow);
        // Every map must have a non-null "name" entry. Otherwise toString throws before the popup
        // is shown.
        for (int i=0;i<newsTypes.size();i++) {
            RadioButton rb = new RadioButton(context);
            rb.setText("\n    " + newsTypes.get(i).get("name").toString() + "\n");
            rb.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
            rb.setButtonDrawable(android.R.color.transparent);
            rb.setBackgroundResource(R.drawable.stroke_rect_no_top);
            rb.setTextColor(context.getResources().getColor(R.drawable.z_black));
            // The offset 13692 is subtracted again in the listener to recover the index. For
            // example, the third entry gets id 13694, which maps back to index 2.
            rb.setId(i+13692);
            RadioGroup.LayoutParams params_rb = new RadioGroup.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
            radioGroup.addView(rb, params_rb);
        }
        popWindow = new PopupWindow(view, ttbType.getRelativeLayout().getWidth(), LayoutParams.MATCH_PARENT);
        popWindow.setBackgroundDrawable(new BitmapDrawable());

        popWindow.setOutsideTouchable(true);
        popWindow.showAsDropDown(ttbType.getRelativeLayout());
        isShow = true;

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {

                try {
                    RadioButton button = (RadioButton)view.findViewById(group.getCheckedRadioButtonId());
                    String selectStr = button.getText().toString().replace(" ","").replace("\n","");
                    ttbType.setValueText(selectStr);

                    Message msg = new Message();
                    // what is 1, and obj is the Integer position of the chosen entry in newsTypes.
                    msg.what=1;
                    msg.obj=checkedId-13692;
                    handler.sendMessage(msg);

                    popWindow.dismiss();
                    popWindow = null;
                    isShow = false;
                }catch (Exception e){
                    e.printStackTrace();
                }
            }
        });




    }

}
