/*
 * Records the DMA alert state in shared preferences when a dialog is shown, using the switch
 * direction given at construction. IM_TO_OOM clears the toast flag. OOM_TO_IM sets the alert and
 * toast flags and stores the EPG store's last alert text. Any other value, including null, changes
 * nothing.
 */
package app.content.loader;

import android.app.Dialog;

import app.common.CollectionUtils;
import app.di.AppComponent.RestComponent;
import app.toast.alert.AlertBase;
import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.epg.EpgDmaManager;

public final class DmaSwitchDialogAction implements AlertBase.ShowListener {
    public final EpgDmaManager.EpgDmaSwitch switchType;

    public DmaSwitchDialogAction(EpgDmaManager.EpgDmaSwitch epgDmaSwitch) {
        this.switchType = epgDmaSwitch;
    }

    @Override // AlertBase.ShowListener
    public final void onShow(Dialog dialog) {
        EpgDmaManager.EpgDmaSwitch epgDmaSwitch = this.switchType;
        PreferenceStore preferenceStore = PreferenceStore.getInstance();
        // The constant is the receiver of equals, so a null switchType matches neither branch and
        // no exception is thrown.
        if (EpgDmaManager.EpgDmaSwitch.IM_TO_OOM.equals(epgDmaSwitch)) {
            preferenceStore.setDmaToastShown(false);
        } else if (EpgDmaManager.EpgDmaSwitch.OOM_TO_IM.equals(epgDmaSwitch)) {
            // This writes through the store's shared editor. The apply inside setDmaToastShown
            // would also have committed it, so the apply on the next line is an extra write of the
            // same edit.
            preferenceStore.editor.putBoolean("IS_IN_HOME_DMA_ALERT_SHOWN", true);
            preferenceStore.editor.apply();
            preferenceStore.setDmaToastShown(true);
            // The cast assumes AppManager.dependencies is a RestComponent; if it is not, the cast
            // throws.
            String str = ((RestComponent) AppManager.dependencies).getEpgStore().dmaState.lastAlert;
            // When CollectionUtils.hasText rejects the alert text, the stored last alert keeps its
            // previous value.
            if (CollectionUtils.hasText(str)) {
                preferenceStore.setLastDmaAlert(str);
            }
        }
    }
}
