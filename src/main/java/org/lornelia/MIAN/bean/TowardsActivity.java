/*
 * A tick-box item for the dating-program list, built like Expectation: a fixed name and a
 * selection flag that starts false and is changed only by setSelected.
 */
package org.lornelia.MIAN.bean;

/**
 * A dating program offered by the dating-program popup: its name and whether it is ticked.
 */
public class TowardsActivity {
    private final String name;
    private boolean selected;

    public TowardsActivity(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }
}
