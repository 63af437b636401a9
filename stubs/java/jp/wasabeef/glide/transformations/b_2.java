// Stand-in for glide-transformations' BlurTransformation under its obfuscated name b_2(radius, sampling).
package jp.wasabeef.glide.transformations;

public class b_2 extends BlurTransformation {
    public b_2(int radius, int sampling) {
        super(radius, sampling);
    }
}
