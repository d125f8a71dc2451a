// Stand-in for Minecraft's button widget, which no registry here serves.
package net.minecraft;

public class class_4185 {
    @FunctionalInterface
    public interface PressAction {
        void onPress(class_4185 button);
    }

    public final class_2561 message;
    private final PressAction onPress;
    public int x, y, width, height;

    private class_4185(class_2561 message, PressAction onPress) {
        this.message = message;
        this.onPress = onPress;
    }

    public static Builder method_46430(class_2561 message, PressAction onPress) {
        return new Builder(new class_4185(message, onPress));
    }

    public void press() {
        onPress.onPress(this);
    }

    public static final class Builder {
        private final class_4185 button;

        private Builder(class_4185 button) {
            this.button = button;
        }

        public Builder method_46433(int x, int y) {
            button.x = x;
            button.y = y;
            return this;
        }

        public Builder method_46437(int width, int height) {
            button.width = width;
            button.height = height;
            return this;
        }

        /**
         * Each call returns the same button, already set up in place, whereas Minecraft's builder
         * makes a new button on each build.
         */
        public class_4185 method_46431() {
            return button;
        }
    }
}
