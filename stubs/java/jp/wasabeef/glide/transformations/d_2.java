// Stand-in for glide-transformations' ColorFilterTransformation under its obfuscated name d_2(color).
package jp.wasabeef.glide.transformations;

public class d_2 extends ColorFilterTransformation {
    public d_2(int color) {
        super(color);
    }
}
