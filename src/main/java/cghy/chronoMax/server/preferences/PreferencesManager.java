package cghy.chronoMax.server.preferences;

import cghy.chronoMax.server.ui.PreferencesWindow;

import java.awt.Frame;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Opens the preferences dialog and tells the listeners when it wrote new settings. The settings
 * themselves live in the java.util.prefs user node of the cghy.chronoMax.server.ui package, which
 * the dialog and its readers use directly.
 */
public class PreferencesManager {

    private static PreferencesManager instance;

    private List listeners = new CopyOnWriteArrayList();

    /** @return the program's one manager */
    public static synchronized PreferencesManager getInstance() {
        if (instance == null)
            instance = new PreferencesManager();
        return instance;
    }

    public void addListener(PreferenceListener listener) {
        listeners.add(listener);
    }

    /**
     * Shows the modal preferences dialog. Only when it closes with OK is every listener told;
     * Cancel or closing tells nobody.
     */
    public void displayDialog(Frame parent) {
        PreferencesWindow dialog = new PreferencesWindow(parent, true, this);
        // modal: show() returns once the dialog is closed and its status is set
        dialog.show();
        if (dialog.getReturnStatus() == PreferencesWindow.RET_OK) {
            for (Iterator i = listeners.iterator(); i.hasNext();)
                ((PreferenceListener) i.next()).preferencesChanged();
        }
    }
}
