// Stand-in for Minecraft's text renderer, which no registry here serves; it holds no font.
package net.minecraft;

public class class_327 {
}
