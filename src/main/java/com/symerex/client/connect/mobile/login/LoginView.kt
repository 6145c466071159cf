/*
 * Binds a login layout to a LoginActions callback and a LoginViewModel, and then updates that
 * layout as a login attempt moves along. bindView must run first: it builds a LoginViewHolder from
 * the root ViewGroup and stores the actions, and most later public methods reach their views
 * through the nullable vh, so they do nothing until it is set. All displayed text comes from the
 * settings dictionary. showProgressUI locks or unlocks the inputs while a request runs, and
 * showUsernamePasswordValidationState turns a validation state into a field error or an alert.
 */
package com.symerex.client.connect.mobile.login

import android.app.Activity
import android.text.SpannableString
import android.text.style.UnderlineSpan
import android.view.KeyEvent
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.webkit.URLUtil
import android.widget.Button
import android.widget.EditText
import android.widget.ImageView
import android.widget.TextView

import com.symerex.client.connect.core.AppManager
import com.symerex.client.connect.core.featureflags.FeatureFlags
import com.symerex.client.connect.core.ui.AnimatedButton
import com.symerex.client.connect.core.ui.alert.ErrorType
import com.symerex.client.connect.core.util.ImmutableMap
import com.symerex.client.rest.data.Operator
import com.ncc.tv.platform.R

import app.common.CollectionUtils
import app.di.AppComponent
import app.toast.alert.ErrorAlert
import app.toast.alert.GenericAlert
import app.content.loader.NetworkErrorDialogs
import app.content.loader.ViewUtils

class LoginView {

    /**
     * Resolved once, when LoginView is constructed, by casting AppManager.dependencies to
     * AppComponent.RestComponent; the cast throws if the dependencies object is any other type.
     */
    private val dictionary = (AppManager.dependencies as AppComponent.RestComponent).settingsStore

    /**
     * Kept so that the retry action in showNoInternetSettingAlert can call onAttemptLogin long
     * after bindView has returned.
     */
    private var loginActions: LoginActions? = null
    /**
     * Replaced on every bindView call; the methods that run later always read the current holder.
     */
    private var vh: LoginViewHolder? = null

    private fun bindCancelButton(cancelLoginButton: View?, actions: LoginActions) {
        if (cancelLoginButton != null) {
            cancelLoginButton.setOnClickListener { actions.onCancelLogin() }
            // The click listener is attached whether or not the flag is on; the flag only decides
            // whether the button can be seen.
            if (FeatureFlags.isLoginCancelEnabled()) {
                cancelLoginButton.visibility = View.VISIBLE
            } else {
                cancelLoginButton.visibility = View.GONE
            }
        }
    }

    private fun bindChangeProvider(changeProviderButton: Button?, actions: LoginActions, viewModel: LoginViewModel) {
        // Returns without touching visibility, so when the view model hides the button it keeps
        // whatever visibility the layout gave it.
        if (changeProviderButton == null || !viewModel.showChangeProvider()) {
            return
        }
        changeProviderButton.text = if (AppManager.isTv()) {
            dictionary.getStringForKey(CHANGE_PROVIDER_BTN_TXT_KEY)
        } else {
            dictionary.getStringForKey(CHANGE_PROVIDER_BTN_MOB_TXT_KEY)
        }
        changeProviderButton.visibility = View.VISIBLE
        changeProviderButton.setOnClickListener { actions.onSelectProvider() }
    }

    private fun bindOperatorLayout(operatorLayout: View?,
                           selectedOperator: TextView?,
                           actions: LoginActions,
                           viewModel: LoginViewModel) {
        if (operatorLayout != null) {
            // With the flag on, the operator name is always shown. If selection is not allowed,
            // the layout keeps its own visibility but becomes a read-only display: the arrow is
            // hidden, focus is removed and the name is disabled.
            if (FeatureFlags.isOperatorSelectionEnabled()) {
                selectedOperator?.text = viewModel.getSelectedOperatorName()

                if (viewModel.showOperatorSelection()) {
                    operatorLayout.visibility = View.VISIBLE
                    operatorLayout.setOnClickListener {
                        actions.onSelectOperator()
                    }
                } else {
                    operatorLayout.findViewById<View>(R.id.operator_dropdown_arrow).visibility = View.GONE
                    operatorLayout.isFocusableInTouchMode = false
                    operatorLayout.isFocusable = false
                    selectedOperator?.let { it.isEnabled = false }
                }
            } else {
                operatorLayout.visibility = View.GONE
            }
        }
    }

