/*
 * Declares an empty checked exception type with no members of its own.
 */
package defy.gravity.utils;

public class Base64DecoderException extends Exception {}
