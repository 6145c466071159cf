/*
 * Forwards inline presenter events to a ModuleCallbacks object. A data change reports the content
 * as selected, and clearing resets the container before asking it to restore its selection.
 */
package app.ui.modules;

import app.PlaybackStateListener;
import app.mainmenu.PlaybackSession;
import app.tv.details.filter.InlineModulePresenter;
import app.tv.navigation.Navigator;

import com.symerex.client.connect.core.datasources.ContentData;

public class ModuleCallbackAdapter extends InlineModulePresenter {

  public final ModuleCallbacks callbacks;

  public ModuleCallbackAdapter(
      PlaybackSession playInsideListener, PlaybackStateListener tuneListener, ModuleCallbacks callbacks) {
    super((Navigator) playInsideListener, tuneListener);
    this.callbacks = callbacks;
  }

  @Override
  public void onDataChanged(ContentData data) {
    callbacks.onContentSelected(data);
  }

  @Override
  public void onCleared() {
    callbacks.onReset();
    callbacks.restoreSelection();
  }

  @Override
  public void openDetails(ContentData data) {
    // This calls onDataChanged rather than the callback directly, so a subclass override of
    // onDataChanged also sees the content before onContentClicked fires.
    onDataChanged(data);
    callbacks.onContentClicked(data);
  }
}
