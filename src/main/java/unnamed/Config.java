package unnamed;

import main.WMLEditor;

/**
 * Settings, read from the MIDlet's JAD / manifest attributes. A flag is on only when its attribute
 * is "true".
 */
public final class Config {
    public static boolean compact = false;
    public static boolean placeholderIcons = false;
    public static boolean skipImages = false;
    public static boolean skipWait = false;

    public static final void load() {
        compact = isOn("Compact-Icons");
        placeholderIcons = isOn("Placeholder-Icons");
        skipImages = isOn("Skip-Images");
        skipWait = isOn("Skip-Wait");
    }

    private static boolean isOn(String name) {
        return "true".equals(WMLEditor.INSTANCE.getAppProperty(name));
    }
}
