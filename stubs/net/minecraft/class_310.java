// Stand-in for Minecraft's client class, which no registry here serves.
package net.minecraft;

import java.io.File;

public class class_310 {
    private static class_310 instance;
    public final File field_1697;
    public class_437 field_1755;
    /** The scaled window size a screen is given. */
    public int windowWidth = 854, windowHeight = 480;

    public class_310(File gameDir) {
        this.field_1697 = gameDir;
        instance = this;
    }

    public static class_310 method_1551() {
        return instance;
    }

    public void method_1507(class_437 screen) {
        field_1755 = screen;
        if (screen != null) screen.init(this, windowWidth, windowHeight);
    }
}
