/*
 * Single-method callback whose implementers put the code to run in adShowed.
 */
package defy.gravity.carriage.callbacks;

public interface InterstitialAdListener {
	public void adShowed();
}
