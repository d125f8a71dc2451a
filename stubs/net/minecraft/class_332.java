// Stand-in for Minecraft's draw context, which no registry here serves: no renderer, it prints
// each text drawn on a line of its own and leaves fills undrawn.
package net.minecraft;

public class class_332 {
    public void method_25296(int x1, int y1, int x2, int y2, int colorFrom, int colorTo) {
    }

    public void method_27534(class_327 textRenderer, class_2561 text, int centerX, int y, int color) {
        System.out.println(text);
    }
}
