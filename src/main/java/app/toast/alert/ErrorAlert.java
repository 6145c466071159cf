package app.toast.alert;

import android.app.Activity;

import com.symerex.client.connect.core.AppManager;
import com.symerex.client.connect.core.log.event.EventConstants;
import com.symerex.client.connect.core.log.event.error.ErrorEvent;
import com.symerex.client.connect.core.ui.alert.ErrorType;
import com.symerex.client.connect.core.ui.alert.SimpleException;
import com.symerex.client.util.NetworkUtil;
import com.ncc.tv.platform.R;

import app.di.AppComponent;
import app.logging.Logger2;
import app.recents.ChannelRouter;
import app.common.CollectionUtils;
import app.diagnostics.AlertStyle;

import java.io.IOException;
import java.io.PrintWriter;
import java.io.StringWriter;

import retrofit2.HttpException;
import app.toast.alert.ErrorAlert.ErrorDismissListener;

/**
 * Class to provide a simple representation of an error alert
 */
public class ErrorAlert extends AlertBase {
	public interface ErrorDismissListener {
		/**
		 * @param errorType type of error that was dismissed - used to perform appropriate
		 *                  action such as close activity
		 */
		void onUserDismissedError(ErrorType errorType);
	}

	/**
	 * These fields are set in init, which runs inside the super constructor. They must keep having
	 * no initializers, or the values would be reset to null afterwards.
	 */
	@SuppressWarnings("WeakerAccess")
	public ErrorType errorType;
	public String analyticsType;
	public String analyticsCategory;
	public String analyticsMessage;
	public Throwable cause;

	public ErrorDismissListener dismissListener;

	/** Captures the stack at the moment this alert is created. */
	private final Throwable creationTrace = new Throwable();

	public ErrorAlert(Builder builder) {
		super(builder);
	}

	/**
	 * @param activity activity to show the alert on
	 * @param dismissListener used when the alert was built without its own dismiss listener
	 */
	public void showAlert(Activity activity, ErrorDismissListener dismissListener) {
		// With a null activity, logging, analytics and the network redirect are all skipped, and
		// the alert goes straight to the presenter.
		if (activity != null) {
			Logger2.getInstance().log(TAG, EventConstants.LogLevel.INFO, "ErrorAlert, Handled error. " + describeAlert());

			// 150 is only the starting capacity; the builder grows as needed.
			StringBuilder sb = new StringBuilder(150);
			sb.append("\n================================================\n");
			sb.append("Error Alert dialog was shown. Here are dialog details:\n");
			sb.append(describeAlert());
			sb.append("\n\nFollowing is stack trace of moment when Error Alert was created and queued.");
			sb.append("\n================================================\n");
			StringWriter creationSw = new StringWriter();
			creationTrace.printStackTrace(new PrintWriter(creationSw));
			sb.append(creationSw.toString());

			if (cause != null) {
				StringWriter sw = new StringWriter();
				cause.printStackTrace(new PrintWriter(sw));
				sb.append("\n================================================\n");
				sb.append("Error Alert was caused by particular exception. Following is stack trace of that exception.");
				sb.append("\n================================================\n");
				sb.append(sw.toString());
				sb.append("\n================================================\n");
			}

			Logger2.getInstance().log(TAG, EventConstants.LogLevel.ERROR, sb.toString());

			//Emit analytics event
			final EventConstants.LogLevel level = EventConstants.LogLevel.DEBUG;
			// Filled once from the resolved message text. Later shows reuse it.
			if (CollectionUtils.isEmpty(analyticsMessage)) {
				analyticsMessage = toValidString(message, messageId);
			}
			// a missing category is reported as a generic error
			if (!deferReportSending)
			switch (analyticsCategory != null ? analyticsCategory : "") {
				case "error_network":
					Logger2.getInstance().eventBus.events.onNext(new ErrorEvent(analyticsType, analyticsMessage, "Network Error"));
					Logger2.getInstance().log(TAG, level, "NETWORK ERROR: {}", analyticsMessage);
					break;
				case "error_auth":
					Logger2.getInstance().eventBus.events.onNext(new ErrorEvent(analyticsType, analyticsMessage, "Authentication Error"));
					Logger2.getInstance().log(TAG, level, "AUTH ERROR: {}", analyticsMessage);
					break;
				case "error_subscription":
					Logger2.getInstance().eventBus.events.onNext(new ErrorEvent(analyticsType, analyticsMessage, "System Error"));
					Logger2.getInstance().log(TAG, level, "PURCHASE ERROR: {}", analyticsMessage);
					break;
				// INVALID_COUNTRY_ERROR sets this category, so it emits no analytics event.
				case "NONE":
					break;
				default:
					Logger2.getInstance().eventBus.events.onNext(new ErrorEvent(analyticsType, analyticsMessage, "System Error"));
					Logger2.getInstance().log(TAG, level, "GENERIC ERROR: {}", analyticsMessage);
			}

			// In this case the network manager shows its own error and returns. This alert is not
			// shown, and no dismiss listener is installed.
			if (errorType == ErrorType.NETWORK_ERROR
				&& !AppManager.isSupported()
				&& NetworkUtil.isConnected(activity)) {
				// hand the error to the network manager instead of showing this alert
				((AppComponent.Impl) AppManager.appComponent).getNetworkManager().showNetworkError(activity);
				return;
			}
		}

		// if ErrorAlert was built with custom dismiss listener then use that, otherwise use
		// given parameter
		this.dismissListener = (this.dismissListener != null) ? this.dismissListener : dismissListener;
		if (this.dismissListener != null) {
			// Replaces any OnDismissListener given on the builder.
			this.onDismissListener = new AlertDismissListener(this);
		}

		// Must call super: this class's showOnActivity calls back into showAlert and would
		// recurse.
		super.showOnActivity(activity);
	}

