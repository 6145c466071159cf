/*
 * Settings screen for the Do Not Sell choice, with a local switch and a global switch. The
 * switches reflect a DNS status stream from the event source repository and send the user's
 * changes back to it. The fragment subscribes to dnsStatus in onStart and drops the subscription
 * in onStop. Status and errors arrive on the main thread at DnsSuccessConsumer and
 * DnsErrorConsumer. Switch changes go through LocalDnsCheckedListener and the nested
 * GlobalDnsCheckedListener, which turns local on whenever global turns on and sends only user taps
 * to the repository.
 */
package com.symerex.client.connect.mobile.settings

import android.os.Bundle
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.CompoundButton
import android.widget.Switch
import android.widget.TextView
import com.symerex.client.connect.core.AppManager
import com.ncc.tv.platform.R
import app.di.AppComponent
import app.platform.client.common.lib.settings.showDnsError
import app.ui.flow.BaseAppFragment
import app.platform.client.common.ui.dns.DnsErrorConsumer
import app.platform.client.common.ui.dns.DnsLearnMoreClick
import app.platform.client.common.ui.dns.DnsSuccessConsumer
import app.platform.client.common.ui.dns.LocalDnsCheckedListener
import app.common.CollectionUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.launch

class DnsFragment : BaseAppFragment() {

    /**
     * Resolved when the fragment is constructed, so AppManager.dependencies must already be a
     * RestComponent at that point, or the cast throws ClassCastException.
     */
    val dnsRepository = (AppManager.dependencies as AppComponent.RestComponent).appComponent.eventSourceProvider.get()
    lateinit var localDnsSwitch: Switch
    lateinit var globalDnsSwitch: Switch
    private var dnsStatusSubscription: rx.Subscription? = null


    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View? {
        val rootView = inflater.inflate(R.layout.fragment_dns, container, false)

        val dictionary = (AppManager.dependencies as AppComponent.RestComponent).settingsStore

        val message: TextView = rootView.findViewById(R.id.dns_message)
        message.text = dictionary.getString(R.string.dns_message)

        val learnMoreLinkTextView: TextView = rootView.findViewById(R.id.dns_learn_more_text)

        val spannableString = SpannableString(dictionary.getString(R.string.dns_learn_more_text))
        // Underlines the whole text, from 0 to its length, so that it reads as a link.
        spannableString.setSpan(UnderlineSpan(), 0, spannableString.length, 0)
        learnMoreLinkTextView.text = spannableString

        learnMoreLinkTextView.setOnClickListener(DnsLearnMoreClick(this))

        localDnsSwitch = rootView.findViewById(R.id.dns_local_switch)
        globalDnsSwitch = rootView.findViewById(R.id.dns_global_switch)
        localDnsSwitch.setOnCheckedChangeListener(LocalDnsCheckedListener(this))
        globalDnsSwitch.setOnCheckedChangeListener(GlobalDnsCheckedListener(this))

        return rootView
    }

    override fun onTitleChanged(title: String?) {

    }

    override fun getScreenName(): String {
        return "Do Not Sell"
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }

    /**
     * Subscribes on every onStart and unsubscribes on onStop; status and errors are handled by
     * the two consumer classes.
     */
    override fun onStart() {
        super.onStart()
        // Drops any earlier subscription first so that at most one stays live.
        dnsStatusSubscription?.unsubscribe()
        dnsStatusSubscription = dnsRepository.dnsStatus
                .observeOn(rx.android.schedulers.AndroidSchedulers.mainThread())
                .subscribe(DnsSuccessConsumer(this), DnsErrorConsumer(this))
    }

    override fun onStop() {
        dnsStatusSubscription?.unsubscribe()
        dnsStatusSubscription = null
        super.onStop()
    }

    class GlobalDnsCheckedListener(val fragment: DnsFragment) : CompoundButton.OnCheckedChangeListener {
        override fun onCheckedChanged(buttonView: CompoundButton, isChecked: Boolean) {

            if (isChecked) {
                // Runs even for programmatic changes, so a status update that turns global on also
                // turns local on. Setting isChecked fires the local switch's listener whenever its
                // state changes.
                fragment.localDnsSwitch.isChecked = true
            }

            // Only a user's tap is sent on; programmatic changes stop here
            if (!buttonView.isPressed) {
                return
            }
            // Only the user's own changes are tracked.
            fragment.dnsRepository.trackToggle(isChecked)

            // trackToggle has already run before this launch, so the toggle is tracked even when
            // the update fails. On failure, showDnsError reports the error with
            // set_dns_error_message.
            CollectionUtils.createScope().launch(Dispatchers.Main) {
                try {
                    fragment.dnsRepository.setDnsEnabled(isChecked)
                } catch (t: Throwable) {
                    showDnsError(R.string.set_dns_error_message, t, fragment.dnsRepository)
                }
            }
        }
    }
}
