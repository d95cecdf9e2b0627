package cghy.chronoMax.server.preferences;

/**
 * Told by PreferencesManager when the preferences dialog closed with OK.
 */
public interface PreferenceListener {

    /** The settings were written; reread them from the preferences node. */
    public void preferencesChanged();
}
