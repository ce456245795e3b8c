// Stand-in for the game's InputUtil (not served here): key names from GLFW's key constants.
package net.minecraft;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.stream.Collectors;

import org.lwjgl.glfw.GLFW;

public class class_3675 {

    public enum class_307 {
        field_1668; // key symbols

        /**
         * Builds a new key on every call, where the game reuses one per code; as a record, keys
         * with equal codes still compare equal.
         */
        public class_306 method_1447(int code) {
            return new class_306(code);
        }
    }

    public record class_306(int code) {
        /** GLFW_KEY_LEFT_SHIFT reads "Left Shift", GLFW_KEY_R reads "R". */
        public class_2561 method_27445() throws IllegalAccessException {
            for (Field field : GLFW.class.getFields()) {
                String name = field.getName();
                if (name.startsWith("GLFW_KEY_") && !name.equals("GLFW_KEY_LAST") && field.getType() == int.class
                        && field.getInt(null) == code) {
                    return class_2561.method_43470(Arrays.stream(name.substring(9).split("_"))
                            .map(w -> w.charAt(0) + w.substring(1).toLowerCase()).collect(Collectors.joining(" ")));
                }
            }
            throw new IllegalArgumentException("no key " + code);
        }
    }
}
