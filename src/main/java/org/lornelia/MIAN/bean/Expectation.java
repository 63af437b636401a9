/*
 * A tick-box item for the expectation list: the name is fixed at construction and only the
 * selection flag changes, starting unticked (false) until setSelected is called.
 */
package org.lornelia.MIAN.bean;

/**
 * An expectation (what one looks for in a partner) offered by the expectation popup: its name and whether it is ticked.
 */
public class Expectation {
    private final String name;
    private boolean selected;

    public Expectation(String name) {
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
