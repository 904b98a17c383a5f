// Stand-in for Minecraft's sound manager (host, not the real game): a played sound is reported to
// the host instead of heard.
package net.minecraft;

import java.util.function.Consumer;

public class class_1144 {

    /** Where the host hears played sounds. */
    public Consumer<class_1109> listener = sound -> {};

    public void method_4873(class_1109 sound) { listener.accept(sound); }
}
