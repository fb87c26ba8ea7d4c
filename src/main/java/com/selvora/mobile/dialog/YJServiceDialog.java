/*
 * Adds an online service button, then requests the contacts with 215. Each entry of the successful
 * answer's map is appended as a "key：value" line below the button.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

import com.selvora.game.sdk.net.model.BaseResultBean;

import java.util.Map;

/**
 * The customer service contacts (215) and the way to the online service (120).
 */
public class YJServiceDialog extends YJFormDialog {

    public YJServiceDialog(Activity activity) {
        super(activity, "客服中心", null);
    }

    @Override
    protected void buildForm() {
        addButton("在线客服", new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Bundle args = new Bundle();
                // The code argument is an int, so it is put into the Bundle directly rather than
                // through args, which stores only strings.
                args.putInt("ActionCode.Argument.code", 0);
                sendAction(120, args);
            }
        });
        // Sent while the form is being built, so the contact lines appear only once the answer
        // arrives.
        sendAction(215, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notifyDataChanged(int actionCode, Object data) {
        if (actionCode == 215 && succeeded(data)) {
            // Lines appear in the map's iteration order.
            for (Map.Entry<String, String> contact : ((BaseResultBean<Map<String, String>>) data).data.entrySet()) {
                addLine(contact.getKey() + "：" + contact.getValue());
            }
        }
    }
}
