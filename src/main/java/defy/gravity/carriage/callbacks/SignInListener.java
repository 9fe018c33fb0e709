/*
 * Callback pair for the result of IMobileHelper.signIn, which takes one as its argument.
 */
package defy.gravity.carriage.callbacks;

public interface SignInListener {
	public void signedInSuccess();

	public void signedInError();
}