	@Override
	public void init(AlertBuilder builder) {
		super.init(builder);

		// Only an ErrorAlert.Builder can build this class; any other builder throws
		// ClassCastException here.
		Builder eab = (Builder) builder;
		this.dismissListener = eab.dismissListener2;
		if (eab.dismissListener != null) {
			this.dismissListener = eab.dismissListener;
		}
		this.errorType = eab.errorType;
		this.analyticsMessage = eab.analyticsMessage;
		this.cause = eab.cause;

		// errorType must be non-null; a switch on a null enum throws NullPointerException.
		switch (errorType) {
		case AUTHENTICATION_ERROR:
		case AUTH_ERROR:
			titleId = R.string.auth_failure_header;
			messageId = R.string.error_mag_auth_fail;
			analyticsType = "Auth error";
			analyticsCategory = "error_auth";
			break;
		case NETWORK_ERROR:
			titleId = R.string.no_network_error_title;
			messageId = R.string.no_network_error_message;
			analyticsType = "Generic network error";
			analyticsCategory = "error_network";
			break;
		case SERVER_ERROR:
			titleId = R.string.server_error_alert_title;
			messageId = R.string.server_error_alert_message;
			analyticsType = "Generic server error";
			analyticsCategory = "error_network";
			break;
		case NO_DATA_ERROR:
			titleId = R.string.server_error_alert_title;
			messageId = R.string.no_data_error_alert_message;
			analyticsType = "No data";
			analyticsCategory = "error_network";
			break;
		case DEEPLINK_ERROR:
			titleId = R.string.deeplink_error_title;
			messageId = R.string.deeplink_error_message;
			analyticsType = "Generic data error";
			analyticsCategory = "error_network";
			break;
		// No analytics fields are set. The null category later falls to the default branch and is
		// reported as "System Error".
		case MEDIA_ERROR:
			titleId = R.string.media_error_title;
			messageId = R.string.media_error_message;
			break;
		// messageId keeps the builder's value, -1 unless one was given.
		case GEO_LOCATION_ERROR:
		case INVALID_COUNTRY_ERROR:
			titleId = R.string.alert_location_invalid_country_message;
			positiveButtonTextId = R.string.ok;
			analyticsCategory = "NONE";
			break;
		case GENERIC_ERROR:
		default:
			titleId = R.string.server_error_title;
			messageId = R.string.generic_server_error;
			analyticsType = "Generic data error";
			analyticsCategory = "error_network";
			break;
		}

		// Explicit builder values override the per-type defaults above, so this step must come
		// after the switch.
		if (eab.messageId != -1) {
			messageId = eab.messageId;
		}
		if (eab.titleId != -1) {
			titleId = eab.titleId;
		}

		if (CollectionUtils.isNotEmpty(eab.analyticsType)) {
			analyticsType = eab.analyticsType;
		}
		if (CollectionUtils.isNotEmpty(eab.analyticsCategory)) {
			analyticsCategory = eab.analyticsCategory;
		}

		// explicit title/message text takes precedence over the resource ids
		if (CollectionUtils.isNotEmpty(this.message)) {
			// Clearing the id makes toValidString return the literal text.
			messageId = -1;
		}
		if (CollectionUtils.isNotEmpty(this.title)) {
			titleId = -1;
		}
	}

