/*
 * Base for the SDK's form dialogs. setupView sets the title, logo and close button, finds the
 * yj_form_body container, and only then calls the subclass's buildForm. Each add method appends to
 * the end of that container, so the order of the calls is the order on screen. Buttons send
 * numbered actions with sendAction, and args builds their arguments under the
 * "ActionCode.Argument." prefix. Subclasses that override notifyDataChanged use succeeded to drop
 * failed answers.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvora.game.sdk.base.IActionContainer;
import com.selvora.game.sdk.net.model.BaseResultBean;

/**
 * An account screen: a title, then the inputs, lines and buttons the subclass adds in buildForm().
 * It sends its actions with the "ActionCode.Argument." keys.
 */
public abstract class YJFormDialog extends YJBaseDialog {
    /**
     * Input types passed to addInput; INPUT_PASSWORD combines the text class with the password
     * variation, so the typed characters are masked.
     */
    public static final int INPUT_TEXT = InputType.TYPE_CLASS_TEXT;
    public static final int INPUT_PASSWORD = InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD;
    public static final int INPUT_NUMBER = InputType.TYPE_CLASS_NUMBER;

    private final String title;
    private LinearLayout body;

    /**
     * The parent is handed to setParentContainer at once; several subclasses pass null here.
     */
    protected YJFormDialog(Activity activity, String title, IActionContainer parent) {
        super(activity);
        this.title = title;
        setParentContainer(parent);
    }

    @Override
    protected int getContentLayoutId() {
        return loadLayout("yj_form");
    }

    @Override
    protected void setupView(View view) {
        setTitleText(title);
        showLogo(!isHideLogo());
        getCloseButton(view, ViewGroup.LayoutParams.MATCH_PARENT).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                close();
            }
        });
        // body must be found before buildForm runs, because addInput, addLine and addButton all
        // append to it.
        body = view.findViewById(loadId("yj_form_body"));
        applyDialogCompat();
        buildForm();
    }

    protected abstract void buildForm();

    /**
     * Creates a single-line field with the given hint and type and appends it at the bottom of
     * body. The field is returned so click handlers can read it later with text().
     */
    protected EditText addInput(String hint, int inputType) {
        EditText input = new EditText(getContext());
        input.setHint(hint);
        input.setSingleLine(true);
        input.setInputType(inputType);
        body.addView(input);
        return input;
    }

    protected TextView addLine(String text) {
        TextView line = new TextView(getContext());
        line.setText(text);
        // setPadding takes pixels, so each line gets 12 px above and below whatever the screen
        // density.
        line.setPadding(0, 12, 0, 12);
        body.addView(line);
        return line;
    }

    protected Button addButton(String text, View.OnClickListener listener) {
        Button button = new Button(getContext());
        button.setText(text);
        button.setOnClickListener(listener);
        body.addView(button);
        return button;
    }

    /**
     * Trims the field's text: "  abc " becomes "abc", and a blank field gives "".
     */
    protected static String text(TextView view) {
        return view.getText().toString().trim();
    }

    /**
     * The action's arguments from key, value pairs.
     */
    protected static Bundle args(String... keyValues) {
        // Reads the array as pairs. For example, args("a", "1", "b", "2") puts
        // "ActionCode.Argument.a"→"1" and "ActionCode.Argument.b"→"2". With an odd count the last
        // key has no value; the loop's i + 1 < length test stops before it, so that key is not
        // added.
        Bundle bundle = new Bundle();
        for (int i = 0; i + 1 < keyValues.length; i += 2) {
            bundle.putString("ActionCode.Argument." + keyValues[i], keyValues[i + 1]);
        }
        return bundle;
    }

    /**
     * Whether the answer succeeded; the connector has shown a failure's message.
     */
    protected static boolean succeeded(Object answer) {
        // True only when the answer is a BaseResultBean whose ret is 1. A null answer or any other
        // type fails the instanceof test and gives false.
        return answer instanceof BaseResultBean && ((BaseResultBean<?>) answer).ret == 1;
    }
}
