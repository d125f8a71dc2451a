// Stand-in for the Fabric loader's ClientModInitializer, which no registry here serves.
package net.fabricmc.api;

public interface ClientModInitializer {
    void onInitializeClient();
}