	public String describeAlert() {
		StringBuilder builder = new StringBuilder();
		builder.append("Error Alert:").append(" ErrorType='").append(errorType).append("', Title='");
		builder.append(toValidString(title, titleId)).append("', Message='").append(toValidString(message, messageId));
		builder.append("',\nCode='").append(diagnosticCode).append("',\nIsCancelable='");
		builder.append(isCancelable).append("', IsFatalError='").append(isFatal);
		builder.append("', CloseButtonText='").append(toValidString("", positiveButtonTextId)).append("',\n");
		builder.append("Analytics.Category='").append(analyticsCategory).append("', ");
		builder.append("Analytics.Type='").append(analyticsType).append("', ");
		builder.append("Analytics.Message='").append(analyticsMessage).append("'");
		return builder.toString();
	}

	@Override
	public void initLoggerTag() {
		TAG = ErrorAlert.class.getSimpleName();
	}

	@Override
	public boolean isRepeatable() {
		// Fatal and deep-link errors survive the pending-queue replay; others are dropped.
		return isFatal || errorType == ErrorType.DEEPLINK_ERROR;
	}

	@Override
	public void showOnActivity(Activity activity) {
		// Every show path, including show(), goes through showAlert with no fallback dismiss
		// listener.
		showAlert(activity, null);
	}

	@Override
	public String toString() {
		// Prints raw fields without dictionary lookups, so CloseButtonText is the numeric id here.
		StringBuilder builder = new StringBuilder();
		builder.append("Error Alert:").append(" ErrorType='").append(errorType).append("', Title='");
		builder.append(title).append("', Message='").append(message).append("', Code='").append(diagnosticCode);
		builder.append("', IsCancelable='").append(isCancelable).append("', IsFatalError='").append(isFatal);
		builder.append("', CloseButtonText='").append(positiveButtonTextId).append("', ");
		builder.append("Analytics.Category='").append(analyticsCategory).append("', ");
		builder.append("Analytics.Type='").append(analyticsType).append("', ");
		builder.append("Analytics.Message='").append(analyticsMessage).append("'");
		return builder.toString();
	}

	@Override
	public void validate() {
		super.validate();
		// Always forced off for error alerts, whatever the builder set.
		this.cancelOnTouchOutside = false;

		// Error alerts need at least a positive button; asFatal replaces it with R.string.close.
		if (positiveButtonTextId == -1) {
			throw new IllegalStateException("Button not set, Error Dialog should have a button!");
		}
	}

	public static class Builder extends AlertBuilder {
		public ErrorDismissListener dismissListener2;
		public ErrorType errorType; // determines the default title, message and analytics of the alert
		public String analyticsType;
		public String analyticsCategory;
		public String analyticsMessage;
		public Throwable cause;
		/**
		 * The error-dismiss listener under the name most callers use; init takes it over
		 * {@link #dismissListener2} when both are set. (It hides AlertBuilder's OnDismissListener slot.)
		 */
		public ErrorDismissListener dismissListener;

		public Builder(Throwable cause) {
			// IOException is checked first. A null cause matches no branch and becomes
			// GENERIC_ERROR.
			if (cause instanceof IOException) {
				this.errorType = ErrorType.NETWORK_ERROR;
			} else if (cause instanceof HttpException) {
				this.errorType = ErrorType.SERVER_ERROR;
			} else if (cause instanceof SimpleException) {
				SimpleException x = (SimpleException) cause;
				this.errorType = x.getErrorType();
				// The exception text becomes the message only for types whose default message it
				// should replace. Network and server errors keep their resource texts.
				if (this.errorType != ErrorType.NETWORK_ERROR
					&& this.errorType != ErrorType.SERVER_ERROR) {
					message = cause.getLocalizedMessage();
				}
			} else {
				this.errorType = ErrorType.GENERIC_ERROR;
			}
			this.cause = cause;
		}

		public Builder(ErrorType type) {
			this.errorType = type;
		}

