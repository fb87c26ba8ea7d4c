/*
 * Draws an orange circle with the text 福 as a 48 dp square and adds it at the top start of the
 * activity's content view. As the IFloatView, it returns the user, extension and listeners given
 * at construction, and decides item visibility from floatWinInfo. It keeps per-item tip flags in a
 * map. setUnreadMessages updates both the mail flag and the red dot.
 */
package com.selvora.mobile.floatView;

import android.app.Activity;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.selvora.common.Log;
import com.selvora.game.sdk.base.IExtensionComponent;
import com.selvora.game.sdk.base.ILoginCredentials;
import com.selvora.game.sdk.net.model.FloatWinInfoData;
import com.selvora.mobile.widget.TipRadioButton;

import java.util.HashMap;
import java.util.Map;

/**
 * The float icon in the game activity's top left corner; a red dot tells of unread mail. Menu item
 * ids: 16 home, 32 mail, 48 gifts, 64 customer service, 80 official account, 96 the extra link,
 * 112 the returning-player event.
 */
public class YJFloatView implements IFloatView {
    private static final int MAIL = 32;
    private static final int EXTRA_LINK = 96;
    private static final int RECALL = 112;
    /**
     * These fields are fixed at construction; the getters return them as given.
     */
    private final ILoginCredentials user;
    private final FloatWinInfoData floatWinInfo;
    private final int viewType;
    private final IExtensionComponent extension;
    private final TipRadioButton icon;
    /**
     * Tip flags by menu item id; an id never set reads as false.
     */
    private final Map<Integer, Boolean> status = new HashMap<>();

    private final FloatViewTouchListener touchListener = new FloatViewTouchListener() {
        @Override
        public void setFloatSmall(boolean small) {
            // Small makes the icon half transparent; otherwise it is fully opaque.
            icon.setAlpha(small ? 0.5f : 1f);
        }

        @Override
        public void isFloatHint(boolean hint, int state) {
            // A hint shows the icon opaque; no hint shows it half transparent.
            icon.setAlpha(hint ? 1f : 0.5f);
        }
    };

    private final FloatViewClickListener clickListener = new FloatViewClickListener() {
        @Override
        public void onPopShow() {
            // Only logs that the menu was shown.
            Log.d("float menu shown");
        }
    };

    /**
     * @param viewType 1 opens the menu beside the game; any other value opens the control center
     * @param extension the SDK's loaded extensions, whose menu hooks the menu runs; null without any
     */
    public YJFloatView(Activity activity, ILoginCredentials user, FloatWinInfoData floatWinInfo, int viewType,
                       IExtensionComponent extension, View.OnClickListener onTap) {
        this.user = user;
        this.floatWinInfo = floatWinInfo;
        this.viewType = viewType;
        this.extension = extension;
        icon = new TipRadioButton(activity);
        // A null button drawable removes the radio circle, so only the text and the round
        // background are drawn.
        icon.setButtonDrawable(null);
        icon.setText("福");
        icon.setTextColor(Color.WHITE);
        icon.setGravity(Gravity.CENTER);
        GradientDrawable round = new GradientDrawable();
        round.setShape(GradientDrawable.OVAL);
        round.setColor(0xFFF57C00);
        icon.setBackground(round);
        icon.setOnClickListener(onTap);
        // Converts 48 dp to pixels; for example, a density of 2.0 gives 96 px, and the int cast
        // truncates any fraction.
        int size = (int) (48 * activity.getResources().getDisplayMetrics().density);
        // android.R.id.content is the activity's content frame, a FrameLayout, which is why
        // FrameLayout.LayoutParams with a gravity are used.
        ViewGroup content = activity.findViewById(android.R.id.content);
        content.addView(icon, new FrameLayout.LayoutParams(size, size, Gravity.TOP | Gravity.START));
    }

    public View getIcon() {
        return icon;
    }

    public void setVisible(boolean visible) {
        icon.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    public void setUnreadMessages(int count) {
        // The flag and the red dot follow the same test, so a count of 0 or less clears both.
        status.put(MAIL, count > 0);
        setRedPoint(count > 0);
    }

    @Override
    public IExtensionComponent getSDKExtComponent() {
        return extension;
    }

    @Override
    public ILoginCredentials getCurrentUser() {
        return user;
    }

    @Override
    public float getIconLeft() {
        // getX is the view's left edge in its parent plus any horizontal translation.
        return icon.getX();
    }

    @Override
    public FloatViewTouchListener getFloatViewTouchListener() {
        return touchListener;
    }

    @Override
    public FloatViewClickListener getFloatViewClickListener() {
        return clickListener;
    }

    @Override
    public void setRedPoint(boolean show) {
        icon.changeTipStatus(show);
    }

    @Override
    public boolean getMenuVisible(int menuItemId) {
        // The extra link shows only when floatWinInfo and its extMenu are both present.
        if (menuItemId == EXTRA_LINK) {
            return floatWinInfo != null && floatWinInfo.extMenu != null;
        }
        // The returning-player item is always hidden; every other id is visible.
        return menuItemId != RECALL;
    }

    @Override
    public boolean getMenuStatus(int menuItemId) {
        Boolean tip = status.get(menuItemId);
        // Unboxes with a null check, because HashMap.get returns null for an id that was never
        // set.
        return tip != null && tip;
    }

    @Override
    public int getViewType() {
        return viewType;
    }

    @Override
    public void changeMenuStatus(int menuItemId, boolean tip) {
        // Changes only the map entry; unlike setUnreadMessages, it leaves the red dot as it is.
        status.put(menuItemId, tip);
    }
}
