// Stand-in for Luban (top.zibin.luban.Luban) under its obfuscated name d_2: d_2.d(context) = Luban.with(context).
package top.zibin.luban;

public class d_2 extends Luban {
    private d_2() {
    }
}