		/**
		 * Copies only the fields listed. Everything else, such as cause, customView and the show
		 * and cancel listeners, takes the builder defaults.
		 */
		public Builder(ErrorAlert er) {
			errorType = er.errorType;
			positiveButtonTextId = er.positiveButtonTextId;
			negativeButtonTextId = er.negativeButtonTextId;
			neutralButtonTextId = er.neutralButtonTextId;
			buttonListener = er.buttonListener;

			messageId = er.messageId;
			message = er.message;
			titleId = er.titleId;
			title = er.title;

			diagnosticCode = er.diagnosticCode;
			analyticsType = er.analyticsType;
			analyticsCategory = er.analyticsCategory;
			analyticsMessage = er.analyticsMessage;

			dismissListener2 = er.dismissListener;
			failedToShowCallback = er.onFailedToShowCallback;
			isFatal = er.isFatal;
			isCancelable = er.isCancelable;
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AlertBase build() {
			return new ErrorAlert(this);
		}

		/**
		 * Set the cancelable (user allowed to dismiss dialog) status of the resulting alert.
		 *
		 * @param cancelable user allowed to dismiss dialog
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder setCancelable(boolean cancelable) {
			this.isCancelable = cancelable;
			if (!cancelable) {
				this.cancelOnTouchOutside = false;
			}
			return this;
		}

		/**
		 * Set a diagnostics error code for the resulting alert.
		 *
		 * @param diagnosticCode a string that represents a diagnostic code
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder withDiagnosticCode(String diagnosticCode) {
			setDiagnosticCode(diagnosticCode);
			return this;
		}

		/**
		 * Sets the diagnostic code derived from the given error.
		 *
		 * @param message text used to build the diagnostic code
		 * @param code    number used to build the diagnostic code
		 * @param error   error the diagnostic code is built for
		 * @return builder to continue construction
		 */
		public Builder withError(String message, int code, Throwable error) {
			// Overwrites any earlier code unconditionally.
			this.diagnosticCode = ChannelRouter.buildDiagnosticCode(error, message, code);
			return this;
		}

		/**
		 * Set the ErrorAlert to behave as a fatal error. Modify the alert to dismiss the user from the dialog only by
		 * pressing the close button. All other modes of dialog cancelation are disabled.
		 *
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder asFatal() {
			// Also makes isRepeatable true. cancelOnTouchOutside is not touched here because
			// validate forces it off.
			isFatal = true;
			isCancelable = false;
			positiveButtonTextId = R.string.close;
			return this;
		}

		/** Same as {@link #asFatal()}. */
		public Builder markFatal() {
			return asFatal();
		}

		public Throwable getThrowable() {
			return cause;
		}

		public void setThrowable(Throwable throwable) {
			this.cause = throwable;
		}
	}

	/**
	 * Builder of a generic error alert that records why it is shown (logged by {@link #prepare()}).
	 */
	public static class DialogBuilder extends Builder {
		public final String reason;

		public DialogBuilder(String reason) {
			super(ErrorType.GENERIC_ERROR);
			this.reason = reason;
		}

		public DialogBuilder withCode(String code) {
			setDiagnosticCode(code);
			return this;
		}

		/** Logs the reason before the alert is shown. */
		public DialogBuilder prepare() {
			Logger2.getInstance().log(ErrorAlert.class.getSimpleName(), EventConstants.LogLevel.INFO, "Error dialog: {}", reason);
			return this;
		}
	}

	/** Same as {@link ErrorDismissListener}; the name some screens use. */
	public interface OnErrorListener extends ErrorDismissListener {
	}

	/** True skips the analytics error event when the alert is shown. */
	public boolean deferReportSending;

	/** Whether the caller wants the call-to-action (the positive button) offered; error alerts always have it. */
	public boolean showCTA;

	public ErrorAlert(ErrorType type) {
		this(new Builder(type));
	}

	public ErrorAlert(Throwable cause) {
		this(new Builder(cause));
	}

	public void setDeferReportSending(boolean defer) {
		this.deferReportSending = defer;
	}

	public int getTitleRes() {
		return titleId;
	}

	public void setTitleRes(int titleId) {
		this.titleId = titleId;
	}

	public int getMessageRes() {
		return messageId;
	}

	public void setMessageRes(int messageId) {
		this.messageId = messageId;
	}

	/**
	 * Sets the diagnostic code from a prefix and a number (e.g. "DLI", 3 gives "DLI-3") and the error that caused
	 * the alert.
	 */
	public void setErrorInfo(String prefix, int code, Throwable error) {
		AlertStyle style = new AlertStyle(prefix);
		style.code = code;
		style.setCause(error);
		this.diagnosticCode = style.build();
		this.cause = error;
	}

	/** The analytics category ("NONE" sends no analytics event). */
	public String getActionName() {
		return analyticsCategory;
	}

	public void setActionName(String actionName) {
		this.analyticsCategory = actionName;
	}

	public ErrorDismissListener getErrorDismissListener() {
		return dismissListener;
	}

	public void setErrorDismissListener(ErrorDismissListener listener) {
		this.dismissListener = listener;
	}

	public ErrorDismissListener getListener() {
		return dismissListener;
	}

	public void setListener(ErrorDismissListener listener) {
		this.dismissListener = listener;
	}

	public Throwable getError() {
		return cause;
	}

	public void setError(Throwable error) {
		this.cause = error;
	}

	/** Makes the alert fatal: only its close button dismisses it, and dismissing it closes the app. */
	public void asFatal() {
		isFatal = true;
		isCancelable = false;
		positiveButtonTextId = R.string.close;
	}

	/** Same as {@link #showAlert(Activity, ErrorDismissListener)}. */
	public void showErrorOnActivity(Activity activity, ErrorDismissListener dismissListener) {
		showAlert(activity, dismissListener);
	}
}