    private fun bindLearnMore(learnMore: TextView?, actions: LoginActions) {
        // && binds tighter than ||, so this returns when learnMore is null or when the device is
        // neither a tablet nor a mobile.
        if (learnMore == null || !AppManager.isTablet() && !AppManager.isMobile()) {
            return
        }
        val learnMoreUrl = dictionary.getString(R.string.learn_more_about_url)
        // If the URL is empty or invalid, nothing is set and learnMore keeps its previous
        // visibility.
        if (!CollectionUtils.allNotEmpty(learnMoreUrl) || !URLUtil.isValidUrl(learnMoreUrl)) {
            return
        }
        // The {CARRIER_DISPLAY_NAME} placeholder in the learn_more_about string is replaced with
        // the app name.
        val learnMoreText = dictionary.getFormattedString(R.string.learn_more_about, ImmutableMap.of("{CARRIER_DISPLAY_NAME}", dictionary.getString(R.string.app_name)))
        val underlineText = SpannableString(learnMoreText)
        // The underline spans the whole text, from 0 to its length, with no span flags.
        underlineText.setSpan(UnderlineSpan(), 0, underlineText.length, 0)
        learnMore.text = underlineText
        learnMore.visibility = View.VISIBLE
        // Both the URL and the exact text that was shown are passed on when the label is clicked.
        learnMore.setOnClickListener { actions.onLearnMore(learnMoreUrl, learnMoreText) }
    }

    private fun bindLoginContainer(loginLayout: View?) {
        /*
            Hide the keyboard by tapping once in the container
         */
        if (loginLayout != null) {
            // v is the view this listener is set on. It therefore consumes every touch, after
            // hiding the keyboard, when that view carries the container id, and passes every touch
            // on otherwise.
            loginLayout.setOnTouchListener { v, _ ->
                if (v.id == R.id.login_layout_container) {
                    hideKeyboard(v)
                    true
                } else {
                    false
                }
            }
        }
    }

    private fun bindLoginLogo() {
        // The image loader is looked up on each call; if the layout has no logo view, no image is
        // requested.
        val imageLoader = (AppManager.dependencies as AppComponent.RestComponent).playbackSettings.imageLoader
        vh?.loginLogo?.let {
            imageLoader.showImage(it, "loginform_logo.png")
        }
    }

    private fun bindNeedHelpButton(needHelpButton: TextView?, actions: LoginActions) {
        // Shown whenever the button exists; showProgressUI later toggles its visibility and
        // enabled state.
        needHelpButton?.visibility = View.VISIBLE
        needHelpButton?.setOnClickListener {
            showNeedHelpDialog(actions)
        }
    }

    private fun bindProviderName(providerName: TextView?, viewModel: LoginViewModel) {
        if (providerName != null) {
            // The provider name is shown only when the view model supports multiple vids;
            // otherwise it is removed from the layout.
            if (viewModel.supportsMultiVid()) {
                providerName.text = viewModel.getProviderName()
                providerName.visibility = View.VISIBLE
            } else {
                providerName.visibility = View.GONE
            }
        }
    }

    private fun bindSignInDescription(signInDescriptionTextView: TextView?) {
        if (signInDescriptionTextView != null) {
            val signInDescription = dictionary.getString(R.string.connect_sign_in_carrier_desc)
            // On a TV the description appears only if this resource flag is true. For example, on
            // a TV with the flag false it stays GONE even when the text is present.
            val showOnTV = signInDescriptionTextView.resources.getBoolean(R.bool.login_should_show_description_on_tv)
            if (!signInDescription.isNullOrEmpty() && (!AppManager.isTv() || showOnTV)) {
                signInDescriptionTextView.text = signInDescription
                signInDescriptionTextView.visibility = View.VISIBLE
            } else {
                signInDescriptionTextView.visibility = View.GONE
            }
        }
    }

    private fun hideKeyboard(view: View) {
        ViewUtils.hideKeyboard(view)
    }

    /**
     * Covers only these four views; showProgressUI handles the progress layout and the enabled
     * states separately.
     */
    private fun setInputUIsVisibility(visibility: Int) {
        vh?.usernameView?.visibility = visibility
        vh?.passwordView?.visibility = visibility
        vh?.loginBtn?.visibility = visibility
        vh?.needHelpButton?.visibility = visibility
    }

