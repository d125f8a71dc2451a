// Stand-in for Minecraft's screen class, which no registry here serves.
package net.minecraft;

import java.util.ArrayList;
import java.util.List;

public abstract class class_437 {
    protected final class_2561 field_22785;
    protected class_310 field_22787;
    protected int field_22789;
    protected int field_22790;
    protected class_327 field_22793;
    /** Widgets in the order the screen added them. */
    public final List<class_4185> widgets = new ArrayList<>();

    protected class_437(class_2561 title) {
        this.field_22785 = title;
    }

    /** Gives the screen its client, size and text renderer, drops its old widgets and inits it. */
    public void init(class_310 client, int width, int height) {
        field_22787 = client;
        field_22789 = width;
        field_22790 = height;
        field_22793 = new class_327();
        widgets.clear();
        method_25426();
    }

    protected void method_25426() {
    }

    /** Draws each widget's label, numbered as the host stand-in counts them for clicks. */
    public void method_25394(class_332 context, int mouseX, int mouseY, float delta) {
        for (int i = 0; i < widgets.size(); i++) {
            class_4185 widget = widgets.get(i);
            context.method_27534(field_22793, class_2561.method_30163(i + ": " + widget.message),
                    widget.x + widget.width / 2, widget.y, 0xFFFFFF);
        }
    }

    protected <T extends class_4185> T method_37063(T widget) {
        widgets.add(widget);
        return widget;
    }
}
