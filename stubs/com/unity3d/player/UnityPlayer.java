// Stand-in for the Unity engine (the host program), which is not rebuilt here.
// UnitySendMessage prints each message on one line to standard output.
package com.unity3d.player;

public class UnityPlayer {

    /**
     * Only prints, unlike Unity, which calls the named method on that GameObject.
     */
    public static void UnitySendMessage(String gameObject, String methodName, String message) {
        System.out.println("UnitySendMessage " + gameObject + "." + methodName + " " + message);
    }
}
