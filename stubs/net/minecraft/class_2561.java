// Stand-in for Minecraft's chat text (host, not the real game).
package net.minecraft;

public interface class_2561 {

    /** Own text and all siblings', without styles. */
    String getString();

    /** Own style. */
    class_2583 method_10866();

    /** Deep copy. */
    class_5250 method_27661();

    /** A literal text. */
    static class_5250 method_43470(String text) { return new class_5250(text); }

    /** An empty text. */
    static class_5250 method_43473() { return new class_5250(""); }
}
