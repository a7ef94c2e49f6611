package studio.norvoto.migratingmarkets.util;

import net.kyori.adventure.text.Component;
import net.kyori.adventure.text.serializer.legacy.LegacyComponentSerializer;
import net.kyori.adventure.text.serializer.plain.PlainTextComponentSerializer;

/**
 * Thin static wrapper around Adventure's legacy ({@code &}) and plain-text
 * serializers, translating legacy colour codes into Adventure
 * {@link Component}s in one place.
 */
public final class ChatColorUtil {

    /**
     * Static helpers only, so the constructor is private to block instances.
     */
    private ChatColorUtil() {
    }

    /**
     * Parse an ampersand-coded string (e.g. {@code "&aFresh daggers!"}) into
     * an Adventure {@link Component}. A null input yields an empty component.
     */
    public static Component ampersand(String raw) {
        // Null maps to an empty component rather than failing, so callers can pass optional config
        // strings directly.
        if (raw == null) {
            return Component.empty();
        }
        // Only '&' codes are translated; section-sign codes in this input stay literal text.
        return LegacyComponentSerializer.legacyAmpersand().deserialize(raw);
    }

    /**
     * Parse a section-sign-coded string into an Adventure {@link Component}.
     * A null input yields an empty component.
     */
    public static Component section(String raw) {
        if (raw == null) {
            return Component.empty();
        }
        return LegacyComponentSerializer.legacySection().deserialize(raw);
    }

    /**
     * Collapse an ampersand-coded string to plain text.
     */
    public static String stripToPlain(String ampersandCoded) {
        // Goes through the ampersand parser first, so colour codes are dropped and a null input
        // gives an empty string.
        return PlainTextComponentSerializer.plainText().serialize(ampersand(ampersandCoded));
    }
}
