package app.toast.alert;

/**
 * Class to represent a generic alert that can be shown to the user
 */
public class GenericAlert extends AlertBase {
	public GenericAlert(Builder builder) {
		super(builder);
	}

	@Override
	public boolean isRepeatable() {
		// Generic alerts are always re-emitted from the pending queue.
		return true;
	}

	@Override
	public void initLoggerTag() {
		TAG = GenericAlert.class.getSimpleName();
	}

	public static class Builder extends AlertBuilder {

		public Builder() {
			// no-op
		}

		/**
		 * {@inheritDoc}
		 */
		@Override
		public AlertBase build() {
			return new GenericAlert(this);
		}

		/**
		 * Modify this builder such that it is suitable for cancelation when the user taps outside the dialog
		 * box. This also implicitly sets the alert to have a cancelable status.
		 *
		 * @param cancelOnTouchOutside cancel on a touch outside the dialog
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder setCancelOnTouchOutside(boolean cancelOnTouchOutside) {
			this.cancelOnTouchOutside = cancelOnTouchOutside;

			// Touch-outside cancellation requires a cancelable alert, so enabling it also sets
			// isCancelable. Disabling it leaves isCancelable alone.
			if (cancelOnTouchOutside) {
				isCancelable = true;
			}
			return this;
		}

		/**
		 * Set the cancelable (user allowed to dismiss dialog) status of the resulting alert.
		 *
		 * @param cancelable user allowed to dismiss dialog
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder setCancelable(boolean cancelable) {
			this.isCancelable = cancelable;
			// Keeps the rule that cancelOnTouchOutside implies isCancelable. Writing the fields
			// directly bypasses this.
			if (!cancelable) {
				this.cancelOnTouchOutside = false;
			}
			return this;
		}

		/**
		 * Set a diagnostics error code for the resulting alert, such that in the case an erroneous
		 * alert is encountered some context can be provided on why it was shown.
		 *
		 * @param diagnosticCode a string that represents a diagnostic code
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder withDiagnosticCode(String diagnosticCode) {
			setDiagnosticCode(diagnosticCode);
			return this;
		}

		/**
		 * Set text for every button in dialog
		 *
		 * @param positiveTextId text id for positive button that has function positive e.g. proceed/ok
		 * @param neutralTextId  optional text id for neutral button
		 * @param negativeTextId optional text id for negative button that function is negative e.g. cancel/delete/don't proceed
		 * @return the same instance of the builder, which allows chaining methods
		 */
		public Builder setButtonTextIds(int positiveTextId, int neutralTextId, int negativeTextId) {
			// Pass -1 for an absent button. The ids must satisfy AlertBase.validate when the alert
			// is built, e.g. a neutral button needs a negative one.
			this.positiveButtonTextId = positiveTextId;
			this.neutralButtonTextId = neutralTextId;
			this.negativeButtonTextId = negativeTextId;
			return this;
		}
	}
}
