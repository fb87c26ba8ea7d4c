/*
 * buildForm adds an empty line for a gift code and requests the gift list with 206. A successful
 * answer appends a text line and a claim button for each gift, and then sends 601. A claim button
 * sends 207 with that gift's id as giftCode; the data of a successful 207 answer fills the code
 * line at the top.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.BaseResultBean;

import java.util.List;
import java.util.Map;

/**
 * The game's gifts (206) and their codes (207); having seen the list is remembered (601).
 */
public class YJGiftDialog extends YJFormDialog {
    private TextView code;

    public YJGiftDialog(Activity activity) {
        super(activity, "礼包", null);
    }

    @Override
    protected void buildForm() {
        // This is added first, so it stays above every gift line appended later.
        code = addLine("");
        sendAction(206, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notifyDataChanged(int actionCode, Object data) {
        // Failed answers to either action are dropped with no change to the screen.
        if (!succeeded(data)) {
            return;
        }
        if (actionCode == 206) {
            // Each gift is a map read by its name, content and id keys; the loop variable is final
            // so each button captures its own gift.
            for (final Map<String, String> gift : ((BaseResultBean<List<Map<String, String>>>) data).data) {
                addLine(gift.get("name") + "：" + gift.get("content"));
                addButton("领取" + gift.get("name"), new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        sendAction(207, args("giftCode", gift.get("id")));
                    }
                });
            }
            // Sent once per successful list answer, after all the buttons have been built, with
            // cacheName set to lastGift.
            sendAction(601, args("cacheName", "lastGift"));
        } else if (actionCode == 207) {
            code.setText("礼包码：" + ((BaseResultBean<?>) data).data);
        }
    }
}
