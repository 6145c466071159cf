/*
 * Hosts the apps screen as a module fragment whose view is a container for one child fragment.
 * After the view is created, an AppsInnerFragment is added under a fixed tag unless the child
 * fragment manager already holds one. The tag check matters because restored state brings the
 * child back on its own, and adding it again would stack a second copy.
 */
package app.launcher.items.ui

import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import app.mainmenu.BaseModuleFragment
import com.symerex.client.connect.tv.launcher.apps.ui.AppsInnerFragment
import com.ncc.tv.platform.R

class AppsContainerFragment : BaseModuleFragment() {

  // region Lifecycle

  override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
    return inflater.inflate(R.layout.module_container_layout, container, false)
  }

  override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
    super.onViewCreated(view, savedInstanceState)

    if (childFragmentManager.findFragmentByTag("LeanbackAppsFragment") == null) {
      val innerFragment = AppsInnerFragment()
      // The tag here must match the lookup above, or each view creation would add another inner
      // fragment.
      childFragmentManager.beginTransaction().add(R.id.module_fragment_container, innerFragment, "LeanbackAppsFragment").commit()
    }
  }

  override fun onDestroyView() {
    super.onDestroyView()
  }

  // endregion

  // region BaseModuleFragment

  override fun moduleName(): String {
    // Returns a fixed module name to the BaseModuleFragment host.
    return "APPS"
  }

  // endregion

}