    private fun setupPassword(vh: LoginViewHolder, actions: LoginActions) {
        vh.passwordView?.let { passwordEditText ->
            passwordEditText.hint = dictionary.getString(R.string.password_placeholder)
            // Enter hides the keyboard. The login, IME_NULL and GO action ids submit the form and
            // consume the event; every other action returns false so the default editor handling
            // runs.
            passwordEditText.setOnEditorActionListener { view, actionId, keyEvent ->
                if (keyEvent != null && keyEvent.keyCode == KeyEvent.KEYCODE_ENTER) {
                    ViewUtils.hideKeyboard(view)
                }

                if (actionId == R.id.login || actionId == EditorInfo.IME_NULL || actionId == EditorInfo.IME_ACTION_GO) {
                    // A hardware Enter arrives as IME_NULL once for key down and again for key up,
                    // so this check submits once per press while still consuming both events.
                    // Soft-keyboard actions arrive with a null event.
                    if (keyEvent == null || keyEvent.action == KeyEvent.ACTION_DOWN) {
                        actions.onAttemptLogin(vh.usernameView?.text.toString(), vh.passwordView?.text.toString())
                    }
                    return@setOnEditorActionListener true
                }
                false
            }
            // hide the right-hand compound drawable
            passwordEditText.compoundDrawables[DRAWABLE_RIGHT]?.setVisible(false, false)

            // Index DRAWABLE_RIGHT is the right-hand drawable. It starts hidden and is then shown
            // only while the password field has focus.
            passwordEditText.onFocusChangeListener = View.OnFocusChangeListener { _, hasFocus ->
                passwordEditText.compoundDrawables[DRAWABLE_RIGHT]?.setVisible(hasFocus, false)
            }
        }
    }

    private fun setupUsernamePassword(vh: LoginViewHolder, actions: LoginActions, viewModel: LoginViewModel) {
        vh.usernameView?.setText(viewModel.getUsername())
        vh.usernameView?.hint = dictionary.getString(R.string.username_placeholder)
        // The Previous action hides the keyboard and consumes the event; any other action returns
        // false.
        vh.usernameView?.setOnEditorActionListener { view, actionId, _ ->
            if (actionId == EditorInfo.IME_ACTION_PREVIOUS) {
                ViewUtils.hideKeyboard(view)
                return@setOnEditorActionListener true
            } else {
                return@setOnEditorActionListener false
            }
        }
        setupPassword(vh, actions)
        vh.loginBtn?.let { btn ->
            btn.text = dictionary.getString(R.string.sign_in_button_title)
            // Hides the keyboard, then submits the fields' current text, the same way the password
            // editor's submit path does.
            btn.setOnClickListener { v ->
                ViewUtils.hideKeyboard(v)
                actions.onAttemptLogin(vh.usernameView?.text.toString(), vh.passwordView?.text.toString())
            }
        }
    }

    /**
     * Used when the vid changes. It refreshes the provider name and the learn-more label and
     * clears field errors, and does nothing before bindView. These two binders run only here, not
     * in bindView.
     */
    fun bindOnVidChange(actions: LoginActions, model: LoginViewModel) {
        vh?.let { vh ->
            bindProviderName(vh.providerDisplayName, model)
            bindLearnMore(vh.learnMore, actions)
            clearErrors()
        }
    }

    /**
     * The holder is replaced before the binders run, because bindLoginLogo reads the field vh
     * rather than a parameter.
     */
    fun bindView(view: ViewGroup, actions: LoginActions, model: LoginViewModel) {
        vh = LoginViewHolder(view)
        loginActions = actions
        vh?.let { vh ->
            if (ViewUtils.shouldShowLoginLogo()) {
                bindLoginLogo()
            }
            setupUsernamePassword(vh, actions, model)
            bindSignInDescription(vh.signInDescription)
            bindCancelButton(vh.cancelLoginBtn, actions)
            bindLoginContainer(vh.loginLayoutContainer)
            bindNeedHelpButton(vh.needHelpButton, actions)
            bindChangeProvider(vh.changeProviderBtn, actions, model)
            bindOperatorLayout(vh.operatorLayout, vh.selectedOperator, actions, model)
        }
    }

    fun clearErrors() {
        vh?.usernameView?.error = null
        vh?.passwordView?.error = null
    }

    fun clearPassword() {
        vh?.passwordView?.text = null
    }

