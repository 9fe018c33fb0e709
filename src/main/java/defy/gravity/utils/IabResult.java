/*
 * Declares an empty public class with no fields or methods.
 */
package defy.gravity.utils;

public class IabResult {}
