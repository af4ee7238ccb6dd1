/*
 * Entry point: builds the recovery window and calls its start method.
 */
package unnamed;

public class Launcher
{
    public static void main(String[] args)
    {
        RecoveryFrame recoveryFrame = new RecoveryFrame();

        recoveryFrame.start();
    }
}
