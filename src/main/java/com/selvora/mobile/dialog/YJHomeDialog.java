/*
 * Shows the current account, then one button per entry. ENTRIES and ACTIONS are parallel arrays,
 * so the i-th label sends the i-th action code with no arguments.
 */
package com.selvora.mobile.dialog;

import android.app.Activity;
import android.view.View;

/**
 * The user's home: the account, and the entries for password (102), phone (101), real name (100)
 * and switching account (103).
 */
public class YJHomeDialog extends YJFormDialog {
    private static final String[] ENTRIES = {"修改密码", "绑定手机", "实名认证", "切换账号"};
    /**
     * Must match ENTRIES in length and order, because the loop indexes both arrays by position
     * while counting up to ENTRIES.length.
     */
    private static final int[] ACTIONS = {102, 101, 100, 103};
    private final String account;

    public YJHomeDialog(Activity activity, String account) {
        super(activity, "用户中心", null);
        this.account = account;
    }

    @Override
    protected void buildForm() {
        addLine("当前账号：" + account);
        for (int i = 0; i < ENTRIES.length; i++) {
            // Copied to a final local so each anonymous listener keeps its own code rather than
            // reading the loop index.
            final int action = ACTIONS[i];
            addButton(ENTRIES[i], new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    sendAction(action, null);
                }
            });
        }
    }
}
