/*
 * Fetches the version list of the hidenseek project over HTTP, with five-second connect and read
 * timeouts, and keeps the first version number it finds. isUpdateAvailable and getLatestVersion
 * only report that stored result, so they give false and null until a checkForUpdates call has
 * succeeded.
 */
package org.melvoria.hideNSeek;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Asks Modrinth for the plugin's published versions and compares the newest with the running one.
 * The address can be changed with the system property hidenseek.updateUrl.
 */
public final class UpdateChecker {
    private static final String VERSIONS_URL = "https://api.modrinth.com/v2/project/hidenseek/version";
    // Modrinth lists the versions newest first, so the first version_number is the latest.
    private static final Pattern VERSION_NUMBER = Pattern.compile("\"version_number\"\\s*:\\s*\"([^\"]*)\"");

    private final HideNSeek plugin;
    /**
     * Written by checkForUpdates and read by the two getters; volatile so a value set on one
     * thread is seen by readers on another.
     */
    private volatile String latestVersion;

    public UpdateChecker(HideNSeek plugin) {
        this.plugin = plugin;
    }

    public void checkForUpdates() {
        String version = plugin.getDescription().getVersion();
        try {
            // The system property, when set, replaces the address; the tests point it at a local
            // HTTP server.
            HttpURLConnection connection = (HttpURLConnection) new URL(System.getProperty("hidenseek.updateUrl", VERSIONS_URL)).openConnection();
            connection.setConnectTimeout(5000);
            connection.setReadTimeout(5000);
            connection.setRequestProperty("User-Agent", "HideNSeek/" + version);
            try (InputStream in = connection.getInputStream()) {
                Matcher matcher = VERSION_NUMBER.matcher(new String(in.readAllBytes(), StandardCharsets.UTF_8));
                // Takes the first version_number in the body; a body without one leaves null,
                // which isUpdateAvailable treats as no update.
                latestVersion = matcher.find() ? matcher.group(1) : null;
            }
        } catch (IOException e) {
            // A failed check also forgets any earlier result, so an old version is never reported
            // after an error.
            latestVersion = null;
            plugin.getLogger().warning("Could not check for updates: " + e.getMessage());
        }
    }

    public boolean isUpdateAvailable() {
        return latestVersion != null && !latestVersion.equals(plugin.getDescription().getVersion());
    }

    public String getLatestVersion() {
        return latestVersion;
    }
}