    /**
     * Focus goes to the username if it is empty and to the password otherwise. The password is
     * cleared in both cases, but the whole step is skipped when there is no username view.
     */
    fun clearPasswordAndRequestFocus() {
        vh?.usernameView?.let { usernameView ->
            if (usernameView.text.isNullOrEmpty()) {
                usernameView.requestFocus()
            } else {
                vh?.passwordView?.requestFocus()
            }

            vh?.passwordView?.setText("")
        }
    }

    /**
     * Only requests focus; the password text and any shown error are left unchanged.
     */
    fun focusOnPassword() {
        vh?.passwordView?.requestFocus()
    }

    fun focusOnUsername() {
        vh?.usernameView?.let {
            it.requestFocus()
            hideKeyboard(it)
        }
    }

    fun setCancelButtonEnabled(enable: Boolean) {
        vh?.cancelLoginBtn?.let {
            // post runs the change later on the view's message queue and reads vh again at that
            // point, so if bindView has replaced the holder in the meantime, the new button is the
            // one updated.
            it.post { vh?.cancelLoginBtn?.isEnabled = enable }
        }
    }

    fun setUsernameAndPassword(username: String, password: String){
        vh?.usernameView?.setText(username)
        vh?.passwordView?.setText(password)
    }

    /**
     * Uses no views, so it works whether or not bindView has run; the title comes from a resource
     * id and the message from the dictionary.
     */
    fun showForgotPasswordAlert(activity: Activity) {
        val message = dictionary.getString(R.string.forgot_password_message)

        val forgotPasswordAlertBuilder = GenericAlert.Builder()
        forgotPasswordAlertBuilder.titleId = R.string.forgot_password_title
        forgotPasswordAlertBuilder.message = message
        val forgotPasswordAlert = forgotPasswordAlertBuilder.build()

        forgotPasswordAlert.show(activity)
    }

    /**
     * A new NeedHelpDialog is created for each call and receives the actions and the error code.
     */
    fun showNeedHelpDialog(loginActions: LoginActions, errorCode: String = "") {
        val needHelpDialog = NeedHelpDialog()
        needHelpDialog.show(loginActions, errorCode)
    }

    fun showNoInternetSettingAlert() {
        // The retry reads the field text at the moment retry is pressed, not when the dialog is
        // shown.
        NetworkErrorDialogs.showNetworkSettingsDialogWithDefaults(
                retryAction = Runnable { loginActions?.onAttemptLogin(vh?.usernameView?.text.toString(), vh?.passwordView?.text.toString()) },
                closeButtonTextId = R.string.close)
    }

    fun showPasswordErrorWithFocus(error: String) {
        vh?.let {
            // Does nothing on a TV, when the password view is missing or when the error text is
            // empty.
            if (it.passwordView != null && !AppManager.isTv()) {
                if (CollectionUtils.isNotEmpty(error)){
                    it.passwordView?.error = error
                    it.passwordView?.requestFocus()
                }
            }
        }
    }

    /**
     * showProgressUI(true, true) hides the four inputs and shows progress; showProgressUI(true)
     * leaves them visible but disabled; showProgressUI(false) makes them visible and enables them
     * again.
     */
    fun showProgressUI(showProgress: Boolean, hideInputs: Boolean = false) {
        if (hideInputs && showProgress) {
            setInputUIsVisibility(View.GONE)
        }
        if (!showProgress) {
            setInputUIsVisibility(View.VISIBLE)
        }

        vh?.progressLayout?.visibility = if (showProgress) View.VISIBLE else View.GONE
        vh?.usernameView?.let {
            it.isEnabled = !showProgress
            it.isFocusable = !showProgress
            it.isFocusableInTouchMode = !showProgress
        }
        vh?.passwordView?.let {
            it.isEnabled = !showProgress
            it.isFocusable = !showProgress
            it.isFocusableInTouchMode = !showProgress
        }
        vh?.loginBtn?.let {
            it.isEnabled = !showProgress
            it.isFocusable = !showProgress
        }
        vh?.needHelpButton?.let {
            it.isEnabled = !showProgress
            it.isFocusable = !showProgress
        }
        vh?.changeProviderBtn?.let {
            it.isEnabled = !showProgress
            it.isFocusable = !showProgress
        }
        vh?.operatorLayout?.let {
            // The operator layout stays disabled after progress ends whenever the shared
            // preferences report the operator as locked.
            val operatorEnabled = !showProgress && !(AppManager.dependencies as AppComponent.RestComponent).getSharedPrefsManager().isOperatorLocked()
            it.isEnabled = operatorEnabled
            it.isFocusable = operatorEnabled
        }
    }

