package com.sk.weichat.util;

import android.content.Context;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The app's skins (the colour of the action bar and of accent buttons) and the one the user picked,
 * kept in the app settings by its place in {@link #skins}.
 */
public class SkinManager {
    private static final String KEY_SKIN = "skin_index";

    public static final List<SkinItem> skins = Collections.unmodifiableList(Arrays.asList(
            new SkinItem("White", 0xFFFFFFFF, 0xFFF2F2F2, 0xFF333333),
            new SkinItem("Purple", 0xFF7B5CF0, 0xFF7B5CF0, 0xFFFFFFFF),
            new SkinItem("Blue", 0xFF2E8FF2, 0xFF2E8FF2, 0xFFFFFFFF),
            new SkinItem("Black", 0xFF222222, 0xFF222222, 0xFFFFFFFF)));

    /** The skin the user picked, the first one until a pick. */
    public static SkinItem getSkin(Context context) {
        int index = PreferenceUtil.getInt(context, KEY_SKIN, 0);
        return skins.get(index >= 0 && index < skins.size() ? index : 0);
    }

    public static void setSkin(Context context, SkinItem skin) {
        PreferenceUtil.putInt(context, KEY_SKIN, Math.max(0, skins.indexOf(skin)));
    }

    public static class SkinItem {
        private final String name;
        private final int color;
        private final int backgroundColor;
        private final int iconColor;

        SkinItem(String name, int color, int backgroundColor, int iconColor) {
            this.name = name;
            this.color = color;
            this.backgroundColor = backgroundColor;
            this.iconColor = iconColor;
        }

        public String getName() {
            return name;
        }

        /** The bar and accent colour. */
        public int getColor() {
            return color;
        }

        /** The colour the skin list shows the skin's name on. */
        public int getBackgroundColor() {
            return backgroundColor;
        }

        public int getIconColor() {
            return iconColor;
        }
    }
}
