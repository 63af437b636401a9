/*
 * Callbacks for a popup's reset, selection count, group open or close, and per-item toggle events.
 */
package org.lornelia.MIAN.view;

public interface PopupStateListener {
    void onReset();

    void onSelectionChanged(boolean distribution, int count);

    void onGroupToggled(boolean opened, int groupSize);

    void onItemToggled(int itemId, boolean selected);
}