    fun showUsernamePasswordValidationState(state: LoginViewModel.UsernamePasswordState) {
        // Both errors are cleared first so that only the current state's message remains.
        vh?.usernameView?.error = null
        vh?.passwordView?.error = null

        when (state) {
            LoginViewModel.UsernamePasswordState.INVALID_EMAIL -> {
                vh?.usernameView?.requestFocus()
                vh?.usernameView?.error = dictionary.getString(R.string.error_invalid_email)
            }

            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME,
            LoginViewModel.UsernamePasswordState.EMPTY_USERNAME_AND_PASSWORD -> {
                vh?.usernameView?.requestFocus()
                vh?.usernameView?.error = dictionary.getString(R.string.error_field_required)
            }

            LoginViewModel.UsernamePasswordState.EMPTY_PASSWORD -> {
                vh?.passwordView?.requestFocus()
                vh?.passwordView?.error = dictionary.getString(R.string.error_field_required)
            }

            // Both states show the same invalid-password message on the password field.
            LoginViewModel.UsernamePasswordState.INVALID_PASSWORD, LoginViewModel.UsernamePasswordState.PASSWORD_TOO_SHORT -> {
                vh?.passwordView?.requestFocus()
                vh?.passwordView?.error = dictionary.getString(R.string.error_invalid_password)
            }

            LoginViewModel.UsernamePasswordState.ENTITLEMENT_UNAVAILABLE -> {
                // Unlike the field states, this shows an authentication error alert. Its message
                // is a single space, so the title carries the text.
                val errorAlertBuilder = ErrorAlert.Builder(ErrorType.AUTHENTICATION_ERROR)
                errorAlertBuilder.titleId = R.string.username_password_incorrect_label
                errorAlertBuilder.message = " "
                errorAlertBuilder.positiveButtonTextId = R.string.sign_in_carrier_failure_dialog_btn_try_again
                // Dismissing the alert clears the password and moves focus back to the first empty
                // field, through clearPasswordAndRequestFocus.
                errorAlertBuilder.dismissListener = object: ErrorAlert.ErrorDismissListener {
                    override fun onUserDismissedError(errorType: ErrorType) {
                        clearPasswordAndRequestFocus()
                    }
                }
                errorAlertBuilder.show()
            }
            else -> {
                // show no errors
            }
        }
    }

    fun updateOperator(operator: Operator) {
        // Only the displayed name changes; the view model is not updated here.
        vh?.selectedOperator?.text = operator.operatorName
    }

    /**
     * Each view is looked up once when the holder is built. An id missing from the inflated layout
     * gives null, and every caller checks for that.
     */
    data class LoginViewHolder(private val view: ViewGroup) {
        var usernameView: EditText? = view.findViewById(R.id.login_edit_username)
        var passwordView: EditText? = view.findViewById(R.id.login_edit_passwd)
        var loginBtn: Button? = view.findViewById(R.id.login_btn_signin)
        var signInDescription: TextView? = view.findViewById(R.id.sign_in_description)
        var cancelLoginBtn: View? = view.findViewById(R.id.cancel_login)
        var loginLayoutContainer: View? = view.findViewById(R.id.login_layout_container)
        var learnMore: TextView? = view.findViewById(R.id.learn_more_label_textview)
        val needHelpButton: AnimatedButton? = view.findViewById(R.id.need_help_button)
        var progressLayout: View? = view.findViewById(R.id.progress_layout)
        var providerDisplayName: TextView? = view.findViewById(R.id.txt_provider_name)
        var changeProviderBtn: Button? = view.findViewById(R.id.btn_change_provider)
        var operatorLayout: View? = view.findViewById(R.id.layout_operator)
        var selectedOperator: TextView? = view.findViewById(R.id.txt_selected_operator_name)

        var background: View? = view.findViewById(R.id.login_root)
        var loginLogo: ImageView? = view.findViewById(R.id.tv_main_branding)
    }

    companion object {
        /**
         * compoundDrawables is ordered left, top, right, bottom, so index 2 is the right-hand
         * drawable.
         */
        private const val DRAWABLE_RIGHT = 2
        /**
         * These keys go to dictionary.getStringForKey: the first is used on a TV, the second
         * everywhere else.
         */
        const val CHANGE_PROVIDER_BTN_TXT_KEY = "change_provider_txt"
        const val CHANGE_PROVIDER_BTN_MOB_TXT_KEY = "change_provider_mobile_txt"
    }
}
