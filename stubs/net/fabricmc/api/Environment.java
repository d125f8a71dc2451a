// Stand-in for the Fabric loader's Environment annotation, which no registry here serves.
package net.fabricmc.api;

import java.lang.annotation.ElementType;
import java.lang.annotation.Target;

@Target(ElementType.TYPE)
public @interface Environment {
    EnvType value();
}
