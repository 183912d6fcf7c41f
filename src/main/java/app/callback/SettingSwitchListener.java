/*
 * SettingsAdapter calls this on each row tap, passing the row's SelectableItem and its Switch
 * widget for the receiver to handle.
 */
package app.callback;

import android.widget.Switch;

import app.model.SelectableItem;

public interface SettingSwitchListener {
    //==============================================================================================
    // Callback Methods
    //==============================================================================================
    void onSwitchToggled(SelectableItem item, Switch masterSwitch);
}
