/*
 * Keeps a fixed list of colour skins and stores the picked skin's position under skin_index in
 * PreferenceUtil. getSkin reads that position back and falls back to the first skin when the
 * stored value is missing or out of range. setSkin stores the position of a skin taken from the
 * list.
 */
package com.sk.weichat.util;

import android.content.Context;

import org.lornelia.MIAN.R;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/** The colour skins the user can pick (Skin Store); the pick is kept in the preferences. */
public class SkinManager {

    private static final String KEY_SKIN = "skin_index";

    /**
     * The list's order is what gets stored, so inserting or reordering entries changes which skin
     * a saved index selects.
     */
    public static final List<SkinItem> skins = Collections.unmodifiableList(Arrays.asList(
            new SkinItem(R.string.skin_default, 0xFF2196F3, 0xFFE3F2FD, 0xFF2196F3),
            new SkinItem(R.string.skin_green, 0xFF4CAF50, 0xFFE8F5E9, 0xFF4CAF50),
            new SkinItem(R.string.skin_red, 0xFFF44336, 0xFFFFEBEE, 0xFFF44336),
            new SkinItem(R.string.skin_purple, 0xFF9C27B0, 0xFFF3E5F5, 0xFF9C27B0),
            new SkinItem(R.string.skin_black, 0xFF212121, 0xFFEEEEEE, 0xFF212121)));

    /** The skin picked last (the first until one is picked). */
    public static SkinItem getSkin(Context context) {
        int index = PreferenceUtil.getInt(context, KEY_SKIN, 0);
        // An index outside the list, left by a longer earlier list for example, falls back to the
        // first skin instead of throwing.
        return skins.get(index >= 0 && index < skins.size() ? index : 0);
    }

    public static void setSkin(Context context, SkinItem skin) {
        // SkinItem does not override equals, so only the instances in skins are found; any other
        // instance gives -1, which is stored as 0.
        int index = skins.indexOf(skin);
        PreferenceUtil.putInt(context, KEY_SKIN, Math.max(index, 0));
    }

    /**
     * An immutable set of a name resource and three ARGB colours, created only inside this class.
     */
    public static class SkinItem {
        private final int nameRes;
        private final int color;
        private final int backgroundColor;
        private final int iconColor;

        SkinItem(int nameRes, int color, int backgroundColor, int iconColor) {
            this.nameRes = nameRes;
            this.color = color;
            this.backgroundColor = backgroundColor;
            this.iconColor = iconColor;
        }

        /** The skin's name (a string resource). */
        public int getName() {
            return nameRes;
        }

        /** The accent colour bars and buttons take. */
        public int getColor() {
            return color;
        }

        /**
         * The background colour of the skin's fourth constructor argument's sibling, the third.
         */
        public int getBackgroundColor() {
            return backgroundColor;
        }

        /**
         * The colour given for icons.
         */
        public int getIconColor() {
            return iconColor;
        }
    }
}
