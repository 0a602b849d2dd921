/*
 * Tests how ENodeLocaliser resolves localised strings from three places: the shared interface
 * bundle, a bundle found beside a class through an ENodeBundleLocator subclass, and an override
 * properties file in the resource installation directory. A locator returns the same bundle on
 * each call until a locale change is fired through the localiser, and after that it loads a new
 * one.
 */
package enode.common.generic;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Locale;
import java.util.MissingResourceException;
import java.util.ResourceBundle;

import org.junit.jupiter.api.Test;

class ENodeLocaliserTest {

    /** A class with a bundle of its own beside it, as protocol modules have. */
    static class Locator extends ENodeLocaliser.ENodeBundleLocator {
        Locator() {
            // The base name must match the override file name built in the third case, or that
            // file would never be found.
            super("LocatorTestBundle");
        }

        ResourceBundle bundle() {
            // Makes the inherited getBundle reachable so the cases can check what the locator
            // resolved.
            return getBundle();
        }
    }

    @Test
    void theInterfaceBundleAnswersTheLibrarysKeys() {
        ResourceBundle bundle = ENodeLocaliser.getInterfaceBundle();
        assertEquals("Port", bundle.getString("Port"));
        // A key with a trailing space keeps the trailing space in its value as well.
        assertTrue(bundle.getString("ABSORBED ETHERNET ").endsWith(" "));
        assertEquals("Remove the port from the PRP that owns it? Owned by: ", bundle.getString("REMOVE PREVIOUS PRP OWNER? OWNED BY: "));
        // An unknown key throws instead of falling back to the key text.
        assertThrows(MissingResourceException.class, () -> bundle.getString("no such key"));
    }

    @Test
    void aLocatorBundleFallsBackToTheInterfaceBundleAndReloadsOnALocaleChange() {
        Locator locator = new Locator();
        ResourceBundle bundle = locator.bundle();
        // These three keys cover each level: a key found only beside the class, a key beside the
        // class that hides the interface bundle's "Port", and "ERROR", found only in the interface
        // bundle.
        assertEquals("Only beside the class", bundle.getString("onlyBeside"));
        assertEquals("Port from the bundle beside the class", bundle.getString("Port"));
        assertEquals("Error", bundle.getString("ERROR"));
        // A second call returns the cached instance.
        assertSame(bundle, locator.bundle());

        ArrayList<Object> heard = new ArrayList<>();
        ENodeLocaliser.addLocaleChangeListener(evt -> heard.add(evt.getNewValue()));
        // Listeners get the new locale as the event's new value, and the locator drops its cached
        // bundle, so the next call builds another one.
        ENodeLocaliser.fireLocaleChanged(Locale.ENGLISH, Locale.GERMAN);
        assertEquals(Locale.GERMAN, heard.get(0));
        assertNotSame(bundle, locator.bundle());
    }

    @Test
    void anOverrideFileWinsButKeysBesideTheClassStillBeatTheInterfaceBundle() throws IOException {
        // The file takes the locator's base name, so it is picked up ahead of the bundle beside
        // the class.
        Path override = ENode.getResourceInstallationDirectory().toPath().resolve("LocatorTestBundle.properties");
        Files.createDirectories(override.getParent());
        // The text is plain ASCII, so this byte encoding reads the same under any properties
        // decoding.
        Files.write(override, "onlyBeside=From the installation\n".getBytes(StandardCharsets.ISO_8859_1));
        try {
            // A new locator is used so the bundle is built after the override file exists.
            ResourceBundle bundle = new Locator().bundle();
            assertEquals("From the installation", bundle.getString("onlyBeside"));
            assertEquals("Port from the bundle beside the class", bundle.getString("Port"));
            assertEquals("Error", bundle.getString("ERROR"));
        } finally {
            // Deleting the file in finally keeps the override from reaching other cases, even when
            // an assertion fails.
            Files.delete(override);
        }
    }
}
