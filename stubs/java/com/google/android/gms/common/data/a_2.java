// Stand-in for Play services' obfuscated data buffer base common.data.a_2: keeps the DataHolder
// (field a) whose rows the subclass's get(int) views.
package com.google.android.gms.common.data;

public abstract class a_2<T> {
    protected final DataHolder a;

    protected a_2(DataHolder dataHolder) {
        a = dataHolder;
    }

    public abstract T get(int index);
}
