// Stand-in for Minecraft's key binding class, which no registry here serves.
package net.minecraft;

public class class_304 {
    public final int code;
    private int pending;

    public class_304(String translationKey, int code, String category) {
        this.code = code;
    }

    public void press() {
        pending++;
    }

    /** True once for each press not yet taken. */
    public boolean method_1436() {
        if (pending == 0) return false;
        pending--;
        return true;
    }
}
