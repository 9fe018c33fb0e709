/*
 * Holds one mutable static flag, false at start, shared across the whole process.
 */
package defy.gravity.carriage;

public class SessionEvents {

    public static boolean DOUBLED_COINS_REWARD = false;

}
