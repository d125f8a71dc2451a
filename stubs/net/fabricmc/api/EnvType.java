// Stand-in for the Fabric loader's EnvType, which no registry here serves.
package net.fabricmc.api;

public enum EnvType {
    CLIENT
}
