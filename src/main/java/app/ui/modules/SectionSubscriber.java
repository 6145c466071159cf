/*
 * Applies refreshed modules to an already displayed ModuleContainerFragment, one module per
 * onNext, matching them by moduleId. A known module that should still show has its row items
 * diffed in place. A known module that should no longer show is removed from modules and from its
 * row, and the selection is shifted so the same row stays selected. An unknown module that should
 * show is added to modules at its index in receivedModules, then an InsertRunnable is posted,
 * delayed 100 ms when the insert lands on the selected row. Completion posts the view model's
 * refresh event and hides loading.
 */
package app.ui.modules;

import app.client.tv.main.core.content.modules.ContentListLoader;
import app.logging.Logger2;
import app.util.ContentDiffCallback;

import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.recording.RecordingManager;

import java.util.Collections;

import rx.Subscriber;

import androidx.leanback.widget.ArrayObjectAdapter;

public class SectionSubscriber extends Subscriber {
    public final ModuleContainerFragment fragment;

    public SectionSubscriber(ModuleContainerFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onCompleted() {
        fragment.viewModel.refreshEvent.postValue("");
        fragment.showLoading(false);
    }

    @Override
    public void onError(Throwable e) {
        fragment.showLoading(false);
        Logger2.getInstance().log(ModuleContainerFragment.TAG, EventConstants.LogLevel.ERROR,
                "Error occurs on loadSections() : {}", e);
    }

    @Override
    public void onNext(Object next) {
        ContentListLoader cl = (ContentListLoader) next;
        InlineInfoModule controller = fragment.sectionController;
        // If inline info shows a recording whose id the recording manager no longer finds, the
        // inline info is hidden before any row changes.
        if (controller.contentData != null && controller.contentData.recording != null &&
                RecordingManager.instance.findRecording(controller.contentData.recording.id) == null) {
            controller.hideInlineInfo();
        }

        ContentListLoader matchingModule = null;
        int position = -1;
        // Linear search by moduleId. position is the match's index in modules, which is also its
        // row index in rowsAdapter.
        for (ContentListLoader module : fragment.modules) {
            if (module.moduleId.equals(cl.moduleId)) {
                matchingModule = module;
                position = fragment.modules.indexOf(module);
                break;
            }
        }

        if (matchingModule == null) {
            boolean isMarkedForLoad = cl.shouldShow();
            if (isMarkedForLoad) {
                int cache = -1;
                for (ContentListLoader module : fragment.receivedModules) {
                    if (module.moduleId.equals(cl.moduleId)) {
                        cache = fragment.receivedModules.indexOf(module);
                        break;
                    }
                }
                // Only ids present in receivedModules can be inserted. A module id the original
                // load never delivered is ignored.
                if (cache != -1) {
                    // The selected row and its item adapter are captured before the insert, so
                    // InsertRunnable receives the adapter that was selected beforehand.
                    int verticalPosition = fragment.modulesFragment.getRowsSupportFragment().getSelectedPosition();
                    ArrayObjectAdapter selectedRowsAdapter = fragment.getNestedRowAdapter(verticalPosition);

                    fragment.modules.add(cache, cl);
                    boolean isFullBleed = fragment.addFullBleedRow(cl);
                    boolean isButton = fragment.addButtonRow(cl);
                    if (!isFullBleed && !isButton) {
                        fragment.rowsAdapter.add(cache, fragment.rowFactory.buildRow(cl,
                                fragment.pageNavigator));
                    }
                    // For example, with row 4 selected, an insert at 2 moves the selection to 5.
                    // An insert at 4 leaves it at 4 and uses the 100 ms delay.
                    if (verticalPosition > cache) {
                        ++verticalPosition;
                    }
                    int duration = 0;
                    // Delay when the row is inserted at the focused position
                    if ((verticalPosition == cache)) duration = 100;
                    fragment.handler.postDelayed(
                            new InsertRunnable(fragment, verticalPosition, selectedRowsAdapter),
                            duration
                    );
                }
            }
        } else {
            boolean isMarkedForLoad = cl.shouldShow();
            if (isMarkedForLoad) {
                // replaceAll swaps in the new module object. The existing row then receives the
                // new items through ContentDiffCallback, so unchanged items are kept rather than
                // rebuilt.
                if (Collections.replaceAll(fragment.modules, matchingModule, cl)) {
                    ArrayObjectAdapter row = fragment.getNestedRowAdapter(position);
                    if (row != null) {
                        row.setItems(cl.items, new ContentDiffCallback());
                    }
                }
            } else {

                // The selected row and its adapter are read before removal, since removal shifts
                // every row after position up by one.
                int verticalPosition = fragment.modulesFragment.getRowsSupportFragment().getSelectedPosition();
                ArrayObjectAdapter selectedRowsAdapter = fragment.getNestedRowAdapter(verticalPosition);

                fragment.modules.remove(position);
                fragment.rowsAdapter.remove(fragment.rowsAdapter.get(position));

                // For example, removing row 2 while row 5 is selected moves the selection to 4,
                // and removing row 6 leaves it at 5. When the removed row was the selected one, no
                // new selection is set here.
                if (position != verticalPosition) {
                    int newVerticalPosition = verticalPosition > position ?
                            verticalPosition - 1 : verticalPosition;
                    fragment.modulesFragment.getRowsSupportFragment().
                            setSelectedPosition(newVerticalPosition, false);

                    // If inline info was showing the item at selectedIndex of the row selected
                    // before removal, it is hidden and scheduled to show again.
                    if (fragment.isCurrentItemPlayable(selectedRowsAdapter)) {
                        fragment.sectionController.hideInlineInfo();
                        fragment.sectionController.scheduleShow();
                    }
                }
            }
        }
    }
}
