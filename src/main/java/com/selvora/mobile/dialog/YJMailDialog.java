/*
 * buildForm adds an empty content line and requests the mail list with 204. A successful answer
 * appends one button per message, with an unread mark on the label when getRead() is 0. Tapping a
 * button shows that message's content in the content line, resets the label to the plain title
 * and, if the message is unread, sends 205 with its id.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.selvora.game.sdk.net.model.BaseResultBean;
import com.selvora.game.sdk.net.model.MessageInfo;

import java.util.List;

/**
 * The user's mail (204); opening an unread one marks it read (205).
 */
public class YJMailDialog extends YJFormDialog {
    /**
     * Shows either the empty-list text or the content of the message last opened.
     */
    private TextView content;

    public YJMailDialog(Activity activity) {
        super(activity, "消息", null);
    }

    @Override
    protected void buildForm() {
        content = addLine("");
        sendAction(204, null);
    }

    @Override
    @SuppressWarnings("unchecked")
    public void notifyDataChanged(int actionCode, Object data) {
        // Only successful 204 answers are handled; answers to 205 are ignored here.
        if (actionCode != 204 || !succeeded(data)) {
            return;
        }
        List<MessageInfo> messages = ((BaseResultBean<List<MessageInfo>>) data).data;
        // An empty list shows "暂无消息" (no messages); otherwise the line is cleared until a message
        // is opened.
        content.setText(messages.isEmpty() ? "暂无消息" : "");
        for (final MessageInfo message : messages) {
            addButton((message.getRead() == 0 ? "【未读】" : "") + message.getTitle(), new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    content.setText(message.getContent());
                    ((TextView) v).setText(message.getTitle());
                    if (message.getRead() == 0) {
                        sendAction(205, args("msgId", message.getId()));
                    }
                }
            });
        }
    }
}
